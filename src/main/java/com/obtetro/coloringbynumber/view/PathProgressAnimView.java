/*
 * Draws a framed progress bar from bitmaps, with milestone icons along it and a percentage label
 * that gives way to an animated star when a milestone is reached. onMeasure decodes the border,
 * fixes the view to its size and fires onReady. setShowStars picks how many milestones there are,
 * and setPercentString updates the filled width, the icon states and the label. A reached
 * milestone starts a chain: scale the star in, spin it once, wait, spin it back and hide it, with
 * the handler linking the steps on the main thread. release stops the chain and recycles the
 * bitmaps.
 */
package com.obtetro.coloringbynumber.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.color.by.number.paint.ly.pixel.art.R;

public class PathProgressAnimView extends View {

    /**
     * onReady fires from the first measure, once the frame size is known; onMilestone receives the
     * percentage just reached, such as 20 or 60.
     */
    public interface PathProgressListener {
        public void onReady();

        void onMilestone(int milestone);
    }

    /**
     * Rotates the star between two angles in 300 ms; finishOnEnd tells the end callback whether to
     * hide the star or queue the return spin.
     */
    public class PathRotateAnimator extends ValueAnimator implements ValueAnimator.AnimatorUpdateListener, Animator.AnimatorListener {

        private static final long ROTATE_DURATION = 300;
        public boolean finishOnEnd;

        public PathRotateAnimator() {
            setDuration(ROTATE_DURATION);
            setInterpolator(new LinearInterpolator());
            addUpdateListener(this);
            addListener(this);
        }

        private void setRange(int start, int end, boolean finish) {
            setIntValues(start, end);
            finishOnEnd = finish;
        }

        @Override
        public void onAnimationStart(Animator animation) {
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            if (finishOnEnd) {
                // Ends the chain; the label comes back at the next redraw.
                showingStars = false;
            } else {
                // Waits ROTATE_DELAY, 1000 ms, before MSG_ROTATE_END spins the star back from 360
                // to 0 with finishOnEnd set.
                handler.sendEmptyMessageDelayed(MSG_ROTATE_END, ROTATE_DELAY);
            }
        }

        @Override
        public void onAnimationCancel(Animator animation) {
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            int angle = (Integer) animation.getAnimatedValue();
            // setRotate replaces the whole matrix, but the scale step has ended at 1, so dropping
            // the scale causes no jump.
            starMatrix.setRotate(angle, pivotX, pivotY);
            invalidate();
        }
    }

    /**
     * Grows the star from 0 to full size about its centre in 300 ms, then starts the first spin
     * through the handler.
     */
    public class PathScaleAnimator extends ValueAnimator implements ValueAnimator.AnimatorUpdateListener, Animator.AnimatorListener {

        private static final long SCALE_DURATION = 300;

        public PathScaleAnimator() {
            setDuration(SCALE_DURATION);
            setFloatValues(0f, 1f);
            setInterpolator(new LinearInterpolator());
            addUpdateListener(this);
            addListener(this);
        }

        @Override
        public void onAnimationStart(Animator animation) {
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
        }

        @Override
        public void onAnimationEnd(Animator animator) {
            handler.sendEmptyMessage(MSG_ROTATE_START);
        }

        @Override
        public void onAnimationCancel(Animator animation) {
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            float scale = (Float) animation.getAnimatedValue();
            starMatrix.setScale(scale, scale, pivotX, pivotY);
            invalidate();
        }
    }

    public PathProgressAnimView(Context context) {
        this(context, null);
    }

    public PathProgressAnimView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PathProgressAnimView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initResources();
        reset();
    }

    /**
     * Bound to the main looper, so each step of the animation chain starts on the UI thread;
     * release clears its queue.
     */
    public Handler handler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_ROTATE_START:
                    startRotate(0, 360, false);
                    break;
                case MSG_ROTATE_END:
                    startRotate(360, 0, true);
                    break;
            }
        }
    };

    /**
     * bitmap 画笔
     */
    public Paint bitmapPaint;

    /**
     * 文字 画笔
     */
    public Paint textPaint;

    /**
     * 进度中的渐变色 bitmap
     */
    public Bitmap gradientBitmap;

    /**
     * 蒙版 bitmap
     */
    public Bitmap maskBitmap;

    /**
     * 边框的 bitmap
     */
    public Bitmap borderBitmap;

    /**
     * 进度的 bitmap
     */
    public BitmapShader gradientShader;

    /**
     * 星星 bitmap x y 位置
     */
    public float starX, starY;

    public Matrix gradientMatrix;
    /**
     * Its width follows frameWidth times percent; until setPercentString runs after measuring, it
     * covers the whole mask.
     */
    public RectF progressRect;

    /**
     * PorterDuff.Mode.DST_ATOP：
     * 取两层绘制交集。显示下层，上层绘制非交集部分。
     */
    public PorterDuffXfermode xfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_ATOP);

    /**
     * goalBitmap and goal2Bitmap draw milestones still ahead and goal3Bitmap those already passed;
     * starBitmap is decoded on the first measure.
     */
    public Bitmap goalBitmap, goal2Bitmap, starBitmap;

    public int frameWidth, frameHeight;

    /**
     * How many milestone icons, counted from the left, are drawn as reached.
     */
    public int filledCount;

    /**
     * stepWidth is a tenth of the frame; icon i is centred at (i + 1) * stepWidth * stepCount.
     */
    public int stepCount;
    public float stepWidth;

    public Matrix starMatrix;
    /**
     * While true, the star replaces the percentage label in onDraw.
     */
    public boolean showingStars;
    public float pivotX, pivotY;

    public final int MSG_ROTATE_START = 999, MSG_ROTATE_END = 1000;

    /**
     * 0, milestone useless
     * 1, 50%
     * 2, 60%, 30%
     * 4, 80%, 60%, 40%, 20%
     */
    public int progressPart;
    /**
     * True for four or more milestones, where the fourth slot uses goal2Bitmap.
     */
    public boolean largeProgress;
    public static final long ROTATE_DELAY = 1000;

    public PathRotateAnimator rotateAnimator;
    public PathScaleAnimator scaleAnimator;
    /**
     * Set by release so onDraw stops touching recycled bitmaps.
     */
    public boolean released;

    public PathProgressListener progressListener;

    /**
     * True until the first setPercentString call ends, so the starting value sets the icons
     * without firing milestones.
     */
    public boolean initializing = true;

    public Bitmap goal3Bitmap;

    public String percentText = "";
    public Paint.FontMetrics fontMetrics;
    public float textX, textY;

    /**
     * Fire-once flags, shared by slot rather than by percent: with one milestone,
     * reached20Milestone guards 50%; with two, reached40Milestone guards 60% and
     * reached20Milestone guards 30%.
     */
    public boolean reached20Milestone = false;
    public boolean reached40Milestone = false;
    public boolean reached60Milestone = false;
    public boolean reached80Milestone = false;

    /**
     * @描述: 画进度中的一颗颗小金币
     * @param canvas
     */
    private void drawSteps(Canvas canvas) {
        // Reached icons use goal3Bitmap only for the first three slots, so a reached fourth slot
        // draws no icon.
        for (int i = 0; i < filledCount; i++) {
            if (i < 3) {
                Bitmap bitmap = goal3Bitmap;
                canvas.drawBitmap(bitmap, (i + 1) * stepWidth * stepCount - bitmap.getWidth() / 2f, 0, bitmapPaint);
            }
        }
        // Draws the remaining slots up to progressPart. Example with four milestones and stepWidth
        // 30 px: stepCount 2 puts slot 0 at 60 px and slot 3 at 240 px, which is 20% and 80% of a
        // 300 px frame.
        for (int i = filledCount; i < progressPart; i++) {
            if (i == 3) {
                if (largeProgress) {
                    Bitmap bitmap = goal2Bitmap;
                    canvas.drawBitmap(bitmap, (i + 1) * stepWidth * stepCount - bitmap.getWidth() / 2f, 0, bitmapPaint);
                } else {
                    Bitmap bitmap = goalBitmap;
                    canvas.drawBitmap(bitmap, (i + 1) * stepWidth * stepCount - bitmap.getWidth() / 2f, 0, bitmapPaint);
                }
            } else {
                Bitmap bitmap = goalBitmap;
                canvas.drawBitmap(bitmap, (i + 1) * stepWidth * stepCount - bitmap.getWidth() / 2f, 0, bitmapPaint);
            }
        }
    }

    /**
     * @描述: 初始化变量数据
     */
    private void initResources() {
        bitmapPaint = new Paint();
        bitmapPaint.setFilterBitmap(true);
        bitmapPaint.setAntiAlias(true);
        bitmapPaint.setDither(true);

        textPaint = new Paint();
        textPaint.setDither(true);
        textPaint.setAntiAlias(true);

        gradientBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.jd_gradient);
        maskBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.jd_mask);
        progressRect = new RectF(0, 0, maskBitmap.getWidth(), maskBitmap.getHeight());
        gradientShader = new BitmapShader(gradientBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        gradientMatrix = new Matrix();

        goalBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.jd_goal);
        goal3Bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.jd_goal3);
        goal2Bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.jd_goal2);

        starMatrix = new Matrix();
        // 5 is not one of 1, 2 or 4, so stepCount starts at 0 until setShowStars picks a count.
        setProgressPart(5);
    }

    private void recycleBitmaps(Bitmap... bitmaps) {
        for (int i = 0; i < bitmaps.length; i++) {
            // Skips null and already recycled bitmaps, so release can run more than once.
            if (bitmaps[i] != null && !bitmaps[i].isRecycled()) {
                bitmaps[i].recycle();
            }
        }
    }

    public void release() {
        released = true;
        if (scaleAnimator != null) {
            scaleAnimator.cancel();
        }
        if (rotateAnimator != null) {
            rotateAnimator.cancel();
        }
        // cancel ends the animators, whose end callbacks queue the next spin; drop those too.
        handler.removeCallbacksAndMessages(null);
        recycleBitmaps(borderBitmap, gradientBitmap, maskBitmap, starBitmap, goalBitmap, goal2Bitmap, goal3Bitmap);
    }

    /**
     * Clears the icons and fire-once flags but not initializing, so milestones can fire again on
     * the next matching percent.
     */
    public void reset() {
        filledCount = 0;
        reached20Milestone = false;
        reached40Milestone = false;
        reached60Milestone = false;
        reached80Milestone = false;
    }

    /**
     * Reuses one animator; setRange changes its angles and end behaviour before each start.
     */
    public void startRotate(int from, int to, boolean finish) {
        if (rotateAnimator == null) {
            rotateAnimator = new PathRotateAnimator();
        }
        rotateAnimator.setRange(from, to, finish);
        rotateAnimator.start();
    }

    public void startScale() {
        if (scaleAnimator == null) {
            scaleAnimator = new PathScaleAnimator();
        }
        scaleAnimator.start();
        showingStars = true;
    }

    @Override
    public void onDraw(Canvas canvas) {
        try {
            // Nothing is drawn after release or before the first measure decodes the border.
            if (released) {
                return;
            }
            if (borderBitmap == null) {
                return;
            }
            super.onDraw(canvas);
            // The offscreen layer limits the DST_ATOP blend to the gradient and the mask. The
            // gradient is clipped to the mask's shape, and the mask's own pixels show where the
            // bar is not filled, with nothing beneath the view mixed in.
            int count = canvas.saveLayer(0, 0, frameWidth, frameHeight, bitmapPaint, Canvas.ALL_SAVE_FLAG);
            bitmapPaint.setShader(gradientShader);
            canvas.drawRect(progressRect, bitmapPaint);
            bitmapPaint.setShader(null);
            bitmapPaint.setXfermode(xfermode);
            canvas.drawBitmap(maskBitmap, 0, 0, bitmapPaint);
            bitmapPaint.setXfermode(null);
            canvas.restoreToCount(count);
            drawSteps(canvas);
            // 画边框
            canvas.drawBitmap(borderBitmap, 0, 0, bitmapPaint);
            if (showingStars) {
                canvas.save();
                // starMatrix holds the current scale or rotation about the star's centre.
                canvas.setMatrix(starMatrix);
                // 中间的星星
                canvas.drawBitmap(starBitmap, starX, starY, bitmapPaint);
                canvas.restore();
            }else{
                // 百分比文字
                canvas.drawText(percentText, textX, textY, textPaint);
            }
        } catch (Exception ignore) {
        }

    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Border and star are decoded on the first measure only, so onReady fires once, and a
        // listener set after that never receives it.
        if (borderBitmap == null) {
            borderBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.jd_border);
            frameWidth = borderBitmap.getWidth();
            frameHeight = borderBitmap.getHeight();
            if (progressListener != null) {
                progressListener.onReady();
            }
        }
        if (starBitmap == null) {
            starBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.jd_star_1);
            // The star is centred at four fifths of the frame width, the same x as the label, and
            // centred vertically; its centre is the pivot for scaling and rotating.
            starX = frameWidth / 5f * 4 - starBitmap.getWidth() / 2f;
            starY = (frameHeight - starBitmap.getHeight()) / 2f;
            pivotX = starX + starBitmap.getWidth() / 2f;
            pivotY = starY + starBitmap.getHeight() / 2f;
        }

        stepWidth = frameWidth / 10f;

        // The parent's specs are ignored, and the view takes the border's size.
        setMeasuredDimension(frameWidth, frameHeight);
    }

    public void setOnProgressListener(PathProgressListener listener) {
        this.progressListener = listener;
    }

    /**
     * percent is a fraction from 0 to 1, and each threshold compares it rounded to a whole
     * percentage; for example, 0.596 gives 60.
     */
    public void setPercentString(float percent) {

        // Below the lowest threshold filledCount keeps its earlier value, and counts 0 or 5 leave
        // it untouched. Example with four milestones: 0.35 rounds to 35, which passes 20 but not
        // 40, so one icon is reached.
        switch (progressPart){
            case 1:
                if (Math.round(percent * 100) >= 50) {

                    filledCount = 1;
                }
                break;
            case 2:
                if (Math.round(percent * 100) >= 60) {

                    filledCount = 2;
                } else if (Math.round(percent * 100) >= 30) {

                    filledCount = 1;
                }
                break;
            case 4:
                if (Math.round(percent * 100) >= 80) {

                    filledCount = 4;
                } else if (Math.round(percent * 100) >= 60) {

                    filledCount = 3;
                } else if (Math.round(percent * 100) >= 40) {

                    filledCount = 2;
                } else if (Math.round(percent * 100) >= 20) {

                    filledCount = 1;
                }
                break;
        }


        // Milestones fire only on an exact rounded match, so a jump from 19% to 21% skips the 20%
        // callback; each also needs a listener and an unset flag.
        if (!initializing) {

            switch (progressPart){
                case 1:
                    if (Math.round(percent * 100) == 50 && progressListener != null && !reached20Milestone) {
                        reached20Milestone = true;
                        startScale();
                        progressListener.onMilestone(50);
                    }
                    break;
                case 2:
                    if (Math.round(percent * 100) == 60 && progressListener != null && !reached40Milestone) {
                        reached40Milestone = true;
                        startScale();
                        progressListener.onMilestone(60);
                    } else if (Math.round(percent * 100) == 30 && progressListener != null && !reached20Milestone) {
                        reached20Milestone = true;
                        startScale();
                        progressListener.onMilestone(30);
                    }
                    break;
                case 4:
                    // The 80% milestone notifies the listener without starting the star animation.
                    if (Math.round(percent * 100) == 80 && progressListener != null && !reached80Milestone) {
                        reached80Milestone = true;
                        progressListener.onMilestone(80);
                    } else if (Math.round(percent * 100) == 60 && progressListener != null && !reached60Milestone) {
                        reached60Milestone = true;
                        startScale();
                        progressListener.onMilestone(60);
                    } else if (Math.round(percent * 100) == 40 && progressListener != null && !reached40Milestone) {
                        reached40Milestone = true;
                        startScale();
                        progressListener.onMilestone(40);
                    } else if (Math.round(percent * 100) == 20 && progressListener != null && !reached20Milestone) {
                        reached20Milestone = true;
                        startScale();
                        progressListener.onMilestone(20);
                    }
                    break;
            }
        }

        // frameWidth is 0 before the first measure; until then only the counts and flags change.
        if (frameWidth != 0) {
            // 进度条长度计算
            progressRect.set(0, 0, frameWidth * percent, frameHeight);

            // 百分比 文字计算
            percentText = Math.round(percent * 100) + "%";
            // The text is a third of the frame height and is centred on four fifths of the width.
            // Its baseline sits below the middle by half the font's full height minus its descent.
            textPaint.setTextSize(frameHeight / 3f);
            float measureText = textPaint.measureText(percentText);
            textX = frameWidth / 5f * 4 - measureText / 2f;
            fontMetrics = textPaint.getFontMetrics();
            textY = frameHeight / 2f - fontMetrics.descent + (fontMetrics.bottom - fontMetrics.top) / 2f;
            // Scales the gradient bitmap by percent on both axes from the top-left corner; CLAMP
            // repeats its edge pixels beyond that.
            gradientMatrix.setScale(percent, percent);
            gradientShader.setLocalMatrix(gradientMatrix);
            invalidate();
        }

        // Cleared after the first call, even when that call comes before measuring.
        initializing = false;
    }

    /**
     * 1 gives stepCount 5, 2 gives 3 and 4 gives 2, which places icons at 50%, at 30% and 60%, or
     * every 20%.
     */
    public void setProgressPart(int progressPart) {
        this.progressPart = progressPart;
        largeProgress = progressPart >= 4;
        switch (this.progressPart){
            case 1:
                stepCount = 5;
                break;
            case 2:
                stepCount = 3;
                break;
            case 4:
                stepCount = 2;
                break;
            default:
                stepCount = 0;
                break;
        }
    }

    public void setShowStars(int totalCount) {
        // Example: 350 falls in 201 to 500, giving two milestones at 30% and 60%, while 100 or
        // fewer gives none; only the last branch invalidates.
        if (totalCount <= 100) {
            setProgressPart(0);
        } else if (totalCount <= 200) {
            setProgressPart(1);
        } else if (totalCount <= 500) {
            setProgressPart(2);
        } else {
            setProgressPart(4);
            invalidate();
        }
    }
}
