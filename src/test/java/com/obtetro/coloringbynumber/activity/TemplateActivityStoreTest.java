/*
 * Opens TemplateActivity's store popup in a fresh home screen before every test and checks
 * purchases through BillingService. An unanswered purchase changes nothing and leaves the store
 * open. A paid hint pack adds ten hints, closes the store and shows a confirmation dialog. A paid
 * no-ads pack marks the user special, so returning from the editor with the back-interstitial flag
 * shows no ad. Every step is followed by frames(), because with frames paused posted work runs
 * only when the looper clock moves.
 */
package com.obtetro.coloringbynumber.activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.obtetro.coloringbynumber.database.GreenDaoUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import app.util.AppPreferences;
import app.util.ConfigPrefs;
import billingservice.BillingService;

@RunWith(RobolectricTestRunner.class)
public class TemplateActivityStoreTest {

    private ActivityController<TemplateActivity> controller;
    private TemplateActivity home;

    @Before
    public void openStore() {
        // Frames come at the clock's pace: the home screen's endless animations would never let idle() end.
        ShadowChoreographer.setPaused(true);
        // The controller is kept so a test can deliver a new intent to the same home screen.
        controller = Robolectric.buildActivity(TemplateActivity.class).setup();
        home = controller.get();
        frames();
        // The store is opened only after the first frames, once the screen is laid out.
        home.openStore(true);
        frames();
    }

    @After
    public void resetCaches() {
        // Clears the cached beans, so the hint count read in the next test comes from a fresh
        // query.
        GreenDaoUtils.sPaintlyInfo = null;
        GreenDaoUtils.sUserPropertyBean = null;
        GreenDaoUtils.sSpecialEventBean = null;
    }

    @Test
    public void unpaidPurchaseGrantsNothingAndKeepsTheStore() {
        int hints = GreenDaoUtils.queryAppInfoBean().getEditHintCount();
        // Without answerNextPaid the purchase is not paid. The hint count stays the same and the
        // store stays open.
        buy("10个提示");
        assertEquals(hints, GreenDaoUtils.queryAppInfoBean().getEditHintCount());
        assertTrue(home.purchasePopup.isShowing());
    }

    @Test
    public void paidHintPackAddsItsHints() {
        int hints = GreenDaoUtils.queryAppInfoBean().getEditHintCount();
        // The next purchase answers as paid, so the hint pack adds exactly 10 hints.
        BillingService.answerNextPaid();
        buy("10个提示");
        assertEquals(hints + 10, GreenDaoUtils.queryAppInfoBean().getEditHintCount());
        assertFalse(home.purchasePopup.isShowing());
        // On success the store closes and a message dialog shows the purchase confirmation text.
        assertTrue(home.messageDialog.isShowing());
        assertEquals("购买成功", ((TextView) home.messageDialog.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void paidNoAdPackStopsInterstitials() {
        BillingService.answerNextPaid();
        home.noAdLayout.performClick();
        frames();
        assertTrue(AppPreferences.isSpecialUser(home));
        // The config allows interstitials at once; back from the editor with its back-interstitial flag.
        ConfigPrefs.getPrefs(home).edit().putInt(ConfigPrefs.interstitialInterval, 0).commit();
        // Delivers a new intent to the same activity with the back-interstitial flag, as coming
        // back from the editor does.
        controller.newIntent(new Intent(home, TemplateActivity.class).putExtra("show_back_interstitial_ad", true));
        frames();
        // No Close control anywhere in the window means no interstitial was shown.
        assertTrue(find(home.getWindow().getDecorView(), "Close").isEmpty());
    }

    /** Runs the main looper over a few frames: a layout holds back other messages until its frame. */
    private static void frames() {
        // 100 ms covers several frames on the paused clock.
        shadowOf(getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
    }

    /** Taps the store row showing text. */
    private void buy(String text) {
        ArrayList<View> found = find(home.purchasePopup.getContentView(), text);
        ((View) found.get(0).getParent()).performClick();
        frames();
    }

    private static ArrayList<View> find(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return found;
    }
}
