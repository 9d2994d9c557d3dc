/*
 * Background work that posts one local notification with a randomly chosen message and then
 * schedules its own next run. doWork builds the notification through createNotification, which
 * also creates the channel on newer Android, and that method fills the text through
 * pickRandomMessage. It then attaches a broadcast PendingIntent aimed at NotificationClickReceiver
 * and posts the notification. It asks NotificationScheduler for another run 86400000 ms (24 hours)
 * later on both the normal and the exception path, so one failed run does not end the cycle.
 */
package com.obtetro.coloringbynumber.notificationComponent;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.color.by.number.paint.ly.pixel.art.R;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class NotificationWorker extends Worker {

    /**
     * Lazily built on the first pickRandomMessage call and reused by later calls on the same
     * worker instance.
     */
    private ArrayList<String> messages;

    public NotificationWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public ListenableWorker.Result doWork() {
        // A failure still schedules the next run, and is reported as a failure.
        try {
            NotificationManager systemService = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationCompat.Builder builder = createNotification(systemService);
            Intent intent = new Intent();
            // The explicit component sends the tap to the receiver by class name, and the receiver
            // decides whether to relaunch the app.
            intent.setComponent(new ComponentName(getApplicationContext().getPackageName(), "com.obtetro.coloringbynumber.notificationComponent.NotificationClickReceiver"));
            // With request code 1000 and FLAG_CANCEL_CURRENT, any earlier PendingIntent for the
            // same intent is cancelled and a fresh one is created for this notification.
            PendingIntent broadcast = PendingIntent.getBroadcast(getApplicationContext(), 1000, intent, PendingIntent.FLAG_CANCEL_CURRENT);
            builder.setContentIntent(broadcast);
            Notification instance = builder.build();
            if (systemService != null) {
                // The fixed id 10 makes each new notification replace an earlier one from this
                // worker that is still showing.
                systemService.notify(10, instance);
            }
            // Schedule the next notification in one day
            NotificationScheduler.schedule(86400000L, TimeUnit.MILLISECONDS);
        } catch (Exception e) {
            e.printStackTrace();
            NotificationScheduler.schedule(86400000L, TimeUnit.MILLISECONDS);
            return ListenableWorker.Result.failure();
        }
        return ListenableWorker.Result.success();
    }

    private NotificationCompat.Builder createNotification(NotificationManager systemService) {
        // The builder and the channel must use the same id "10000". On API 26 and above, a
        // notification posted to a channel that does not exist is not shown.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext(), "10000");
        // Channels exist only from API 26. Creating a channel that already exists only updates its
        // name and description and keeps its importance.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String name = "Paint.ly";
            String description = "Paint.ly";
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel channel = new NotificationChannel("10000", name, importance);
            channel.setDescription(description);
            channel.enableLights(true);
            channel.setShowBadge(true);
            systemService.createNotificationChannel(channel);
        }
        // AutoCancel removes the notification when it is tapped, and setShowWhen displays its post
        // time.
        builder.setSmallIcon(R.drawable.ic_notification)
                .setContentTitle("Paint.ly")
                .setContentText(pickRandomMessage())
                .setAutoCancel(true)
                .setShowWhen(true);
        builder.setChannelId("10000");
        return builder;
    }

    private String pickRandomMessage() {
        if (messages == null) {
            messages = new ArrayList<>();
            messages.add(getApplicationContext().getString(R.string.notification_1));
            messages.add(getApplicationContext().getString(R.string.notification_2));
            messages.add(getApplicationContext().getString(R.string.notification_3));
            messages.add(getApplicationContext().getString(R.string.notification_4));
            messages.add(getApplicationContext().getString(R.string.notification_5));
            messages.add(getApplicationContext().getString(R.string.notification_6));
            messages.add(getApplicationContext().getString(R.string.notification_7));
            messages.add(getApplicationContext().getString(R.string.notification_8));
            messages.add(getApplicationContext().getString(R.string.notification_9));
            messages.add(getApplicationContext().getString(R.string.notification_10));
        }
        // Math.random() is in [0, 1), so with 10 messages the index is 0 to 9. For example, 0.37 *
        // 10 = 3.7 casts to 3, which selects notification_4.
        int random = (int) (Math.random() * messages.size());
        // This clamp keeps the index inside the list even if the product rounds up to size.
        if (random >= messages.size()) {
            random = messages.size() - 1;
        }
        return messages.get(random);
    }
}
