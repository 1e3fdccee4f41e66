/*
 * Opens one launcher activity of the app the way the home screen would and reports what it shows.
 * The package manager is asked for the launcher activities of com.soldeno and the one whose class
 * name matches the launcher system property is chosen; storage permissions are granted, then the
 * activity is created, resumed and the main looper idled. The visible texts of the window, and of
 * a showing dialog, are printed, and the last printed view tree is drawn into target/<name>.png.
 */
package com.soldeno;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts a launcher activity of the manifest as Android does, prints what its screen shows and saves a
 * picture of it: mvn test -Dtest=StartApp [-Dlauncher=PandaSettings0]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        String name = System.getProperty("launcher", "PandaVisitsLogin");
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.soldeno");
        Intent intent = null;
        // If several activities match, the last one wins; the leading dot keeps a name such as
        // "Login" from matching "PandaVisitsLogin".
        for (ResolveInfo info : RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0)) {
            if (info.activityInfo.name.endsWith("." + name)) {
                intent = new Intent(main).setComponent(new ComponentName(info.activityInfo.packageName, info.activityInfo.name));
            }
        }
        if (intent == null) throw new IllegalArgumentException("no launcher " + name);
        // the user allows what the app asks for at its start
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The class comes from the resolved component, and asSubclass fails at once if it is not
        // an Activity.
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        // Runs what the activity posted while starting, such as a dialog, before the screen is
        // read.
        ShadowLooper.idleMainLooper();

        System.out.println("== " + name + (activity.isFinishing() ? " (finishing)" : ""));
        View root = activity.getWindow().getDecorView();
        print(root);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("== dialog");
            // Switching root to the dialog makes the saved picture show the dialog rather than the
            // screen behind it.
            root = dialog.getWindow().getDecorView();
            print(root);
        }
        if (ShadowToast.getLatestToast() != null) System.out.println("== toast: " + ShadowToast.getTextOfLatestToast());

        // 720 by at most 1280 pixels is the configured 360 by 640 dp at xhdpi, two pixels per dp;
        // AT_MOST lets a short layout give a shorter picture.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.AT_MOST));
        root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
        // createBitmap rejects a zero height, so an empty layout still gives a one-pixel-high
        // image.
        Bitmap bitmap = Bitmap.createBitmap(root.getMeasuredWidth(), Math.max(1, root.getMeasuredHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        new File("target").mkdirs();
        try (FileOutputStream out = new FileOutputStream("target/" + name + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== saved target/" + name + ".png");
    }

    /**
     * Depth-first walk that skips a hidden view with all its children and prints each non-empty
     * TextView, which includes buttons and edit fields since they extend TextView.
     */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
