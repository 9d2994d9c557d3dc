/*
 * Draws a horizontal, rounded progress bar of nine steps. It paints three layers in order: a
 * colored rounded background, a white rounded panel inset inside it, and a colored fill whose
 * width grows with progress. onSizeChanged computes the rectangles, and setProgress stores the
 * step and triggers a redraw.
 */
package com.obtetro.coloringbynumber.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class AchievementView extends View {
    public Paint progressPaint;
    public Paint borderPaint;
    public RectF backgroundRect;
    public RectF progressRect;
    public RectF borderRect;

    /**
     * Gap between the bar's outer edge and the progress fill.
     */
    public float progressInsetX, progressInsetY;

    public int progress;

    public int viewWidth, viewHeight;

    public AchievementView(Context context) {
        this(context, null);
    }

    public AchievementView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AchievementView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        progressPaint = new Paint();
        progressPaint.setColor(Color.parseColor("#50C5FF"));
        progressPaint.setStyle(Paint.Style.FILL);
        progressPaint.setDither(true);
        progressPaint.setAntiAlias(true);

        borderPaint = new Paint();
        borderPaint.setStyle(Paint.Style.FILL);
        borderPaint.setDither(true);
        borderPaint.setAntiAlias(true);
        borderPaint.setStrokeWidth(6);
        borderPaint.setColor(Color.parseColor("#50C5FF"));

        backgroundRect = new RectF();
        progressRect = new RectF();
        borderRect = new RectF();

        progressInsetX = 10;
        progressInsetY = 10;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn until onSizeChanged has given the view a size.
        if (viewWidth == 0 || viewHeight == 0) return;

        // draw background
        borderPaint.setColor(Color.parseColor("#50C5FF"));
        canvas.drawRoundRect(backgroundRect, 30, 30, borderPaint);
        // draw border
        borderPaint.setColor(Color.WHITE);
        // The white panel is 6 px smaller than the background on each side, so a 6 px colored
        // frame stays visible around it.
        canvas.drawRoundRect(borderRect, 30, 30, borderPaint);
        // draw progress (out of 9 steps)
        if (progress != 0) {
            // The fill's right edge is progress/9 of the width minus the inset. Example: viewWidth
            // 300 and progress 3 give 3/9 × 290 ≈ 96.7.
            progressRect.set(progressInsetX + getPaddingLeft(), progressInsetY + getPaddingTop(), progress / 9f * (viewWidth - progressInsetX), viewHeight - progressInsetY);
            canvas.drawRoundRect(progressRect, 30, 30, progressPaint);
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The stored width and height already subtract the left and top padding, so rectangles
        // that end at them leave the same gap on the right and bottom.
        viewWidth = w - getPaddingLeft();
        viewHeight = h - getPaddingTop();

        backgroundRect.set(getPaddingLeft(), getPaddingTop(), viewWidth, viewHeight);
        // add border stroke width size
        borderRect.set(getPaddingLeft() + 6, getPaddingTop() + 6, viewWidth - 6, viewHeight - 6);
    }

    /**
     * Values above 9 throw a RuntimeException; otherwise the view is invalidated so it redraws
     * with the new step.
     */
    public void setProgress(int progress) {
        this.progress = progress;
        if (progress > 9)
            throw new RuntimeException("progress must be less than total progress");
        invalidate();
    }
}
