/*
 * Base for runnables that post themselves on an Android Handler. start posts the task once, after
 * the initial delay. A subclass reposts by calling postAfter, so the task repeats only while its
 * run asks for another pass.
 */
package app.schedule;

import android.os.Handler;

public abstract class DelayedTask implements Runnable {

    public Handler handler;

    public final long initialDelay;
    public final long period;

    public DelayedTask(Handler handler, long initialDelay, long period) {
        this.handler = handler;
        this.initialDelay = initialDelay;
        this.period = period;
    }

    /**
     * A zero or negative initial delay falls through to an immediate post rather than a
     * postDelayed call.
     */
    public void start() {
        if (getInitialDelay() > 0) {
            handler.postDelayed(this, getInitialDelay());
        } else {
            handler.post(this);
        }
    }

    /**
     * Follows the same zero-or-less rule as start. The caller chooses the wait, for example
     * getPeriod, so the stored period is not used here.
     */
    public void postAfter(long postPeriod) {
        if (postPeriod > 0) {
            handler.postDelayed(this, postPeriod);
        } else {
            handler.post(this);
        }
    }

    public long getInitialDelay() {
        return initialDelay;
    }

    public long getPeriod() {
        return period;
    }
}
