/*
 * Polls the crash library's device-id provider until it gives a usable id, then passes that id to
 * the listener once. An empty or "0" id schedules another check one period later.
 */
package app.schedule;

import android.os.Handler;
import android.text.TextUtils;

import app.util.Logger;

import crash.CrashHub;

public class DeviceIdTask extends DelayedTask {

    public DeviceIdTask(Handler handler, long initialDelay, long period) {
        super(handler, initialDelay, period);
    }

    @Override
    public void run() {
        String did = CrashHub.getDeviceIdProvider().getDeviceId();
        if (!TextUtils.isEmpty(did) && !"0".equals(did)) {
            CrashHub.getDeviceIdListener().onDeviceId(did);
            Logger.log("[DeviceIdTask] did is " + did);
        } else {
            // This repost is the only source of repetition; once a real id arrives, nothing is
            // posted again.
            postAfter(getPeriod());
            Logger.log("[DeviceIdTask] did is null, continue check.");
        }
    }
}
