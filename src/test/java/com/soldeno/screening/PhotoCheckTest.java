/*
 * Drives the rapid-test photo step under Robolectric. It builds JPEG bytes in memory, clicks the
 * page's photo view, and answers the capture intent by writing those bytes to the Uri the page put
 * in EXTRA_OUTPUT. It then opens the ViewImage page that follows. The test checks that a smoothly
 * shaded image brings up the blur message, whose OK closes ViewImage, and that a checkerboard
 * brings no message and saves a rapid-test file name. The static helpers are reused by the other
 * screening tests and need ScreeningTest.patient to have set app and the patient first.
 */
package com.soldeno.screening;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.soldeno.R;
import com.soldeno.StandIn;
import com.soldeno.common_class.ViewImage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;

import static com.soldeno.screening.ScreeningTest.app;
import static com.soldeno.screening.ScreeningTest.open;
import static com.soldeno.screening.ScreeningTest.stored;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** After the photo of the rapid test ViewImage shows it and, when it is blurred, asks for a new one. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoCheckTest {

    // a JPEG as the camera writes it: a checkerboard with hard edges, or the same light smoothly shaded
    private static byte[] jpeg(boolean edges) {
        int size = 800;
        int[] pixels = new int[size * size];
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                // Checkerboard squares are 40 pixels wide and alternate 0 and 255: x=45, y=0 gives
                // (1+0)%2=1, so white. The shaded image has no edges and runs from 64 at x=0 to
                // 64+799*128/800=191 in the last column.
                int grey = edges ? ((x / 40 + y / 40) % 2 == 0 ? 0 : 255) : 64 + x * 128 / size;
                // Shift binds tighter than |, so grey lands in red, green and blue under full
                // alpha; grey 255 gives 0xFFFFFFFF.
                pixels[y * size + x] = 0xFF000000 | grey << 16 | grey << 8 | grey;
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Quality 90; these are the bytes the page later reads back from its Uri.
        Bitmap.createBitmap(pixels, size, size, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    static byte[] sharp() {
        return jpeg(true);
    }

    static byte[] blurred() {
        return jpeg(false);
    }

    // the photo button, the camera stand-in writing the JPEG where the page asked, then ViewImage
    static ViewImage photo(Activity page, byte[] jpeg) throws Exception {
        page.findViewById(R.id.imageView).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (OutputStream out = app.getContentResolver().openOutputStream(output)) {
            out.write(jpeg);
        }
        // Delivers RESULT_OK for the same request with no data, so the page has to take the photo
        // from the Uri it chose.
        shadowOf(page).receiveResult(camera.intent, Activity.RESULT_OK, null);
        return ScreeningTest.follow(page, ViewImage.class);
    }

    @Before
    public void patient() throws Exception {
        new ScreeningTest().patient();
    }

    @Test
    public void blurredPhotoIsTakenAgain() throws Exception {
        Activity result = open(ResultRapidTest.class, 1);

        ViewImage view = photo(result, blurred());
        assertNotNull(((ImageView) view.findViewById(R.id.imageView1)).getDrawable());
        assertEquals(app.getString(R.string.blur_picture), StandIn.dialogText());
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        // Finishing ViewImage leaves the result page open, which is why the same page takes the
        // second photo.
        assertTrue(view.isFinishing());

        view = photo(result, sharp());
        assertNull(StandIn.dialogText());
        assertNotNull(((ImageView) view.findViewById(R.id.imageView1)).getDrawable());
        view.findViewById(R.id.ok).performClick();
        assertTrue(view.isFinishing());
        // The saved name begins with rapidTest, the ID P1 and 1, the same prefix sectionPageByPage
        // checks.
        assertTrue(stored().getRapidTest().startsWith("rapidTestP11.jpg#"));
    }
}
