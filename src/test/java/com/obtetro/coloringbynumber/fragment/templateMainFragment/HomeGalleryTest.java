/*
 * Runs the home gallery end to end against a CatalogueServer, started once for the class. Tests
 * put its host in the catalogue.host property before opening TemplateActivity or calling
 * HomeModelImpl directly. The catalogue request runs on another thread, so waitFor alternates real
 * sleeps with looper idling until a condition holds, while paused frames advance only with
 * idleFor. The tests check rows written to the database, tab keys and titles, the grid's adapter,
 * the intents started by taps, and the reward popup's unlock flow. The home controller field lets
 * a test drive the activity it opened through further lifecycle steps.
 */
package com.obtetro.coloringbynumber.fragment.templateMainFragment;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.color.by.number.paint.ly.pixel.art.R;
import com.obtetro.coloringbynumber.activity.PathActivity;
import com.obtetro.coloringbynumber.activity.TemplateActivity;
import com.obtetro.coloringbynumber.activity.TexturePathActivity;
import com.obtetro.coloringbynumber.database.GreenDaoUtils;
import com.obtetro.coloringbynumber.database.TemplateInfo;
import com.obtetro.coloringbynumber.database.UserPropertyBean;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import app.template.TemplateDetailFragment;
import catalogue.CatalogueServer;
import home.template.HomeModelImpl;
import home.template.TemplateLoadCallback;
import app.util.AppPreferences;
import app.util.AppUtils;

/** The home gallery against the catalogue stand-in, as the app's own screen loads it. */
@RunWith(RobolectricTestRunner.class)
public class HomeGalleryTest {
    /**
     * Shared by every test in the class: started before the first and stopped after the last.
     */
    private static CatalogueServer server;
    private static String host;
    /**
     * Kept by open() so a test can pause, stop and restart the activity it opened.
     */
    private ActivityController<TemplateActivity> home;

    @BeforeClass
    public static void startCatalogue() throws IOException {
        server = new CatalogueServer(0);
        // start() returns the host string the tests place in catalogue.host.
        host = server.start();
    }

    @AfterClass
    public static void stopCatalogue() {
        server.stop();
        // Each test that loads sets the property itself, since one test points it at a stopped
        // server.
        System.clearProperty("catalogue.host");
    }

    /** Frames only run as the clock is moved on: the store icon's endless Lottie loop would otherwise never let the looper idle. */
    @Before
    public void pauseFrames() {
        ShadowChoreographer.setPaused(true);
        // Granted, the ad adapter's start asks for nothing (its request would show as a started activity).
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    @After
    public void clearCaches() {
        GreenDaoUtils.sPaintlyInfo = null;
        GreenDaoUtils.sUserPropertyBean = null;
        GreenDaoUtils.sSpecialEventBean = null;
    }

    @Test
    public void firstLoadFillsTheDatabaseAndTheGridWhichKeepsItsListBackFromTheEditor() {
        TemplateActivity activity = open(new Intent());
        // The first load stores six rows for type_jw_1, one more than the grid shows.
        assertEquals(6, GreenDaoUtils.queryTemplateList("type_jw_1").size());
        TemplateDetailFragment page = grid(activity);
        // The daily list leaves out the special picture.
        List<TemplateInfo> shown = new ArrayList<>(page.adapter.getData());
        // Six stored rows minus the special one give the five cells.
        assertEquals(5, shown.size());

        tap(page, "tlandscape");
        Intent started = shadowOf(activity).getNextStartedActivity();
        // A texture picture opens TexturePathActivity rather than PathActivity, with its name as
        // svg_path.
        assertEquals(TexturePathActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("tlandscape", started.getStringExtra("svg_path"));

        // Coming back from the editor is played as pause, stop, restart, start and resume on the
        // same controller. The grid must then hold an equal list, element by element in the same
        // order.
        home.pause().stop().restart().start().resume();
        idleFor(100);
        assertEquals(shown, page.adapter.getData());
    }

    @Test
    public void aNewVersionWithTheSamePicturesAddsNoRows() {
        System.setProperty("catalogue.host", host);
        List<String> first = load(new HomeModelImpl());
        // An older version stored: the served one is new to the app.
        AppPreferences.setDataVersion(AppUtils.getApplication(), 0);
        // The second load sees a newer version and writes again. Still six rows and identical tab
        // keys show the rewrite replaced rows rather than adding them.
        List<String> second = load(new HomeModelImpl());
        assertEquals(6, GreenDaoUtils.sTemplateInfoDao.count());
        assertEquals(first, second);
    }

    @Test
    public void aNewDaysLoadStoresTheUnlockCountAndALoadAgainKeepsOneSetOfTabs() {
        System.setProperty("catalogue.host", host);
        UserPropertyBean user = GreenDaoUtils.queryUserPropertyBean();
        // An old open date makes this load a new day; the stored open_day is 3.
        user.setOpen_date("2000-01-01");
        user.setOpen_day(3);
        GreenDaoUtils.updateUserPropertyBean();
        HomeModelImpl model = new HomeModelImpl();
        List<String> first = load(model);
        // Read back from the database: 22 + 3 more pictures for each day after the first.
        GreenDaoUtils.sUserPropertyBean = null;
        // Clearing the cache and detaching the DAO's entities makes the next query build the bean
        // from the stored row rather than return an object in memory.
        GreenDaoUtils.sUserPropertyBeanDao.detachAll();
        // With open_day stored as 3, the expected count is 22 + 3 * 3 = 31.
        assertEquals(22 + 3 * 3, GreenDaoUtils.queryUserPropertyBean().getUnLockPicCount());

        assertEquals(11, first.size());
        // Loading again on the same model must give the same 11 tab keys, not a second set
        // appended to the first.
        assertEquals(first, load(model));
    }

    @Test
    public void aLockedPictureOpensTheRewardPopupAndOnlyAWatchedVideoUnlocksIt() {
        TemplateActivity activity = open(new Intent());
        TemplateMainFragment home = activity.templateMainFragment;
        // flower is locked, so the tap opens the reward popup and starts nothing.
        tap(grid(activity), "flower");
        assertTrue(home.rewardPopup.isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // A 1 s play is too short: the popup stays open, the picture stays locked and nothing
        // starts.
        watchVideo(activity, 1000);
        assertTrue(home.rewardPopup.isShowing());
        assertEquals(0, GreenDaoUtils.queryTemplateByName("flower").getIsSubscriptionUsed());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // After 3 s of play the video counts as watched: the popup closes, the flag is set and the
        // editor opens on flower.
        watchVideo(activity, 3000);
        assertFalse(home.rewardPopup.isShowing());
        assertEquals(1, GreenDaoUtils.queryTemplateByName("flower").getIsSubscriptionUsed());
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(PathActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("flower", started.getStringExtra("svg_path"));
    }

    /** Taps the popup's "watch a video", lets the video play playMs, then taps its Close. */
    private static void watchVideo(TemplateActivity activity, long playMs) {
        // The double-tap guard reads the real clock, which idling doesn't move.
        AppUtils.lastClickTime = 0;
        // Zeroing the last click time makes the guard treat this tap as a first tap, even when it
        // follows the previous watch.
        activity.templateMainFragment.rewardPopup.getContentView()
                .findViewById(R.id.template_reward_watch_reward_click_holder).performClick();
        idleFor(playMs);
        ArrayList<View> close = new ArrayList<>();
        // The video's close button is found by its "Close" text anywhere in the activity's window,
        // and the first match is tapped.
        activity.getWindow().getDecorView().findViewsWithText(close, "Close", View.FIND_VIEWS_WITH_TEXT);
        close.get(0).performClick();
        // Lets the reward result reach the popup before the caller checks it.
        idleFor(100);
    }

    @Test
    public void aDeepLinkSelectsItsTabWhichListsItsPictures() {
        TemplateInfo feature = new TemplateInfo();
        feature.setName("feature1");
        feature.setTypeId("type_12");
        feature.setIsSpecialPic(true);
        GreenDaoUtils.insertFeatureTemplateInfo(Collections.singletonList(feature));

        // The type query parameter picks the tab to select; type_6 lands on index 6, titled
        // Animal.
        TemplateActivity activity = open(new Intent(Intent.ACTION_VIEW, Uri.parse("app://home?type=type_6")));
        ViewPager pager = activity.templateMainFragment.viewPager;
        // Eleven tabs, the same count the new-day load test sees.
        assertEquals(11, pager.getAdapter().getCount());
        assertEquals(6, pager.getCurrentItem());
        assertEquals("Animal", pager.getAdapter().getPageTitle(6));
        List<TemplateInfo> shown = grid(activity).adapter.getData();
        // Only fish is listed under type_6 in the catalogue the server returns.
        assertEquals(1, shown.size());
        assertEquals("fish", shown.get(0).getName());
    }

    @Test
    public void withTheServerStoppedThePageShowsItsBanners() throws IOException {
        CatalogueServer stopped = new CatalogueServer(0);
        // Starting and then stopping a server yields a host nothing answers on, so the request
        // fails.
        String deadHost = stopped.start();
        stopped.stop();
        System.setProperty("catalogue.host", deadHost);
        TemplateActivity activity = Robolectric.buildActivity(TemplateActivity.class, new Intent()).setup().get();
        TemplateMainFragment home = activity.templateMainFragment;
        // loadingView may still be null just after setup; it going GONE marks the end of the
        // failed load.
        waitFor(() -> home.loadingView != null && home.loadingView.getVisibility() == View.GONE);

        // The banner's first child is a ViewPager whose two pages show even without catalogue
        // data. The error view stays hidden and no rows are stored.
        assertEquals(2, ((ViewPager) home.banner.getChildAt(0)).getAdapter().getCount());
        assertEquals(View.GONE, home.errorView.getVisibility());
        assertEquals(0, GreenDaoUtils.queryTemplateList("type_jw_1").size());
    }

    @Test
    public void aListingWithRecommendSlotsPagesOnToEveryPicture() {
        List<TemplateInfo> pictures = new ArrayList<>();
        for (int i = 0; i < 40; i++) {
            TemplateInfo picture = new TemplateInfo();
            picture.setName("pic" + i);
            picture.setTypeId("type_0");
            picture.setSequence(i);
            pictures.add(picture);
        }
        GreenDaoUtils.insertTemplateInfo(pictures);
        // A category name the app doesn't know lists type_0, with its three recommend slots.
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        TemplateDetailFragment page = TemplateDetailFragment.newInstance("type_0", "Unknown");
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        // The first page holds 33 entries: 30 pictures plus the 3 recommend slots.
        assertEquals(33, page.adapter.getData().size());

        idleFor(500);
        // Scrolling to the last of the 33 entries must bring in the rest. Counting distinct names
        // outside the slots then has to reach all 40.
        page.recyclerView.scrollToPosition(32);
        idleFor(500);
        Set<String> shown = new HashSet<>();
        for (TemplateInfo info : page.adapter.getData()) {
            if (!info.isRecommendSelfPageBean()) shown.add(info.getName());
        }
        assertEquals(40, shown.size());
    }

    /** Starts the home screen on the stand-in and waits until its tabs are built. */
    private TemplateActivity open(Intent intent) {
        System.setProperty("catalogue.host", host);
        home = Robolectric.buildActivity(TemplateActivity.class, intent).setup();
        TemplateActivity activity = home.get();
        // isDataLoaded turns true once the tabs are built from the catalogue.
        waitFor(() -> activity.templateMainFragment.isDataLoaded);
        return activity;
    }

    /** The current page once it shows its pictures. */
    private static TemplateDetailFragment grid(TemplateActivity activity) {
        // Waits until the current page exists, has an adapter, and that adapter has at least one
        // item.
        waitFor(() -> currentPage(activity) != null && currentPage(activity).adapter != null
                && !currentPage(activity).adapter.getData().isEmpty());
        return currentPage(activity);
    }

    private static TemplateDetailFragment currentPage(TemplateActivity activity) {
        TemplateMainFragment home = activity.templateMainFragment;
        // Returns null until the fragment list and the pager's adapter are set, so grid's wait can
        // poll before the tabs exist.
        if (home.fragments == null || home.fragments.isEmpty() || home.viewPager.getAdapter() == null) {
            return null;
        }
        // Fragments are kept in pager order, so the current item index picks the page on screen.
        return (TemplateDetailFragment) home.fragments.get(home.viewPager.getCurrentItem());
    }

    private static void tap(TemplateDetailFragment page, String name) {
        // A second of looper time lets the grid lay out, so its view holders exist.
        idleFor(1000);
        // The same reset as in watchVideo, so the click guard does not drop this tap.
        AppUtils.lastClickTime = 0;
        for (int i = 0; i < page.adapter.getData().size(); i++) {
            if (name.equals(page.adapter.getData().get(i).getName())) {
                page.recyclerView.findViewHolderForAdapterPosition(i).itemView.performClick();
                idleFor(100);
                return;
            }
        }
        // Fails the test when no cell carries that name.
        throw new AssertionError(name + " not in the grid");
    }

    /** Loads the catalogue through the model and returns its tab keys. */
    private static List<String> load(HomeModelImpl model) {
        List<String> tabs = new ArrayList<>();
        // A one-element array lets the anonymous callback set a flag that the enclosing method
        // then reads.
        boolean[] done = new boolean[1];
        model.loadTemplates(new TemplateLoadCallback() {
            @Override
            public void onTemplatesLoaded(ArrayList<ArrayList<TemplateInfo>> groups, ArrayList<String> titles,
                                          ArrayList<String> titleNames, boolean isFromCache) {
                // Only titleNames are kept; they are what the tests compare between loads.
                tabs.addAll(titleNames);
                done[0] = true;
            }

            @Override
            public void onEmpty() {
                // onEmpty also ends the wait, leaving the returned list empty.
                done[0] = true;
            }
        });
        waitFor(() -> done[0]);
        return tabs;
    }

    private static void idleFor(long millis) {
        shadowOf(getMainLooper()).idleFor(millis, TimeUnit.MILLISECONDS);
    }

    /** Lets the catalogue request (on an io thread) and the main looper run until the condition holds. */
    private static void waitFor(BooleanSupplier condition) {
        // Up to 250 rounds of 20 ms sleep plus 50 ms of looper time: about 5 s of real time and
        // 12.5 s of looper time.
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            idleFor(50);
        }
        // Checks once more after the loop, so a condition that never held fails with "timed out".
        assertTrue("timed out", condition.getAsBoolean());
    }
}
