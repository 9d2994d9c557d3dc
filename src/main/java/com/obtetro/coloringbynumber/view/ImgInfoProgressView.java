/*
 * Draws a small circular progress ring: a pale track disk, then a blue pie wedge sweeping
 * clockwise from 12 o'clock by progress times 360 degrees. Two short round-capped strokes mark the
 * wedge's start and end. A white disk then hollows the centre, leaving a ring strokeWidth thick.
 * The size is fixed at twice the radius, and setPaintProgress drives redraws.
 */
package com.obtetro.coloringbynumber.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.color.by.number.paint.ly.pixel.art.R;

import app.util.AppUtils;

public class ImgInfoProgressView extends View {

    public static final int TRACK_COLOR = Color.parseColor("#E6F7FF");
    public static final int PROGRESS_COLOR = Color.parseColor("#00AAFF");

    public float radius;
    public float strokeWidth = 10f;

    public boolean editMode;
    public float progress;

    public Paint paint;
    public RectF arcRect;

    public float spokeLength;

    public ImgInfoProgressView(Context context) {
        this(context, null);
    }

    public ImgInfoProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImgInfoProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint = new Paint();
        paint.setDither(true);
        paint.setAntiAlias(true);
        paint.setStrokeWidth(strokeWidth);
        paint.setStrokeCap(Paint.Cap.ROUND);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ImgInfoProgressView);
        // Without the progressRadius attribute the radius is 8 px, giving a 16 by 16 px view.
        radius = typedArray.getDimension(R.styleable.ImgInfoProgressView_progressRadius, 8.0f);
        typedArray.recycle();
        spokeLength = AppUtils.dpToPx(context, 2f);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (progress > 0) {
            // Built once from the size at the first draw with progress, centred on the view.
            if (arcRect == null) {
                arcRect =
                    new RectF(getWidth() / 2 - radius, getHeight() / 2 - radius, getWidth() / 2 + radius, getHeight() / 2 + radius);
            }
            //底下的轨道
            paint.setColor(TRACK_COLOR);
            canvas.drawCircle(getWidth() / 2, getHeight() / 2, radius, paint);
            // Example: progress 0.25 sweeps 90 degrees, filling the wedge from 12 o'clock to 3
            // o'clock.
            paint.setColor(PROGRESS_COLOR);
            //扇形
            canvas.drawArc(arcRect, -90f, progress * 360f, true, paint);
            // y = strokeWidth / 2 is the middle of the ring's top edge, since the view is 2 *
            // radius tall. The round cap of this short stroke rounds off the wedge's start.
            canvas.drawLine(getWidth() / 2, strokeWidth / 2, getWidth() / 2 - spokeLength, strokeWidth / 2, paint);
            canvas.save();
            //旋转画布，再画一条线
            canvas.rotate(progress * 360f, getWidth() / 2, getHeight() / 2);
            // The canvas is rotated by the sweep, so this stroke lands at the wedge's end and
            // points the other way.
            canvas.drawLine(getWidth() / 2, strokeWidth / 2, getWidth() / 2 + spokeLength, strokeWidth / 2, paint);
            canvas.restore();
            //挖空
            paint.setColor(Color.WHITE);
            canvas.drawCircle(getWidth() / 2, getHeight() / 2, radius - strokeWidth, paint);
        } else {
            // At zero progress, edit mode draws an empty track ring; otherwise the view stays
            // blank.
            if (editMode) {
                paint.setColor(TRACK_COLOR);
                canvas.drawCircle(getWidth() / 2, getHeight() / 2, radius, paint);
                paint.setColor(Color.WHITE);
                canvas.drawCircle(getWidth() / 2, getHeight() / 2, radius - strokeWidth, paint);
            }
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Whatever the parent asks, the measured size is the circle's diameter.
        setMeasuredDimension(Math.round(radius * 2), Math.round(radius * 2));
    }

    /**
     * There is no invalidate here, so the new mode shows on the next draw.
     */
    public void setEdit(boolean editMode) {
        this.editMode = editMode;
    }

    public void setPaintProgress(float newProgress) {
        this.progress = newProgress;
        invalidate();
    }
}
