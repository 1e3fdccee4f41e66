/*
 * Taps each of Welcome's buttons on a newly built Welcome with a set amount of free storage and a
 * card type, then checks which screen starts and with which extras. With no room nothing starts
 * and a dialog says so.
 */
package com.soldeno;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;

import com.soldeno.utility.UtilityFunctions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Welcome's three buttons, with and without 50 MB free. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    private final Application app = RuntimeEnvironment.getApplication();

    // taps a button of Welcome with the given free megabytes and card type; gives the screen started
    private Intent tap(int button, int freeMB, int cardType) {
        // Robolectric's StatFs uses 4096-byte blocks, so freeMB * 256 blocks is freeMB megabytes;
        // 51 MB is 13056 blocks.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, freeMB * 256, freeMB * 256);
        // Value then key; the card type decides the third button's screen, and with 1 it opens
        // SearchWithBarcode.
        UtilityFunctions.setSharedPreferenceInt(app, cardType, "type_card");
        Welcome welcome = Robolectric.buildActivity(Welcome.class).setup().get();
        welcome.findViewById(button).performClick();
        return shadowOf(welcome).getNextStartedActivity();
    }

    @Test
    public void buttonsGoOnWithSpace() {
        Intent first = tap(R.id.button1, 51, 0);
        assertEquals(Sections.class.getName(), first.getComponent().getClassName());
        assertEquals(1, first.getIntExtra("case", 0));
        Intent next = tap(R.id.button2, 51, 0);
        assertEquals(NFCRecognizer.class.getName(), next.getComponent().getClassName());
        assertEquals(2, next.getIntExtra("section", 0));
        Intent pnc = tap(R.id.button3, 51, 1);
        assertEquals(SearchWithBarcode.class.getName(), pnc.getComponent().getClassName());
        assertEquals(3, pnc.getIntExtra("section", 0));
    }

    @Test
    public void noSpaceStops() {
        // Exactly 50 MB free is not enough: nothing starts and the no_space dialog shows.
        assertNull(tap(R.id.button1, 50, 0));
        assertEquals(app.getString(R.string.no_space), StandIn.dialogText());
    }
}
