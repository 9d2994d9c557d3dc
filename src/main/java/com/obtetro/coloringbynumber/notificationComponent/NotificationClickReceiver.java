/*
 * Handles a tap on the app's notification. It records an open event through two analytics calls,
 * and while the app-lover flag reads 0 it also records a second event and sets a user property. It
 * then starts the splash activity by class name, but only when ActivityStack reports no open
 * activities.
 */
package com.obtetro.coloringbynumber.notificationComponent;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.obtetro.coloringbynumber.tools.CommonUtils;
import com.obtetro.coloringbynumber.tools.PrefUtils;

public class NotificationClickReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        CommonUtils.logEvent(context, "pu_notif_open");
        CommonUtils.trackEvent(context, "pu_notif_open");
        // The flag is only read here, so while it stays 0 every tap repeats the extra event and
        // the property write.
        if (PrefUtils.getAppLoverFlag(context) == 0) {
            CommonUtils.logEvent(context, "use_app_lover_set_notif");
            CommonUtils.trackEvent(context, "use_app_lover_set_notif");

            CommonUtils.setUserProperty(context, "AppLover", "Yes");
        }
        Intent intentMain = new Intent();
        // Only launch the app when none of its activities is open
        if (ActivityStack.getActivities() != null && ActivityStack.getActivities().size() > 0) {
        } else {
            intentMain.setComponent(new ComponentName(context.getPackageName(), "com.obtetro.coloringbynumber.activity.SplashAdActivity"));
            // A receiver's context is not an activity, so starting an activity from it needs
            // FLAG_ACTIVITY_NEW_TASK.
            intentMain.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intentMain);
        }
    }
}
