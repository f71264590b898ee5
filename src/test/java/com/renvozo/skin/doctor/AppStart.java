/*
 * Boots the whole app under Robolectric as a manual run. It starts the stub servers and prints
 * their URLs, then builds the launcher activity from the package's launch intent. For a set number
 * of seconds it advances both real time and main-looper time, following each activity started from
 * the one shown. At the end it prints the visible texts of the last screen and draws its decor
 * view into a PNG.
 */
package com.renvozo.skin.doctor;

import android.app.Activity;
import android.app.Application;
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
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

/**
 * Starts the app under Robolectric, its host here: the stand-in servers, then the Application and
 * the launcher activity that the manifest names; follows the activities it starts for a few
 * seconds of app time, prints the texts on the screen and saves a screenshot to target/screen.png.
 * Run with the README's start command; it is not part of the test suite.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@org.robolectric.annotation.Config(shadows = com.renvozo.library.optimus.apm.ShadowDataProcessor.class, instrumentedPackages = "com.getkeepsafe.relinker")
public class AppStart {

    @Test
    public void start() throws Exception {
        // Each URL is printed under the key stub.<name>.url, the same key names other tests read
        // as system properties.
        StubServer.start().forEach((name, url) -> System.out.println("stub." + name + ".url=" + url));
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("application: " + app.getClass().getName());
        // The launch intent comes from the manifest's launcher entry, and its component gives the
        // class to build.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(launcher, launch).setup();
        Activity shown = controller.get();
        // The run length comes from the app.seconds system property and defaults to 5.
        for (int second = 0; second < Integer.getInteger("app.seconds", 5); second++) {
            Thread.sleep(1000); // real time too, for the answers of the stand-in servers
            // Runs main-thread messages due within the next second of looper time.
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            // Only one started activity is followed per pass. Building it with setup takes it
            // through create, start and resume, so what it starts can be followed on the next
            // pass.
            Intent next = Shadows.shadowOf(shown).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                System.out.println("started: " + next.getComponent().getClassName());
                shown = Robolectric.buildActivity(
                        Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                        .setup().get();
            }
        }
        // Runs whatever is still queued before the screen is read.
        ShadowLooper.idleMainLooper();
        View root = shown.getWindow().getDecorView();
        System.out.println("screen: " + shown.getClass().getName());
        printTexts(root, "  ");
        // Both sizes are at least 1, because createBitmap rejects a zero width or height, which a
        // view never laid out would report.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and its target directory must exist for
        // the stream to open.
        File png = new File("target/screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + png.getAbsolutePath());
    }

    private static void printTexts(View view, String indent) {
        // A view that is not visible skips its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are left out. The indent is passed down unchanged, so the output is one flat
        // list.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i), indent);
            }
        }
    }
}
