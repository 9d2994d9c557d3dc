/*
 * Counts down for the given time and, on finish, calls the single callback of the listener if one
 * is set; ticks do nothing. setListener can replace or clear the listener before the countdown
 * ends.
 */
package app.util;

import android.os.CountDownTimer;

public class TimeoutTimer extends CountDownTimer {
    public TimeoutListener listener;

    public TimeoutTimer(long millisInFuture, long countDownInterval, TimeoutListener listener) {
        super(millisInFuture, countDownInterval);
        this.listener = listener;
    }

    @Override
    public void onTick(long millisUntilFinished) {
    }

    @Override
    public void onFinish() {
        if (listener != null) {
            listener.onCountdownFinished(); // 倒计时结束时回调
        }
    }

    public void setListener(TimeoutListener listener) {
        this.listener = listener;
    }

    // 定义回调接口，用于在倒计时结束后触发操作
    public interface TimeoutListener {
        void onCountdownFinished();
    }
}
