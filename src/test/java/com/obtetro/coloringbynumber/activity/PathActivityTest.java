/*
 * Drives PathActivity under Robolectric against a local CatalogueServer, with frames paused so
 * that only the tests move the main looper's clock. Each test opens a picture by inserting a
 * TemplateInfo row, or reusing one, and building the activity with the picture's name in the
 * "svg_path" extra. It then feeds synthetic touches and clicks, stepping the clock between them.
 * idle() advances the clock in frame-sized steps. waitUntil() combines those steps with real
 * sleeps, because downloads, tile rendering and exports finish on other threads. After every test
 * the server is stopped and GreenDaoUtils' static beans are nulled.
 */
package com.obtetro.coloringbynumber.activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.color.by.number.paint.ly.pixel.art.R;
import com.obtetro.coloringbynumber.PaintLyApplication;
import com.obtetro.coloringbynumber.database.GreenDaoUtils;
import com.obtetro.coloringbynumber.database.TemplateInfo;
import com.obtetro.coloringbynumber.download.FileDownload;
import com.obtetro.coloringbynumber.view.PathViewPro;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import ads.InterstitialAdManager;
import app.svg.SvgPath;
import catalogue.CatalogueServer;
import android.view.ViewGroup;
import app.util.AppPreferences;
import app.util.AppUtils;
import app.util.ConfigPrefs;
import billingservice.BillingService;
import listener.DownloadListener;
import common.AppConstants;

/**
 * The painting editor as a user meets it: a catalogue picture is downloaded and opened, painted
 * region by region, finished, saved and shared. apple has colours 1, 2, 3 and 5 with one region
 * each (region ids 0, 1, 2, 4) and colour 4 with two (ids 3 and 5).
 */
@RunWith(RobolectricTestRunner.class)
public class PathActivityTest {

    /**
     * Export folder on external storage where finished pictures are written as .jpg and .mp4. One
     * test puts a plain file at this path.
     */
    private File appFolder;
    private CatalogueServer server;
    /**
     * Base address returned by server.start(); content URLs are built as host + "/gufeng/" + name
     * + ".svg".
     */
    private String host;
    /**
     * Controller of the editor most recently opened, kept so a test can drive its lifecycle
     * through to destroy.
     */
    private ActivityController<PathActivity> editor;

    @Before
    public void setUp() throws Exception {
        // Endless animations (the store icon) would keep idle() drawing frames for ever; frames
        // come only when the clock is moved.
        ShadowChoreographer.setPaused(true);
        server = new CatalogueServer(0);
        host = server.start();
        appFolder = new File(Environment.getExternalStorageDirectory(), "古风涂色");
        // Export writes into appFolder on external storage, so both storage permissions are
        // granted before any editor opens.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        server.stop();
        // Tests change cached beans, such as the hint count through queryAppInfoBean(), so the
        // cached objects are dropped after each run.
        GreenDaoUtils.sPaintlyInfo = null;
        GreenDaoUtils.sUserPropertyBean = null;
        GreenDaoUtils.sSpecialEventBean = null;
    }

    /**
     * Inserts a row only when no template with that name exists yet. Opening the same picture a
     * second time therefore reuses its row, which savedProgressComesBackAfterReopening relies on.
     * contentUrl may be null when the file is already on disk, as openTall does.
     */
    private PathActivity open(String name, String contentUrl) {
        if (GreenDaoUtils.queryTemplateByName(name) == null) {
            TemplateInfo info = new TemplateInfo();
            info.setName(name);
            info.setTypeId("type_jw_1");
            info.setContentUrl(contentUrl);
            info.setIsOffline(1);
            info.setIsHide("0");
            GreenDaoUtils.insertTemplateInfo(Collections.singletonList(info));
        }
        // setup() takes the activity through create, start, resume and visible before the picture
        // has loaded.
        editor = Robolectric.buildActivity(PathActivity.class, new Intent().putExtra("svg_path", name)).setup();
        PathActivity activity = editor.get();
        // Either outcome ends the wait. A download that fails therefore returns at once with the
        // error view showing, instead of running into the timeout.
        waitUntil(() -> activity.pathView != null && activity.pathView.drawMatrix != null
                || activity.errorView.getVisibility() == View.VISIBLE);
        return activity;
    }

    /** Opens a catalogue picture, draws its first frame and zooms in as the first tap does. */
    private PathActivity open(String name) {
        PathActivity activity = open(name, host + "/gufeng/" + name + ".svg");
        // Draws one frame into a bitmap the size of the view, so the view has been drawn once
        // before the first touch arrives.
        activity.pathView.draw(new Canvas(Bitmap.createBitmap(activity.pathView.getWidth(), activity.pathView.getHeight(), Bitmap.Config.ARGB_8888)));
        // A tap near the top-left corner, then 300 ms of frames so the zoom animation can settle
        // before the test starts.
        tap(activity, 10, 10);
        idle(300);
        return activity;
    }

    private static void waitUntil(BooleanSupplier condition) {
        // Wall-clock limit of 300000 ms, five minutes, because background work runs in real time
        // and not on the looper clock.
        long end = System.currentTimeMillis() + 300000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Each round moves the looper 20 ms so posted results are delivered, then sleeps 10 ms
            // of real time so other threads make progress.
            idle(20);
            SystemClock.sleep(10);
        }
    }

    /** Moves the clock a frame at a time, so animations run through. */
    private static void idle(long ms) {
        // Whole 16 ms frames, with a shorter last step: ms = 40 gives steps of 16, 16 and 8, and
        // ms = 10 gives one 10 ms step.
        for (long t = 0; t < ms; t += 16) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(Math.min(16, ms - t)));
        }
    }

    private static void tap(PathActivity activity, float x, float y) {
        long t = SystemClock.uptimeMillis();
        // DOWN and UP at the same point 50 ms apart make a tap, not a drag. Both use uptimeMillis
        // so their times agree with the looper clock.
        activity.pathView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        activity.pathView.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Lets the handling that the tap posts run before the caller checks the result.
        idle(10);
    }

    private static SvgPath region(PathActivity activity, int id) {
        // A region id is its index in the picture's path list, so ids follow the SVG's path order.
        return activity.pathView.svgEntity.getPaths().get(id);
    }

    private static RectF onScreen(PathActivity activity, SvgPath path) {
        RectF rect = new RectF();
        // Maps the path's bounds from picture coordinates to view coordinates through the current
        // drawMatrix. The result changes whenever the picture is zoomed or panned, so it is
        // computed right before each tap.
        activity.pathView.drawMatrix.mapRect(rect, path.getBounds());
        return rect;
    }

    private static void tapRegion(PathActivity activity, SvgPath path) {
        RectF rect = onScreen(activity, path);
        // Taps the centre of the mapped bounding box.
        tap(activity, rect.centerX(), rect.centerY());
    }

    private static boolean onPalette(PathActivity activity, int colour) {
        // The palette lists one entry per colour still to paint, matched by getId(). An empty
        // palette gives false for every colour.
        for (int i = 0; i < activity.regions.size(); i++) {
            if (activity.regions.get(i).getId() == colour) {
                return true;
            }
        }
        return false;
    }

    /** Taps every region of the selected colour until the palette has moved on, to the end. */
    private static void paintAll(PathActivity activity) {
        // Each round finishes the currently selected colour. The editor then moves the selection
        // on by itself, until picFinished is set.
        while (!activity.picFinished) {
            int colour = activity.pathView.getSelectPathId();
            for (SvgPath path : activity.pathView.svgEntity.getPaths()) {
                // Regions already painted are skipped, so a colour that was partly filled before
                // the call is completed, not tapped again.
                if (path.getNumber() == colour && !path.isPainted()) {
                    tapRegion(activity, path);
                }
            }
            // Waiting for the colour to leave the palette lets the fill and the palette update
            // finish. Only then is the next selected colour read.
            waitUntil(() -> !onPalette(activity, colour));
        }
        // After the last colour, either the share screen shows or a video ad with a Close control
        // covers it. Callers check which one appeared.
        waitUntil(() -> activity.shareTotalLayout.getVisibility() == View.VISIBLE || !closeControls(activity).isEmpty());
    }

    /** The Close control of a video ad on the screen. */
    private static ArrayList<View> closeControls(PathActivity activity) {
        ArrayList<View> close = new ArrayList<>();
        // Searches the whole window, so the ad's own views are found as well as the editor's. The
        // list is empty when no ad shows.
        activity.getWindow().getDecorView().findViewsWithText(close, "Close", View.FIND_VIEWS_WITH_TEXT);
        return close;
    }

    private static Intent nextStarted(PathActivity activity) {
        // Robolectric hands out each started intent once; a second call returns the next one, or
        // null when there is none.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void theFirstTapShowsTheNumbers() {
        PathActivity activity = open("apple");
        float[] matrix = new float[9];
        activity.pathView.drawMatrix.getValues(matrix);
        // Index 0 of the matrix values is the horizontal scale. The first tap must zoom to at
        // least zoomThreshold.
        assertTrue(matrix[0] >= activity.pathView.zoomThreshold);
    }

    @Test
    public void fillingEveryRegionOfAColourTakesItOffThePalette() {
        PathActivity activity = open("apple");
        // apple starts with five palette entries, one per colour 1 to 5.
        assertEquals(5, activity.colorAdapter.getItemCount());
        // Selects colour 4 through the adapter's listener directly, without tapping a palette
        // cell.
        activity.colorAdapter.colorSelectedListener.onColorSelected(4);
        tapRegion(activity, region(activity, 3));
        idle(600);
        // Colour 4 has two regions, ids 3 and 5, so after only one of them it stays on the
        // palette.
        assertTrue(onPalette(activity, 4));
        tapRegion(activity, region(activity, 5));
        waitUntil(() -> !onPalette(activity, 4));
        assertEquals(4, activity.colorAdapter.getItemCount());
        // The palette drops from five entries to four, and the selection moves on to colour 5, the
        // one left after 4.
        assertEquals(5, activity.pathView.getSelectPathId());
    }

    @Test
    public void finishingMarksThePictureFinishedSavesTheJpegAndSharesThroughTheChooser() {
        PathActivity activity = open("apple");
        paintAll(activity);
        // The template row is marked 2 and the user's work row is marked finished once every
        // region is filled.
        assertEquals(2, GreenDaoUtils.queryTemplateByName("apple").getIsPainted());
        assertEquals(1, GreenDaoUtils.queryUserWorkByName("apple").getIsFinished());

        // The album button writes the still image and also a non-empty video into appFolder.
        activity.onComplete(activity.findViewById(R.id.share_album_rv));
        File jpeg = new File(appFolder, "apple.jpg");
        waitUntil(jpeg::exists);
        assertTrue(new File(appFolder, "apple.mp4").length() > 0);

        activity.onComplete(activity.findViewById(R.id.share_more_rv));
        idle(10);
        // The more-share button starts a chooser whose inner send intent carries the video as a
        // content Uri. The Uri's authority is the app's package name and its path ends in
        // "/apple.mp4".
        Intent chooser = nextStarted(activity);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Uri video = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", video.getScheme());
        assertEquals(activity.getPackageName(), video.getAuthority());
        assertTrue(video.getPath(), video.getPath().endsWith("/apple.mp4"));
    }

    @Test
    public void aFailedExportIsReportedAndTheScreenStillAnswersTaps() throws Exception {
        PathActivity activity = open("apple");
        paintAll(activity);
        // A file where the app's folder belongs makes the video unwritable.
        assertTrue(appFolder.createNewFile());
        try {
            activity.onComplete(activity.findViewById(R.id.share_album_rv));
            // The failure shows only as a toast, so the test polls the text of the latest toast.
            waitUntil(() -> "generate video error,please try again".equals(ShadowToast.getTextOfLatestToast()));
            // The generating flag is cleared after the failure, so a new export can start.
            assertFalse(activity.videoGenerating);
            // The cancel button still answers and returns to TemplateActivity.
            activity.findViewById(R.id.share_cancel_iv).performClick();
            assertEquals(TemplateActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
        } finally {
            // Removes the blocking file so a later test can create the real folder.
            appFolder.delete();
        }
    }

    @Test
    public void savedProgressComesBackAfterReopening() {
        PathActivity activity = open("apple");
        // Region 0 is colour 1's only region. Waiting for colour 1 to leave the palette lets that
        // fill complete before region 1, colour 2's only region, is tapped.
        tapRegion(activity, region(activity, 0));
        waitUntil(() -> !onPalette(activity, 1));
        tapRegion(activity, region(activity, 1));
        activity.findViewById(R.id.id_back).performClick();
        Intent back = nextStarted(activity);
        assertEquals(TemplateActivity.class.getName(), back.getComponent().getClassName());
        // Going back asks the home screen to show its back interstitial.
        assertTrue(back.getBooleanExtra("show_back_interstitial_ad", false));
        // Progress is saved in the app's files directory under the picture name followed by
        // "paint".
        assertTrue(new File(activity.getFilesDir(), "applepaint").exists());

        // The row already exists, so no new row is inserted and the editor loads with the saved
        // progress.
        PathActivity reopened = open("apple");
        assertTrue(region(reopened, 0).isPainted());
        assertTrue(region(reopened, 1).isPainted());
        assertFalse(region(reopened, 2).isPainted());
        assertFalse(onPalette(reopened, 1));
        assertFalse(onPalette(reopened, 2));
        // Regions 0 and 1 give the count of 2, and colours 1 and 2 are no longer offered.
        assertEquals(2, reopened.paintedCount);
    }

    @Test
    public void theHintZoomsToAnUnfilledRegionAndTouchesStillWork() {
        // Two hints before opening, so one use leaves hintCount at 1.
        GreenDaoUtils.queryAppInfoBean().setEditHintCount(2);
        PathActivity activity = open("apple");
        // Colour 2 has a single region, id 1, which the hint is expected to show.
        activity.colorAdapter.colorSelectedListener.onColorSelected(2);
        // mapRadius(1) gives the current scale, so a larger value after the hint means it zoomed
        // in.
        float scale = activity.pathView.drawMatrix.mapRadius(1);
        activity.findViewById(R.id.id_tips_img_click_holder).performClick();
        idle(300);
        assertEquals(1, activity.hintCount);
        assertTrue(activity.pathView.drawMatrix.mapRadius(1) > scale);
        float x = activity.pathView.getWidth() / 2f;
        float y = activity.pathView.getHeight() / 2f;
        // The hint centres the target region: the middle of the view falls inside region 1's
        // bounds on screen.
        assertTrue(onScreen(activity, region(activity, 1)).contains(x, y));
        // A tap at that point must still paint, so touches reach the view once the hint animation
        // has ended.
        tap(activity, x, y);
        assertTrue(region(activity, 1).isPainted());
    }

    @Test
    public void aCompletedRewardVideoAddsAHintAndAnInterruptedOneDoesNot() throws Exception {
        // No hints left, so tapping the hint offers a reward video.
        GreenDaoUtils.queryAppInfoBean().setEditHintCount(0);
        PathActivity activity = open("apple");
        // Loads the ads so that a reward video is ready when the hint is tapped.
        InterstitialAdManager.preload(activity, null);
        // A video closed after 1 s grants nothing, while one closed after 3 s adds a hint that is
        // also stored in the app info bean.
        watchRewardForHint(activity, 1000);
        assertEquals(0, activity.hintCount);
        watchRewardForHint(activity, 3000);
        assertEquals(1, activity.hintCount);
        assertEquals(1, GreenDaoUtils.queryAppInfoBean().getEditHintCount());
        // After a completed video, a later one closed early still adds none.
        Thread.sleep(850);
        // With one hint in hand the tap uses it, taking hintCount from 1 back to 0.
        activity.findViewById(R.id.id_tips_img_click_holder).performClick();
        assertEquals(0, activity.hintCount);
        watchRewardForHint(activity, 1000);
        assertEquals(0, activity.hintCount);
    }

    /** Taps the hint with none left, lets the reward video play playMs and taps its Close. */
    private static void watchRewardForHint(PathActivity activity, long playMs) throws InterruptedException {
        // Taps within 800 ms count as one.
        Thread.sleep(850);
        // Lets the ad manager's pending messages run before readiness is checked.
        idle(10);
        assertTrue(InterstitialAdManager.isRewardReady(activity));
        activity.findViewById(R.id.id_tips_img_click_holder).performClick();
        // The clock moves playMs while the video plays. How long it ran decides whether a hint is
        // granted.
        idle(playMs);
        // Closes the video through the first Close control found in the window.
        closeControls(activity).get(0).performClick();
        idle(10);
    }

    @Test
    public void aSecondStartEndsTheFirstSessionAndFinishingThenShowsTheDoneInterstitial() {
        PaintLyApplication app = (PaintLyApplication) RuntimeEnvironment.getApplication();
        // The very first start of the app counts as the first session.
        assertTrue(AppPreferences.isFirstSession(app));
        // The next start, on what the first one stored.
        app.onCreate();
        assertFalse(AppPreferences.isFirstSession(app));
        // As the remote config would: no wait between the start and an interstitial.
        ConfigPrefs.getPrefs(app).edit().putInt(ConfigPrefs.interstitialInterval, 0).commit();
        PathActivity activity = open("apple");
        // Preloads so the done interstitial is ready when painting ends. The 10 ms idle lets the
        // load be delivered.
        InterstitialAdManager.preload(activity, null);
        idle(10);
        paintAll(activity);
        // The done interstitial is on, and the share screen waits for its close.
        assertEquals(1, closeControls(activity).size());
        // Lets the interstitial play for 3 s before it is closed.
        idle(3000);
        closeControls(activity).get(0).performClick();
        // The share screen appears only after the interstitial is closed.
        waitUntil(() -> activity.shareTotalLayout.getVisibility() == View.VISIBLE);
    }

    @Test
    public void theBannerLandsInItsContainerAndAPaidNoAdsPackRemovesIt() {
        // The edit banner has to be switched on before the editor opens.
        AppPreferences.setShowEditBanner(RuntimeEnvironment.getApplication(), true);
        PathActivity activity = open("house");
        idle(300);
        // The banner container holds exactly one child, and that child has content of its own.
        assertEquals(1, activity.bannerAd.getChildCount());
        assertTrue(((ViewGroup) activity.bannerAd.getChildAt(0)).getChildCount() > 0);

        // Opens the store from the editor. answerNextPaid makes the next purchase come back as
        // paid.
        activity.findViewById(R.id.edit_store_iv).performClick();
        idle(300);
        BillingService.answerNextPaid();
        activity.noAdLayout.performClick();
        idle(300);
        assertTrue(AppPreferences.isSpecialUser(activity));
        // Once the no-ads pack is paid for, the user is marked special and the banner container is
        // emptied.
        assertEquals(0, activity.bannerAd.getChildCount());
    }

    /** A picture twice as tall as wide, already downloaded: a red top half and a blue bottom half. */
    private PathActivity openTall() throws Exception {
        // Writes the picture straight into the files directory, so no download is needed and
        // open() gets a null content URL.
        Files.write(new File(RuntimeEnvironment.getApplication().getFilesDir(), "tall.svg").toPath(),
                ("<svg xmlns=\"http://www.w3.org/2000/svg\" viewBox=\"0 0 200 400\"><g id=\"block\">"
                        + "<rect id=\"b1\" style=\"fill:#d62828\" x=\"0\" y=\"0\" width=\"200\" height=\"200\"/>"
                        + "<rect id=\"b2\" style=\"fill:#0077b6\" x=\"0\" y=\"200\" width=\"200\" height=\"200\"/></g>"
                        + "<g id=\"line\"><path d=\"M0 199 L200 199 L200 201 L0 201Z\"/></g></svg>").getBytes(StandardCharsets.UTF_8));
        // The row has no content URL and no offline flag, unlike the catalogue rows built in
        // open(name, contentUrl).
        TemplateInfo info = new TemplateInfo();
        info.setName("tall");
        info.setTypeId("type_jw_1");
        info.setIsHide("0");
        GreenDaoUtils.insertTemplateInfo(Collections.singletonList(info));
        return open("tall", null);
    }

    @Test
    public void aTallPictureDrawnZoomedOutKeepsItsOutlinesWhenPannedAwayAndBack() throws Exception {
        PathViewPro view = openTall().pathView;
        // Two outline tiles, one for each half of the picture.
        assertEquals(2, view.tileMap.get(view.minTileScale).size());
        // Tile 0 at the smallest tile scale is taken as the top half's tile, the one that leaves
        // the screen when the picture is dragged up.
        PathViewPro.Tile top = view.tileMap.get(view.minTileScale).get(0);
        // Tiles are rendered in the background, so the test waits until the tile has its bitmap.
        waitUntil(() -> top.bitmap != null);

        // A finger drags the picture up until its top half has left the screen, then back down.
        float x = view.getWidth() / 2f;
        float bottom = view.getHeight();
        long t = SystemClock.uptimeMillis();
        // A drag from the bottom edge to the top moves the picture up by a full view height,
        // taking its top half off screen.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, bottom, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, 0, 0));
        // A tile that is off screen is marked not visible.
        assertFalse(top.visible);
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, x, bottom, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, x, bottom, 0));
        // A bounded wait of at most 200 rounds for the outlines to be rendered again. If the
        // bitmap never returns, the assertions below fail instead of a timeout.
        for (int i = 0; i < 200 && top.bitmap == null; i++) {
            idle(20);
            SystemClock.sleep(10);
        }
        assertTrue(top.visible);
        assertNotNull(top.bitmap);
    }

    @Test
    public void aFinishedTallPictureFitsAboveTheShareButtons() throws Exception {
        PathActivity activity = openTall();
        // The first tap and its zoom, as open(name) does for catalogue pictures.
        tap(activity, 10, 10);
        idle(300);
        paintAll(activity);
        PathViewPro view = activity.pathView;
        // Finishing moves the view into its sharing layout, so the test waits for the flag before
        // measuring.
        waitUntil(() -> view.isSharing);
        // The whole picture in picture coordinates, 2048 wide and 2048 times the view's
        // aspectRatio tall, mapped to screen coordinates.
        RectF picture = new RectF(0, 0, 2048, 2048 * view.aspectRatio);
        view.drawMatrix.mapRect(picture);
        // The top limit is the back icon's height plus 16 dp.
        float top = activity.backIcon.getHeight() + AppUtils.dpToPx(activity, 16);
        // The picture must lie between that top limit and layoutHeight below it, with half a pixel
        // allowed for rounding. The rectangle's text is the failure message.
        assertTrue(picture.toString(), picture.top >= top - 0.5f && picture.bottom <= top + view.layoutHeight + 0.5f);
        // The picture must also be centred horizontally on the screen.
        assertEquals(AppConstants.screenWidth / 2f, picture.centerX(), 0.5f);
    }

    @Test
    public void theEditorsTimersEndWithIt() {
        // As the remote config would: the bottom store icon comes after a minute.
        ConfigPrefs.getPrefs(RuntimeEnvironment.getApplication()).edit().putInt(ConfigPrefs.commerceShowTime, 60).commit();
        PathActivity activity = open("apple");
        // Both timers run while the picture is being painted.
        assertNotNull(activity.hintTimer);
        assertFalse(activity.commerceTimer.isDisposed());
        // Destroyed by the system while the picture is being painted.
        editor.pause().stop().destroy();
        // Destroying the editor clears the hint timer and disposes the commerce timer.
        assertNull(activity.hintTimer);
        assertTrue(activity.commerceTimer.isDisposed());
    }

    @Test
    public void aFailedDownloadEndsOnTheErrorView() {
        // The server has no missing.svg, so the download fails; the error view shows and the
        // loading view is gone.
        PathActivity house = open("house", host + "/gufeng/missing.svg");
        assertEquals(View.VISIBLE, house.errorView.getVisibility());
        assertEquals(View.GONE, house.loadingView.getVisibility());
    }

    /** The editor's commerce icon download: a 404 is a failure and leaves no empty icon file behind. */
    @Test
    public void aMissingCommerceIconReportsFailureAndLeavesNoFile() throws Exception {
        File dir = RuntimeEnvironment.getApplication().getFilesDir();
        // The anonymous listener can only change a final array's element, not a local variable, so
        // the flag lives in an array.
        boolean[] failed = new boolean[1];
        FileDownload download = new FileDownload(new DownloadListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess() {
            }

            @Override
            public void onFailure() {
                failed[0] = true;
            }
        }, dir.getPath(), "missing.gif", host + "/gufeng/missing.gif");
        // start() and join() run the download on its own thread and wait for it to end.
        download.start();
        download.join();
        // Lets any callback the download posted to the main looper run before the flag is checked.
        idle(10);
        assertTrue(failed[0]);
        // A failed download must not leave an empty file that would later count as a downloaded
        // icon.
        assertFalse(new File(dir, "missing.gif").exists());
    }
}
