/*
 * Runs TexturePathActivity against a local CatalogueServer in native graphics mode, so pixels
 * drawn by views can be read back and compared. The server's address is kept in the catalogue.host
 * system property, which open() reads to build the zip's URL. open() starts the editor through
 * startWithReward from a bare activity, then polls until the palette has loaded. paint() and
 * swatchPixel() find where to tap or sample: paint() maps region centres through the view's
 * drawMatrix, and swatchPixel() reads from a drawn palette swatch. A sampled colour passes if it
 * is either of the pattern's two colours.
 */
package com.obtetro.coloringbynumber.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.color.by.number.paint.ly.pixel.art.R;
import com.obtetro.coloringbynumber.database.GreenDaoUtils;
import com.obtetro.coloringbynumber.database.TemplateInfo;
import com.obtetro.coloringbynumber.view.CircleImageView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import app.svg.SvgPath;
import app.util.AppPreferences;
import catalogue.CatalogueServer;

/** Texture pictures: download from the catalogue, pattern swatches, filling, save and share. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TexturePathActivityTest {
    // The catalogue's texture photo: the sun's dots and the lake's waves.
    private static final List<Integer> SUN = Arrays.asList(0xFFFFB703, 0xFFFB8500);
    /**
     * A pattern sample may land on either of its two colours, so each check accepts both.
     */
    private static final List<Integer> LAKE = Arrays.asList(0xFF48CAE4, 0xFF0096C7);

    private final Application app = RuntimeEnvironment.getApplication();
    private CatalogueServer server;

    @Before
    public void startCatalogue() throws Exception {
        server = new CatalogueServer(0);
        // The address stays in a system property for the whole test and is cleared in tearDown.
        System.setProperty("catalogue.host", server.start());
        // The shop's looping sale animation would keep the main looper busy.
        AppPreferences.setFirstPurchase(app, false);
    }

    @After
    public void tearDown() {
        // Clears the property and stops the server, so a later test cannot reach this one's
        // catalogue.
        System.clearProperty("catalogue.host");
        server.stop();
        GreenDaoUtils.sPaintlyInfo = null;
        GreenDaoUtils.sUserPropertyBean = null;
        GreenDaoUtils.sSpecialEventBean = null;
    }

    private void idle(long millis) {
        // Moves the main looper clock over the whole span in a single step.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** As the home screen does: the catalogue row, then the texture screen for a "t" picture. */
    private TexturePathActivity open() throws Exception {
        TemplateInfo info = new TemplateInfo();
        info.setName("tlandscape");
        // The picture comes as a zip from the catalogue, and its row is in the Texture category.
        info.setContentUrl(System.getProperty("catalogue.host") + "/gufeng/tlandscape.zip");
        info.setCategoryName("Texture");
        info.setIsOffline(1);
        GreenDaoUtils.insertTemplateInfo(Collections.singletonList(info));
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        // A bare Activity stands in as the home screen. startWithReward only starts the editor,
        // and the intent it started is then captured.
        TexturePathActivity.startWithReward(home, "tlandscape", true);
        Intent intent = shadowOf(home).getNextStartedActivity();
        TexturePathActivity activity = Robolectric.buildActivity(TexturePathActivity.class, intent).setup().get();
        // Downloading and unpacking happen on another thread. Each round sleeps 50 ms of real time
        // and moves the clock 50 ms, for at most 200 rounds.
        for (int i = 0; i < 200 && (activity.regions == null || activity.regions.isEmpty()); i++) {
            Thread.sleep(50);
            idle(50);
        }
        // Extra time once the palette has loaded, before the test touches the view.
        idle(500);
        return activity;
    }

    private static void tap(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // DOWN and UP at one point 50 ms apart count as a tap on the given view.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Taps the middle of a region on the canvas, twice when the first tap only zoomed in. */
    private void paint(TexturePathActivity activity, SvgPath region) {
        // Stops as soon as the region is painted. A second try recomputes the point, because the
        // first tap may have zoomed and changed the drawMatrix.
        for (int i = 0; i < 2 && !region.isPainted(); i++) {
            float[] point = {region.getBounds().centerX(), region.getBounds().centerY()};
            activity.pathView.drawMatrix.mapPoints(point);
            tap(activity.pathView, point[0], point[1]);
            // 1500 ms lets the zoom or fill animation finish before the region's state is checked.
            idle(1500);
        }
    }

    /** A colour of the swatch drawn for a palette position, halfway between its centre and rim. */
    private static int swatchPixel(TexturePathActivity activity, int position) {
        CircleImageView swatch = (CircleImageView) activity.colorListView.findViewHolderForAdapterPosition(position).itemView;
        Bitmap bitmap = Bitmap.createBitmap(swatch.getWidth(), swatch.getHeight(), Bitmap.Config.ARGB_8888);
        swatch.draw(new Canvas(bitmap));
        // Samples on the vertical centre, half a radius left of the centre. For example, a width
        // of 100 and a radius of 40 give x = 50 − 20 = 30.
        return bitmap.getPixel((int) (swatch.getWidth() / 2 - swatch.getCircleRadius() / 2), swatch.getHeight() / 2);
    }

    @Test
    public void downloadsUnzipsAndOpensWithPatternSwatches() throws Exception {
        TexturePathActivity activity = open();

        File folder = new File(app.getFilesDir(), "tlandscape");
        // The zip is unpacked into a folder named after the picture, holding the svg and the png.
        // The zip itself is removed.
        assertTrue(new File(folder, "tlandscape.svg").exists());
        assertTrue(new File(folder, "tlandscape.png").exists());
        assertFalse(new File(app.getFilesDir(), "tlandscape.zip").exists());
        // stripes, dots, hatch (both mountains), checks, waves
        assertEquals(5, activity.regions.size());
        // Palette position 1 holds the sun's dots pattern, and its swatch is drawn in the sun's
        // colours, while position 4's swatch is drawn in the lake's colours.
        assertEquals("dots", activity.regions.get(1).getPattern());
        assertTrue(Integer.toHexString(swatchPixel(activity, 1)), SUN.contains(swatchPixel(activity, 1)));
        assertTrue(Integer.toHexString(swatchPixel(activity, 4)), LAKE.contains(swatchPixel(activity, 4)));
    }

    @Test
    public void fillingARegionRevealsItsPatternAndUsesUpItsSwatch() throws Exception {
        TexturePathActivity activity = open();
        // Path 1 is the sun region, matching palette position 1.
        SvgPath sun = activity.pathView.svgEntity.getPaths().get(1);
        // Tapping the swatch at position 1 selects that pattern.
        tap((CircleImageView) activity.colorListView.findViewHolderForAdapterPosition(1).itemView, 10, 10);
        idle(100);

        paint(activity, sun);

        assertTrue(sun.isPainted());
        assertEquals(1, activity.paintedCount);
        // Filling the sun's only region takes its swatch off the palette, leaving four of the
        // five.
        assertEquals(4, activity.regions.size());
        Bitmap screen = Bitmap.createBitmap(activity.pathView.getWidth(), activity.pathView.getHeight(), Bitmap.Config.ARGB_8888);
        activity.pathView.draw(new Canvas(screen));
        float[] middle = {sun.getBounds().centerX(), sun.getBounds().centerY()};
        activity.pathView.drawMatrix.mapPoints(middle);
        // The view is drawn into a bitmap, and the pixel at the sun's centre on screen must show
        // one of its pattern colours.
        int pixel = screen.getPixel((int) middle[0], (int) middle[1]);
        assertTrue(Integer.toHexString(pixel), SUN.contains(pixel));
    }

    @Test
    public void finishedPictureIsSharedAndSavedAsAJpeg() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        TexturePathActivity activity = open();
        // Paints every region in path order, which finishes the picture.
        for (SvgPath region : activity.pathView.svgEntity.getPaths()) {
            paint(activity, region);
        }
        // Five seconds for the finish to complete and the share screen to appear.
        idle(5000);
        assertEquals(View.VISIBLE, activity.shareTotalLayout.getVisibility());

        // A share button reports its tap once its ripple has played. Sharing first writes the
        // still image, then hands it to the chooser.
        activity.onComplete(activity.shareTotalLayout.findViewById(R.id.share_more_rv));
        // The clock moves 2 s so the button's ripple plays before the save and share run.
        idle(2000);
        File jpeg = new File(Environment.getExternalStorageDirectory(), "古风涂色/tlandscape.jpg");
        assertTrue(jpeg.exists());
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertNotNull(chooser);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The chooser wraps a send intent for an image whose stream Uri points to the saved jpeg.
        assertEquals("image/*", send.getType());
        assertTrue(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath().endsWith("tlandscape.jpg"));

        // Deleting the jpeg makes sure the album button writes a new one.
        jpeg.delete();
        activity.onComplete(activity.shareTotalLayout.findViewById(R.id.share_album_rv));
        idle(2000);
        BitmapFactory.Options options = new BitmapFactory.Options();
        Bitmap saved = BitmapFactory.decodeFile(jpeg.getPath(), options);
        assertEquals("image/jpeg", options.outMimeType);
        // The album button saves a jpeg 1024 pixels wide.
        assertEquals(1024, saved.getWidth());
    }
}
