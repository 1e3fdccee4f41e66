/*
 * Exercises shared page tools: the microphone dialog that records an audio note, the ear button
 * that plays a page's sound, the video dialog, and the deep link activity. Each test begins with a
 * fresh database holding one patient. openPage opens NutritionActivity for her as a case 1 first
 * visit. recordNote drives any page's recorder dialog and writes the note file itself. The note
 * tests then press Next and check that the file's path was stored on the patient or, on an
 * earlier-pregnancy page, on that delivery.
 */
package com.soldeno.common_class;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.widget.VideoView;

import com.google.gson.Gson;
import com.soldeno.R;
import com.soldeno.StandIn;
import com.soldeno.TestAppLinkink;
import com.soldeno.database.DBHelper;
import com.soldeno.database.DeliveryDB;
import com.soldeno.database.PatientDB;
import com.soldeno.education.NutritionActivity;
import com.soldeno.medical_history.pregnancy.PlaceActivity;
import com.soldeno.screening.utility.DialogVideo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.util.DataSource;

import java.io.FileOutputStream;

/** A page's audio note, its instruction audio and video, and the deep link. */
@RunWith(RobolectricTestRunner.class)
public class PageToolsTest {

    /**
     * Both fields are set again in setUp before every test.
     */
    Application app;
    PatientDB patient;

    @Before
    public void setUp() throws Exception {
        StandIn.freshDatabase();
        app = RuntimeEnvironment.getApplication();
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
        // The same object is stored and also sent to pages as JSON in objectDB, so changes made to
        // it before a page opens, such as the visit number, reach that page.
        patient = new PatientDB("op-1", "Amina", "op", "01/12/2026", 0L, 0);
        DBHelper.getInstance(app).addPatient(patient);
    }

    private NutritionActivity openPage() {
        Intent intent = new Intent(app, NutritionActivity.class)
                .putExtra("case", 1).putExtra("identifier", patient.getId()).putExtra("first_visit", 1)
                .putExtra("objectDB", new Gson().toJson(patient));
        return Robolectric.buildActivity(NutritionActivity.class, intent).setup().get();
    }

    /** Records a note with the page's microphone (the test writes what the microphone hears) and returns its file. */
    private String recordNote(BasicActivity page) throws Exception {
        page.findViewById(R.id.microfono).performClick();
        // The click shows a DialogAudioRecorder whose record button holds a MediaRecorder that is
        // already recording. Its output path is where the note's file lives.
        DialogAudioRecorder dialog = (DialogAudioRecorder) ShadowDialog.getLatestDialog();
        ShadowMediaRecorder mic = Shadows.shadowOf(dialog.mRecordButton.mRecorder);
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, mic.getState());
        String file = mic.getOutputPath();
        // A few bytes are written so the file exists before ok stops the recorder.
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{0, 0, 0, 24});
        }
        dialog.findViewById(R.id.ok).performClick();
        // Idling the main looper runs what pressing ok posted, after which the recorder must be
        // released.
        ShadowLooper.idleMainLooper();
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, mic.getState());
        return file;
    }

    @Test
    public void noteRecordedOnAPageIsAttachedToItsRecord() throws Exception {
        NutritionActivity page = openPage();
        String file = recordNote(page);
        page.findViewById(R.id.next).performClick();
        assertEquals(file, DBHelper.getInstance(app).getPatient(patient.getId()).getNutritionRecord());
    }

    @Test
    public void noteOnAnEarlierPregnancyPageOfAReturningVisitIsAttachedToThatPregnancy() throws Exception {
        patient.setVisitNumber(2);
        // Delivery d-1 is stored first so that pressing Next on the page can update that row.
        DeliveryDB delivery = new DeliveryDB(patient.getId(), "d-1");
        delivery.setPlaceBirth("Hospital");
        DBHelper.getInstance(app).addDelivery(delivery);
        // Case 3 with delivery_id, jsonDelivery and a visit number of 2 opens an earlier
        // pregnancy's place page. The note must land on that delivery's row, not on the patient's.
        Intent intent = new Intent(app, PlaceActivity.class)
                .putExtra("case", 3).putExtra("identifier", patient.getId()).putExtra("first_visit", 1)
                .putExtra("objectDB", new Gson().toJson(patient)).putExtra("currentPregnancies", 1)
                .putExtra("delivery_id", "d-1").putExtra("jsonDelivery", new Gson().toJson(delivery));
        PlaceActivity page = Robolectric.buildActivity(PlaceActivity.class, intent).setup().get();
        String file = recordNote(page);
        page.findViewById(R.id.next).performClick();
        assertEquals(file, DBHelper.getInstance(app).getDelivery("d-1").getPlaceBirthRecord());
    }

    @Test
    public void earButtonPlaysThePageSoundAndStopsOnASecondPress() {
        Uri sound = Uri.parse("android.resource://com.soldeno/" + R.raw.nutrition);
        // Robolectric's MediaPlayer prepares only the sources it has been given media info for.
        // Registering the page's raw sound with a 100 ms duration and no preparation delay lets
        // the first press start playing.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, sound), new ShadowMediaPlayer.MediaInfo(100, 0));
        NutritionActivity page = openPage();
        PlayButtonBasic ear = page.findViewById(R.id.orecchio);

        ear.performClick();
        // mPlayer is read after the first press, which creates it. The second press must end that
        // same player, leaving it in the END state.
        MediaPlayer player = ear.mPlayer;
        assertTrue(player.isPlaying());
        ear.performClick();
        assertEquals(ShadowMediaPlayer.State.END, Shadows.shadowOf(player).getState());
    }

    @Test
    public void earButtonWhoseSoundFailsToLoadTakesASecondPress() {
        // No media info is registered here, so the sound fails to load and the button keeps no
        // player. The test then only requires that the second press runs without throwing.
        NutritionActivity page = openPage();
        PlayButtonBasic ear = page.findViewById(R.id.orecchio);
        ear.performClick();
        assertNull(ear.mPlayer);
        ear.performClick();
    }

    @Test
    public void videoDialogPlaysTheWeightVideoByItsNumber() {
        NutritionActivity page = openPage();
        // The resource id is compared as it appears in the view's video URI and is then confirmed
        // to be a raw resource.
        DialogVideo video = new DialogVideo(page, 0);
        video.show();
        VideoView view = video.findViewById(R.id.videoView1);
        assertEquals("android.resource://com.soldeno/" + 0x7f0f004e, Shadows.shadowOf(view).getVideoURIString());
        assertEquals("raw", app.getResources().getResourceTypeName(0x7f0f004e));
    }

    @Test
    public void deepLinkLogsItsIdAndALinkWithoutOneStillOpens() {
        ShadowLog.clear();
        // A view intent whose URI has an id query parameter must log that id under the PANDA tag.
        Robolectric.buildActivity(TestAppLinkink.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("https://app-server.example/open?id=P42"))).setup();
        assertTrue(ShadowLog.getLogsForTag("PANDA").stream().anyMatch(l -> l.msg.equals("id: P42")));

        // A view intent with no data must still open the activity without finishing it.
        TestAppLinkink plain = Robolectric.buildActivity(TestAppLinkink.class, new Intent(Intent.ACTION_VIEW)).setup().get();
        assertTrue(!plain.isFinishing());
    }
}
