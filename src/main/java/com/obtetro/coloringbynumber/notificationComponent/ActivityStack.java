/*
 * Tracks every activity of the app that has been created and not yet destroyed, in one static list
 * that the lifecycle callbacks keep up to date. register must run before the first activity is
 * created, because it creates the list and hooks the callbacks in. Until then getActivities
 * returns null.
 */
package com.obtetro.coloringbynumber.notificationComponent;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's live activities, from creation to destruction; the notification receiver opens the
 * app only when there are none.
 */
public class ActivityStack implements Application.ActivityLifecycleCallbacks {

    /** Null until the application registers the stack. */
    private static List<Activity> activities;

    public static void register(Application application) {
        activities = new ArrayList<>();
        application.registerActivityLifecycleCallbacks(new ActivityStack());
    }

    /**
     * Returns the live list itself, so callers see later additions and removals; an empty list
     * means no activity is alive.
     */
    public static List<Activity> getActivities() {
        return activities;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        activities.add(activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Removes the first entry equal to the activity; an activity that was never added leaves
        // the list unchanged.
        activities.remove(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
