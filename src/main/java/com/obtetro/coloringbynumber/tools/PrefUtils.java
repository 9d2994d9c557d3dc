/*
 * Pass-throughs that read and write the challenge-rule flag and read the user tag and the
 * app-lover setting. Only the tag bypasses the preference stores and reads the database.
 */
package com.obtetro.coloringbynumber.tools;

import android.content.Context;

import com.obtetro.coloringbynumber.database.GreenDaoUtils;

import app.util.AppPreferences;
import app.util.ConfigPrefs;

/**
 * Short forms over AppPreferences and ConfigPrefs used by the challenge screen and the
 * notification receiver.
 */
public class PrefUtils {

    public static boolean isShowChallengeRule(Context context) {
        return AppPreferences.isChallengeRuleHint(context);
    }

    public static void setShowChallengeRule(Context context, boolean show) {
        AppPreferences.setChallengeRuleHint(context, show);
    }

    /** The user type (e.g. 100, 700) of the app info row. */
    public static String getUserTag(Context context) {
        // Reads the app info row on every call and turns its numeric user type into text, e.g. 700
        // becomes "700".
        return String.valueOf(GreenDaoUtils.queryAppInfoBean().getUserType());
    }

    /** The remote "set_app_lover" setting: 0 makes a notification open mark the user as an app lover. */
    public static int getAppLoverFlag(Context context) {
        return ConfigPrefs.getSetAppLover(context);
    }
}
