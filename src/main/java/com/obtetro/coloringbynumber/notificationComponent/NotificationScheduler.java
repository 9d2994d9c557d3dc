/*
 * Schedules the reminder worker as one-shot unique work, so at most one run stays pending.
 * enqueueUniqueWork with REPLACE cancels any pending run under the same name and puts the new one
 * in its place.
 */
package com.obtetro.coloringbynumber.notificationComponent;

import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.obtetro.coloringbynumber.PaintLyApplication;

import java.util.concurrent.TimeUnit;

/**
 * Keeps one pending daily reminder: each call replaces the pending run of NotificationWorker with
 * one after the given delay (the app schedules it at start-up, the worker the next one).
 */
public class NotificationScheduler {

    /**
     * Shared name of every request; REPLACE only drops a pending run that has this same name.
     */
    public static final String WORK_NAME = "daily_notification";

    public static void schedule(long delay, TimeUnit unit) {
        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(NotificationWorker.class)
                .setInitialDelay(delay, unit)
                .build();
        WorkManager.getInstance(PaintLyApplication.getInstance())
                .enqueueUniqueWork(WORK_NAME, ExistingWorkPolicy.REPLACE, request);
    }
}
