/*
 * Counts user milestones in the single SpecialEventBean row and turns them into analytics and
 * Adjust events. Every public log method runs in the same order: query the row, return if absent,
 * bump its counters, persist with updateSpecialEventBean, then compare the new values with the
 * enum constants. Count milestones match by exact name through reach, while revenue milestones are
 * thresholds crossed by a float sum.
 */
package analytics;

import android.content.Context;

import com.obtetro.coloringbynumber.database.GreenDaoUtils;
import com.obtetro.coloringbynumber.database.SpecialEventBean;
import com.obtetro.coloringbynumber.event.SpecialEventAdType;
import com.obtetro.coloringbynumber.event.SpecialEventEnum;
import com.obtetro.coloringbynumber.tools.EventUtils;

import java.text.SimpleDateFormat;

import app.util.AppPreferences;
import app.util.AppUtils;

/**
 * Keeps the user's counters in the SpecialEventBean row and fires the SpecialEventEnum milestone
 * events when a counter reaches one: the analytics event getEventName() and the Adjust event
 * getToken(). Counters only grow, so each milestone fires once.
 * <ul>
 * <li>Level_2_n, Level_3_n, Level_4_n: the n-th picture entered, entered while not free, finished
 * (Level_1_n, pictures tapped, has no screen that counts it).</li>
 * <li>Use_h_n / Get_h_n: the n-th hint used / hint grant.</li>
 * <li>Reten_n: the n-th day, after the first, on which the home screen loaded.</li>
 * <li>REVn (REV3_5 = 3.5): the estimated ad revenue, in US cents, reaching n. Each ad watched adds the
 * eCPM of its type (AppPreferences.getEcpm*, dollars per thousand) / 10.</li>
 * </ul>
 * Without a database (GreenDaoUtils.init not run) nothing is counted.
 */
public class DateUtils {

    public static void logAdWatched(Context context, SpecialEventAdType type) {
        SpecialEventBean bean = GreenDaoUtils.querySpecialEventBean();
        if (bean == null) return;
        // Each branch bumps that format's counter and picks its eCPM; any type besides the three
        // named ones, native included, lands in default.
        float ecpm;
        switch (type) {
            case INTERSTITIAL:
                bean.interstitialCount++;
                ecpm = AppPreferences.getEcpmInterstitial(context);
                break;
            case REWARD:
                bean.rewardCount++;
                ecpm = AppPreferences.getEcpmReward(context);
                break;
            case BANNER:
                bean.bannerCount++;
                ecpm = AppPreferences.getEcpmBanner(context);
                break;
            default:
                bean.nativeCount++;
                ecpm = AppPreferences.getEcpmNative(context);
                break;
        }
        // Kept so a threshold fires only in the call that crosses it. Example: an eCPM of 12 adds
        // 12 / 10 = 1.2 cents; going from 2.5 to 3.7 crosses both a REV3 and REV3_5, and both fire
        // in this one call.
        float before = bean.userRevenueLevel;
        bean.userRevenueLevel += ecpm / 10f;
        GreenDaoUtils.updateSpecialEventBean();
        for (SpecialEventEnum event : SpecialEventEnum.values()) {
            if (event.name().startsWith("REV")) {
                // "REV3_5" becomes "3_5", then "3.5"; every constant starting with REV must end in
                // a number written this way, or parseFloat throws.
                float cents = Float.parseFloat(event.name().substring(3).replace('_', '.'));
                if (before < cents && bean.userRevenueLevel >= cents) fire(context, event);
            }
        }
    }

    /**
     * Same as logAdWatched.
     */
    public static void recordAdEvent(Context context, SpecialEventAdType type) {
        logAdWatched(context, type);
    }

    /** @param free the picture is free to paint (free sale type, subscription or unlocked for the user) */
    public static void logEnterEditor(Context context, boolean free) {
        SpecialEventBean bean = GreenDaoUtils.querySpecialEventBean();
        if (bean == null) return;
        bean.enterPicCount++;
        // An entry that is not free bumps both counters, so it can fire a Level_2 and a Level_3
        // milestone together.
        if (!free) bean.enterNotFreePicCount++;
        GreenDaoUtils.updateSpecialEventBean();
        reach(context, "Level_2_", bean.enterPicCount);
        if (!free) reach(context, "Level_3_", bean.enterNotFreePicCount);
    }

    public static void logFinishPicture(Context context) {
        SpecialEventBean bean = GreenDaoUtils.querySpecialEventBean();
        if (bean == null) return;
        bean.finishPicCount++;
        GreenDaoUtils.updateSpecialEventBean();
        reach(context, "Level_4_", bean.finishPicCount);
    }

    public static void logHintGained(Context context) {
        SpecialEventBean bean = GreenDaoUtils.querySpecialEventBean();
        if (bean == null) return;
        bean.hintGetCount++;
        GreenDaoUtils.updateSpecialEventBean();
        reach(context, "Get_h_", bean.hintGetCount);
    }

    public static void logHintUsed(Context context) {
        SpecialEventBean bean = GreenDaoUtils.querySpecialEventBean();
        if (bean == null) return;
        bean.hintUseCount++;
        GreenDaoUtils.updateSpecialEventBean();
        reach(context, "Use_h_", bean.hintUseCount);
    }

    /**
     * Runs at each home load. The first date seen is the first day (retention day 0); every later
     * new date, as the format prints it, raises the retention day by one.
     */
    public static void updateDailyState(Context context, SimpleDateFormat format) {
        SpecialEventBean bean = GreenDaoUtils.querySpecialEventBean();
        if (bean == null) return;
        String today = format.format(System.currentTimeMillis());
        // A second load on the same printed date changes nothing.
        if (today.equals(bean.openDate)) return;
        // The very first date only records openDate, leaving retention at 0. Example: loads on
        // days one, one and five give retention day 1, since distinct dates count, not the days
        // between them; only the last date is kept, so returning to an earlier printed date counts
        // it again.
        if (bean.openDate != null) bean.userRetentionDay++;
        bean.openDate = today;
        GreenDaoUtils.updateSpecialEventBean();
        // Also runs with day 0 on the first load, firing a Reten_0 constant if one exists.
        reach(context, "Reten_", bean.userRetentionDay);
    }

    /**
     * Fires every constant named exactly prefix + count, so Use_h_5 fires only when the count is
     * 5; a count that passes a value without equalling it never fires that milestone.
     */
    private static void reach(Context context, String prefix, int count) {
        for (SpecialEventEnum event : SpecialEventEnum.values()) {
            if (event.name().equals(prefix + count)) fire(context, event);
        }
    }

    /**
     * Sends the milestone to both trackers, the analytics name first, then the Adjust token.
     */
    private static void fire(Context context, SpecialEventEnum event) {
        EventUtils.trackEvent(context, event.getEventName());
        AppUtils.trackAdjustEvent(event.getToken());
    }
}
