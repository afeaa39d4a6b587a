/*
 * start drives the whole run: it calls launch for each activity and screenshot for each one
 * reached. screenshot renders the decor view into a bitmap and calls printTexts, which walks the
 * visible view tree depth first. The content server is stopped in a finally block, so it is
 * released even when a launch fails.
 */
package com.bralerix.plugin;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bralerix.stubs.ContentServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start (README): the host's part only. Robolectric creates the application from the
 * manifest; this starts the content server stand-in, launches the manifest's launcher activity,
 * runs the main looper until the splash hands over, and shows the next screen, printing each
 * screen's texts and saving it as target/start-N-Name.png. Not part of the normal test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class StartHost {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("application: " + app.getClass().getName());
        // Started at the app's API base URL before any activity is created, so the first screen's
        // requests can reach it.
        ContentServer server = ContentServer.startAt(app.getString(R.string.kika_api_base_url));
        try {
            // The launcher activity comes from the manifest, so no component name is hard-coded
            // here.
            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            Activity splash = launch(launch);
            Intent next = null;
            // Polls up to 100 times, advancing looper time by 100ms each time, so the splash gets
            // at most 10 simulated seconds to start its successor. The loop stops at the first
            // activity started.
            for (int i = 0; i < 100 && next == null; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                next = shadowOf(app).getNextStartedActivity();
            }
            // The splash is captured after the loop, so the image shows its state at handover
            // rather than at launch.
            screenshot(1, splash);
            screenshot(2, launch(next));
            // Any activity the second screen started during its own launch is only reported; it is
            // not built or captured.
            Intent opened = shadowOf(app).getNextStartedActivity();
            if (opened != null) {
                System.out.println("the main screen opened " + opened.getComponent().getClassName());
            }
        } finally {
            server.stop();
        }
    }

    /** Starts the activity the intent names and lets the image loader's threads deliver. */
    private static Activity launch(Intent intent) throws Exception {
        // The class comes from the intent's component name, so the intent must name an explicit
        // component.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup runs create, start, postCreate, resume and visible, so the activity is laid out
        // and drawable when it is returned.
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        // Ten rounds of a 50ms real sleep followed by a main-looper idle, about half a second in
        // all. Work finished on background threads can post its results and have them run before
        // the capture.
        for (int i = 0; i < 10; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return activity;
    }

    private static void screenshot(int index, Activity activity) throws Exception {
        String name = activity.getClass().getSimpleName();
        System.out.println("screen " + index + ": " + name);
        View decor = activity.getWindow().getDecorView();
        printTexts(decor);
        // ShadowToast keeps the latest toast, so the same toast is printed again on later screens
        // unless a newer one appeared.
        if (ShadowToast.getLatestToast() != null) {
            System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
        }
        // The bitmap takes the decor view's laid-out size, which the qualifiers set; at hdpi,
        // 360dp is 540 pixels wide.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and FileOutputStream throws if the target
        // folder does not exist.
        String file = "target/start-" + index + "-" + name + ".png";
        try (OutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  saved " + file);
    }

    private static void printTexts(View view) {
        // A hidden view is skipped together with its whole subtree.
        if (!view.isShown()) {
            return;
        }
        // Empty texts are left out. TextView subclasses such as Button are printed too.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  text: " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
