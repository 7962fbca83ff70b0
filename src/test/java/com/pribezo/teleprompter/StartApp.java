/*
 * Launches the app as a launcher would and follows each screen it starts, then reports the last
 * screen built. Each round builds the activity named by the intent's component. It gives the app
 * 100 rounds of 20 ms real sleep and 100 ms of main-looper time, then takes the next intent
 * started on the application. The loop ends when there is no intent or component, or after 10
 * screens. A dialog still showing is listed after the screen, and its texts are printed and drawn
 * over the screen in the saved PNG.
 */
package com.pribezo.teleprompter;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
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
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command (mvn -q -B -o test -Dtest=StartApp): the host's part only. Starts the
 * server stand-in on loopback, starts the app from the manifest's launcher intent and each screen
 * that the app asks for, lets it run, then prints the screen that shows with its visible texts and
 * saves it as target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void run() throws Exception {
        StubServer.start();
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity screen = null;
        // The cap of 10 ends the loop even if screens keep starting one another.
        for (int started = 0; intent != null && intent.getComponent() != null && started < 10; started++) {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            screen = Robolectric.buildActivity(type, intent).setup().get();
            for (int i = 0; i < 100; i++) { // 2 s of real time for the loopback calls, 10 s of app time
                Thread.sleep(20);
                ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            }
            // A null intent ends the loop, leaving screen as the last activity built.
            intent = shadowOf(app).getNextStartedActivity();
        }
        View root = screen.getWindow().getDecorView();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A dialog that was shown and later closed is ignored.
        View top = dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : null;

        Class<?> dialogType = dialog == null ? null : dialog.getClass();
        while (dialogType != null && dialogType.isAnonymousClass()) dialogType = dialogType.getSuperclass();
        System.out.println("Screen: " + screen.getClass().getSimpleName() + (top != null ? " + " + dialogType.getSimpleName() : ""));
        printTexts(root);
        if (top != null) printTexts(top);

        // The bitmap takes the size of the screen's laid-out root, and the dialog's decor view is
        // drawn onto the same canvas.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        if (top != null) top.draw(canvas);
        // The relative path resolves against the working directory, so target must already exist
        // there.
        try (OutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved target/screen.png");
    }

    /**
     * Depth-first walk that skips any view that is not VISIBLE, along with its whole subtree. It
     * prints each TextView's text or, when that is empty, its hint, and prints nothing when both
     * are empty.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            CharSequence shown = text.getText().length() > 0 ? text.getText() : text.getHint();
            if (shown != null && shown.length() > 0) System.out.println("  " + shown);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
