/*
 * A custom Android view for colour-by-number painting. It draws an SVG document's regions, colour
 * lines and outlines through a shared drawMatrix into a screen-sized off-screen bitmap, then
 * copies that bitmap onto the view. Touches pan and pinch-zoom the matrix. A tap maps back into
 * document space and fills the first matching unpainted region, which grows with a circular reveal
 * and is appended to completeIdList. That ordered id list drives the looping share replay run by
 * RefreshThread, the MP4 frames from VideoExportThread, the thumbnail and the saved progress
 * records. Callers must set shaderMode before setSvgEntity, and call setSvgEntity before
 * applyMatrixLayout, initSvgLayout or setImgInfo.
 */
package com.obtetro.coloringbynumber.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.color.by.number.paint.ly.pixel.art.R;
import com.google.gson.Gson;
import com.obtetro.coloringbynumber.activity.PathActivity;
import com.obtetro.coloringbynumber.database.GreenDaoUtils;
import com.obtetro.coloringbynumber.database.TemplateInfo;
import com.obtetro.coloringbynumber.database.UserWorkInfo;

import config.AppConstants;
import app.constants.SaleType;
import svg.SvgDocument;
import svg.SvgPath;
import app.util.AppUtils;
import app.util.BitmapUtil;
import app.util.Logger;
import video.ExportCallback;
import video.VideoExporter;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PathView extends View {

    public static final int MODE_NONE = 0;
    public static final int MODE_DRAG = 1;
    public static final int MODE_ZOOM = 2;
    public static final float TOUCH_SLOP = 10f;
    public static final long FILL_ANIM_DURATION = 300L;
    public static final String className = PathView.class.getSimpleName();

    public SvgDocument svgEntity;
    public Paint fillPaint, strokePaint, bitmapPaint, shapePaint, grayPaint, bgPaint, limitPaint;
    public Paint exportFillPaint, exportStrokePaint, exportLimitPaint;
    /**
     * drawMatrix maps document units to view pixels for everything shown on screen. targetMatrix
     * is the reusable end state handed to MatrixAnimator, and boundsMatrix is a scratch copy used
     * while clamping. exportMatrix maps the document onto the 1000-pixel-wide video frame.
     */
    public Matrix drawMatrix, inverseMatrix, boundsMatrix, targetMatrix, shaderMatrix, exportMatrix;
    /**
     * bitmap is the screen-sized buffer that bitmapCanvas draws into each frame. backgroundBitmap
     * is the decoded picture used in shader mode, and shaderBitmap is its copy resized for video
     * export.
     */
    public Bitmap bitmap, backgroundBitmap, bannerBitmap, watermarkBitmap, shaderBitmap;
    public Canvas bitmapCanvas;
    public BitmapShader shader;
    public PorterDuffXfermode xfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
    public PathActivity activity, pathActivity;
    public SvgPath selectedPath;
    /**
     * Holds a colour id: it is compared with SvgPath.getColorId, not with a region's own id.
     */
    public int selectedId = -1;//当前涂色区域id
    public PointF lastTouch, pinchMid;
    public int touchState = MODE_NONE;//0 none,1 drag,2 zoom
    public float pinchDistance = 1.0f;
    public float circleRadius, touchX, touchY;
    /**
     * inMin and outMax bound the scale during a pinch. Numbers are drawn only at or above
     * scaleThreshold, and focusOutlines zooms towards focusScale. The pivot pair is the view
     * centre used by zoomOut and focusOutlines.
     */
    public float inMin, outMax, scaleThreshold, focusScale, outScalePivotX, outScalePivotY;
    /**
     * The rectangle that keepInBounds makes an animated matrix cover; it is set by initSvgLayout
     * or applyMatrixLayout.
     */
    public float contentLeft, contentTop, targetWidth, targetHeight;
    /**
     * Height-to-width ratio used to size the share, thumbnail and export images from their width.
     * It is the document ratio after initSvgLayout, or the container value after
     * applyMatrixLayout.
     */
    public float initScale = 1.0f;
    /**
     * Document width divided by the decoded background width, so that scaling by it lays
     * background pixels onto document units.
     */
    public float shaderScale;
    public float[] canvasValues;
    /**
     * shareFlag switches onDraw to the replay and is the loop condition of RefreshThread.
     * lockCanvas makes onTouchEvent ignore all input. isDragging stays true until a move passes 10
     * pixels, and decides whether a lift counts as a tap.
     */
    public boolean showShareAnim, shareFlag, lockCanvas, isDragging, havePaint, vipFlag, isPartPicture;
    /**
     * While true, the next lift zooms in instead of selecting a region. Pinching, animateZoom and
     * focusOutlines clear it.
     */
    public boolean canFling = true;
    public boolean shaderMode = false;
    public boolean isFinished = false;
    public boolean hasPaths, hasColorLines, hasOutlines;
    public ShareAnimator shareAnimator;
    public RectF mappedRect, contentRect, bannerRect;
    /**
     * Ids of filled regions in the order they were filled. This order sets the replay and video
     * sequence and is saved as JSON.
     */
    public List<Integer> completeIdList;
    /**
     * pathMap maps a region id to its SvgPath. copyPathMap is a snapshot taken by prepareExport
     * for the export thread to read.
     */
    public HashMap<Integer, SvgPath> pathMap, copyPathMap;
    public VideoExporter videoExporter;
    /**
     * Each export frame adds videoStep regions. videoProgress counts the regions shown so far, and
     * frameCount counts the opening full-picture frames.
     */
    public int videoStep = 1;
    public int videoProgress = 0;
    public int frameCount = 0;
    /**
     * exportSize and exportEvenSize are the video width and height. drawnCount is how many regions
     * the replay currently shows, and frameCounter counts ticks spent holding the finished replay.
     */
    public int exportSize, exportEvenSize, drawnCount, frameCounter;
    public TemplateInfo imgInfo;
    /**
     * Base name shared by the saved user work record, the thumbnail file and the video file.
     */
    public String exportVideoFile = "colorByNumber";

    public PathView(Context context) {
        this(context, null);
    }

    public PathView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both activity fields hold the hosting activity. The context must be a PathActivity, or the
     * cast throws ClassCastException.
     */
    public PathView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        //容器
        pathActivity = activity = (PathActivity) context;
        //填充用画笔
        fillPaint = new Paint();
        fillPaint.setDither(true);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setAntiAlias(true);

        strokePaint = new Paint();
        strokePaint.setDither(true);
        strokePaint.setStrokeWidth(4);//描边宽度
        strokePaint.setStyle(Paint.Style.FILL);
        strokePaint.setAntiAlias(true);

        bitmapPaint = new Paint();
        bitmapPaint.setFilterBitmap(true);
        bitmapPaint.setDither(true);
        bitmapPaint.setAntiAlias(true);

        shapePaint = new Paint();
        shapePaint.setDither(true);
        shapePaint.setStyle(Paint.Style.FILL);

        grayPaint = new Paint();
        grayPaint.setStyle(Paint.Style.FILL);
        // Grey serves as the base of the reveal layer in drawCircle, and as the highlight paint
        // for unpainted regions of the selected colour.
        grayPaint.setColor(Color.parseColor("#bbbbbb"));

        lastTouch = new PointF();
        pinchMid = new PointF();
        mappedRect = new RectF();

        completeIdList = new ArrayList<>();
        pathMap = new HashMap<>();
        contentRect = new RectF();

        bgPaint = new Paint();
        bgPaint.setStyle(Paint.Style.FILL);
        bgPaint.setFilterBitmap(true);
        bgPaint.setDither(true);
        bgPaint.setAntiAlias(true);
    }

    //填充所有颜色
    private void drawFinishedPicture(Canvas drawCanvas) {
        // In shader mode the replay shows the whole background with its lines and outlines at
        // once; only flat-colour mode builds the picture up region by region.
        if (shaderMode) {
            if (backgroundBitmap != null) {
                drawCanvas.save();
                drawCanvas.setMatrix(drawMatrix);
                drawCanvas.scale(shaderScale, shaderScale);
                drawCanvas.drawBitmap(backgroundBitmap, 0, 0, bgPaint);
                drawCanvas.restore();
            }
            bitmapCanvas.save();
            // Clearing the buffer to transparent lets the background, already drawn on the view
            // canvas, show through.
            bitmapCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
            bitmapCanvas.setMatrix(drawMatrix);
            drawBitmapCanvasLimit(bitmapCanvas, limitPaint);
            drawBitmapCanvasInSide(bitmapCanvas, strokePaint);
            bitmapCanvas.restore();
            drawCanvas.drawBitmap(bitmap, 0, 0, bitmapPaint);
        } else {
            // With nothing filled, the buffer is copied as it stands, without redrawing.
            if (completeIdList == null || completeIdList.size() <= 0) {
                drawCanvas.drawBitmap(bitmap, 0, 0, bitmapPaint);
                return;
            }
            bitmapCanvas.save();
            // The base is opaque white, because in flat mode the filled regions are the only
            // source of colour.
            bitmapCanvas.drawColor(Color.WHITE);
            bitmapCanvas.setMatrix(drawMatrix);
            // 只绘制分享动画已播放到的区域
            for (int i = 0; i < drawnCount; i++) {
                if (i >= completeIdList.size() || pathMap.get(completeIdList.get(i)) == null) {
                    continue;
                }
                SvgPath areaPath = pathMap.get(completeIdList.get(i));
                if (null != areaPath) {
                    fillPaint.setColor(areaPath.getColor());
                    bitmapCanvas.drawPath(areaPath.getPath(), fillPaint);
                }
            }
            drawBitmapCanvasLimit(bitmapCanvas, limitPaint);
            drawBitmapCanvasInSide(bitmapCanvas, strokePaint);
            bitmapCanvas.restore();
            drawCanvas.drawBitmap(bitmap, 0, 0, bitmapPaint);
        }

        // Non-subscribers see the banner over the replay at bannerRect, the same rectangle
        // onTouchEvent tests for banner taps.
        if (!vipFlag) {
            if (bannerBitmap != null) {
                drawCanvas.drawBitmap(bannerBitmap, null, bannerRect, null);
            }
        }
    }

    /**
     * 保存进度到templet
     *
     * @param progress 涂色进度
     */
    private void saveImgInfo(float progress) {
        // Does nothing until setImgInfo has supplied a template.
        if (imgInfo != null) {
            if (imgInfo.getSaleType() != SaleType.DEFAULT) {
                imgInfo.setIsSubscriptionUsed(1);
            }
            // The timestamp signature changes on every save. isPainted below is 2 once finished
            // and 1 while in progress.
            imgInfo.setSignature(System.currentTimeMillis() + "");
            imgInfo.setPaintProgress(progress);
            imgInfo.setIsNew(0);
            imgInfo.setIsPainted(isFinished ? 2 : 1);
            GreenDaoUtils.updateTemplateInfo(imgInfo);
        }
    }

    // 将触摸点换算到图片坐标，命中当前颜色且未涂色的区域时开始填色
    private void selectPath(PointF point) {
        // drawMatrix is inverted on every tap because panning and zooming change it between taps.
        // For example, a tap at view (540, 960) with scale 2 and translation (40, 60) maps to
        // document (250, 450).
        if (inverseMatrix == null) {
            inverseMatrix = new Matrix();
        }
        inverseMatrix.reset();
        drawMatrix.invert(inverseMatrix);
        float[] src = {point.x, point.y};
        float[] dst = new float[2];
        inverseMatrix.mapPoints(dst, src);
        if (svgEntity != null) {
            for (int i = 0; i < svgEntity.getPaths().size(); i++) {
                SvgPath path = svgEntity.getPaths().get(i);
                // A hit tests the region's bounding rectangle, not its outline. It takes the first
                // path in document order that has the selected colour, is unpainted and is not
                // already queued, so where rectangles overlap the earlier path wins.
                if (path != null && path.getColorId() == selectedId && !path.isPainted()
                        && path.getBounds().contains(dst[0], dst[1]) && !completeIdList.contains(path.getId())) {
                    // The region joins completeIdList at once, but is marked painted only when
                    // ShareAnimator ends. drawShape on the next onDraw starts that animation from
                    // touchX and touchY.
                    path.setAnimating(true);
                    selectedPath = path;
                    showShareAnim = true;
                    touchX = dst[0];
                    touchY = dst[1];
                    completeIdList.add(path.getId());
                    havePaint = true;
                    if (pathActivity != null) {
                        pathActivity.onColorFilled(selectedId);
                        pathActivity.refreshProgress();
                    }
                    return;
                }
            }
        }
    }

    /**
     * Returns a factor that keeps the resulting scale within inMin and outMax. For example, with a
     * current scale of 2, outMax 50 and a request of 30, the product 60 is too large, so 25 is
     * returned and the new scale is exactly 50.
     */
    private float clampScale(Matrix drawMatrix, float scale) {
        if (getMatrixScale(drawMatrix) * scale > outMax) {
            scale = outMax / getMatrixScale(drawMatrix);
        } else if (getMatrixScale(drawMatrix) * scale < inMin) {
            scale = inMin / getMatrixScale(drawMatrix);
        }
        return scale;
    }

    /**
     * True once the scale reaches scaleThreshold; onDraw uses it to decide whether to draw the
     * numbers.
     */
    private boolean isMatrixScaleCloseToOne() {
        return getMatrixScale(drawMatrix) >= scaleThreshold;
    }

    //两指触控事件
    private float spacing(MotionEvent event) {
        // With a single pointer this returns 1.0, which the caller's greater-than-10 test rejects.
        // Otherwise it returns the distance between the first two pointers.
        if (event.getPointerCount() < 2) {
            return 1.0f;
        }
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * Filled regions are drawn in their own colour, or transparent in shader mode so the
     * background shows. Unpainted regions are white when whiteUnpainted is set. Otherwise,
     * unpainted regions of the selected colour use selectedPaint, and in shader mode other
     * unpainted regions are white. In flat mode, other unpainted regions are left undrawn. Each
     * call here passes fillPaint as filledPaint, which is how the colour set on fillPaint reaches
     * the draw.
     */
    private void drawBitmapCanvasOutSide(Canvas canvas, Paint selectedPaint, Paint filledPaint, boolean whiteUnpainted) {
        // hasPaths is set by setSvgEntity and cleared by resetData.
        if (!hasPaths) {
            return;
        }
        if (svgEntity.getPaths() != null) {
            for (int i = 0; i < svgEntity.getPaths().size(); i++) {
                SvgPath areaPath = svgEntity.getPaths().get(i);
                if (null != areaPath) {
                    if (areaPath.isPainted()) {
                        if (shaderMode) {
                            fillPaint.setColor(Color.TRANSPARENT);
                        } else {
                            fillPaint.setColor(areaPath.getColor());
                        }
                        canvas.drawPath(areaPath.getShapePath(), filledPaint);
                    } else if (whiteUnpainted) {
                        fillPaint.setColor(Color.WHITE);
                        canvas.drawPath(areaPath.getShapePath(), filledPaint);
                    } else if (selectedId == areaPath.getColorId()) {
                        canvas.drawPath(areaPath.getShapePath(), selectedPaint);
                    } else if (shaderMode) {
                        fillPaint.setColor(Color.WHITE);
                        canvas.drawPath(areaPath.getShapePath(), filledPaint);
                    }
                }
            }
        }
    }

    /**
     * Each colour line overwrites the paint colour, so the paint passed in keeps the last line's
     * colour afterwards. A null paint is replaced by a fresh default Paint on each call.
     */
    private void drawBitmapCanvasLimit(Canvas canvas, Paint paint) {
        if (!hasColorLines) {
            return;
        }
        if (paint == null) {
            paint = new Paint();
        }
        for (int i = 0; i < svgEntity.getColorLines().size(); i++) {
            paint.setColor(svgEntity.getColorLines().get(i).getColor());
            canvas.drawPath(svgEntity.getColorLines().get(i).getPath(), paint);
        }
    }

    /**
     * Every outline is drawn with the one paint given, on top of regions and colour lines.
     */
    private void drawBitmapCanvasInSide(Canvas canvas, Paint paint) {
        if (!hasOutlines) {
            return;
        }
        if (svgEntity != null && svgEntity.getOutlines() != null) {
            for (int i = 0; i < svgEntity.getOutlines().size(); i++) {
                canvas.drawPath(svgEntity.getOutlines().get(i).getPath(), paint);
            }
        }
    }

    //绘制选中的单个区域圆圈动画
    private void drawCircle(SvgPath areaPath, Canvas drawCanvas) {
        if (null != drawCanvas) {
            // An offscreen layer confines SRC_IN to the grey region drawn inside it. The circle
            // keeps its pixels only where the region already has pixels, so the reveal takes the
            // region's shape. restoreToCount then merges the layer back.
            int sc = drawCanvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);
            shapePaint.setColor(grayPaint.getColor());
            drawCanvas.drawPath(areaPath.getPath(), shapePaint);
            shapePaint.setShader(null);
            shapePaint.setXfermode(xfermode);
            if (!shaderMode) {
                shapePaint.setColor(selectedPath.getColor());
            } else {
                // The shader maps the background through shaderMatrix, so in document units the
                // circle uncovers the picture itself rather than a flat colour.
                shapePaint.setShader(shader);
            }
            drawCanvas.drawCircle(touchX, touchY, circleRadius, shapePaint);
            // shapePaint is shared between frames, so its xfermode and shader are cleared before
            // the next use.
            shapePaint.setXfermode(null);
            shapePaint.setShader(null);
            drawCanvas.restoreToCount(sc);
        }
    }

    //绘制id
    private void drawNum(Canvas drawCanvas) {
        drawCanvas.save();
        drawCanvas.setMatrix(drawMatrix);
        // After scaling by 0.1, number positions and text sizes from SvgPath are in units ten
        // times finer than the document. A numberX of 500 lands at document x 50.
        drawCanvas.scale(0.1f, 0.1f);
        if (svgEntity.getPaths() != null) {
            for (int i = 0; i < svgEntity.getPaths().size(); i++) {
                SvgPath svgPath = svgEntity.getPaths().get(i);
                // Only unpainted regions that are not hidden and have a number paint show their
                // colour id.
                if (svgPath != null && !svgPath.isPainted() && !svgPath.isNumberHidden() && svgPath.getNumberPaint() != null) {
                    //id
                    drawCanvas.drawText(svgPath.getColorId() + "", svgPath.getNumberX(), svgPath.getNumberY(), svgPath.getNumberPaint());
                }
            }
        }
        drawCanvas.restore();
    }

    private void drawWaterMark(Canvas canvas) {
        // Any failure here, such as a missing bitmap, is swallowed and leaves the image without a
        // watermark.
        try {
            if (!vipFlag) {
                // The watermark is loaded lazily, and loaded again after recycleResource has
                // recycled it.
                if (watermarkBitmap == null || watermarkBitmap.isRecycled()) {
                    loadWatermarkBitmap();
                }
                // Resetting the matrix places the watermark in target pixels, 5 px in from the
                // bottom-right corner, whatever the zoom.
                canvas.setMatrix(null);
                canvas.drawBitmap(watermarkBitmap, canvas.getWidth() - watermarkBitmap.getWidth() - 5,
                        canvas.getHeight() - watermarkBitmap.getHeight() - 5, null);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Shifts the matrix so the mapped document covers the content rectangle. For example, a mapped
     * left edge at 50 against a bounds left of 30 gives a dx of -20. When the document is narrower
     * than the rectangle, both edge tests fire and the later right or bottom one wins.
     */
    private void keepInBounds(Matrix matrix) {
        RectF bounds = new RectF();
        bounds.set(contentLeft, contentTop, targetWidth + contentLeft, targetHeight + contentTop);
        if (boundsMatrix == null) {
            boundsMatrix = new Matrix();
        }
        if (svgEntity != null) {
            mappedRect.set(0, 0, svgEntity.getWidth(), svgEntity.getHeight());
        }
        boundsMatrix.set(matrix);
        boundsMatrix.mapRect(mappedRect);
        float deltaX = 0;
        float deltaY = 0;

        if (mappedRect.left > bounds.left) {
            deltaX = -(mappedRect.left - bounds.left);
        }
        if (mappedRect.right < bounds.right) {
            deltaX = bounds.right - mappedRect.right;
        }
        if (mappedRect.top > bounds.top) {
            deltaY = -(mappedRect.top - bounds.top);
        }
        if (mappedRect.bottom < bounds.bottom) {
            deltaY = bounds.bottom - mappedRect.bottom;
        }
        matrix.postTranslate(deltaX, deltaY);
    }

    private Bitmap loadScaleBitmap(Context context) {
        FileInputStream fis = null;
        try {
            fis = openSavedImage(context);
            BitmapFactory.Options options = new BitmapFactory.Options();

            if (fis == null) {
                return null;
            }
            // ARGB_4444 uses half the memory of ARGB_8888 for the large background picture.
            options.inPreferredConfig = Bitmap.Config.ARGB_4444;
            // From Android O onwards the image is decoded at full size. On older devices the
            // resolution is halved when the heap budget is 8 MB or less.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                options.inSampleSize = 1;
            } else {
                if (AppUtils.getHeapBudgetMb() > 8) {
                    options.inSampleSize = 1;
                } else {
                    options.inSampleSize = 2;
                }
            }
            Bitmap bitmap = BitmapFactory.decodeStream(fis, null, options);
            if (bitmap == null) {
                return null;
            }
            // Example: a document 1000 wide with a 500-pixel bitmap gives 2, so drawing the bitmap
            // at scale 2 spans the document's width.
            shaderScale = ((float) svgEntity.getWidth()) / ((float) bitmap.getWidth());
            return bitmap;
        } catch (Exception e) {
            Logger.logWarning("DEV==scale", e.getMessage());
        } finally {
            AppUtils.closeQuietly(fis);
        }
        return null;
    }

    /**
     * Only MSCALE_X is read; the matrices here are built from uniform scales and translations.
     * canvasValues is one buffer shared by the three getters, so each call overwrites the previous
     * result.
     */
    private float getMatrixScale(Matrix matrix) {
        if (canvasValues == null) {
            canvasValues = new float[9];
        }
        matrix.getValues(canvasValues);
        return canvasValues[0];
    }

    private float getMatrixTranslateX(Matrix matrix) {
        if (canvasValues == null) {
            canvasValues = new float[9];
        }
        matrix.getValues(canvasValues);
        return canvasValues[2];
    }

    private float getMatrixTranslateY(Matrix matrix) {
        if (canvasValues == null) {
            canvasValues = new float[9];
        }
        matrix.getValues(canvasValues);
        return canvasValues[5];
    }

    /**
     * Tries four files under internal storage in order: name/name.jpg, name.jpg, name/name.png,
     * then name.png. It returns an open stream on the first that exists, and the caller must close
     * it. It returns null when none exist or opening fails. The name comes from activity.fileName.
     */
    private FileInputStream openSavedImage(Context context) {
        try {
            String fileName = activity.fileName;
            String imgPath = fileName + "/" + fileName + ".jpg";
            File img = new File(context.getFilesDir() + File.separator + imgPath);
            if (img.exists()) {
                return new FileInputStream(img);
            }
            imgPath = fileName + ".jpg";
            img = new File(context.getFilesDir() + File.separator + imgPath);
            if (img.exists()) {
                return new FileInputStream(img);
            }

            imgPath = fileName + "/" + fileName + ".png";
            img = new File(context.getFilesDir() + File.separator + imgPath);
            if (img.exists()) {
                return new FileInputStream(img);
            }
            imgPath = fileName + ".png";
            img = new File(context.getFilesDir() + File.separator + imgPath);
            if (img.exists()) {
                return new FileInputStream(img);
            }

        } catch (Exception ignored) {
        }
        return null;
    }

    //初始化画布
    private void initBitmaps() {
        // One screen-sized buffer serves the whole life of the view. setSvgEntity creates it only
        // while bitmapCanvas is null, and each frame redraws it from scratch.
        bitmap = Bitmap.createBitmap(AppConstants.screenWidth, AppConstants.screenHeight, Bitmap.Config.ARGB_4444);
        bitmapCanvas = new Canvas(bitmap);
    }

    private void loadWatermarkBitmap() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first decode reads only the image dimensions.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(getResources(), R.drawable.watermark, options);
        // The sample size is the smaller of width/192 and height/248, truncated. A 400x500 image
        // gives min(2.08, 2.02), so 2, which halves both sides. BitmapFactory treats any value
        // below 1 as 1.
        options.inSampleSize = (int) Math.min(options.outWidth / 192.0f, options.outHeight / 248.0f);
        options.inJustDecodeBounds = false;
        watermarkBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.watermark, options);
    }

    private void initPathMap() {
        // If two paths share an id, the later one overwrites the earlier.
        for (int i = 0; i < svgEntity.getPaths().size(); i++) {
            pathMap.put(svgEntity.getPaths().get(i).getId(), svgEntity.getPaths().get(i));
        }
    }

    //计算两指触控中点
    private PointF getMidPoint(MotionEvent event) {
        // Allocates a new point each time, whereas calculateMidPoint reuses the one it is given.
        PointF point = new PointF();
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
        return point;
    }

    private void drawShape() {
        // Runs inside onDraw while bitmapCanvas carries drawMatrix, so the circle is drawn in
        // document coordinates. The animator is created on the first frame after a tap and cleared
        // in onAnimationEnd, so only one runs at a time.
        if (selectedPath != null && showShareAnim) {
            drawCircle(this.selectedPath, bitmapCanvas);
            if (shareAnimator == null) {
                shareAnimator = new ShareAnimator(this.selectedPath);
                shareAnimator.start();
            }
        }
    }

    /**
     * Renders a static finished picture onto any canvas with the given matrix. Unfilled regions
     * are painted white over the background. Filled regions are painted transparent in shader
     * mode, letting the picture show through.
     */
    private void drawShaderBackground(Canvas canvas, Matrix matrix) {
        canvas.drawColor(Color.WHITE);
        if (backgroundBitmap != null) {
            canvas.save();
            canvas.setMatrix(matrix);
            canvas.scale(shaderScale, shaderScale);
            canvas.drawBitmap(backgroundBitmap, 0, 0, bgPaint);
            canvas.restore();
        }
        canvas.save();
        canvas.setMatrix(matrix);
        drawBitmapCanvasOutSide(canvas, grayPaint, fillPaint, true);
        drawBitmapCanvasLimit(canvas, limitPaint);
        drawBitmapCanvasInSide(canvas, strokePaint);
        canvas.restore();
    }

    private void exportPicture() {
        Bitmap tmp = null;
        try {
            // The thumbnail is half the screen width after taking off 45 dp. On a 1080-pixel
            // screen at 3x density, 45 dp is 135 px, giving a width of 472 px; the height is
            // initScale times that.
            int w = (AppUtils.getScreenWidth(activity) - AppUtils.dpToPx(activity, 45.0f)) / 2;
            tmp = Bitmap.createBitmap(w, (int) (initScale * w), Bitmap.Config.RGB_565);
            tmp.eraseColor(Color.WHITE);
            float scale = (float) w / svgEntity.getWidth();
            Matrix m = new Matrix();
            m.postScale(scale, scale);
            Canvas canvas = new Canvas(tmp);
            // Documents with a background use the shader-style rendering. The others paint only
            // filled regions, in fill order, over white.
            if (svgEntity.hasBackground()) {
                drawShaderBackground(canvas, m);
            } else {
                canvas.save();
                canvas.setMatrix(m);
                for (int i = 0; i < completeIdList.size(); i++) {
                    if (pathMap.get(completeIdList.get(i)) != null) {
                        SvgPath entity = pathMap.get(completeIdList.get(i));
                        if (entity != null) {
                            fillPaint.setColor(entity.getColor());
                            canvas.drawPath(entity.getPath(), fillPaint);
                        }
                    }
                }
                drawBitmapCanvasLimit(canvas, limitPaint);
                drawBitmapCanvasInSide(canvas, strokePaint);
                canvas.restore();
            }
            File thumbnailFile = new File(getContext().getFilesDir().getAbsolutePath() + "/" + exportVideoFile + "paint");
            // Any earlier thumbnail under the same name is removed before the new one is written.
            if (thumbnailFile.exists()) {
                thumbnailFile.delete();
            }
            BitmapUtil.saveBitmapToFile(getContext(), exportVideoFile + "paint", tmp);
        } catch (Exception e) {
            Logger.logWarning("dev==", "pathView==insert==" + e.getMessage());
        } finally {
            // The temporary bitmap is recycled whether or not saving succeeded.
            if (null != tmp && !tmp.isRecycled()) {
                tmp.recycle();
            }
        }
    }

    /**
     * 保存已完成涂色到本地
     *
     * @param progress 涂色进度
     */
    private void saveUserWork(float progress) {
        try {
            // Fill order is stored as a JSON array, so setImgInfo can restore both the painted
            // state and the replay order.
            String paintPath = new Gson().toJson(completeIdList);

            UserWorkInfo userWorkInfo = new UserWorkInfo();
            userWorkInfo.setPaintPathJson(paintPath);
            userWorkInfo.setSvgFileName(exportVideoFile);
            userWorkInfo.setTypeName(imgInfo.getTypeName());
            userWorkInfo.setTypeId(imgInfo.getTypeId());
            userWorkInfo.setPaintTime(System.currentTimeMillis());
            if (isFinished) {
                userWorkInfo.setIsFinished(1);
            } else {
                userWorkInfo.setIsFinished(0);
            }
            userWorkInfo.setImgInfoId(imgInfo.getId());

            userWorkInfo.setPaintProgress(progress);
            userWorkInfo.setCategoryId(imgInfo.getCategoryId());
            userWorkInfo.setCategoryName(imgInfo.getCategoryName());
            String updateTime;
            if (TextUtils.isEmpty(imgInfo.getActiveTime())) {
                // This default time string is used when the template has no active time.
                updateTime = "2000-01-01 00:00:00";
            } else {
                updateTime = imgInfo.getActiveTime();
            }
            userWorkInfo.setActiveTime(updateTime);

            // 更新标志
            UserWorkInfo userWorkInfoDB = GreenDaoUtils.queryUserWorkByName(exportVideoFile);
            userWorkInfo.setSignature(System.currentTimeMillis() + "");
            // Carries over the id of the record already stored under this file name, when one
            // exists.
            if (userWorkInfoDB != null) {
                userWorkInfo.setId(userWorkInfoDB.getId());
            }
            // 存库
            GreenDaoUtils.insertUserWorkInfo(userWorkInfo);
        } catch (Exception ignored) {
        }
    }

    public void setShaderMode(boolean shaderMode, Context context) {
        this.shaderMode = shaderMode;
    }

    // 锁定画布并缩回最小比例
    public void zoomOut(long duration) {
        // Locking first stops touches from moving drawMatrix during and after the animation;
        // setLockCanvas(false) reopens input.
        lockCanvas = true;
        if (drawMatrix != null) {
            // The scale factor brings the current scale down to inMin. The translation moves the
            // document origin towards the view centre before scaling about the pivot, and
            // keepInBounds then pulls the result back into the content rectangle.
            animateMatrix(inMin / getMatrixScale(drawMatrix), getWidth() / 2f - getMatrixTranslateX(drawMatrix),
                    getHeight() / 2f - getMatrixTranslateY(drawMatrix), outScalePivotX, outScalePivotY, duration);
        }
    }

    public void startShareAnimation() {
        // shareFlag must be true before the thread starts, because it is the thread's loop
        // condition; setShowShareAnim(false) stops the loop.
        shareFlag = true;
        new RefreshThread().start();
    }

    public void clampMatrix(Matrix matrix) {
        if (contentRect != null) {
            // contentRect becomes a single point at the screen centre, so clamping only ensures
            // the document still covers that point. For example, if a drag leaves the document's
            // left edge at x 600 on a 1080-wide screen (centre 540), the matrix shifts left by 60.
            if (contentRect.isEmpty()) {
                contentRect.set(AppConstants.screenWidth / 2f, AppConstants.screenHeight / 2f,
                        AppConstants.screenWidth / 2f, AppConstants.screenHeight / 2f);
            }
        }
        if (boundsMatrix == null) {
            boundsMatrix = new Matrix();
        }
        if (svgEntity != null) {
            mappedRect.set(0, 0, svgEntity.getWidth(), svgEntity.getHeight()); //左上右下
        }
        boundsMatrix.set(matrix);
        boundsMatrix.mapRect(mappedRect);

        float deltaX = 0;
        float deltaY = 0;

        if (mappedRect.left > contentRect.left) {
            deltaX = -(mappedRect.left - contentRect.left);
        }
        if (mappedRect.right < contentRect.right) {
            deltaX = contentRect.right - mappedRect.right;
        }
        if (mappedRect.top > contentRect.top) {
            deltaY = -(mappedRect.top - contentRect.top);
        }
        if (mappedRect.bottom < contentRect.bottom) {
            deltaY = contentRect.bottom - mappedRect.bottom;
        }
        matrix.postTranslate(deltaX, deltaY);
    }

    public Bitmap createShareBitmap(boolean isVip) {
        this.vipFlag = isVip;
        // A zero width would make the scale below divide by zero, so no image is made.
        if (svgEntity == null || svgEntity.getWidth() == 0) {
            return null;
        }
        // The image is 1024 wide and 1024 times initScale tall. RGB_565 has no alpha, so the white
        // erase gives an opaque base.
        Bitmap bm = Bitmap.createBitmap(1024, (int) (1024 * initScale), Bitmap.Config.RGB_565);

        Matrix matrix = new Matrix();
        float scale = 1024 / (float) svgEntity.getWidth();
        matrix.postScale(scale, scale);

        bm.eraseColor(Color.WHITE);
        Canvas canvas = new Canvas(bm);

        // The background is scaled so its width fills 1024 pixels. The setMatrix that follows
        // replaces this scale for the document layers.
        if (shaderMode && backgroundBitmap != null) {
            canvas.scale(((float) 1024) / (float) backgroundBitmap.getWidth(), ((float) 1024) / (float) backgroundBitmap.getWidth());
            canvas.drawBitmap(backgroundBitmap, 0, 0, bgPaint);
        }
        canvas.setMatrix(matrix);

        // In shader mode regions are not drawn, so the background alone supplies the colour
        // beneath the lines and outlines.
        if (!shaderMode) {
            drawBitmapCanvasOutSide(canvas, grayPaint, fillPaint, true);
        }
        drawBitmapCanvasLimit(canvas, limitPaint);
        drawBitmapCanvasInSide(canvas, strokePaint);
        if (!vipFlag) {
            if (watermarkBitmap == null) {
                loadWatermarkBitmap();
            }
            canvas.setMatrix(null);
            drawWaterMark(canvas);
        }
        return bm;
    }

    public void prepareExport() {
        // Copying the paints keeps the export shader and the reset below from changing the
        // on-screen fillPaint.
        exportFillPaint = new Paint(fillPaint);
        exportStrokePaint = new Paint(strokePaint);
        copyPathMap = new HashMap<>();
        // The export thread reads this snapshot instead of the live pathMap.
        copyPathMap.putAll(pathMap);
        videoProgress = 0;
        videoStep = 1;
        frameCount = 0;
        exportSize = 1000;
        exportEvenSize = (int) (1000 * initScale);
        // 视频尺寸需为偶数
        if (exportEvenSize % 2 != 0) {
            exportEvenSize += exportEvenSize % 2;
        }
        // exportMatrix and the export paint shader are built on every call, from the document
        // loaded now and its background.
        exportMatrix = new Matrix();
        float scale = exportSize / (float) svgEntity.getWidth();
        exportMatrix.postScale(scale, scale);
        if (shaderMode) {
            // In shader mode, region colour comes from the background shader rather than
            // per-region colours, so the copied settings are cleared first.
            exportFillPaint.reset();
            if (backgroundBitmap != null) {
                Matrix matrix = new Matrix();
                // The background is first resized to 1000 pixels wide. A local matrix of 1/scale
                // cancels exportMatrix, so each resized-bitmap pixel becomes one output pixel.
                // With a document 2000 wide, scale is 0.5 and the local matrix is 2.
                float sc = 1000f / backgroundBitmap.getWidth();
                matrix.postScale(sc, sc);
                shaderBitmap = Bitmap.createBitmap(backgroundBitmap, 0, 0, backgroundBitmap.getWidth(), backgroundBitmap.getHeight(), matrix, true);
                matrix.reset();
                float sc2 = 1f / scale;
                matrix.postScale(sc2, sc2);
                BitmapShader exportShader = new BitmapShader(shaderBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
                exportShader.setLocalMatrix(matrix);
                exportFillPaint.setShader(exportShader);
            }
        }
        new VideoExportThread().start();
    }

    public int getSelectPathId() {
        return selectedId;
    }

    public SvgDocument getSvgEntity() {
        return svgEntity;
    }

    public boolean isFinished() {
        return isFinished;
    }

    public boolean hasPainted() {
        return havePaint;
    }

    public boolean isUserSubscribed() {
        return vipFlag;
    }

    /**
     * Overwrites and returns the point passed in; the event must have at least two pointers.
     */
    public PointF calculateMidPoint(PointF tempPointF, MotionEvent event) {
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        tempPointF.set(x / 2, y / 2);
        return tempPointF;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        try {
            // Nothing is drawn until both the document and the matrix exist.
            if (svgEntity == null || drawMatrix == null) {
                return;
            }
            // The id lookup is built lazily on the first frame that has a document.
            if (pathMap == null || pathMap.size() <= 0) {
                initPathMap();
            }
            canvas.drawColor(Color.WHITE);
            // Share mode replaces normal rendering entirely.
            if (shareFlag) { //分享对比图
                drawFinishedPicture(canvas);
                return;
            }

            // The background goes on the view canvas underneath the buffer. The buffer is cleared
            // to transparent, so filled regions, which are drawn transparent, reveal it.
            if (shaderMode) {
                if (backgroundBitmap != null) {
                    canvas.save();
                    canvas.setMatrix(drawMatrix);
                    canvas.scale(shaderScale, shaderScale);
                    canvas.drawBitmap(backgroundBitmap, 0, 0, bgPaint);
                    canvas.restore();
                }
                bitmapCanvas.save();
                bitmapCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                bitmapCanvas.setMatrix(drawMatrix);
                drawBitmapCanvasOutSide(bitmapCanvas, grayPaint, fillPaint, false);
                drawBitmapCanvasLimit(bitmapCanvas, limitPaint);
                // In shader mode the reveal circle sits above the colour lines and below the
                // outlines; in flat mode it sits below both.
                drawShape();
                drawBitmapCanvasInSide(bitmapCanvas, strokePaint);
                bitmapCanvas.restore();
                canvas.drawBitmap(bitmap, 0, 0, bitmapPaint);
            } else {
                bitmapCanvas.save();
                bitmapCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                bitmapCanvas.setMatrix(drawMatrix);
                drawBitmapCanvasOutSide(bitmapCanvas, grayPaint, fillPaint, false);
                drawShape();
                drawBitmapCanvasLimit(bitmapCanvas, limitPaint);
                drawBitmapCanvasInSide(bitmapCanvas, strokePaint);
                bitmapCanvas.restore();
                canvas.drawBitmap(bitmap, 0, 0, bitmapPaint);
            }

            // Numbers go straight onto the view canvas after the buffer copy, so they appear above
            // every layer.
            if (isMatrixScaleCloseToOne()) {
                drawNum(canvas);
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (svgEntity == null || svgEntity.getPaths() == null || contentRect == null || drawMatrix == null) {
            // Returning true keeps the gesture's later events coming even when nothing can be
            // handled.
            return true;
        }
        if (shareFlag) {
            // In share mode only banner taps count, and only for non-subscribers.
            if (!vipFlag && bannerRect != null && bannerRect.contains(event.getX(), event.getY())) {
                if (activity != null) {
                    activity.onBannerClick();
                }
            }
            return true;
        }
        if (lockCanvas) {
            return true;
        }
        int touchAction = event.getAction();
        int touchActionMask = touchAction & MotionEvent.ACTION_MASK;
        switch (touchActionMask) {
            case MotionEvent.ACTION_DOWN:
                lastTouch.set(event.getX(), event.getY());
                isDragging = true;
                touchState = PathView.MODE_DRAG;
                break;
            // Lifting one of two fingers ends zooming. The finger that remains does not pan until
            // a new ACTION_DOWN.
            case MotionEvent.ACTION_POINTER_UP:
                touchState = PathView.MODE_NONE;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                pinchDistance = spacing(event);
                // Zoom starts only when the two fingers are more than 10 px apart.
                if (pinchDistance > 10) {
                    pinchMid = getMidPoint(event);
                    touchState = PathView.MODE_ZOOM;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (touchState == PathView.MODE_DRAG) {
                    // A move is ignored until it passes 10 px on either axis from lastTouch; after
                    // that it no longer counts as a tap. lastTouch moves only when a shift is
                    // applied, so slow drags advance in steps of more than 10 px.
                    if (Math.abs(event.getX() - lastTouch.x) > 10 || Math.abs(event.getY() - lastTouch.y) > 10) {
                        isDragging = false;
                        drawMatrix.postTranslate(event.getX() - lastTouch.x, event.getY() - lastTouch.y);
                        clampMatrix(drawMatrix);
                        lastTouch.set(event.getX(), event.getY());
                    }
                } else if (touchState == PathView.MODE_ZOOM) {
                    canFling = false;
                    float newDistance = spacing(event);
                    isDragging = false;

                    if (newDistance > 10f) {
                        // The ratio is taken against the previous move event, so fingers going
                        // from 200 to 220 px apart give 1.1. It is clamped, then applied around
                        // the current midpoint.
                        float scale = (newDistance / pinchDistance);
                        scale = clampScale(drawMatrix, scale);
                        calculateMidPoint(pinchMid, event);
                        drawMatrix.postScale(scale, scale, pinchMid.x, pinchMid.y);
                        clampMatrix(drawMatrix);
                    }
                    // Re-reading the distance makes the next factor relative to this event.
                    pinchDistance = spacing(event);
                }
                break;
            case MotionEvent.ACTION_UP:
                touchState = PathView.MODE_NONE;
                // While canFling is still true, a lift zooms in at the lift point instead of
                // painting, and that call clears canFling.
                if (canFling) {
                    animateZoom(scaleThreshold, event.getX(), event.getY());
                } else if (isDragging) {
                    isDragging = false;
                    // Ending the running reveal calls onAnimationEnd at once. This marks the
                    // previous region painted before selectPath replaces selectedPath.
                    if (shareAnimator != null) {
                        shareAnimator.end();
                    }
                    lastTouch.set(event.getX(), event.getY());
                    selectPath(lastTouch);
                }
                break;
            default:
                // Other actions are routed to performClick for accessibility.
                performClick();
        }
        invalidate();

        return true;
    }

    /**
     * The watermark, banner and buffer are recycled and their fields nulled. The background and
     * shader bitmaps are only recycled, and the document is released. Drawing after this has
     * nothing valid to use.
     */
    public void recycleResource() {
        if (watermarkBitmap != null && !watermarkBitmap.isRecycled()) {
            watermarkBitmap.recycle();
            watermarkBitmap = null;
        }
        if (bannerBitmap != null && !bannerBitmap.isRecycled()) {
            bannerBitmap.recycle();
            bannerBitmap = null;
        }
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
            bitmap = null;
        }
        if (backgroundBitmap != null && !backgroundBitmap.isRecycled()) {
            backgroundBitmap.recycle();
        }
        if (shaderBitmap != null && !shaderBitmap.isRecycled()) {
            shaderBitmap.recycle();
        }
        if (null != svgEntity) {
            svgEntity.release();
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    public void resetData() {
        // setSvgEntity only ever sets the has-flags to true, so they are cleared here before the
        // next document is loaded.
        svgEntity = null;
        shaderMode = false;
        shareFlag = false;
        hasColorLines = false;
        hasPaths = false;
        hasOutlines = false;
        if (pathMap != null) {
            pathMap.clear();
        }
        if (completeIdList != null) {
            completeIdList.clear();
        }
    }

    public void initSvgLayout(float bottomOffset, boolean partFlag, float topOffset) {
        try {
            isPartPicture = partFlag;
            // Example: on a 1080x1920 screen with a 30 px margin and a bottomOffset of 400, the
            // target is 1020x1460. A 1000x1000 document then gets a scale of 1.02, contentLeft
            // stays 30, and contentTop becomes topOffset plus 220.
            float svgWidth = svgEntity.getWidth();
            float svgHeight = svgEntity.getHeight();
            initScale = svgHeight / svgWidth;
            if (drawMatrix == null) {
                drawMatrix = new Matrix();
            }
            drawMatrix.reset();
            int screenWidth = AppConstants.screenWidth;
            int screenHeight = AppConstants.screenHeight;
            float margin = AppUtils.dpToPx(getContext(), 10f);
            contentLeft = margin;
            contentTop = margin;
            targetHeight = screenHeight - bottomOffset - margin * 2;
            targetWidth = screenWidth - margin * 2;
            float scale = Math.min(targetWidth / svgWidth, targetHeight / svgHeight);
            contentLeft += (targetWidth - svgWidth * scale) / 2f;
            float drawHeight = svgHeight * scale;
            contentTop = topOffset + (targetHeight - drawHeight) / 2f;
            drawMatrix.postScale(scale, scale);
            drawMatrix.postTranslate(contentLeft, contentTop);

            // The banner is decoded once, for non-subscribers only, at half resolution for partial
            // pictures. It is anchored to the bottom-right of the drawn image, with its right edge
            // 10 dp from the screen edge. Any exception leaves the layout unchanged from before.
            if (!vipFlag && bannerBitmap == null) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                if (partFlag) {
                    options.inSampleSize = 2;
                } else {
                    options.inSampleSize = 1;
                }
                bannerBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.img_1203_5, options);
                float right = screenWidth - AppUtils.dpToPx(getContext(), 10f);
                float bottom = contentTop + drawHeight;
                bannerRect = new RectF(right - bannerBitmap.getWidth(), bottom - bannerBitmap.getHeight(), right, bottom);
            }
            invalidate();
        } catch (Exception ignored) {
        }
    }

    /**
     * Writes the thumbnail first, then the user work record, then the template progress.
     */
    public void saveAll(float progress) {
        exportPicture();
        saveUserWork(progress);
        saveImgInfo(progress);
    }

    /**
     * animateMatrix multiplies the current scale by targetScale. From a scale of 0.8 with a value
     * of 1.3, the target becomes 1.04 before bounds clamping.
     */
    public void animateZoom(float targetScale, float pivotX, float pivotY) {
        canFling = false;
        animateMatrix(targetScale, 0, 0, pivotX, pivotY, 200);
    }

    /**
     * Builds the end state from a copy of drawMatrix: translate, then scale about the pivot, then
     * keepInBounds. The scale is not clamped to inMin or outMax. MatrixAnimator copies the values
     * when it is built, so reusing targetMatrix does not disturb a running animation.
     */
    public void animateMatrix(float scale, float dx, float dy, float pivotX, float pivotY, long duration) {
        if (targetMatrix == null) {
            targetMatrix = new Matrix();
        }
        targetMatrix.reset();

        targetMatrix.set(drawMatrix);
        // 设置目标Matrix的缩放和平移
        targetMatrix.postTranslate(dx, dy);
        targetMatrix.postScale(scale, scale, pivotX, pivotY);
        keepInBounds(targetMatrix);

        new MatrixAnimator(drawMatrix, targetMatrix, duration).start();
    }

    public void focusOutlines() {
        if (drawMatrix == null) {
            return;
        }
        canFling = false;
        if (svgEntity != null && svgEntity.getPaths() != null) {
            for (int i = 0; i < svgEntity.getPaths().size(); i++) {
                SvgPath path = svgEntity.getPaths().get(i);
                if (path != null && path.getColorId() == selectedId && !path.isPainted()) {
                    if (path.getBounds() != null) {
                        float scale;
                        float dx;
                        float dy;
                        // Zooms up to focusScale only when the current scale is below it; this
                        // never zooms out.
                        if (getMatrixScale(drawMatrix) < focusScale) {
                            scale = focusScale / getMatrixScale(drawMatrix);
                        } else {
                            scale = 1.0f;
                        }
                        RectF rectF = new RectF();
                        // Both branches give the pivot minus the region's on-screen centre. A
                        // centre at x 300 with a pivot of 540 gives a dx of 240.
                        drawMatrix.mapRect(rectF, path.getBounds());

                        if (rectF.centerX() >= outScalePivotX) {
                            dx = -(rectF.centerX() - outScalePivotX);
                        } else {
                            dx = outScalePivotX - rectF.centerX();
                        }

                        if (rectF.centerY() >= outScalePivotY) {
                            dy = -(rectF.centerY() - outScalePivotY);
                        } else {
                            dy = outScalePivotY - rectF.centerY();
                        }
                        animateMatrix(scale, dx, dy, outScalePivotX, outScalePivotY, 200);
                        // Only the first unpainted region of the selected colour is focused.
                        break;
                    }
                }
            }
        }
    }

    public void applyMatrixLayout(float containerScale, float fitScale, float translateX, float translateY, float displayWidth, float displayHeight) {
        if (drawMatrix == null) {
            drawMatrix = new Matrix();
        }
        initScale = containerScale;

        drawMatrix.reset();
        // Example: a fitScale of 0.8 gives a threshold of 1.3. focusScale is derived from outMax,
        // which is 45 in flat mode and 15 in shader mode, so setSvgEntity must run first.
        inMin = fitScale;
        // The pivots use the current view size, so this must be called after the view has been
        // laid out.
        outScalePivotX = getWidth() / 2f;
        outScalePivotY = getHeight() / 2f;
        scaleThreshold = inMin + 0.5f;
        focusScale = outMax - 5;

        drawMatrix.postScale(fitScale, fitScale);
        drawMatrix.postTranslate(translateX, translateY);
        contentLeft = translateX;
        contentTop = translateY;
        targetWidth = displayWidth;
        targetHeight = displayHeight;
        contentRect.set(AppConstants.screenWidth / 2f, AppConstants.screenHeight / 2f,
                AppConstants.screenWidth / 2f, AppConstants.screenHeight / 2f);
        invalidate();
    }

    public void setHavePaint(boolean havePaint) {
        this.havePaint = havePaint;
    }

    public void setImgInfo(TemplateInfo imgInfo) {
        this.imgInfo = imgInfo;
        try {
            // The saved record is looked up by template name, and its ids restore both the fill
            // order and the painted flags. If svgEntity is null, the list is restored but no path
            // is marked, because the exception is swallowed.
            UserWorkInfo userWorkInfoDB = GreenDaoUtils.queryUserWorkByName(imgInfo.getName());
            if (userWorkInfoDB != null && userWorkInfoDB.getPaintPathJson() != null) {
                List idList = AppUtils.createGsonWithListAdapter(new Gson()).fromJson(userWorkInfoDB.getPaintPathJson(), List.class);
                this.completeIdList.clear();
                this.completeIdList.addAll(idList);

                for (int i = 0; i < svgEntity.getPaths().size(); i++) {
                    if (this.completeIdList.contains(svgEntity.getPaths().get(i).getId())) {
                        svgEntity.getPaths().get(i).setPainted(true);
                    }
                }
            }
        } catch (Exception ignored) {
        }
    }

    public void setIsFinish(boolean isFinish) {
        this.isFinished = isFinish;
    }

    public void setLockCanvas(boolean lockCanvas) {
        this.lockCanvas = lockCanvas;
    }

    public void setSelectPathId(int selectedId) {
        this.selectedId = selectedId;
    }

    public void setShowShareAnim(boolean showShare) {
        this.shareFlag = showShare;
    }

    public void setSvgEntity(SvgDocument svgEntity) {
        this.svgEntity = svgEntity;
        if (this.svgEntity != null) {
            if (this.svgEntity.getOutlines() != null && this.svgEntity.getOutlines().size() > 0) {
                hasOutlines = true;
            }
            if (this.svgEntity.getPaths() != null && this.svgEntity.getPaths().size() > 0) {
                hasPaths = true;
            }
            if (this.svgEntity.getColorLines() != null && this.svgEntity.getColorLines().size() > 0) {
                hasColorLines = true;
            }
        }
        // Shader mode caps zoom at 20 and loads the saved picture as background; flat mode caps
        // zoom at 50.
        if (shaderMode) {
            outMax = 20f;
            backgroundBitmap = loadScaleBitmap(getContext());
            if (backgroundBitmap != null) {
                shader = new BitmapShader(backgroundBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
                shaderMatrix = new Matrix();
                // The shader is scaled by shaderScale so that its pixels line up with document
                // units on bitmapCanvas.
                shaderMatrix.postScale(shaderScale, shaderScale);
                shader.setLocalMatrix(shaderMatrix);
            }
        } else {
            outMax = 50;
        }

        if (bitmapCanvas == null) {
            initBitmaps();
        }
    }

    public void setUserSubscription(boolean vipFlag) {
        this.vipFlag = vipFlag;
    }

    public void setVideoFileName(String videoFileName) {
        this.exportVideoFile = videoFileName;
    }

    // 分享动画：逐帧增加已绘制区域数，全部绘制后停留一段时间再重播
    public class RefreshThread extends Thread {
        public RefreshThread() {
            // Runs at maximum thread priority.
            setPriority(MAX_PRIORITY);
        }

        @Override
        public void run() {
            super.run();
            try {
                while (shareFlag) {
                    Thread.sleep(60);
                    // Each 60 ms tick adds one region until all are shown, then counts 120 ticks
                    // (about 7.2 s) before replaying from zero. With 50 regions, the build takes
                    // about 3 s.
                    if (drawnCount == completeIdList.size()) {
                        frameCounter++;
                    } else {
                        drawnCount++;
                    }
                    if (frameCounter == 120) {
                        frameCounter = 0;
                        drawnCount = 0;
                    }

                    // postInvalidate is used because this runs off the UI thread.
                    postInvalidate();
                }
            } catch (Exception e) {
                Logger.logWarning("DEV==", e.getMessage());
            }
        }
    }

    public class VideoExportThread extends Thread {
        @Override
        public void run() {
            super.run();
            // The video goes into a fixed folder under external storage, and any file with the
            // same name is deleted before export.
            String videoName = exportVideoFile + ".mp4";
            File outputFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath()
                    + "/\u53e4\u98ce\u6d82\u8272/", videoName);
            videoExporter = new VideoExporter(new ExportCallback() {
                @Override
                public void onDrawFrame(Canvas canvas) {
                    if (svgEntity == null) {
                        return;
                    }
                    canvas.drawColor(Color.WHITE);
                    // 开头36帧显示完成图
                    if (frameCount < 36) {
                        canvas.save();
                        canvas.setMatrix(exportMatrix);
                        for (int i = 0; i < completeIdList.size(); i++) {
                            int id = completeIdList.get(i);
                            if (copyPathMap.get(id) != null) {
                                SvgPath path = copyPathMap.get(id);
                                if (path != null) {
                                    if (!shaderMode) {
                                        exportFillPaint.setColor(path.getColor());
                                    }
                                    canvas.drawPath(path.getPath(), exportFillPaint);
                                }
                            }
                        }
                        drawBitmapCanvasLimit(canvas, exportLimitPaint);
                        drawBitmapCanvasInSide(canvas, exportStrokePaint);
                        frameCount++;
                        canvas.restore();
                        drawWaterMark(canvas);
                        return;
                    }

                    // After that, each frame adds videoStep regions in fill order. Once
                    // videoProgress passes the region count, the full picture is held for the
                    // remaining frames.
                    if (videoProgress <= completeIdList.size()) {
                        canvas.save();
                        canvas.setMatrix(exportMatrix);
                        for (int i = 0; i < videoProgress; i++) {
                            int id = completeIdList.get(i);
                            if (copyPathMap.get(id) != null) {
                                SvgPath path = copyPathMap.get(id);
                                if (path != null) {
                                    if (!shaderMode) {
                                        exportFillPaint.setColor(path.getColor());
                                    }
                                    canvas.drawPath(path.getPath(), exportFillPaint);
                                }
                            }
                        }
                        drawBitmapCanvasLimit(canvas, exportLimitPaint);
                        drawBitmapCanvasInSide(canvas, exportStrokePaint);
                        canvas.restore();
                        drawWaterMark(canvas);
                        videoProgress += videoStep;
                    } else {
                        canvas.save();
                        canvas.setMatrix(exportMatrix);
                        for (int i = 0; i < completeIdList.size(); i++) {
                            int id = completeIdList.get(i);
                            if (copyPathMap.get(id) != null) {
                                SvgPath path = copyPathMap.get(id);
                                if (path != null) {
                                    if (!shaderMode) {
                                        exportFillPaint.setColor(path.getColor());
                                    }
                                    canvas.drawPath(path.getPath(), exportFillPaint);
                                }
                            }
                        }
                        drawBitmapCanvasLimit(canvas, exportLimitPaint);
                        drawBitmapCanvasInSide(canvas, exportStrokePaint);
                        canvas.restore();
                        drawWaterMark(canvas);
                    }
                }

                @Override
                public void onError(String errorStr) {
                    Logger.logWarning(className, "video==onError==" + errorStr);
                    if (activity != null) {
                        activity.showShareError();
                    }
                }

                @Override
                public void onSuccess() {
                    Logger.logWarning(className, "video==success");
                    if (activity != null) {
                        activity.onVideoSaved();
                    }
                }

                @Override
                public void onProgress(int progress) {
                }
            }, 2);
            if (outputFile.exists()) {
                outputFile.delete();
            }
            //设置帧率
            videoExporter.setFrameRate(36);
            float frameRate = 36;
            // The total frame count equals the region count plus 108. For example, 400 regions
            // give 508 frames, which falls in the second band, so videoStep is round(2.54) = 3.
            float totalFrameCount = ((float) completeIdList.size() / frameRate + 3f) * frameRate;
            if (totalFrameCount < 300) {
                videoStep = 1;
            } else if (totalFrameCount < 600) {
                videoStep = Math.round(totalFrameCount / 200);
            } else if (totalFrameCount < 2000) {
                videoStep = Math.round(totalFrameCount / 100);
            } else {
                videoStep = Math.round(totalFrameCount / 50);
            }
            // The length is in seconds. With 400 regions and a step of 3, 400/3/36 + 2 gives about
            // 5.70 s. videoStep is set before startExport, so every frame uses it.
            float length = (float) completeIdList.size() / videoStep / frameRate + 2f;
            videoExporter.startExport(length, exportSize, exportEvenSize, outputFile.getAbsolutePath());
        }
    }

    public class ShareAnimator extends ValueAnimator implements Animator.AnimatorListener, ValueAnimator.AnimatorUpdateListener {

        public SvgPath ShareAnimPath;

        public ShareAnimator(SvgPath ShareAnimPath) {
            super();
            this.ShareAnimPath = ShareAnimPath;
            // The radius is the distance from the touch point to the farthest corner of the
            // bounds. For bounds (0, 0, 100, 50) and a touch at (20, 10), the farthest corner is
            // (100, 50), giving dx 80, dy 40 and a radius of about 89.4.
            RectF rectF = ShareAnimPath.getBounds();
            // 半径取触摸点到区域最远角的距离
            float x = Math.abs(rectF.left - touchX) > Math.abs(rectF.right - touchX) ? rectF.left : rectF.right;
            float y = Math.abs(rectF.top - touchY) > Math.abs(rectF.bottom - touchY) ? rectF.top : rectF.bottom;
            x = Math.abs(x - touchX);
            y = Math.abs(y - touchY);
            circleRadius = (float) Math.sqrt(Math.pow(x, 2) + Math.pow(y, 2));
            setFloatValues(0, circleRadius);
            setInterpolator(new DecelerateInterpolator());
            // The radius grows from 0 to full over 300 ms, slowing down as it goes.
            setDuration(300);
            addUpdateListener(this);
            addListener(this);
        }

        @Override
        public void onAnimationStart(Animator animation) {

        }

        @Override
        public void onAnimationEnd(Animator animation) {
            // Marks the region painted and clears shareAnimator so the next tap builds a new
            // animator. This also runs when onTouchEvent ends the animation early.
            circleRadius = 0;
            showShareAnim = false;
            selectedPath.setPainted(true);
            selectedPath.setAnimating(false);
            shareAnimator = null;
            invalidate();
        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            circleRadius = (float) animation.getAnimatedValue();
            invalidate();
        }
    }

    public class MatrixAnimator extends ValueAnimator implements ValueAnimator.AnimatorUpdateListener {
        public float[] startValues = new float[9];
        public float[] endValues = new float[9];
        public float[] targetValues = new float[9];

        public MatrixAnimator(Matrix startMatrix, Matrix endMatrix, long duration) {
            super();
            setDuration(duration);
            addUpdateListener(this);
            // The values are copied here, so later changes to either matrix do not alter this
            // animation.
            startMatrix.getValues(startValues);
            endMatrix.getValues(endValues);
            setFloatValues(0, 1);
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            float t = (float) animation.getAnimatedValue();

            // 更新Matrix的值
            for (int i = 0; i < 9; i++) {
                // Each of the nine values is interpolated linearly. At t 0.5, a scale moving from
                // 1 to 3 reads 2; easing comes only from ValueAnimator's default interpolator.
                targetValues[i] = startValues[i] + (endValues[i] - startValues[i]) * t;
            }
            // Writes straight into drawMatrix, so touches or clamping during the animation are
            // overwritten on the next update.
            drawMatrix.setValues(targetValues);
            invalidate();
        }
    }
}
