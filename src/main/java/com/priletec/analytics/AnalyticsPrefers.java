/*
 * Reads and writes device identifiers and the tracking network as strings in one private
 * preferences file, opened through the application context so that every context shares the same
 * store. Each getter returns an empty string when its key is unset.
 */
package com.priletec.analytics;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

public class AnalyticsPrefers {

    public static final String USER_PROPERTY_FILE = "Analytics_User_property";
    public static final String USER_IDFA = "USER_IDFA";
    public static final String USER_GP_GAID = "KK_USER_GP_GAID";
    public static final String GPS_ADID_NETWORK = "KK_GPS_ADID_NETWORK";

    public static final String OAID_NETWORK = "KK_OAID_NETWORK";
    public static final String TRACK_NETWORK = "TRACK_NETWORK";



    public static SharedPreferences getSharedPreferences(Context context) {
        return context.getApplicationContext().getSharedPreferences(USER_PROPERTY_FILE, Context.MODE_PRIVATE);
    }

    /**
     * Stores the value unchecked, unlike setGpsAdId and setUserOAID. DeviceUtil.init calls this
     * with either the Google ad id or the Adjust adid.
     */
    public static void setUserGAID(Context context,String gaId) {
        getSharedPreferences(context).edit().putString(USER_GP_GAID, gaId).apply();
    }

    public static String getUserGAID(Context context) {
        return getSharedPreferences(context).getString(USER_GP_GAID,"");
    }

    public static void setGpsAdId(Context context, String gaId) {
        // Empty or null identifiers are ignored, so a failed lookup never overwrites a value
        // already stored.
        if (TextUtils.isEmpty(gaId)) return;
        getSharedPreferences(context).edit().putString(GPS_ADID_NETWORK, gaId).apply();
    }

    public static String getGpsAdId(Context context) {
        return getSharedPreferences(context).getString(GPS_ADID_NETWORK,"");
    }

    public static void setUserOAID(Context context,String oaid) {
        // Same guard as setGpsAdId. DeviceUtil.init relies on it, because OaidHelper reports an
        // empty string on failure.
        if (TextUtils.isEmpty(oaid)) return;
        getSharedPreferences(context).edit().putString(OAID_NETWORK, oaid).apply();
    }

    public static String getUserOAID(Context context) {
        return getSharedPreferences(context).getString(OAID_NETWORK,"");
    }

    public static void setUserIDFA(Context context,String idfa) {
        getSharedPreferences(context).edit().putString(USER_IDFA, idfa).apply();
    }
    public static String getUserIDFA(Context context) {
        return getSharedPreferences(context).getString(USER_IDFA,"");
    }

    public static void setTrackNetwork(Context context,String network) {

        getSharedPreferences(context).edit().putString(TRACK_NETWORK, network).apply();
    }

    public static String getTrackNetwork(Context context) {
        return getSharedPreferences(context).getString(TRACK_NETWORK,"");
    }


}
