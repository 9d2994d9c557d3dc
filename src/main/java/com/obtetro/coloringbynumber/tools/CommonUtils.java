/*
 * Thin pass-throughs to AppUtils and EventUtils, plus a duration formatter; none of them keeps
 * state, so they can be called in any order.
 */
package com.obtetro.coloringbynumber.tools;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

import app.util.AppUtils;

/**
 * Short forms used by the challenge screen and the notification receiver: usage events go to the
 * special-event and ad-event logs of AppUtils, tracked events and user properties to EventUtils.
 */
public class CommonUtils {

    /** Formats a duration in milliseconds, e.g. 65000 with "mm:ss" gives "01:05" (UTC, so no zone offset). */
    public static String formatTime(long millis, String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());
        // UTC makes the count read as time elapsed from the epoch, so no local offset shifts the
        // hours. With "HH:mm:ss", 3,723,000 gives "01:02:03", and 24 hours or more wrap round
        // because HH is the hour of the day.
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(millis);
    }

    public static boolean isPad(Context context) {
        return AppUtils.isTablet(context);
    }

    /**
     * Goes to the same special-event log as logEvent below; the two differ only in name.
     */
    public static void recordUsage(Context context, String event) {
        AppUtils.logSpecialEvent(context, event);
    }

    public static void trackUsage(Context context, String event) {
        AppUtils.logAdEvent(context, event);
    }

    public static void logEvent(Context context, String event) {
        AppUtils.logSpecialEvent(context, event);
    }

    public static void trackEvent(Context context, String event) {
        EventUtils.trackEvent(context, event);
    }

    public static void setUserProperty(Context context, String key, String value) {
        EventUtils.setUserProperties(context, key, value);
    }

    public static void trackShare(Context context, String platform, String userTag) {
        // Sends one "share" event carrying two parameter pairs: the platform name and the user
        // tag.
        EventUtils.trackEvent(context, "share", "platform", platform, "user_tag", userTag);
    }
}
