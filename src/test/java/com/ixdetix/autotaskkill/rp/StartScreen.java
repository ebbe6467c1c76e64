/*
 * Builds one activity, chosen by the screen system property, and saves its window as a PNG under
 * target. It also prints every visible, non-empty text in the view tree. If a dialog is still
 * showing afterwards, that dialog is saved and printed the same way. Native graphics mode makes
 * drawing produce real pixels.
 */
package com.ixdetix.autotaskkill.rp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * The start command (README): opens one screen of the app under Robolectric, the app's host here,
 * saves it as target/SCREEN.png and prints the texts it shows.
 * mvn -q test -Dtest=StartScreen -Dscreen=ProcessActivity (MainActivity when none is named)
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartScreen {

    @Test
    public void start() throws Exception {
        String screen = System.getProperty("screen", "MainActivity");
        // background loads finish before the screen is drawn
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // The property must be a simple class name in the app package. An unknown name throws
        // ClassNotFoundException, and a class that is not an activity throws ClassCastException.
        Activity activity = Robolectric.buildActivity(
                Class.forName("com.ixdetix.autotaskkill.rp." + screen).asSubclass(Activity.class)).setup().get();
        // Runs work posted to the main thread, including showing any dialog, before anything is
        // drawn.
        shadowOf(Looper.getMainLooper()).idle();
        save(activity.getWindow().getDecorView(), "target/" + screen + ".png");
        System.out.println(screen + " shows:");
        print(activity.getWindow().getDecorView());
        // getLatestDialog can return a dialog that was already dismissed, which is why isShowing
        // is checked too.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            save(dialog.getWindow().getDecorView(), "target/" + screen + "-dialog.png");
            System.out.println("and a dialog:");
            print(dialog.getWindow().getDecorView());
        }
    }

    private static void save(View view, String path) throws Exception {
        // The bitmap takes its size from the laid-out view; a zero width or height makes
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream(path)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved " + path);
    }

    private static void print(View view) {
        // A hidden view hides its whole subtree, so returning here skips its children as well.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
