package com.priletec.ads;

import static android.os.Looper.getMainLooper;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import ads.InterstitialAdManager;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AdControllerTest {

    private final List<String> events = new ArrayList<>();
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void rewardOnlyWhenClosedAfterTheVideoEnds() {
        InterstitialAdManager.preload(activity, null);
        watchReward(3000);
        assertEquals(asList("open", "complete", "close"), events);
        events.clear();
        watchReward(1000);
        assertEquals(asList("open", "close"), events);
    }

    @Test
    public void splashShowsPlaceholderAndReportsImpression() {
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        AdController.instance().setSplashListener(new AdController.SplashListener() {
            public void onAdLoad() {
                events.add("load");
                AdController.instance().showSplash(activity);
            }

            public void onFailed(String err) {
                events.add("failed");
            }

            public void onSplashImpression() {
                events.add("impression");
            }
        });
        AdController.instance().loadSplash(container);
        shadowOf(getMainLooper()).idle();
        assertEquals(asList("load"), events);
        assertEquals(1, find(container, "Ad").size());
        shadowOf(getMainLooper()).idleFor(3, TimeUnit.SECONDS);
        assertEquals(asList("load", "impression"), events);
        AdController.instance().setSplashListener(null);
    }

    /** Shows a reward video, lets it play playMs, then taps Close. */
    private void watchReward(long playMs) {
        shadowOf(getMainLooper()).idle();
        assertTrue(InterstitialAdManager.isRewardReady(activity));
        InterstitialAdManager.showReward(activity, new AdController.VideoAdListener() {
            public void onOpen() {
                events.add("open");
            }

            public void onClose() {
                events.add("close");
            }

            public void omComplete() {
                events.add("complete");
            }
        });
        shadowOf(getMainLooper()).idleFor(playMs, TimeUnit.MILLISECONDS);
        find(activity.getWindow().getDecorView(), "Close").get(0).performClick();
        shadowOf(getMainLooper()).idle();
    }

    private static List<View> find(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return found;
    }
}
