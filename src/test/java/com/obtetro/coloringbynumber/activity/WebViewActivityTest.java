/*
 * Drives WebViewActivity under Robolectric. Each test builds the activity with a url and a type
 * extra, then checks what its web view loaded. It then presses the close view or the back key to
 * see when the activity finishes. The @After hook nulls GreenDaoUtils' static caches so the next
 * test reads them afresh.
 */
package com.obtetro.coloringbynumber.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;

import com.obtetro.coloringbynumber.database.GreenDaoUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The page screen that the editor's shop icons open. */
@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {
    private static final String GOODS = "http://shop.example/goods/1";

    @After
    public void clearCaches() {
        GreenDaoUtils.sPaintlyInfo = null;
        GreenDaoUtils.sUserPropertyBean = null;
        GreenDaoUtils.sSpecialEventBean = null;
    }

    /**
     * setup() runs create, start and resume, so by the time the activity is returned its web view
     * has already been asked to load the url extra.
     */
    private static WebViewActivity open() {
        Intent intent = new Intent().putExtra("url", GOODS).putExtra("type", "gif_1");
        return Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
    }

    @Test
    public void loadsItsUrlAndTheCloseButtonFinishes() {
        WebViewActivity activity = open();
        // The shadow records the last url handed to loadUrl, which is the url extra passed in
        // open().
        assertEquals(GOODS, shadowOf(activity.webView).getLastLoadedUrl());

        activity.closeView.performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backStepsThroughThePageHistoryBeforeClosing() {
        WebViewActivity activity = open();
        // The page and a link followed from it, as the web engine records them.
        shadowOf(activity.webView).pushEntryToHistory(GOODS);
        shadowOf(activity.webView).pushEntryToHistory(GOODS + "/detail");

        // First back press with two history entries: the web view can go back, so the activity
        // steps to GOODS and stays open.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(activity.isFinishing());
        assertEquals(GOODS, activity.webView.getUrl());

        // Second back press: only the first entry is left, so the key is not used for history and
        // the activity finishes.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
    }
}
