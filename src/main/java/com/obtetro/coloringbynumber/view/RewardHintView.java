/*
 * Draws a countdown ring over the image: a full green circle with a white arc that grows once per
 * second. startCountDown schedules a timer task that raises timeProgress on the timer thread and
 * requests a redraw through postInvalidate. When progress passes MAX_COUNTDOWN, stopCountDown
 * cancels the timer and asks the hosting activity to schedule its counter reset. onLayout derives
 * the ring radius from the width and clears the cached bounds so onDraw rebuilds them.
 * countDownStopped pauses the ticks without cancelling the timer.
 */
package com.obtetro.coloringbynumber.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.obtetro.coloringbynumber.activity.PathActivity;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 激励广告提示框
 */
public class RewardHintView extends AppCompatImageView {

    /**
     * 倒计时最大值，单位：秒
     */
    public static final int MAX_COUNTDOWN = 5;
    /**
     * Cached ring rectangle; null until the first draw after a layout change.
     */
    public RectF arcBounds;
    public PathActivity activity;
    public Timer timer;
    public TimerTask timerTask;
    public float arcRadius;
    // 画笔
    public Paint paint;
    // 画笔颜色
    public int progressColor = Color.parseColor("#40A741");
    // 圆弧的宽度
    public float strokeWidth = 10f;
    // 是否停止倒计时
    public volatile boolean countDownStopped;
    // 倒计时进度
    public volatile float timeProgress;

    public RewardHintView(Context context) {
        this(context, null);
    }

    public RewardHintView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RewardHintView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint = new Paint();
        paint.setDither(true);
        paint.setAntiAlias(true);
        paint.setStrokeWidth(strokeWidth);
        paint.setStyle(Paint.Style.STROKE);
        // The cast throws ClassCastException unless the view is created with a PathActivity as its
        // context.
        activity = (PathActivity) context;
    }

    /**
     * 开始倒计时
     */
    public void startCountDown() {
        timerTask = new TimerTask() {
            @Override
            public void run() {
                // While stopped, ticks still fire but leave the progress unchanged, so counting
                // resumes on the first tick after the flag is cleared.
                if (countDownStopped) {
                    return;
                }
                timeProgress++;
                // With MAX_COUNTDOWN 5, the fifth tick draws the full circle and the sixth makes
                // progress 6, which stops the countdown about six seconds after the start.
                if (timeProgress > MAX_COUNTDOWN) {
                    stopCountDown();
                } else {
                    postInvalidate();
                }
            }
        };

        // 启动倒计时
        timer = new Timer();
        // The first tick comes one second after the call, then one every second.
        timer.schedule(timerTask, 1000, 1000);
    }

    /**
     * 结束倒计时
     */
    public void stopCountDown() {
        if (null != timer) {
            timer.cancel();
        }
        if (null != timerTask) {
            timerTask.cancel();
        }
        if (null != activity) {
            // When reached from a tick, this runs on the timer thread, not the UI thread.
            activity.scheduleCounterReset();
        }

    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The radius stays zero until the first changed layout, so nothing is drawn before then.
        if (arcRadius != 0) {
            // The bounds are built from the radius and size of the last changed layout.
            if (arcBounds == null) {
                // Centred on the view; the half-stroke inset from onLayout keeps the stroke inside
                // the view.
                arcBounds = new RectF(getWidth() / 2f - arcRadius, getHeight() / 2f - arcRadius, getWidth() / 2f + arcRadius, getHeight() / 2f + arcRadius);
            }

            // 绘制单色
            paint.setColor(progressColor);
            // An angle of -90 starts the arc at twelve o'clock and runs clockwise.
            canvas.drawArc(arcBounds, -90, 360, false, paint);

            // 绘制百分比
            paint.setColor(Color.WHITE);
            if (timeProgress > MAX_COUNTDOWN) {
                timeProgress = MAX_COUNTDOWN;
            }
            // For example, progress 2.5 gives 2.5 * 360 / 5 = 180 degrees, a half circle.
            float percentage = timeProgress * 360.0f / MAX_COUNTDOWN;
            canvas.drawArc(arcBounds, -90, percentage, false, paint);
        }
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (changed) {
            // For example, a width of 100 px with stroke 10 gives 50 - 5 = 45.
            arcRadius = Math.abs(right - left) / 2f - strokeWidth / 2f;
            arcBounds = null;
        }
    }

    public void setCountDownStopped(boolean countDownStopped) {
        this.countDownStopped = countDownStopped;
    }

    public void setTimeProgress(float timeProgress) {
        this.timeProgress = timeProgress;
        // invalidate must run on the UI thread, unlike the postInvalidate used by the timer task.
        invalidate();
    }

}
