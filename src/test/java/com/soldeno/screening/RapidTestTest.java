/*
 * Covers the RapidTest timer and the result page it leads to. Setup reuses ScreeningTest.patient,
 * shortens the debug timer constants and allows overlays. The tests start the timer and create
 * ChatHeadService from the intent the page started, so its ProgressWheel joins the window
 * manager's views. They then wait in real time until the page starts ResultRapidTest and the
 * service is stopped. The result page is filled with spinners and a sharp photo, then either goes
 * on to a glucose page or, for an invalid answer, starts the test again.
 * Constants.intervalRapidTestDebug, sleepChatHeadsDebug and canClose are static and changed here,
 * so restore puts them back after every test.
 */
package com.soldeno.screening;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.soldeno.R;
import com.soldeno.common_class.BasicActivity;
import com.soldeno.screening.utility.ChatHeadService;
import com.soldeno.screening.utility.ProgressWheelInstance;
import com.soldeno.utility.Constants;
import com.soldeno.utility.ProgressWheel;
import com.soldeno.utility.UtilityFunctions;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

import static com.soldeno.screening.ScreeningTest.app;
import static com.soldeno.screening.ScreeningTest.next;
import static com.soldeno.screening.ScreeningTest.open;
import static com.soldeno.screening.ScreeningTest.select;
import static com.soldeno.screening.ScreeningTest.stored;
import static com.soldeno.screening.ScreeningTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rapid test, its timer overlay (ChatHeadService with the ProgressWheel) and its results. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RapidTestTest {

    /**
     * Read when JUnit builds the instance, before patient overwrites them, so restore can put the
     * earlier values back.
     */
    private final int interval = Constants.intervalRapidTestDebug;
    private final int sleep = Constants.sleepChatHeadsDebug;

    @Before
    public void patient() throws Exception {
        new ScreeningTest().patient();
        // the debug setting's timer, shortened to a second
        UtilityFunctions.setSharedPreferenceLong(app, 1, "debug");
        Constants.intervalRapidTestDebug = 1;
        Constants.sleepChatHeadsDebug = 1;
        // Lets the app draw the overlay window that the timer's service adds.
        ShadowSettings.setCanDrawOverlays(true);
    }

    @After
    public void restore() {
        Constants.intervalRapidTestDebug = interval;
        Constants.sleepChatHeadsDebug = sleep;
        // Timer tests leave canClose false, as asserted while the timer runs, so it is set back to
        // true here.
        Constants.canClose = true;
    }

    private static List<View> overlay() {
        // The views currently added through the shadow window manager; checked for the wheel while
        // the timer runs and after it stops.
        return ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(WindowManager.class))).getViews();
    }

    // waits for the timer to run out on the main thread; gives what it starts
    private static Intent runOut(Activity page) throws InterruptedException {
        // Up to 100 rounds of a real 100 ms sleep, about ten seconds, each followed by running the
        // due main-looper tasks. getNextStartedActivity consumes each intent, so activities other
        // than ResultRapidTest are dropped on the way.
        for (int i = 0; i < 100; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
            Intent started = shadowOf(page).getNextStartedActivity();
            if (started != null && started.getComponent() != null
                    && ResultRapidTest.class.getName().equals(started.getComponent().getClassName())) {
                return started;
            }
        }
        throw new AssertionError("the timer did not run out");
    }

    // the overlay service among the services the app started (or stopped)
    private static Intent chatHead(boolean started) {
        Intent service;
        // Consumes started or stopped service intents until one names ChatHeadService; the assert
        // fails once the queue runs dry without it.
        do {
            service = started ? shadowOf(app).getNextStartedService() : shadowOf(app).getNextStoppedService();
            assertNotNull(service);
        } while (!service.getComponent().getClassName().equals(ChatHeadService.class.getName()));
        return service;
    }

    @Test
    public void timerRunsOutIntoResult() throws Exception {
        List<ShadowMediaPlayer> sounds = new ArrayList<>();
        // Gives R.raw.complete a 100 ms duration so its player can prepare, and the listener keeps
        // each created player's shadow so the test can check the sound started.
        // timerWhoseSoundFailsToLoadStillRunsOut registers nothing, so its sound cannot load.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + app.getPackageName() + "/" + R.raw.complete),
                new ShadowMediaPlayer.MediaInfo(100, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> sounds.add(shadow));

        RapidTest page = open(RapidTest.class, 1);
        tap(page, R.id.timer);
        assertFalse(Constants.canClose);
        assertEquals(View.VISIBLE, page.findViewById(R.id.next).getVisibility());
        // Robolectric only records the service start, so the test creates ChatHeadService from
        // that intent itself, which adds the wheel.
        Robolectric.buildService(ChatHeadService.class, chatHead(true)).create();
        ProgressWheel wheel = ProgressWheelInstance.getInstance(app);
        assertTrue(overlay().contains(wheel));

        Intent result = runOut(page);
        assertEquals(BasicActivity.SOURCE_RESULT_RAPID_TEST.TIMER, result.getSerializableExtra("source"));
        // Running out also stops the service and takes the wheel off the overlay.
        chatHead(false);
        assertFalse(overlay().contains(wheel));
        assertEquals(ShadowMediaPlayer.State.STARTED, sounds.get(0).getState());

        // her results: she goes back to the rapid test page, then on to the glucose meter the settings name
        Activity results = Robolectric.buildActivity(ResultRapidTest.class, result).setup().get();
        select(results, R.id.spinner1, 2);
        select(results, R.id.spinner2, 2);
        select(results, R.id.spinner3, 2);
        PhotoCheckTest.photo(results, PhotoCheckTest.sharp()).findViewById(R.id.ok).performClick();
        tap(results, R.id.next);
        assertTrue(results.isFinishing());
        // Saving the result sets canClose back to true.
        assertTrue(Constants.canClose);
        assertEquals(2, stored().getHivValue());
        // The meter setting is written after the RapidTest page opened and still decides the next
        // page, so it is read when Next is pressed.
        UtilityFunctions.setSharedPreferenceInt(app, 2, "bloodGluoseMeter");
        next(page, GlucoseDuoFora.class);
    }

    @Test
    public void timerWhoseSoundFailsToLoadStillRunsOut() throws Exception {
        RapidTest page = open(RapidTest.class, 1);
        tap(page, R.id.timer);
        runOut(page);
    }

    @Test
    public void invalidResultStartsTheTestAgain() throws Exception {
        // Opened as the insert-result button would open it, with source BUTTON instead of TIMER.
        Activity results = Robolectric.buildActivity(ResultRapidTest.class, ScreeningTest.intent(ResultRapidTest.class, 1)
                .putExtra("source", BasicActivity.SOURCE_RESULT_RAPID_TEST.BUTTON)).setup().get();
        select(results, R.id.spinner1, 2);
        // Position 3 on the second spinner is the answer, stored as HIV value 3, that brings the
        // new-test question.
        select(results, R.id.spinner2, 3);
        select(results, R.id.spinner3, 2);
        PhotoCheckTest.photo(results, PhotoCheckTest.sharp()).findViewById(R.id.ok).performClick();
        tap(results, R.id.next);
        Dialog again = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.new_rapid_test), ((TextView) again.findViewById(R.id.text)).getText().toString());
        // yes shows the dialog's OK, which starts the test again
        again.findViewById(R.id.yes).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        ScreeningTest.ok();
        // The answer is stored and the timer runs again (canClose false, ChatHeadService started),
        // and the old result page closes.
        assertEquals(3, stored().getHivValue());
        assertFalse(Constants.canClose);
        chatHead(true);
        assertTrue(results.isFinishing());
        // the new result page goes back, as the first timer's does
        assertEquals(BasicActivity.SOURCE_RESULT_RAPID_TEST.TIMER, runOut(results).getSerializableExtra("source"));
    }
}
