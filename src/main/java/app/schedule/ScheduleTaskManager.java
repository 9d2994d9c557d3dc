/*
 * Builds the delayed tasks for one Handler and starts all of them when execute is called. The
 * constructor adds a single device-id poll.
 */
package app.schedule;

import android.content.Context;
import android.os.Handler;

import app.util.Logger;

import java.util.ArrayList;
import java.util.List;

public final class ScheduleTaskManager {

    public List<DelayedTask> tasks;

    public ScheduleTaskManager(Handler handler, Context context) {
        // Initial tasks.
        tasks = new ArrayList<>(3);

        // A zero initial delay posts the first check at once; 15 * 1000 ms makes each retry 15
        // seconds later.
        tasks.add(new DeviceIdTask(handler, 0, 15 * 1000));
    }

    public static ScheduleTaskManager create(Handler handler, Context context) {
        return new ScheduleTaskManager(handler, context);
    }

    public void execute() {
        Logger.log("[ScheduleTaskManager] execute, task size=" + tasks.size());

        for (DelayedTask task : tasks) {
            // A Throwable from one task's start is swallowed, so the tasks after it still get
            // started.
            try {
                task.start();
            } catch (Throwable ignored) {
            }
        }
    }
}
