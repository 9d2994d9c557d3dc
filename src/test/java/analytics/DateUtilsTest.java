/*
 * Checks that DateUtils raises the counters on the special-event row and fires each milestone
 * event once. Every event count is read against a baseline taken at the start of the test, so
 * events recorded earlier in the run do not matter. Row values are always read back from the
 * database through stored(), not from the bean held in memory.
 */
package analytics;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import cn.thinkingdata.android.ThinkingAnalyticsSDK;

import com.obtetro.coloringbynumber.database.GreenDaoUtils;
import com.obtetro.coloringbynumber.database.SpecialEventBean;
import com.obtetro.coloringbynumber.event.SpecialEventAdType;

import java.text.SimpleDateFormat;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DateUtilsTest {

    private Application app;
    private SpecialEventBean bean;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The row cache is static and outlives the per-test database; start each test on this test's row.
        GreenDaoUtils.sSpecialEventBean = null;
        // This is the row the DateUtils calls update. stored() reloads it by its id.
        bean = GreenDaoUtils.querySpecialEventBean();
    }

    /** How often the event has been tracked so far. */
    private int tracked(String event) {
        int count = 0;
        // Counts over every event this analytics instance has recorded so far, across all tests.
        for (ThinkingAnalyticsSDK.Event e : ThinkingAnalyticsSDK.sharedInstance(app, "YOUR_THINKING_DATA_APP_ID").getEvents()) {
            if (e.name.equals(event)) count++;
        }
        return count;
    }

    /** The row as stored in the database. */
    private SpecialEventBean stored() {
        // Clears the DAO's identity scope so load reads the database. Without it, load could hand
        // back the cached object, and the assertions would pass even if nothing had been saved.
        GreenDaoUtils.sSpecialEventBeanDao.detachAll();
        return GreenDaoUtils.sSpecialEventBeanDao.load(bean.getId());
    }

    @Test
    public void adsOfATypeRaiseTheirCounterAndCrossRevenueMilestonesOnce() {
        int rev1 = tracked("fr_REV1"), rev3 = tracked("fr_REV3");
        // A reward ad is worth its eCPM (15 $ per thousand by default) / 10 = 1.5 cents.
        DateUtils.logAdWatched(app, SpecialEventAdType.REWARD);
        assertEquals(1, stored().getRewardCount());
        assertEquals(0, stored().getInterstitialCount());
        assertEquals(rev1 + 1, tracked("fr_REV1"));
        // One reward (1.5 cents) is expected to reach the first revenue milestone but not the
        // third.
        assertEquals(rev3, tracked("fr_REV3"));

        // The second reward brings the total to 3 cents. recordAdEvent must count toward the same
        // reward counter as logAdWatched.
        DateUtils.recordAdEvent(app, SpecialEventAdType.REWARD);
        assertEquals(2, stored().getRewardCount());
        assertEquals(rev1 + 1, tracked("fr_REV1"));
        assertEquals(rev3 + 1, tracked("fr_REV3"));
    }

    @Test
    public void finishingPicturesAndUsingHintsFireTheirMilestonesOnce() {
        int finished1 = tracked("fr_Level_4_1"), finished2 = tracked("fr_Level_4_2"), used2 = tracked("fr_Use_h_2");
        DateUtils.logFinishPicture(app);
        DateUtils.logFinishPicture(app);
        DateUtils.logHintUsed(app);
        DateUtils.logHintUsed(app);
        assertEquals(2, stored().getFinishPicCount());
        assertEquals(2, stored().getHintUseCount());
        // Each milestone fires only at its own count: the first finish for fr_Level_4_1, the
        // second for fr_Level_4_2, the second hint for fr_Use_h_2.
        assertEquals(finished1 + 1, tracked("fr_Level_4_1"));
        assertEquals(finished2 + 1, tracked("fr_Level_4_2"));
        assertEquals(used2 + 1, tracked("fr_Use_h_2"));
    }

    @Test
    public void aNewDayRaisesTheRetentionDayAndFiresItsEvent() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        int reten1 = tracked("fr_Reten_1");
        // The open date is already today, so the retention day stays 0 and no event fires.
        DateUtils.updateDailyState(app, format);
        assertEquals(0, stored().getUserRetentionDay());

        // Changed only on the object querySpecialEventBean returned, not saved. The next update
        // has to see it through that object.
        bean.setOpenDate("2000-01-01"); // the last open was an earlier day
        DateUtils.updateDailyState(app, format);
        DateUtils.updateDailyState(app, format); // a second home load on the same day
        assertEquals(1, stored().getUserRetentionDay());
        // The second call on the same day neither raises the day again nor fires fr_Reten_1 a
        // second time.
        assertEquals(reten1 + 1, tracked("fr_Reten_1"));
    }
}
