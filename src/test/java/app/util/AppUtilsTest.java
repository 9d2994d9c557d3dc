/*
 * Drives AppUtils.showInterstitialAd on the way back to the home screen, with an interstitial
 * preloaded in setUp. Each onOpen adds to shown, so its size counts the ads actually displayed.
 * Another test calls showToast from a worker thread and checks that the toast reaches the main
 * looper.
 */
package app.util;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import androidx.appcompat.app.AppCompatActivity;

import com.color.by.number.paint.ly.pixel.art.R;
import com.priletec.ads.AdController;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import ads.InterstitialAdManager;

/** The interstitial on the way back to the home screen, over the ad network stand-in; toasts. */
@RunWith(RobolectricTestRunner.class)
public class AppUtilsTest {

    private final List<String> shown = new ArrayList<>();
    private AppCompatActivity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        InterstitialAdManager.preload(activity, null);
        // Runs the preload's queued work, so that an ad is ready before any test asks for one.
        shadowOf(getMainLooper()).idle();
    }

    private void showBackInterstitial() {
        AppUtils.showInterstitialAd(activity, true, new AdController.VideoAdListener() {
            public void onOpen() {
                shown.add("open");
            }

            public void onClose() {
            }

            public void omComplete() {
            }
        });
        // Runs whatever the show call queued on the main looper before shown is counted.
        shadowOf(getMainLooper()).idle();
    }

    /** The interstitial interval, counted from the session start. */
    private void interval(int seconds) {
        // commit writes at once, so the very next show reads the new interval.
        ConfigPrefs.getPrefs(activity).edit().putInt(ConfigPrefs.interstitialInterval, seconds).commit();
    }

    @Test
    public void skipsInsideTheIntervalAndShowsAfterIt() {
        // An hour after the session start is never reached inside a test, so the first show is
        // skipped; with 0 the second one opens.
        interval(3600);
        showBackInterstitial();
        assertEquals(0, shown.size());
        interval(0);
        showBackInterstitial();
        assertEquals(1, shown.size());
    }

    @Test
    public void aToastAskedForOffTheMainThreadShowsAndLetsTheThreadEnd() throws Exception {
        // The cached toast is static. It is cleared so that showToast starts without one left over
        // from another test.
        AppUtils.toast = null;
        Thread worker = new Thread(() -> AppUtils.showToast(R.string.please_wait));
        worker.setDaemon(true);
        worker.start();
        // Waits up to 2 s. A dead worker proves showToast returned without blocking or looping on
        // its own thread.
        worker.join(2000);
        assertFalse(worker.isAlive());
        // The toast appears only once the main looper runs what the worker posted.
        shadowOf(getMainLooper()).idle();
        assertEquals(activity.getString(R.string.please_wait), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void skipsOnARestrictedChannel() {
        // Writes the CHANNEL_NAME meta-data the app reads. With the interval at 0, the channel is
        // the only reason left to skip the ad.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .applicationInfo.metaData.putString("CHANNEL_NAME", "huawei");
        interval(0);
        showBackInterstitial();
        assertEquals(0, shown.size());
    }
}
