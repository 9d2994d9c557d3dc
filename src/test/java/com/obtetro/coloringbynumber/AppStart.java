/*
 * Follows the app from its launcher activity through every activity it starts by itself, then
 * records the screen it settles on. A server started once for the class is named through the
 * catalogue.host property. The loop builds each started activity and runs the main looper with
 * runLooper, which hands back the next explicit activity intent. The loop stops when 8 seconds
 * pass with none. dump then writes an indented text tree of the final window, and its decor view
 * is drawn into a PNG.
 */
package com.obtetro.coloringbynumber;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

import catalogue.CatalogueServer;

/**
 * Starts the app as a launcher would and shows where it ends up. Not part of the normal test run
 * (the name matches no surefire pattern); run it with
 * {@code mvn -B -q test -Dtest=AppStart}.
 * The catalogue stand-in serves the home gallery (catalogue.host points at it); Robolectric creates
 * the manifest's Application; the LAUNCHER activity comes from the package manager, and each
 * activity it starts is built in turn while the main looper runs for a few seconds. The view tree
 * of the screen reached is printed and its picture written to target/app-start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    /**
     * Shared by the whole class; it is started before and stopped after the single test.
     */
    private static CatalogueServer server;

    @BeforeClass
    public static void startCatalogue() throws IOException {
        // Port 0 lets the system choose a free port. start returns the address that the app is
        // then pointed at.
        server = new CatalogueServer(0);
        System.setProperty("catalogue.host", server.start());
    }

    @AfterClass
    public static void stopCatalogue() {
        // Cleared before stopping, so nothing later in the same JVM picks up an address that no
        // longer answers.
        System.clearProperty("catalogue.host");
        server.stop();
    }

    @Test
    public void start() throws Exception {
        // Frames come at the clock's pace: the home screen's endless animations would never let idle() end.
        ShadowChoreographer.setPaused(true);
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        ActivityController<? extends Activity> screen = null;
        while (intent != null) {
            // Only a finishing screen is torn down. A screen still open stays alive beneath the
            // next one, as on a back stack.
            if (screen != null && screen.get().isFinishing()) {
                screen.pause().stop().destroy();
            }
            System.out.println("start " + intent.getComponent().getClassName());
            screen = Robolectric.buildActivity(
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
            // Null once 8 seconds pass with no new app activity. That ends the loop and leaves
            // screen on the last activity built.
            intent = runLooper(app, 8);
        }
        View decor = screen.get().getWindow().getDecorView();
        StringBuilder tree = new StringBuilder();
        dump(decor, "", app.getResources(), tree);
        System.out.println("screen " + screen.get().getClass().getName() + "\n" + tree);

        // The qualifiers' 360x640 dp at xhdpi's factor of 2 give a 720x1280 pixel window.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // The path is relative to the working directory, which under Maven is the project folder
        // holding target.
        File png = new File("target/app-start.png");
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot " + png.getAbsolutePath());
    }

    /** Runs the main looper up to seconds of its clock, giving the app's threads real time too. */
    private static Intent runLooper(Application app, int seconds) throws InterruptedException {
        // Each step advances the looper clock 100 ms and sleeps 60 ms of real time. For 8 seconds
        // that makes 80 steps, about 4.8 s of real time for the app's background threads.
        for (int i = 0; i < seconds * 10; i++) {
            Thread.sleep(60);
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            Intent started;
            // All intents started during a step are drained. The first one naming a component is
            // returned; implicit ones are only printed.
            while ((started = shadowOf(app).getNextStartedActivity()) != null) {
                // Screens of the system (the ad network's permission request) are not the app's.
                if (started.getComponent() != null) {
                    return started;
                }
                System.out.println("passed over " + started);
            }
        }
        return null;
    }

    /** One line per shown view: class, id, bounds, and its text or image. */
    private static void dump(View view, String indent, Resources res, StringBuilder out) {
        // GONE views are skipped together with their whole subtree. INVISIBLE ones are still
        // listed and marked.
        if (view.getVisibility() == View.GONE) {
            return;
        }
        out.append(indent).append(view.getClass().getSimpleName());
        if (view.getId() != View.NO_ID) {
            // Ids with no resource entry, such as generated ones, throw. The line then carries
            // only the class name.
            try {
                out.append(" #").append(res.getResourceEntryName(view.getId()));
            } catch (Resources.NotFoundException ignored) {
            }
        }
        int[] at = new int[2];
        // Window coordinates, so positions compare directly across the whole tree.
        view.getLocationInWindow(at);
        out.append(" [").append(at[0]).append(',').append(at[1]).append(' ')
                .append(view.getWidth()).append('x').append(view.getHeight()).append(']');
        if (view.getVisibility() == View.INVISIBLE) {
            out.append(" invisible");
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            // Newlines are escaped to keep exactly one line per view.
            out.append(" \"").append(((TextView) view).getText().toString().replace("\n", "\\n")).append('"');
        }
        if (view instanceof ImageView && ((ImageView) view).getDrawable() != null) {
            out.append(" image=").append(((ImageView) view).getDrawable().getClass().getSimpleName());
        }
        out.append('\n');
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                dump(group.getChildAt(i), indent + "  ", res, out);
            }
        }
    }
}
