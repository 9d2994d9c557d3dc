/*
 * Checks how SplashAdActivity hands over to TemplateActivity: after an ad impression, after the ad
 * network never answers, and never once the splash is destroyed. Frames are paused and the main
 * looper clock is moved by hand, so the 3 s ad and the 5 s timeout are crossed exactly.
 * nextStarted() skips started intents with no component, so only screens of the app are compared.
 */
package com.obtetro.coloringbynumber.activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.color.by.number.paint.ly.pixel.art.R;
import com.obtetro.coloringbynumber.database.GreenDaoUtils;
import com.priletec.ads.AdController;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class SplashAdActivityTest {

    /** Frames come at the clock's pace: the home screen's endless animations would never let idle() end. */
    @Before
    public void pauseFrames() {
        // Pausing frames also means layout and drawing happen only when the clock moves.
        ShadowChoreographer.setPaused(true);
    }

    @After
    public void resetCaches() {
        // Drops GreenDaoUtils' cached beans so the next test does not see this one's objects.
        GreenDaoUtils.sPaintlyInfo = null;
        GreenDaoUtils.sUserPropertyBean = null;
        GreenDaoUtils.sSpecialEventBean = null;
    }

    @Test
    public void splashImpressionOpensHomeWithBothTabs() {
        SplashAdActivity splash = Robolectric.buildActivity(SplashAdActivity.class).setup().get();
        // 100 ms is enough for the splash ad to show with its single "Ad" label, and nothing is
        // started yet.
        shadowOf(getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
        ArrayList<View> ad = new ArrayList<>();
        splash.splashContainer.findViewsWithText(ad, "Ad", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, ad.size());
        assertNull(nextStarted());

        // The ad's 3 s run out well before the 5 s timeout.
        shadowOf(getMainLooper()).idleFor(3500, TimeUnit.MILLISECONDS);
        // The home screen is started and the splash is finishing.
        Intent next = nextStarted();
        assertEquals(TemplateActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // Builds the home screen from the exact intent the splash started, so its extras come
        // along.
        TemplateActivity home = Robolectric.buildActivity(TemplateActivity.class, next).setup().get();
        shadowOf(getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
        // Home shows two tabs with their string titles. Both fragments are attached to this
        // activity.
        assertEquals(2, home.tabLayout.getTabCount());
        assertEquals(home.getString(R.string.string_99_68), home.tabTitleViews.get(0).getText().toString());
        assertEquals(home.getString(R.string.string_99_69), home.tabTitleViews.get(1).getText().toString());
        assertSame(home, home.templateMainFragment.getActivity());
        assertSame(home, home.userLibraryFragment.getActivity());
    }

    @Test
    public void noSplashAnswerOpensHomeAfterTheTimeout() {
        // Only create() runs first, so the splash listener can be cleared before start() would let
        // an ad answer.
        ActivityController<SplashAdActivity> splash = Robolectric.buildActivity(SplashAdActivity.class).create();
        // The ad network never answers this splash.
        AdController.instance().setSplashListener(null);
        splash.start().resume().visible();
        // At 4900 ms nothing is started. 100 ms later, 5000 ms in total, the home screen opens.
        shadowOf(getMainLooper()).idleFor(4900, TimeUnit.MILLISECONDS);
        assertNull(nextStarted());
        shadowOf(getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
        assertEquals(TemplateActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void leavingBeforeAnyAnswerOpensNothingLater() {
        ActivityController<SplashAdActivity> splash = Robolectric.buildActivity(SplashAdActivity.class).create();
        // The ad network has not answered yet when the user presses back.
        AdController.instance().setSplashListener(null);
        splash.start().resume().visible().pause().stop().destroy();
        // 6000 ms is past the timeout, and still nothing is started once the splash is destroyed.
        shadowOf(getMainLooper()).idleFor(6000, TimeUnit.MILLISECONDS);
        assertNull(nextStarted());
    }

    /** The next activity the app started; the ad network's permission request is passed over. */
    private static Intent nextStarted() {
        Intent intent;
        // Keeps taking intents and discards those with no component, such as an implicit
        // permission request. Returns null once none are left.
        do {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (intent != null && intent.getComponent() == null);
        return intent;
    }
}
