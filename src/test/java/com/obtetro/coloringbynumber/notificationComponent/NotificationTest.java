/*
 * Exercises the reminder's parts under Robolectric against the real application, whose start-up
 * must already have enqueued a reminder for pendingReminder to find. The worker tests call doWork
 * directly and compare the pending reminder's id before and after the call. A changed id shows
 * that a new request took the old one's place, whether or not posting succeeded. clearState runs
 * after each test because work and static fields outlive one test's application.
 */
package com.obtetro.coloringbynumber.notificationComponent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;

import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.WorkerParameters;

import com.obtetro.coloringbynumber.database.GreenDaoUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.UUID;

/** The daily reminder: scheduled at start-up, posted by the worker, opened by a tap. */
@RunWith(RobolectricTestRunner.class)
public class NotificationTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void clearState() throws Exception {
        // WorkManager stays initialised across the tests of one run: drop this test's reminder.
        WorkManager.getInstance(app).cancelAllWork().getResult().get();
        // Static fields keep their values between tests in the same sandbox, so these are cleared
        // here.
        GreenDaoUtils.sPaintlyInfo = null;
        GreenDaoUtils.sUserPropertyBean = null;
        GreenDaoUtils.sSpecialEventBean = null;
    }

    /**
     * Takes the first ENQUEUED entry, skipping finished or cancelled ones still listed under the
     * name, and fails the test when none is waiting.
     */
    private WorkInfo pendingReminder() throws Exception {
        for (WorkInfo info : WorkManager.getInstance(app).getWorkInfosForUniqueWork(NotificationScheduler.WORK_NAME).get()) {
            if (info.getState() == WorkInfo.State.ENQUEUED) {
                return info;
            }
        }
        throw new AssertionError("no pending reminder");
    }

    @Test
    public void workerPostsTheReminderAndSchedulesTheNext() throws Exception {
        UUID first = pendingReminder().getId();

        new NotificationWorker(app, parameters()).doWork();

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Looks up what was posted under id 10; if nothing was, the next line fails.
        Notification notification = shadowOf(manager).getNotification(10);
        assertEquals("Paint.ly", shadowOf(notification).getContentTitle());
        assertNotEquals(first, pendingReminder().getId());
    }

    @Test
    public void aReminderThatCannotBePostedReportsFailureAndStillSchedulesTheNext() throws Exception {
        UUID first = pendingReminder().getId();
        // A device that hands the app no notification service.
        Context noNotifications = new ContextWrapper(app) {
            @Override
            public Object getSystemService(String name) {
                // Only the notification service is withheld; every other lookup reaches the real
                // application.
                return Context.NOTIFICATION_SERVICE.equals(name) ? null : super.getSystemService(name);
            }
        };

        assertEquals(ListenableWorker.Result.failure(), new NotificationWorker(noNotifications, parameters()).doWork());
        assertNotEquals(first, pendingReminder().getId());
    }

    /**
     * Built by hand so doWork can run outside WorkManager: a random id, no input data or tags, and
     * run attempt 0. Runnable::run is the executor, so any handed-off task runs on the test
     * thread.
     */
    private static WorkerParameters parameters() {
        return new WorkerParameters(UUID.randomUUID(), Data.EMPTY, Collections.<String>emptyList(),
                new WorkerParameters.RuntimeExtras(), 0, Runnable::run, null, null, null, null);
    }

    @Test
    public void tapLeavesAnOpenAppAsItIs() {
        // setup() creates, starts and resumes a plain Activity, so a screen is in the foreground
        // when the tap arrives.
        Robolectric.buildActivity(Activity.class).setup();

        new NotificationClickReceiver().onReceive(app, new Intent());

        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void tapOpensTheAppWhenNoScreenIsOpen() {
        new NotificationClickReceiver().onReceive(app, new Intent());

        // Null when nothing was started, so the next line also fails if the receiver started
        // nothing.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals("com.obtetro.coloringbynumber.activity.SplashAdActivity", started.getComponent().getClassName());
    }
}
