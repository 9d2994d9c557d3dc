/*
 * Draws one palette entry as a circle, filled with a solid color or a bitmap shader, with its
 * number centered inside. When selected, it adds a pie-style ring showing paintCount out of
 * totalCount, in colors derived from the circle color. A single tap passes circleId to the
 * ISvgColorClick listener. animateOut slides the view up while fading it, then reports position
 * and circleId to a callback. onMeasure sizes the square view and the text from circleRadius, and
 * onDraw depends on the values it sets.
 */
package com.obtetro.coloringbynumber.view;

import app.listener.CircleAnimationCallback;
import app.listener.ISvgColorClick;

import android.animation.Animator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.view.GestureDetectorCompat;

import com.color.by.number.paint.ly.pixel.art.R;

import app.util.AppUtils;

public class CircleImageView extends View {

    public Paint circlePaint;
    public Paint textPaint;
    /**
     * Metrics of textPaint at its current size, refreshed in onMeasure and used to place the
     * baseline.
     */
    public Paint.FontMetricsInt fontMetrics;

    public float getCircleRadius() {
        return circleRadius;
    }

    /**
     * Circle radius
     */
    public float circleRadius;
    public int circleColor;
    /**
     * Circle diameter used to size the text
     */
    public int measuredSize;
    /**
     * The circle diameter
     */
    public int diameter;
    /**
     * Number shown in the circle
     */
    public int circleId;
    /**
     * Whether the circle is filled with a bitmap shader
     */
    public boolean hasShader= false;
    /**
     * Text baseline
     */
    public float textBaseline;
    /**
     * Text area
     */
    public Rect textBounds;

    /**
     * View size, also used as the fade-out animation distance
     */
    public float animationOffset;

    /**
     * Circle click listener
     */
    public ISvgColorClick clickListener;
    public GestureDetectorCompat gestureDetector;

    /**
     * Whether the circle is selected (draws the progress ring)
     */
    public boolean selected;

    /*** Progress */
    public Paint progressArcPaint;
    public RectF progressArcRect;
    public float progressRatio;
    /**
     * Painted and total cell counts for the ring; onDraw divides one by the other.
     */
    public int paintCount;
    public int totalCount;

    public CircleImageView(Context context) {
        this(context, null);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyledAttr) {
        super(context, attrs, defStyledAttr);
        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.CircleImageView);

        // The radius comes from the circleRadius attribute, or 18 pixels when the attribute is not
        // set.
        this.circleRadius = attributes.getDimension(R.styleable.CircleImageView_circleRadius, 18.0f);
        attributes.recycle();

        this.textPaint = new Paint();
        this.textPaint.setTextAlign(Paint.Align.CENTER);
        this.circlePaint = new Paint();
        this.circlePaint.setDither(true);
        this.circlePaint.setStyle(Paint.Style.FILL);

        //gesture detection
        this.gestureDetector = new GestureDetectorCompat(context, new GestureDetector.SimpleOnGestureListener() {
            // Only a completed single tap notifies the listener; returning true marks the tap as
            // handled.
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Handle tap events
                if (clickListener != null) {
                    clickListener.onColorClick(circleId);
                }
                return true;
            }
        });

        /*** Progress */
        progressArcPaint = new Paint();
        progressArcPaint.setColor(Color.RED);
        progressArcPaint.setStyle(Paint.Style.FILL);
        progressArcPaint.setAntiAlias(true);
        progressArcPaint.setFilterBitmap(true);
        progressArcPaint.setDither(true);
        progressArcPaint.setStrokeWidth(2);
    }

    // Circular border color
    public int getBorderColor(int colorID) {
        // A zero color marks a texture circle, so a fixed resource color is used instead of a
        // derived one.
        if (colorID == 0) {
            return this.getResources().getColor(R.color.texture_border_color);
        }
        float[] mTempHSV3 = new float[3];
        Color.colorToHSV(colorID, mTempHSV3);

        // Saturation and value each rise by 0.3, or drop when that would pass 1 (saturation by
        // 0.3, value by 0.5). Example: s 0.8 and v 0.9 become 0.5 and 0.4, while s 0.4 and v 0.5
        // become 0.7 and 0.8.
        mTempHSV3[1] = mTempHSV3[1] + 0.3 > 1 ? mTempHSV3[1] - 0.3f : mTempHSV3[1] + 0.3f;
        mTempHSV3[2] = mTempHSV3[2] + 0.3 > 1 ? mTempHSV3[2] - 0.5f : mTempHSV3[2] + 0.3f;
        return Color.HSVToColor(mTempHSV3);
    }

    // Circular progress bar color
    public int getProgressColor(int colorID) {
        if (colorID == 0) {
            return this.getResources().getColor(R.color.texture_progress_color);
        }
        float[] mTempHSV3 = new float[3];
        Color.colorToHSV(colorID, mTempHSV3);

        // Brightness rises by 0.6 unless that would pass 1, in which case it falls by 0.2.
        // Example: 0.3 becomes 0.9, and 0.5 becomes 0.3.
        mTempHSV3[2] = mTempHSV3[2] + 0.6 > 1 ? mTempHSV3[2] - 0.2f : mTempHSV3[2] + 0.6f;
        return Color.HSVToColor(mTempHSV3);
    }

    // Whether the color is light enough to need dark text
    public boolean isDarkColor(int colorID) {
        // Computes luma with weights of 0.299, 0.587 and 0.114, and returns true when it is above
        // half of 255. Example: white gives 1 − 1 = 0, which is below 0.5, so true; pure blue
        // gives about 0.89, so false.
        return 1.0 - (0.299 * Color.red(colorID) + 0.587 * Color.green(colorID) + 0.114 * Color.blue(colorID)) / 255 < 0.5;
    }

    public void scaleDown() {
        this.setScaleY(1);
        this.setScaleX(1);
    }

    /**
     * Enlarges the view to 120% around its pivot; scaleDown returns it to normal size.
     */
    public void scaleUp() {
        this.setScaleX(1.2f);
        this.setScaleY(1.2f);
    }

    public void animateOut(final int position, final CircleAnimationCallback callback) {
        // If the view was never measured, the offset is set here to 1.3 × the rounded diameter;
        // after onMeasure it is 1.2 × the diameter.
        if (this.animationOffset == 0.0f) {
            this.animationOffset = Math.round(circleRadius * 2.0f) * 1.3f;
        }
        // Moves the view up by two thirds of the offset while fading it out over 500 ms. Example:
        // a measured radius of 18 gives an offset of 43.2 and a rise of 28.8 px.
        this.animate()
            .translationY(
                -animationOffset / 3.0f * 2)
            .alpha(0.0f)
            .setDuration(500L)
            .setListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    if (callback != null) {
                        callback.onStart();
                    }
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // onEnd receives the caller's position and this circle's id.
                    if (callback != null) {
                        callback.onEnd(position, circleId);
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            })
            .start();
    }

    @Override
    public boolean isSelected() {
        return selected;
    }

    public void setCircleId(int circleId) {
        this.circleId = circleId;
    }

    public void setCircleColor(int circleColor) {
        this.circleColor = circleColor;
        if (circlePaint != null) {
            this.circlePaint.setColor(circleColor);
        }
    }

    /**
     * Marks the circle as textured, so onDraw uses the translucent text color. The shader replaces
     * the solid color in the fill.
     */
    public void setCircleColor(BitmapShader tileBmpShader) {
        this.hasShader = true;
        if (circlePaint != null && tileBmpShader != null) {
            this.circlePaint.setShader(tileBmpShader);
        }
    }

    public void setPaintCount(int paintCount) {
        this.paintCount = paintCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    /**
     * Stores the flag only in this class's field, without calling View's setSelected or requesting
     * a redraw; onDraw reads it on the next draw.
     */
    @Override
    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // With a zero radius, the size from super.onMeasure is kept and nothing else is set up.
        if (circleRadius == 0.0f) {
            return;
        }


        // Diameter used for the text size
        this.measuredSize = Math.round(circleRadius * 2.0f);
        // Circle diameter
        this.diameter = Math.round(circleRadius * 2.0f);
        // Set Animation Offset
        animationOffset = this.diameter * 1.2f;
        // Text size is half the diameter
        textPaint.setTextSize(this.measuredSize / 2);


        // Metrics are read after the new text size is set, so they match it. Example: radius 18
        // gives a diameter of 36, an offset of 43.2, a 43 × 43 view and a text size of 18.
        fontMetrics = textPaint.getFontMetricsInt();
        // The view is a square 1.2 times the diameter, regardless of the parent's measure specs.
        this.setMeasuredDimension((int) animationOffset, (int) animationOffset);

        // The text bounds are built only on the first measure, so later measures keep those first
        // bounds.
        if (textBounds == null) {
            // Text area covers the whole view
            textBounds = new Rect(0, 0, (int) animationOffset, (int) animationOffset);
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // An id of 0 draws nothing, and neither does an unmeasured view.
        if (circleId == 0) {
            return;
        }
        // The baseline below is (top + bottom − fm.bottom − fm.top) / 2 in integer math, which
        // puts the middle of the text at the center of the bounds. Example: bounds from 0 to 43
        // with fm.top −19 and fm.bottom 5 give 28.
        if (textBounds == null) {
            return;
        }
        // Center the text baseline vertically in the text area
        textBaseline = (int) (textBounds.top + textBounds.bottom - fontMetrics.bottom - fontMetrics.top) / 2;

        if (selected) {
            // The ring rectangle is computed once, on the first selected draw, centered on the
            // view with the circle's radius.
            if (progressArcRect == null) {
                progressArcRect = new RectF(getWidth() / 2 - circleRadius, getHeight() / 2 - circleRadius, getWidth() / 2 + circleRadius, getHeight() / 2 + circleRadius);
            }
            // totalCount must be nonzero here, because float division by zero gives NaN or
            // infinity for the sweep. Example: 3 of 12 gives 0.25.
            progressRatio = (float)paintCount / (float)totalCount;

            progressArcPaint.setColor(getProgressColor(circleColor));
            // progress bar
            canvas.drawArc(progressArcRect, -90, progressRatio * 360, true, progressArcPaint);

            // border
            progressArcPaint.setColor(getBorderColor(circleColor));
            // The progress slice starts at the top (−90°) and sweeps clockwise, and this slice
            // covers the rest. Example: 0.25 gives a 90° progress slice and a 270° border slice
            // starting at 0°.
            canvas.drawArc(progressArcRect, -90 + progressRatio * 360, 360 - progressRatio * 360, true, progressArcPaint);

            // The color circle is drawn 2 dp smaller on top of both slices, so only a 2 dp ring of
            // them shows.
            canvas.drawCircle(getWidth() / 2, getHeight() / 2, circleRadius - AppUtils.dpToPx(getContext(), 2), circlePaint);
        }
        else {
            canvas.drawCircle(getWidth() / 2, getHeight() / 2, circleRadius, circlePaint);
        }

        if (hasShader) {
            // Textured circles draw their number in black with partial alpha.
            this.textPaint.setColor(0x88000000);
        } else {
            if (isDarkColor(circleColor)) {
                this.textPaint.setColor(Color.BLACK);
            } else {
                this.textPaint.setColor(Color.WHITE);
            }
        }
        // CENTER alignment centers the number horizontally on the bounds' x center.
        canvas.drawText(String.valueOf(circleId), this.textBounds.centerX(),
            textBaseline, textPaint);

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Handle the gesture detector touch event
        this.gestureDetector.onTouchEvent(event);
        // Always consuming the event keeps the rest of the gesture coming to this view, which the
        // detector needs in order to see a tap.
        return true;
    }

    /***
     * Set listening
     * @param isvgColorClick
     */
    public void setISvgColorClick(ISvgColorClick isvgColorClick) {
        this.clickListener = isvgColorClick;
    }
}
