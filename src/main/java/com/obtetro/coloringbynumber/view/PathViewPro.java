/*
 * Shows a numbered coloring picture built from an SvgDocument and lets the user pan, pinch-zoom
 * and tap regions to fill them. setSvgEntity scales every path into a fixed content space 2048
 * units wide, draws into a cacheBitmap of that size and builds a tile map. onDraw blits that cache
 * through drawMatrix, lays rendered line-art tiles over it and, when zoomed in, draws the region
 * numbers. Taps go through onTouchEvent to selectPathAt, which paints the region straight into the
 * cache and appends its id to paintedIds; saveProgress stores that ordered list, and the share
 * playback and video export replay it. The calls depend on order: setUsePhotoBackground before
 * setSvgEntity, setSvgEntity before setupMatrix or initDrawMatrix and before setImgInfo, and
 * release last to free the bitmaps and the worker pool.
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
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.color.by.number.paint.ly.pixel.art.R;
import com.google.gson.Gson;
import com.obtetro.coloringbynumber.activity.PathActivity;
import com.obtetro.coloringbynumber.database.GreenDaoUtils;
import com.obtetro.coloringbynumber.database.TemplateInfo;
import com.obtetro.coloringbynumber.database.UserWorkInfo;

import common.AppConstants;
import app.constants.SaleType;
import app.svg.SvgDocument;
import app.svg.SvgPath;
import app.util.AppUtils;
import app.util.BitmapUtil;
import app.util.Logger;
import video.ExportCallback;
import video.VideoExporter;
import listener.OfflineHelper;

import java.io.File;
import java.io.FileInputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PathViewPro extends View {

    /**
     * Gesture states held in touchMode and gestureState. STATE_PRESS marks a finger that is down
     * but has not yet moved past touchSlop.
     */
    public static final int STATE_IDLE = 0;
    public static final int STATE_DRAG = 1;
    public static final int STATE_ZOOM = 2;
    public static final int STATE_PRESS = 3;

    //路径动画时间
    public static final long ANIM_DURATION_MS = 300L;

    public static final String LOG_TAG = "PathView";

    /**
     * One piece of the content at one whole-number zoom factor. srcRect is in content units
     * multiplied by scale, so a tile's bitmap is the size of srcRect. screenRect is recomputed
     * from drawMatrix before each draw.
     */
    public class Tile {
        public boolean visible = false;//是否可见
        public int scale = 1; //缩放比例
        public Rect srcRect;//位于原图上的矩形
        public Rect screenRect;//位于屏幕上的矩形位置;
        /**
         * Set on the calling thread when a TileRenderTask is built and cleared when that task
         * finishes or skips the tile, so updateTiles does not queue the same tile twice.
         */
        public boolean rendering = false;//是否正渲染
        public Bitmap bitmap;//位图
    }

    /**
     * The constructor assigns this and hostActivity the same PathActivity, cast from its context.
     */
    public PathActivity pathActivity;

    public PathActivity hostActivity;

    public TemplateInfo templateInfo;//模板信息

    //当前SVG文件的实体类
    public SvgDocument svgEntity;

    //缓存位图宽度
    public int contentWidth;

    //缓存位图高度
    public int contentHeight;

    //位图画笔（用于绘制Bitmap）
    public Paint bitmapPaint;

    //文件名
    public String svgFileName = "colorByNumber";

    //SVG路径对象id键值对
    public HashMap<Integer, SvgPath> pathsById;

    //缓存位图
    public Bitmap cacheBitmap;

    //缓存画布
    public Canvas cacheCanvas;

    /**
     * How many entries of paintedIds the share playback shows. PlaybackThread advances it and
     * drawShareFrame replays that many paths in painting order.
     */
    public int paintedCount;

    /**
     * Counts 60 ms playback ticks spent on the complete picture; at 120 the replay starts over
     * from zero paths.
     */
    public int frameIndex;

    /**
     * While true, onDraw shows the playback frame instead of the editable picture, and touches can
     * only open the watermark popup.
     */
    public boolean isSharing;

    //是否有涂色
    public boolean havePaint;

    public boolean isUserSubscribed() {
        return userSubscribed;
    }

    /**
     * When true, drawWatermark draws nothing and onTouchEvent does not offer the watermark popup
     * during sharing.
     */
    public boolean userSubscribed;

    public void setUserSubscription(boolean b) {
        userSubscribed = b;
    }

    /**
     * Renders a 1024-wide RGB_565 still of the current work, with the app-name watermark unless
     * the flag passed in is true. The flag is also stored for later draws.
     */
    public Bitmap createThumbnail(boolean isUserSubScribed) {

        setUserSubscription(isUserSubScribed);

        // A zero width would make saveScale a division by zero, so no thumbnail is made.
        if (svgEntity == null || svgEntity.getWidth() == 0) {
            return null;
        }

        // Height follows the document's shape: a 600 x 900 SVG has aspectRatio 1.5, so the bitmap
        // is 1024 x 1536 and saveScale is 1024 / 600, about 1.71.
        Bitmap saveBitmap = Bitmap.createBitmap(1024, (int) (aspectRatio * 1024), Bitmap.Config.RGB_565);

        Rect bitRect = new Rect(0, 0, 1024, (int) (aspectRatio * 1024));

        Matrix matrix = new Matrix();
        float saveScale = (float) 1024 / svgEntity.getWidth();

        matrix.postScale(saveScale, saveScale);

        saveBitmap.eraseColor(Color.WHITE);

        Canvas canvas = new Canvas(saveBitmap);
        // Drawn before the canvas matrix is set, so bitRect is measured in bitmap pixels and the
        // photo fills the whole bitmap.
        if (usePhotoBackground) {
            canvas.drawBitmap(photoBackground, null, bitRect, shaderPaint);
        }

        canvas.setMatrix(matrix);

        // In photo mode the regions are not drawn, so the photo stays visible under the line art.
        if (!usePhotoBackground) {
            drawFilledPaths(canvas, highlightPaint, pathPaint, true);
        }
        drawOutlines(canvas, exportLabelPaint);
        drawCombinedPath(canvas, borderPaint);
        // Clearing the matrix puts the watermark back in bitmap pixels, so the 40 px text size is
        // not scaled by saveScale.
        canvas.setMatrix(null);
        drawWatermark(canvas, bitRect.right, bitRect.bottom, 40.0F);

        return saveBitmap;
    }

    /**
     * The app name in the picture's lower right corner; subscribers and the watermark reward
     * leave it off.
     */
    private void drawWatermark(Canvas canvas, float right, float bottom, float textSize) {
        if (userSubscribed) {
            return;
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Black with alpha 0x88, so the picture shows through the text.
        paint.setColor(0x88000000);
        paint.setTextSize(textSize);
        paint.setTextAlign(Paint.Align.RIGHT);
        // Right alignment makes the text end half a text size left of the given corner, with its
        // baseline half a text size above the bottom; at size 40 on a 1024-wide bitmap the text
        // ends at x 1004.
        canvas.drawText(getContext().getString(R.string.app_name), right - textSize / 2, bottom - textSize / 2, paint);
    }

    public boolean isFinished() {
        return isFinished;
    }

    public boolean isFinished = false;

    public boolean hasPaint() {
        return havePaint;
    }

    /**
     * Photo background scaled to the 1000 px video width by prepareExport; release recycles it.
     */
    public Bitmap scaledBackground;
    /**
     * Photo shader scaled by backgroundScale so the photo spans the 2048-wide content;
     * selectPathAt and drawSelectionHighlight fill regions with it in photo mode.
     */
    public BitmapShader bitmapShader;

    /**
     * Photo mode: filling a region reveals the photo under it instead of a flat color.
     * setSvgEntity loads the photo only when this is already true.
     */
    public boolean usePhotoBackground = false;

    public Bitmap photoBackground;

    /**
     * Paint that carries bitmapShader only while selectPathAt fills a region, and otherwise draws
     * the photo bitmap itself.
     */
    public Paint shaderPaint;

    public Matrix shaderMatrix;

    //边框画笔
    public Paint borderPaint;

    //路径画笔
    public Paint pathPaint;

    //绘制小圆圈画笔
    public Paint circlePaint;

    //选中区域画笔
    public Paint highlightPaint;

    //图片宽高比
    public float aspectRatio = 1.0F;

    //手势检测
    public GestureDetector gestureDetector;

    //是否启用手势
    public boolean gesturesEnabled = false;

    /**
     * Finger distance at the previous pinch step; the zoom factor for a step is the new distance
     * divided by this one.
     */
    public float pointerSpacing = 1.0F;

    /**
     * Drives the move handling in onTouchEvent. gestureState is a parallel copy that the fling
     * listener reads to ignore flings that happen during a pinch.
     */
    public int touchMode = 0;

    public int gestureState = 0;

    /**
     * While true, the first finger lift zooms to zoomThreshold at the tap point instead of
     * painting. zoomTo, animateMatrix callers and a pinch all turn it off.
     */
    public boolean autoZoom = true;

    /**
     * True from ACTION_DOWN until the finger drags or a pinch starts; ACTION_UP treats the touch
     * as a tap only while it is still set.
     */
    public boolean pendingClick;

    public PointF downPoint;

    public PointF midPoint;

    /**
     * 5 dp in pixels, for example 15 px at density 3. A single finger must move further than this
     * on either axis before the touch becomes a drag.
     */
    public float touchSlop = getContext().getResources().getDisplayMetrics().density * 5.0F;

    /**
     * 50 dp in pixels. prepareSvgGeometry grows each region's hit rectangle until its smaller side
     * is at least this many content units.
     */
    public float minBounds =
            getContext().getResources().getDisplayMetrics().density * 50.0F;

    /**
     * While true, onTouchEvent swallows every event. resetZoom sets it and setLockCanvas clears
     * it.
     */
    public boolean canvasLocked;

    /**
     * Scratch rectangle used by both clamp methods to hold the content bounds after mapping.
     */
    public RectF boundsRect;

    public Matrix boundsMatrix;

    /**
     * Running region-fill animation, or null. Its end handler resets this field so
     * startZoomAnimation can start a new one.
     */
    public ZoomToPathAnimator zoomAnimator;

    public boolean isZooming;

    /**
     * Snapshot of pathsById taken by prepareExport; the video callback looks paths up here.
     */
    public HashMap<Integer, SvgPath> pathsCopy;

    public Paint exportFillPaint;
    public Paint exportOutlinePaint;
    public Paint exportBorderPaint;
    public Paint exportLabelPaint;

    /**
     * Layout rectangle in screen pixels that clampMatrixToBounds keeps the content against;
     * initDrawMatrix or setupMatrix sets it.
     */
    public float layoutLeft;

    public float layoutTop;

    public float layoutWidth;

    public float layoutHeight;

    public boolean fitMode;

    /**
     * Grows circleRadius from 0 to the distance between the pivot and the region's farthest corner
     * over 300 ms with deceleration. Each frame invalidates the view, and drawSelectionHighlight
     * uses the radius for its SRC_IN circle.
     */
    public class ZoomToPathAnimator extends ValueAnimator implements Animator.AnimatorListener, ValueAnimator.AnimatorUpdateListener {

        public SvgPath path;

        public ZoomToPathAnimator(SvgPath selectPath) {

            // 初始化起点，终点以及内部状态
            this.path = selectPath;
            RectF rect = selectPath.getBounds();

            //读取出模拟缩放的起点和半径
            float x = Math.abs(rect.left - pivotX) > Math.abs(rect.right - pivotX) ? rect.left : rect.right;
            float y = Math.abs(rect.top - pivotY) > Math.abs(rect.bottom - pivotY) ? rect.top : rect.bottom;

            float dx = Math.abs(x - pivotX);
            float dy = Math.abs(y - pivotY);

            //公式求出终点半径
            circleRadius = (float) Math.sqrt(Math.pow(dx, 2) + Math.pow(dy, 2));

            // 设置一些动画属性
            setFloatValues(0, circleRadius);
            setInterpolator(new DecelerateInterpolator());
            setDuration(300);
            addUpdateListener(this);
            addListener(this);
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {

            // 根据动画进度更新半径
            Float radius = (Float) animation.getAnimatedValue();
            circleRadius = radius;
            invalidate();
        }

        @Override
        public void onAnimationStart(Animator animation) {

        }

        /**
         * Resets the radius and marks the view's selectedPath as painted and no longer animating,
         * so drawLabels shows no number on it. It then drops the animator.
         */
        @Override
        public void onAnimationEnd(Animator animation) {
            circleRadius = 0;
            isZooming = false;
            selectedPath.setPainted(true);
            selectedPath.setAnimating(false);
            zoomAnimator = null;
            invalidate();
        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    }

    public SvgPath selectedPath;

    /**
     * Created for each export run by VideoExportThread, with videoCallback as its frame source.
     */
    public VideoExporter videoEncoder;

    /**
     * Video frame size set by prepareExport: 1000 wide and the matching height, raised by one when
     * it comes out odd.
     */
    public int videoWidth;
    public int videoHeight;

    /**
     * Set by prepareSvgGeometry when the document has fill paths, regular paths or combined paths.
     * The drawing helpers return early while their flag is false, and resetState clears all three.
     */
    public boolean hasFillPaths;

    public boolean hasOutlinePaths;

    public boolean hasCombinedPaths;

    /**
     * Paints either the share frame or the live picture: cache bitmap, then minTileScale line-art
     * tiles, then numbers when zoomed in. Exceptions are swallowed, so a failing draw leaves
     * whatever was already drawn in this pass.
     */
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        try {
            if (svgEntity == null) return;
            if (getWidth() == 0 || getHeight() == 0) return;
            // Creates the id lookup only on the first draw after it was null, so it reflects the
            // paths that exist at that moment.
            buildPathMap();

            if (isSharing) {
                canvas.drawColor(Color.WHITE);
                drawShareFrame(canvas);
                // The content's bottom-right corner, mapped to the screen, anchors the watermark
                // so it follows the picture under pan and zoom.
                float[] corner = {contentWidth, contentHeight};
                drawMatrix.mapPoints(corner);
                drawWatermark(canvas, corner[0], corner[1], AppUtils.dpToPx(getContext(), 14.0F));
                return;
            }

            // Both exist only after setSvgEntity has run.
            if (tileMap != null && cacheBitmap != null) {

                //只绘制最小瓶图，保证立即能看到图片
                canvas.drawBitmap(cacheBitmap, drawMatrix, bitmapPaint);

                // 检查当前缩放倍数下可见的瓦片是否还在渲染
                int suitableScale = getSuitableScale();
                for (Map.Entry<Integer, List<Tile>> mapEntry : tileMap.entrySet()) {
                    if (mapEntry.getKey() == suitableScale) {
                        List<Tile> list = mapEntry.getValue();
                        for (int i = 0; i < list.size(); i++) {
                            if (list.get(i).visible) {
                                if (list.get(i).rendering || list.get(i).bitmap == null) {
                                    break;
                                }
                            }
                        }
                    }
                }

                // Only the tiles at minTileScale are drawn, each stretched from its bitmap's
                // corners onto its screenRect over the cache image.
                for (Map.Entry<Integer, List<Tile>> mapEntry : tileMap.entrySet()) {
                    if (mapEntry.getKey() == minTileScale) {
                        List<Tile> list = mapEntry.getValue();
                        for (int i = 0; i < list.size(); i++) {
                            Tile tile = list.get(i);
                            if (tile.visible && !tile.rendering && tile.bitmap != null) {

                                updateTileRect(tile);
                                tileDrawMatrix.reset();
                                setQuad(
                                        srcPoints,
                                        0,
                                        0,
                                        tile.bitmap.getWidth(),
                                        0,
                                        tile.bitmap.getWidth(),
                                        tile.bitmap.getHeight(),
                                        0,
                                        tile.bitmap.getHeight()
                                );

                                setQuad(
                                        dstPoints,
                                        tile.screenRect.left,
                                        tile.screenRect.top,
                                        tile.screenRect.right,
                                        tile.screenRect.top,
                                        tile.screenRect.right,
                                        tile.screenRect.bottom,
                                        tile.screenRect.left,
                                        tile.screenRect.bottom
                                );
                                // Four point pairs map the whole tile bitmap onto screenRect,
                                // which in effect scales it by the view zoom divided by
                                // tile.scale.
                                tileDrawMatrix.setPolyToPoly(srcPoints, 0, dstPoints, 0, 4);
                                canvas.drawBitmap(tile.bitmap, tileDrawMatrix, bitmapPaint);
                            }
                        }
                        break;
                    }
                }

                // Numbers appear only once the horizontal scale reaches zoomThreshold, which is
                // minScale + 0.8.
                if (isZoomedIn()) {
                    drawLabels(canvas);
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * Redraws cacheCanvas for the share view and blits it through drawMatrix. In photo mode it
     * shows the photo plus line art. Otherwise it shows the first paintedCount regions in painting
     * order, so PlaybackThread can animate the coloring by raising paintedCount.
     */
    private void drawShareFrame(Canvas sharedCanvas) {
        if (usePhotoBackground) {
            cacheCanvas.drawBitmap(photoBackground, null, dstRect, bitmapPaint);
            if (hasFillPaths) {
                for (int i = 0; i < svgEntity.getFillPaths().size(); i++) {
                    borderPaint.setColor(svgEntity.getFillPaths().get(i).getColor());
                    cacheCanvas.drawPath(svgEntity.getFillPaths().get(i).getScaledPath(), borderPaint);
                }
            }
            if (hasCombinedPaths) {
                borderPaint.setColor(Color.BLACK);
                cacheCanvas.drawPath(combinedPath, borderPaint);
            }
            sharedCanvas.drawBitmap(cacheBitmap, drawMatrix, bitmapPaint);
        } else {
            // With nothing painted, the cache is shown unchanged and without drawMatrix, at the
            // view's top left.
            if (paintedIds == null || paintedIds.size() <= 0) {
                sharedCanvas.drawBitmap(cacheBitmap, 0, 0, bitmapPaint);
                return;
            }
            // The cache is cleared and rebuilt on every frame. After sharing it still holds the
            // last playback frame until redrawPaintedPaths runs.
            cacheCanvas.drawColor(Color.WHITE);
            // Entries whose id has no path are skipped without stopping the replay.
            for (int i = 0; i < paintedCount; i++) {
                if (i < paintedIds.size()) {
                    if (pathsById.get(paintedIds.get(i)) != null) {
                        SvgPath svgPath = pathsById.get(paintedIds.get(i));
                        if (svgPath != null) {
                            pathPaint.setColor(svgPath.getColor());
                            cacheCanvas.drawPath(svgPath.getScaledPath(), pathPaint);
                        }
                    }
                }
            }

            if (hasFillPaths) {
                for (int i = 0; i < svgEntity.getFillPaths().size(); i++) {
                    borderPaint.setColor(svgEntity.getFillPaths().get(i).getColor());
                    cacheCanvas.drawPath(svgEntity.getFillPaths().get(i).getScaledPath(), borderPaint);
                }
            }
            if (hasCombinedPaths) {
                borderPaint.setColor(Color.BLACK);
                cacheCanvas.drawPath(combinedPath, borderPaint);
            }
            sharedCanvas.drawBitmap(cacheBitmap, drawMatrix, bitmapPaint);
        }
    }

    public Rect dstRect = new Rect();
    public List<Integer> paintedIds;
    public int selectPathId = -1;

    /**
     * Writes a small thumbnail, half the screen width less 45 dp, to the app's files directory as
     * svgFileName + "paint". Errors are logged, and the bitmap is recycled in every case.
     */
    private void saveCacheBitmap() {

        Bitmap exportBitmap = null;
        try {
            // For example, a 1080 px screen at density 3 gives (1080 - 135) / 2 = 472 px wide,
            // with a height of 472 x aspectRatio.
            int saveWidth = (AppUtils.getScreenWidth(pathActivity) -
                    AppUtils.dpToPx(pathActivity, 45.0F)) / 2;

            exportBitmap = Bitmap.createBitmap(
                    saveWidth, (int) (aspectRatio * saveWidth), Bitmap.Config.RGB_565);

            Rect bitRect = new Rect(0, 0, saveWidth,
                    (int) (aspectRatio * saveWidth));

            exportBitmap.eraseColor(Color.WHITE);

            float scale = (float) saveWidth / svgEntity.getWidth();
            Matrix exportMatrix = new Matrix();
            exportMatrix.postScale(scale, scale);

            Canvas canvas = new Canvas(exportBitmap);
            // This branch depends on the document's own hasBackground flag, not on
            // usePhotoBackground.
            if (svgEntity.hasBackground()) {
                canvas.drawColor(Color.WHITE);
                canvas.drawBitmap(photoBackground, null, bitRect, shaderPaint);
                canvas.save();
                canvas.setMatrix(exportMatrix);
                drawFilledPaths(canvas, highlightPaint, pathPaint, true);
                drawOutlines(canvas, exportLabelPaint);
                drawCombinedPath(canvas, borderPaint);
                canvas.restore();
            } else {
                canvas.save();
                canvas.setMatrix(exportMatrix);
                // Only painted regions are drawn, in painting order, using unscaled SVG paths
                // under exportMatrix; unpainted areas stay white.
                for (int i = 0; i < paintedIds.size(); i++) {
                    if (pathsById.get(paintedIds.get(i)) != null) {
                        SvgPath path = pathsById.get(paintedIds.get(i));
                        if (path != null) {
                            pathPaint.setColor(path.getColor());
                            canvas.drawPath(path.getPath(), pathPaint);
                        }
                    }
                }
                drawOutlines(canvas, exportLabelPaint);
                drawCombinedPath(canvas, borderPaint);
                canvas.restore();
            }

            // Any old file of that name is deleted before BitmapUtil writes the new one.
            File thumbnailFile = new File(getContext().getFilesDir().getAbsolutePath() + "/" + svgFileName + "paint");
            if (thumbnailFile.exists()) {
                thumbnailFile.delete();
            }
            BitmapUtil.saveBitmapToFile(getContext(), svgFileName + "paint", exportBitmap);

        } catch (Exception e) {
            Logger.logWarning("cjy==", "pathView==insert==" + e.getMessage());
        } finally {
            if (exportBitmap != null && !exportBitmap.isRecycled()) {
                exportBitmap.recycle();
            }
        }
    }

    /**
     * Fills the document's regular paths, guarded by hasOutlinePaths, which prepareSvgGeometry
     * sets when getPaths() is non-empty. Colors are set on pathPaint, so the paint argument takes
     * them only when it is pathPaint, as it is at both calls here.
     */
    private void drawFilledPaths(Canvas canvas, Paint highLight, Paint paint, boolean isExport) {

        if (!hasOutlinePaths) {
            return;
        }

        if (svgEntity.getPaths() == null) {
            return;
        }

        for (int i = 0; i < svgEntity.getPaths().size(); i++) {
            SvgPath path = svgEntity.getPaths().get(i);
            if (path == null) {
                continue;
            }
            // A painted region gets its color, or transparent in photo mode so the photo shows
            // through.
            if (path.isPainted()) {
                if (usePhotoBackground) {
                    pathPaint.setColor(Color.TRANSPARENT);
                } else {
                    pathPaint.setColor(path.getColor());
                }
                canvas.drawPath(path.getPath(), paint);
            } else if (isExport) {
                pathPaint.setColor(Color.WHITE);
                canvas.drawPath(path.getPath(), paint);
            } else {
                // On screen, an unpainted region with the selected number gets the highlight;
                // others are white in photo mode and left undrawn otherwise.
                if (selectPathId == path.getNumber()) {
                    canvas.drawPath(path.getPath(), highLight);
                } else if (usePhotoBackground) {
                    pathPaint.setColor(Color.WHITE);
                    canvas.drawPath(path.getPath(), paint);
                }
            }
        }
    }

    /**
     * Draws every fill path in its own color in SVG units, so the canvas matrix must already map
     * SVG units to the target.
     */
    private void drawOutlines(Canvas canvas, Paint paint) {
        if (!hasFillPaths) {
            return;
        }
        // A null paint is replaced by a new dithered, anti-aliased one; the video export relies on
        // this when exportBorderPaint is unset.
        if (paint == null) {
            paint = new Paint();
            paint.setDither(true);
            paint.setAntiAlias(true);
        }
        for (int i = 0; i < svgEntity.getFillPaths().size(); i++) {
            paint.setColor(svgEntity.getFillPaths().get(i).getColor());
            canvas.drawPath(svgEntity.getFillPaths().get(i).getPath(), paint);
        }
    }


    /**
     * Draws every combined path with the paint's current color.
     */
    private void drawCombinedPath(Canvas canvas, Paint paint) {

        if (!hasCombinedPaths) {
            return;
        }
        if (svgEntity == null || svgEntity.getCombinedPaths() == null) {
            return;
        }
        for (int i = 0; i < svgEntity.getCombinedPaths().size(); i++) {
            canvas.drawPath(svgEntity.getCombinedPaths().get(i).getPath(), paint);
        }
    }

    /**
     * Line-art pass in 2048-unit content space, using scaled paths and the single combinedPath.
     * TileRenderTask calls it off the main thread with a tile matrix, and the paint's color is
     * changed per fill path.
     */
    private void drawPathsWith(Paint paint, Canvas canvas) {
        if (hasFillPaths) {
            for (int i = 0; i < svgEntity.getFillPaths().size(); i++) {
                paint.setColor(svgEntity.getFillPaths().get(i).getColor());
                canvas.drawPath(svgEntity.getFillPaths().get(i).getScaledPath(), paint);
            }
        }
        if (hasCombinedPaths) {
            canvas.drawPath(combinedPath, paint);
        }
    }

    /**
     * Draws the region-fill effect on the given canvas: the region in highlight grey, then a
     * circle of circleRadius around the pivot that keeps only the pixels already inside the
     * region.
     */
    private void drawSelectionHighlight(SvgPath selectedPath, Canvas canvas) {
        if (canvas != null) {

            // The offscreen layer isolates the region, so the SRC_IN circle below is limited to
            // the region's pixels and not to everything already on the canvas.
            int saveCount = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);

            circlePaint.setColor(highlightPaint.getColor());

            Path path = selectedPath.getScaledPath();

            canvas.drawPath(path, circlePaint);

            circlePaint.setShader(null);
            // SRC_IN keeps the circle only where the layer already has pixels, which is inside the
            // region's shape.
            circlePaint.setXfermode(srcInMode);

            if (!usePhotoBackground) {
                circlePaint.setColor(this.selectedPath.getColor());
            } else {
                circlePaint.setShader(bitmapShader);
            }

            // The color or photo shows only inside both the circle and the region; as the animator
            // grows the radius, the fill spreads from the pivot.
            canvas.drawCircle(pivotX, pivotY, circleRadius, circlePaint);

            circlePaint.setXfermode(null);
            circlePaint.setShader(null);

            // Restoring the layer composites the clipped fill back onto the canvas.
            canvas.restoreToCount(saveCount);
        }
    }

    /**
     * Rectangle that clampToView keeps the picture covering. setupMatrix sets it to the single
     * screen-center point, so panning always keeps part of the picture under the screen center.
     */
    public RectF viewRect;

    /**
     * Updates the template row with progress and a millisecond-timestamp signature and clears its
     * new flag. It does nothing without templateInfo.
     */
    private void updateTemplateProgress(float percentage) {

        if (templateInfo == null) {
            return;
        }

        // Any template that is not free is marked as having used the subscription once it is
        // saved.
        if (templateInfo.getSaleType() != SaleType.FREE) {
            templateInfo.setIsSubscriptionUsed(1);
        }

        templateInfo.setSignature(System.currentTimeMillis() + "");
        templateInfo.setPaintProgress(percentage);
        templateInfo.setIsNew(0);

        // isPainted is 1 while the work is in progress and 2 when it is finished.
        int completePainted = 1;
        //如果完成了，设置完成状态
        if (isFinished) {
            completePainted = 2;
        }

        templateInfo.setIsPainted(completePainted);
        GreenDaoUtils.updateTemplateInfo(templateInfo);
    }

    /**
     * Saves the painting order as JSON under svgFileName, along with progress, the finish flag and
     * the template's category and type fields. Any failure, including a null templateInfo, is
     * dropped silently.
     */
    private void saveWorkInfo(float percentage) {
        try {
            Gson gson = new Gson();

            // paintedIds keeps tap order, which the playback and the video replay.
            String paintJson = gson.toJson(paintedIds);

            UserWorkInfo userWorkInfo = new UserWorkInfo();

            userWorkInfo.setPaintPathJson(paintJson);
            userWorkInfo.setSvgFileName(svgFileName);

            userWorkInfo.setTypeName(templateInfo.getTypeName());
            userWorkInfo.setTypeId(templateInfo.getTypeId());
            userWorkInfo.setPaintTime(System.currentTimeMillis());

            int isFinish = 0;
            if (isFinished) {
                isFinish = 1;
            }

            //记录完成状态
            userWorkInfo.setIsFinished(isFinish);

            //记录绑定的模板ID
            userWorkInfo.setImgInfoId(templateInfo.getId());
            userWorkInfo.setPaintProgress(percentage);

            userWorkInfo.setCategoryId(templateInfo.getCategoryId());
            userWorkInfo.setCategoryName(templateInfo.getCategoryName());

            // An empty activation time is replaced by the fixed default just below.
            String time = templateInfo.getActiveTime();

            if (TextUtils.isEmpty(time)) {
                time = "2000-01-01 00:00:00";
            }

            userWorkInfo.setActiveTime(time);

            // The existing row is looked up by file name; when one is found, its id is copied onto
            // the new object before the write.
            UserWorkInfo workInfo = GreenDaoUtils.queryUserWorkByName(svgFileName);

            userWorkInfo.setSignature(System.currentTimeMillis() + "");

            if (workInfo == null) {
                //插入一条新的记录
                GreenDaoUtils.insertUserWorkInfo(userWorkInfo);
            } else {
                //如果存在，则更新
                userWorkInfo.setId(workInfo.getId());
                GreenDaoUtils.insertUserWorkInfo(userWorkInfo);
            }
        } catch (Exception ignore) {

        }
    }

    /**
     * Restores a saved work: it reads the painted-id JSON stored under the template's name and
     * marks those paths painted. svgEntity must already be set; otherwise the exception is
     * swallowed after paintedIds is filled but before any path is marked.
     */
    public void setImgInfo(TemplateInfo imgInfo) {

        templateInfo = imgInfo;

        try {
            UserWorkInfo userWorkInfo = GreenDaoUtils.queryUserWorkByName(imgInfo.getName());

            if (userWorkInfo == null || userWorkInfo.getPaintPathJson() == null) {
                return;
            }
            Gson gson = AppUtils.createGsonWithListAdapter(new Gson());
            List<Integer> paintedIds = gson.fromJson(userWorkInfo.getPaintPathJson(), List.class);

            // The list is replaced, not merged, so earlier taps in this view are dropped.
            this.paintedIds.clear();
            this.paintedIds.addAll(paintedIds);

            // Each stored value is used as an index into getPaths(); a value out of range throws
            // and ends the restore at that point.
            for (int i = 0; i < this.paintedIds.size(); i++) {
                svgEntity.getPaths().get(this.paintedIds.get(i)).setPainted(true);
            }
        } catch (Exception ignore) {

        }
    }

    /**
     * Frames already emitted in the opening run of full-picture frames, at most 36.
     */
    public int renderedCount = 0;

    /**
     * Frame source for VideoExporter. It shows the finished picture for 36 frames, then replays
     * the painting from zero regions, adding frameStep regions per frame, then holds the finished
     * picture. In photo mode exportFillPaint keeps its photo shader instead of taking each
     * region's color.
     */
    private ExportCallback videoCallback =
            new ExportCallback() {

                //每隔一段时间，往encoder发送一帧图片去编码合成视频
                @Override
                public void drawFrame(Canvas canvasDraw) {
                    if (svgEntity == null) {
                        return;
                    }

                    canvasDraw.drawColor(Color.WHITE);
                    // At the frame rate of 36 set in VideoExportThread, these 36 frames are one
                    // second.
                    if (renderedCount < 36) {
                        canvasDraw.save();
                        canvasDraw.setMatrix(videoMatrix);
                        for (int i = 0; i < paintedIds.size(); i++) {
                            int pathId = paintedIds.get(i);
                            if (pathsCopy.get(pathId) != null) {
                                SvgPath path = pathsCopy.get(pathId);
                                if (path != null) {
                                    if (!usePhotoBackground) {
                                        exportFillPaint.setColor(path.getColor());
                                    }
                                    canvasDraw.drawPath(path.getPath(), exportFillPaint);
                                }
                            }
                        }
                        drawOutlines(canvasDraw, exportBorderPaint);
                        drawCombinedPath(canvasDraw, exportOutlinePaint);
                        renderedCount++;
                        canvasDraw.restore();
                        return;
                    }
                    // With 10 painted regions and a frameStep of 3, the cursor takes the values 0,
                    // 3, 6 and 9, drawing that many regions, then 12 falls through to the full
                    // picture.
                    if (frameCursor <= paintedIds.size()) { // 逐帧增加绘制的路径数量
                        canvasDraw.save();
                        canvasDraw.setMatrix(videoMatrix);
                        for (int i = 0; i < frameCursor; i++) {
                            int pathId = paintedIds.get(i);
                            if (pathsCopy.get(pathId) != null) {
                                SvgPath path = pathsCopy.get(pathId);
                                if (path != null) {
                                    if (!usePhotoBackground) {
                                        exportFillPaint.setColor(path.getColor());
                                    }
                                    canvasDraw.drawPath(path.getPath(), exportFillPaint);
                                }
                            }
                        }
                        drawOutlines(canvasDraw, exportBorderPaint);
                        drawCombinedPath(canvasDraw, exportOutlinePaint);
                        canvasDraw.restore();
                        // 增加帧索引
                        frameCursor += frameStep;
                    } else { // 已经填充完毕，绘制完整画面
                        canvasDraw.save();
                        canvasDraw.setMatrix(videoMatrix);
                        for (int i = 0; i < paintedIds.size(); i++) {
                            int pathId = paintedIds.get(i);
                            if (pathsCopy.get(pathId) != null) {
                                SvgPath path = pathsCopy.get(pathId);
                                if (path != null) {
                                    if (!usePhotoBackground) {
                                        exportFillPaint.setColor(path.getColor());
                                    }
                                    canvasDraw.drawPath(path.getPath(), exportFillPaint);
                                }
                            }
                        }
                        drawOutlines(canvasDraw, exportBorderPaint);
                        drawCombinedPath(canvasDraw, exportOutlinePaint);
                        canvasDraw.restore();
                    }
                }

                @Override
                public void onProgress(int percentage) {
                }

                // Both outcomes go to PathActivity, which is present whenever the constructor
                // succeeded.
                @Override
                public void onSuccess() {
                    Logger.logWarning(LOG_TAG, "video==success");
                    if (pathActivity != null) {
                        pathActivity.onVideoSaved();
                    }
                }

                @Override
                public void onError(String msg) {

                    Logger.logWarning(LOG_TAG, "video==onError==" + msg);

                    if (pathActivity != null) {
                        pathActivity.showShareErrorMessage();
                    }
                }
            };

    /**
     * Shifts matrix so the mapped 2048-unit content leaves no gap at the layout rectangle's edges.
     * When the content is narrower than the layout, the right or bottom test runs second and wins.
     */
    private void clampMatrixToBounds(Matrix matrix) {
        RectF view = new RectF();
        view.set(layoutLeft, layoutTop, layoutLeft + layoutWidth, layoutTop + layoutHeight);

        if (boundsMatrix == null) {
            boundsMatrix = new Matrix();
        }

        float dix = 0;
        float diy = 0;
        if (svgEntity != null) {
            // Content bounds are rebuilt on each call, because mapRect below overwrites boundsRect
            // in place.
            boundsRect.set(0, 0, 2048, aspectRatio * 2048);
        }
        boundsMatrix.set(matrix);
        boundsMatrix.mapRect(boundsRect);

        // With a layout of 0..1000 and content mapped to 100..600, the left test gives -100 but
        // the right test then gives 400, so the content ends at 500..1000.
        if (boundsRect.left > view.left) {
            dix = -(boundsRect.left - view.left);
        }
        if (boundsRect.right < view.right) {
            dix = view.right - boundsRect.right;
        }
        if (boundsRect.top > view.top) {
            diy = -(boundsRect.top - view.top);
        }
        if (boundsRect.bottom < view.bottom) {
            diy = view.bottom - boundsRect.bottom;
        }

        matrix.postTranslate(dix, diy);
    }

    public Matrix videoMatrix; // 视频导出的缩放矩阵
    public LinkedHashMap<Integer, List<Tile>> tileMap; // 原图缩放倍数和瓦片矩阵的键值对

    /**
     * Scratch array shared by all getMatrix* helpers and overwritten on every call.
     */
    public float[] matrixValues;
    /**
     * Regions added per video frame after the opening frames; set by VideoExportThread.
     */
    public int frameStep = 1;
    /**
     * Number of regions drawn in the current replay frame; prepareExport resets it to 0.
     */
    public int frameCursor = 0;

    /********************动画 Start********************/

    public Matrix tempMatrix;

    /**
     * Draws the first highlight frame on the cache and starts the circle animation, but only while
     * a path is selected, isZooming is true and no animator is running.
     */
    private void startZoomAnimation() {
        if (selectedPath != null && isZooming) {
            drawSelectionHighlight(selectedPath, cacheCanvas);
            if (zoomAnimator == null) {
                zoomAnimator = new ZoomToPathAnimator(selectedPath);
                zoomAnimator.start();
            }
        }
    }

    /********************动画 End********************/

    public class MatrixAnimator extends ValueAnimator implements ValueAnimator.AnimatorUpdateListener {

        public float[] startValues = new float[9];
        public float[] endValues = new float[9];
        public float[] currentValues = new float[9];

        /**
         * Tweens drawMatrix linearly, value by value, from start to end, writing it on every
         * frame. Because both matrices only scale and translate, each step does too.
         */
        public MatrixAnimator(Matrix start, Matrix end, long duration) {
            setDuration(duration);
            addUpdateListener(this);

            start.getValues(startValues);
            end.getValues(endValues);
            setFloatValues(0f, 1f);
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            // At a fraction of 0.5 each entry is the midpoint, so a scale going from 1 to 3 reads
            // 2.
            float fraction = (float) animation.getAnimatedValue();

            for (int i = 0; i < 9; i++) {
                currentValues[i] = startValues[i] + (endValues[i] - startValues[i]) * fraction;
            }

            drawMatrix.setValues(currentValues);
            invalidate();
        }
    }

    /**
     * Rebuilds the whole cache from path state and refills visiblePaths with the unpainted regions
     * that carry the selected number, which are the only targets selectPathAt tests.
     */
    private void redrawPaintedPaths() {
        if (cacheCanvas == null) {
            return;
        }
        // Cleared first, so a number with no unpainted regions leaves nothing to tap.
        visiblePaths.clear();
        cacheCanvas.drawColor(Color.WHITE);
        if (svgEntity != null) {
            if (usePhotoBackground) {
                cacheCanvas.drawBitmap(photoBackground, null, dstRect, bitmapPaint);
            }
            for (int i = 0; i < svgEntity.getPaths().size(); i++) {
                if (svgEntity.getPaths().get(i).isPainted()) {
                    //已涂色区域：照片模式下不覆盖背景图
                    if (!usePhotoBackground) {
                        pathPaint.setColor(svgEntity.getPaths().get(i).getColor());
                        cacheCanvas.drawPath(svgEntity.getPaths().get(i).getScaledPath(), pathPaint);
                    }
                } else {
                    // Selected, unpainted regions are drawn grey; in photo mode the other
                    // unpainted regions are drawn white over the photo.
                    if (svgEntity.getPaths().get(i).getNumber() == selectPathId) {
                        cacheCanvas.drawPath(svgEntity.getPaths().get(i).getScaledPath(), highlightPaint);
                        visiblePaths.add(svgEntity.getPaths().get(i));
                    } else if (usePhotoBackground) {
                        pathPaint.setColor(Color.WHITE);
                        cacheCanvas.drawPath(svgEntity.getPaths().get(i).getScaledPath(), pathPaint);
                    }
                }
            }
        }
    }

    /**
     * Reused inverse of drawMatrix for mapping touches into content units.
     */
    public Matrix inverseMatrix;

    /**
     * Paints the first tappable region whose padded bounding rectangle contains the touch. The
     * test uses the rectangle, not the region's shape. The region is drawn straight onto the
     * cache, so no full redraw is needed, and PathActivity is told about the fill.
     */
    private void selectPathAt(PointF touch) {
        if (inverseMatrix == null) {
            inverseMatrix = new Matrix();
        }
        inverseMatrix.reset();

        // The inverse turns screen pixels into the 2048-unit space where the bounds were computed
        // by prepareSvgGeometry.
        drawMatrix.invert(inverseMatrix);
        float[] points = new float[]{touch.x, touch.y};
        float[] dst = new float[2];

        inverseMatrix.mapPoints(dst, points);

        if (svgEntity == null) {
            return;
        }
        for (int i = 0; i < visiblePaths.size(); i++) {
            SvgPath path = visiblePaths.get(i);
            if (path == null || path.getBounds() == null) {
                continue;
            }
            if (path.getNumber() == selectPathId && !path.isPainted()) {
                // The paintedIds check keeps one id from being recorded twice, even if
                // visiblePaths is stale.
                if (path.getBounds().contains(dst[0], dst[1]) && !paintedIds.contains(path.getId())) {
                    path.setPainted(true);
                    paintedIds.add(path.getId());
                    havePaint = true;
                    if (usePhotoBackground) {
                        if (bitmapShader != null) {
                            shaderPaint.setShader(bitmapShader);
                        }
                        // The shader draws the photo pixels that sit under the region, at the same
                        // scale used for the cache.
                        cacheCanvas.drawPath(path.getScaledPath(), shaderPaint);
                        shaderPaint.setShader(null);
                    } else {
                        pathPaint.setColor(path.getColor());
                        cacheCanvas.drawPath(path.getScaledPath(), pathPaint);
                    }
                    if (hostActivity != null) {
                        hostActivity.onColorFilled(selectPathId);
                        hostActivity.resetHintCounter();
                    }
                    break;
                }
            }
        }
    }

    /**
     * Midpoint of the first two pointers, written into the given point; the event must hold at
     * least two pointers.
     */
    public PointF updateMidPoint(PointF point, MotionEvent event) {
        point.set((event.getX(0) + event.getX(1)) / 2.0F, (event.getY(0) + event.getY(1)) / 2.0F);
        return point;
    }

    /**
     * Same midpoint as updateMidPoint, but as a new PointF.
     */
    private PointF getMidPoint(MotionEvent event) {
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        return new PointF(x / 2.0F, y / 2.0F);
    }

    /**
     * Reused matrix that stretches each tile bitmap onto its screen rectangle.
     */
    public Matrix tileDrawMatrix = new Matrix();
    /**
     * Lowest tile zoom factor. Only tiles at this factor are drawn in onDraw, and they are
     * rendered right after the tile map is built.
     */
    public int minTileScale = 1;

    /**
     * Minimum on-screen width or height, in pixels, of a number's text box before drawLabels shows
     * it.
     */
    public float labelSizeThreshold = 5.0F;
    public float circleRadius;
    /**
     * Union of all combined paths in content units, built once by prepareSvgGeometry; each tile
     * task gets its own copy.
     */
    public Path combinedPath = new Path();
    /**
     * Scale zoomToSelectedPath zooms up to, set to half of maxScale by setupMatrix.
     */
    public float focusScale;
    public float[] srcPoints = new float[8];
    public float[] dstPoints = new float[8];

    /**
     * Overlap test between the screen and a tile. The view's corners are mapped into content units
     * and multiplied by the tile's scale, putting them in the tile's srcRect space. Touching edges
     * count as visible.
     */
    private boolean isTileVisible(Tile tile) {

        float tileLeft = toContentX(0) * tile.scale;
        float tileRight = toContentX(getWidth()) * tile.scale;
        float tileTop = toContentY(0) * tile.scale;
        float tileBottom = toContentY(getHeight()) * tile.scale;

        return !(tileLeft > tile.srcRect.right || tile.srcRect.left > tileRight || tileTop > tile.srcRect.bottom || tile.srcRect.top > tileBottom);
    }

    /**
     * Scratch rectangle for isRectLargerThanThreshold.
     */
    public RectF tmpRect = new RectF();

    /**
     * Builds the id-to-path map once. A repeated id keeps the path that comes later in getPaths().
     */
    private void buildPathMap() {

        if (pathsById == null) {
            pathsById = new HashMap<>();
            for (int i = 0; i < svgEntity.getPaths().size(); i++) {
                pathsById.put(svgEntity.getPaths().get(i).getId(), svgEntity.getPaths().get(i));
            }
        }
    }

    /**
     * The mapped size is divided by 10 because drawLabels draws text after canvas.scale(0.1F).
     * With the threshold of 5, a box shows once it is more than 5 screen pixels wide or tall.
     */
    private boolean isRectLargerThanThreshold(RectF rect, Matrix matrix) {
        matrix.mapRect(tmpRect, rect);
        return tmpRect.width() / 10.0F > labelSizeThreshold || tmpRect.height() / 10.0F > labelSizeThreshold;
    }

    /**
     * Coasts the picture after a fling, moving drawMatrix by a total of velocityX by velocityY
     * pixels over 400 ms, slowing toward the end, and clamping on every frame.
     */
    public class FlingAnimator extends ValueAnimator implements ValueAnimator.AnimatorUpdateListener {

        public float velocityX;
        public float velocityY;
        public float offsetX;
        public float offsetY;

        public FlingAnimator() {
            addUpdateListener(this);
            setInterpolator(new DecelerateInterpolator());
            setDuration(400);
            setIntValues(0, 1);
        }

        @Override
        public void start() {
            // Offsets track the distance already applied, so each run starts from zero.
            offsetX = 0;
            offsetY = 0;
            super.start();
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {

            float value = animation.getAnimatedFraction();

            Logger.logWarning("CJY==fraction==X", (value * velocityX) - offsetX);
            Logger.logWarning("CJY==fraction==Y", (value * velocityY) - offsetY);


            // Only the change since the last frame is applied. With velocityX 300, frames at
            // fractions 0.5 and 0.8 move 150 and then 90, so the total reaches exactly 300 at
            // fraction 1.
            drawMatrix.postTranslate((value * velocityX) - offsetX, (value * velocityY) - offsetY);
            offsetX += (value * velocityX) - offsetX;
            offsetY += (value * velocityY) - offsetY;
            clampToView(drawMatrix);

            invalidate();
        }
    }

    /**
     * Renders one tile's line art in the background and hands the bitmap to the tile on the main
     * thread. The view and tile are held weakly, so a queued task does not keep them in memory.
     */
    public static class TileRenderTask extends AsyncTask<Void, Void, Bitmap> {

        public WeakReference<PathViewPro> viewRef;
        public WeakReference<Tile> tileRef;
        public Path clipPath;
        public Exception renderError;

        public TileRenderTask(PathViewPro view, Tile tileModel, Path pathToClip) {
            viewRef = new WeakReference<>(view);
            tileRef = new WeakReference<>(tileModel);
            clipPath = pathToClip;
            // Marked here, on the calling thread, so the tile counts as busy from the moment it is
            // queued.
            tileModel.rendering = true;
        }

        @Override
        public Bitmap doInBackground(Void... params) {

            try {
                PathViewPro view = viewRef.get();
                Tile tile = tileRef.get();
                // A tile that left the screen before its turn is skipped and marked idle again.
                if (tile != null && view != null && tile.visible) {

                    // ARGB_4444 starts transparent, so only the lines are opaque when the tile is
                    // laid over the cache bitmap.
                    Bitmap result = Bitmap.createBitmap(tile.srcRect.width(), tile.srcRect.height(), Bitmap.Config.ARGB_4444);

                    Paint mPaint = new Paint();
                    mPaint.setDither(true);
                    mPaint.setAntiAlias(true);

                    Canvas canvas = new Canvas(result);

                    Matrix m = new Matrix();
                    // Scaling first and then shifting by srcRect's corner moves this tile's window
                    // of the scaled content to the bitmap's origin.
                    m.postScale(tile.scale, tile.scale);
                    m.postTranslate(-tile.srcRect.left, -tile.srcRect.top);
                    canvas.setMatrix(m);

                    view.drawPathsWith(mPaint, canvas);
                    return result;
                } else {
                    if (tile != null) {
                        tile.rendering = false;
                    }
                }
            } catch (Exception e) {
                // Failures, including OutOfMemoryError, are kept here and logged in onPostExecute;
                // the tile then gets no bitmap.
                renderError = new Exception(e);
            } catch (OutOfMemoryError e) {
                renderError = new Exception(e);
            }
            return null;
        }

        /**
         * Runs on the main thread. It clears the busy flag, stores any bitmap and asks the view to
         * redraw.
         */
        @Override
        public void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);

            PathViewPro view = viewRef.get();
            Tile tile = tileRef.get();

            if (tile != null) {
                tile.rendering = false;
                if (bitmap != null) {
                    tile.bitmap = bitmap;
                }
                if (view != null) {
                    view.refreshView();
                }
            }

            if (renderError != null) {
                Logger.logWarning("CJY==renderError", renderError.getMessage());
            }
        }
    }

    /**
     * Cuts the content into tiles no bigger than maxTileSize at each zoom factor from minTileScale
     * up to maxScale, then starts rendering the minTileScale tiles. The loop stops only when i
     * equals maxScale, so maxScale must be a whole number no smaller than minTileScale.
     */
    private void buildTileMap(PointF maxTileSize) {
        tileMap = new LinkedHashMap<>();
        for (int i = minTileScale; ; i++) {
            int scaledWidth = contentWidth * i;
            int scaledHeight = contentHeight * i;

            int tileWidth = scaledWidth / 1;  //每个tile的宽
            int tileHeight = scaledHeight / 1; //每个tile的高
            int columns = 1;  //把scaledWidth等分为columns个tile
            // Columns grow until the integer tile width fits. A 2048 x 3072 content at factor 3 is
            // 6144 wide, which gives 3 columns of 2048, and 9216 tall, which gives 5 rows of 1843
            // after 4 rows of 2304 fail.
            while (true) {
                if (tileWidth > maxTileSize.x) {
                    columns++;
                    tileWidth = scaledWidth / columns;
                } else {
                    break;
                }
            }
            int rows = 1; //把scaledHeight等分为rows个tile
            while (true) {
                if (tileHeight > maxTileSize.y) {
                    rows++;
                    tileHeight = scaledHeight / rows;
                } else {
                    break;
                }
            }
            List<Tile> list = new ArrayList<>();
            for (int column = 0; column < columns; column++) {
                for (int row = 0; row < rows; row++) {
                    Tile tile = new Tile();
                    tile.scale = i;
                    // Only the lowest factor starts out visible; updateTiles changes the others as
                    // the zoom changes.
                    tile.visible = (i == minTileScale);
                    //原图上的rect
                    tile.srcRect = new Rect(column * tileWidth, row * tileHeight, column * tileWidth + tileWidth, row * tileHeight + tileHeight);
                    //屏幕上的矩形，绘制前根据当前矩阵更新
                    tile.screenRect = new Rect();
                    list.add(tile);
                }
            }

            //原图不同缩放倍数下，原图被切等分的瓦片列表
            tileMap.put(i, list);
            // maxScale is compared as a float, so the map holds one entry for each whole factor up
            // to it.
            if (i == maxScale) {
                // 启动异步任务，为每个最底层的瓦片生成图片显示

                List<Tile> listLastTile = tileMap.get(minTileScale);

                if (listLastTile != null) {
                    for (int i2 = 0; i2 < listLastTile.size(); i2++) {
                        // Each task gets its own copy of combinedPath.
                        executeTask(new TileRenderTask(this, listLastTile.get(i2), new Path(combinedPath)));
                    }
                }

                return;
            }
        }
    }

    /**
     * Fills the four corners, in order top-left, top-right, bottom-right, bottom-left, as x,y
     * pairs for setPolyToPoly.
     */
    private void setQuad(float[] points, float x0, float y0, float x1, float y1, float x2, float y2, float x3, float y3) {
        points[0] = x0;
        points[1] = y0;
        points[2] = x1;
        points[3] = y1;
        points[4] = x2;
        points[5] = y2;
        points[6] = x3;
        points[7] = y3;
    }

    // 导出涂色过程视频
    public class VideoExportThread extends Thread {

        /**
         * Sets up VideoExporter to write svgFileName.mp4 into a folder in external storage,
         * replacing any old file. It picks frameStep so long works give shorter videos, and passes
         * a duration to match.
         */
        @Override
        public void run() {
            super.run();

            String fileName = svgFileName + ".mp4";

            File videoFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/古风涂色/", fileName);

            videoEncoder = new VideoExporter(videoCallback, 2);

            if (videoFile.exists()) {
                videoFile.delete();
            }

            videoEncoder.setFrameRate(36); //设置动画帧率

            //根据路径数量决定每帧增加的路径数
            float videoSeconds = paintedIds.size() / 36f + 3;
            float totalFrames = videoSeconds * 36f;  //总帧数
            // With 500 regions, 500 / 36 + 3 is about 16.9 seconds, or about 608 frames, so
            // frameStep is round(6.08) = 6. With 50 regions, the 158 frames give a frameStep of 1.
            if (totalFrames < 300) {
                frameStep = 1;
            } else if (totalFrames < 600) {
                frameStep = Math.round(totalFrames / 200f);
            } else if (totalFrames < 2000) {
                frameStep = Math.round(totalFrames / 100f);
            } else {
                frameStep = Math.round(totalFrames / 50f);
            }

            // The 500-region case gives (500 / 6) / 36 + 2, about 4.3 seconds; one of the two
            // extra seconds covers the 36 opening frames of drawFrame.
            float duration = (paintedIds.size() / (float) frameStep) / 36f + 2;

            videoEncoder.start(duration, videoWidth, videoHeight, videoFile.getAbsolutePath());
        }
    }

    /**
     * Drives the share playback off the main thread. Every 60 ms it shows one more painted region,
     * then holds the full picture for 120 ticks, about 7.2 seconds, then starts over, until
     * isSharing goes false.
     */
    public class PlaybackThread extends Thread {

        public PlaybackThread() {
            setPriority(Thread.MAX_PRIORITY);
        }

        @Override
        public void run() {
            super.run();
            try {
                while (isSharing) {
                    Thread.sleep(60);
                    // Regions are added until all are shown, and only then does the hold counter
                    // run.
                    if (paintedCount == paintedIds.size()) {
                        frameIndex++;
                    } else {
                        paintedCount++;
                    }
                    if (frameIndex == 120) {
                        frameIndex = 0;
                        paintedCount = 0;
                    }
                    // postInvalidate is the call that works from this thread; onDraw then reads
                    // paintedCount.
                    postInvalidate();
                }
            } catch (Exception e) {
                Logger.logWarning("CJY==", e.getMessage());
            }
        }
    }

    /**
     * True once the horizontal scale reaches zoomThreshold; onDraw then adds the region numbers.
     */
    private boolean isZoomedIn() {
        return getMatrixScaleX(drawMatrix) >= this.zoomThreshold;
    }

    /**
     * Decodes the work's background photo at full size in ARGB_8888 and records the scale that
     * stretches its width to 2048 content units. It returns null when no file is found or decoding
     * fails.
     */
    private Bitmap loadBackgroundBitmap(Context context) {
        Bitmap result = null;
        FileInputStream fis = null;
        try {
            fis = openBackgroundStream(context);
            BitmapFactory.Options opts = new BitmapFactory.Options();
            if (fis == null) {
                return null;
            }
            opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
            opts.inSampleSize = 1;
            result = BitmapFactory.decodeStream(fis, null, opts);
            if (result != null) {
                // For a 1024 px wide photo this is 2.0, which setSvgEntity uses for the shader.
                backgroundScale = 2048f / result.getWidth();
            } else {
                return null;
            }
        } catch (Exception e) {
            Logger.logWarning("CJY==scale", e.getMessage());
        } finally {
            AppUtils.closeQuietly(fis);
        }
        return result;
    }

    /**
     * Looks for the photo under the files directory, using PathActivity's svgName, in this order:
     * <name>/<name>.jpg, <name>.jpg, <name>/<name>.png, <name>.png. The caller closes the stream.
     */
    private FileInputStream openBackgroundStream(Context context) {
        try {
            String baseName = pathActivity.svgName;
            File primary = new File(context.getFilesDir() + File.separator + baseName + File.separator + baseName + ".jpg");
            if (primary.exists()) return new FileInputStream(primary);

            File fallback = new File(context.getFilesDir() + File.separator + baseName + ".jpg");
            if (fallback.exists()) return new FileInputStream(fallback);

            File png = new File(context.getFilesDir() + File.separator + baseName + File.separator + baseName + ".png");
            if (png.exists()) return new FileInputStream(png);

            File pngFallback = new File(context.getFilesDir() + File.separator + baseName + ".png");
            if (pngFallback.exists()) return new FileInputStream(pngFallback);

            return null;
        } catch (Exception ignored) {
            return null;
        }
    }

    /**
     * Runs once per cache canvas. It sets the three path flags, allocates the 2048-wide ARGB_4444
     * cache, scales every path into content units, and pads small hit rectangles.
     */
    private void prepareSvgGeometry() {
        if (svgEntity != null) {
            if (svgEntity.getCombinedPaths() != null && svgEntity.getCombinedPaths().size() > 0) {
                hasCombinedPaths = true;
            }
            if (svgEntity.getPaths() != null && svgEntity.getPaths().size() > 0) {
                hasOutlinePaths = true;
            }
            if (svgEntity.getFillPaths() != null && svgEntity.getFillPaths().size() > 0) {
                hasFillPaths = true;
            }
        }

        // The content is fixed at 2048 wide. aspectRatio is set before this, by setSvgEntity, for
        // the height to be right.
        contentWidth = 2048;
        contentHeight = (int) (aspectRatio * 2048);
        cacheBitmap = Bitmap.createBitmap(contentWidth, contentHeight, Bitmap.Config.ARGB_4444);
        dstRect = new Rect(0, 0, contentWidth, contentHeight);
        cacheCanvas = new Canvas(cacheBitmap);
        Matrix scaleMatrix = new Matrix();
        // SVG units to content units: an SVG 512 wide gives a baseScale of 4.
        baseScale = (float) contentWidth / svgEntity.getWidth();
        scaleMatrix.postScale(baseScale, baseScale);

        if (hasFillPaths) {
            for (int i = 0; i < svgEntity.getFillPaths().size(); i++) {
                svgEntity.getFillPaths().get(i).setScaledPath(svgEntity.getFillPaths().get(i).getScaledPath());
                svgEntity.getFillPaths().get(i).getPath().transform(scaleMatrix, svgEntity.getFillPaths().get(i).getScaledPath());
            }
        }

        // Combined paths are merged first and the union is then scaled once with the same matrix.
        if (hasCombinedPaths) {
            for (int i = 0; i < svgEntity.getCombinedPaths().size(); i++) {
                svgEntity.getCombinedPaths().get(i).setScaledPath(svgEntity.getCombinedPaths().get(i).getScaledPath());
                combinedPath.addPath(svgEntity.getCombinedPaths().get(i).getScaledPath());
            }
            combinedPath.transform(scaleMatrix);
        }

        // Each regular path gets its scaled copy and bounds in content units; selectPathAt
        // hit-tests against these bounds.
        for (int i = 0; i < svgEntity.getPaths().size(); i++) {
            svgEntity.getPaths().get(i).setScaledPath(svgEntity.getPaths().get(i).getScaledPath());
            RectF rect = new RectF();
            svgEntity.getPaths().get(i).getPath().transform(scaleMatrix, svgEntity.getPaths().get(i).getScaledPath());
            svgEntity.getPaths().get(i).getScaledPath().computeBounds(rect, false);
            // Both sides grow by the same amount. With minBounds 150, a 20 x 80 rectangle grows by
            // 130 to 150 x 210, centered on the original.
            if (rect.width() < minBounds || rect.height() < minBounds) {
                float extra = minBounds - Math.min(rect.width(), rect.height());
                rect.left -= extra / 2;
                rect.top -= extra / 2;
                rect.right += extra / 2;
                rect.bottom += extra / 2;
            }
            svgEntity.getPaths().get(i).setBounds(rect);
        }

        // The photo is painted under everything so the first frame shows it before any region is
        // redrawn.
        if (usePhotoBackground && photoBackground != null) {
            cacheCanvas.drawBitmap(photoBackground, null, dstRect, bitmapPaint);
        }
    }

    /**
     * Runs tasks on this view's pool of 20 threads, so tiles render in parallel.
     */
    private void executeTask(AsyncTask<Void, Void, ?> task) {
        task.executeOnExecutor(executor, new Void[0]);
    }

    /**
     * Entry point for finished tile tasks.
     */
    public void refreshView() {
        invalidate();
    }

    /**
     * Maps a tile's srcRect back to content units by dividing by its scale, then through
     * drawMatrix to screen pixels, rounding each edge down to whole pixels.
     */
    private void updateTileRect(Tile tile) {
        tile.screenRect.set(
                mapContentX(Float.valueOf((float) tile.srcRect.left / tile.scale)).intValue(),
                mapContentY(Float.valueOf((float) (tile.srcRect.top / tile.scale))).intValue(),
                mapContentX(Float.valueOf((float) (tile.srcRect.right / tile.scale))).intValue(),
                mapContentY(Float.valueOf((float) (tile.srcRect.bottom / tile.scale))).intValue()
        );
    }

    private void updateTiles(boolean render) {
        // Only tiles of the suitable scale that overlap the screen keep or get bitmaps, at most
        // four in list order; all others lose theirs. Tiles at minTileScale are left alone unless
        // the suitable scale is minTileScale itself. In that case they go through the visibility
        // branch and can be recycled too, and are rendered again, whatever render says, once
        // they are back on screen.
        int suitableScale = getSuitableScale();
        int visibleCount = 0;
        // tileMap exists here because onTouchEvent only runs this code once svgEntity, and so the
        // map, has been set.
        for (Map.Entry<Integer, List<Tile>> mapEntry : tileMap.entrySet()) {
            List<Tile> list = mapEntry.getValue();
            for (int i = 0; i < list.size(); i++) {
                Tile tile = list.get(i);
                int scale = tile.scale;
                if (scale == suitableScale) {
                    if (isTileVisible(tile)) {
                        // 每次最多保留4个可见瓦片
                        if (++visibleCount <= 4) {
                            tile.visible = true;
                            if (!tile.rendering && tile.bitmap == null && (render || scale == minTileScale)) {
                                executeTask(new TileRenderTask(this, tile, new Path(combinedPath)));
                            }
                        } else {
                            tile.visible = false;
                            if (tile.bitmap != null) {
                                tile.bitmap.recycle();
                                tile.bitmap = null;
                            }
                        }
                    } else {
                        tile.visible = false;
                        if (tile.bitmap != null) {
                            tile.bitmap.recycle();
                            tile.bitmap = null;
                        }
                    }
                } else if (scale != minTileScale) {
                    tile.visible = false;
                    if (tile.bitmap != null) {
                        tile.bitmap.recycle();
                        tile.bitmap = null;
                    }
                }
            }
        }
    }

    /**
     * Takes effect for the photo only if called before setSvgEntity, which decides whether to load
     * the photo.
     */
    public void setUsePhotoBackground(boolean value, Context context) {
        usePhotoBackground = value;
    }

    /**
     * Same correction as clampMatrixToBounds, but measured against viewRect. With viewRect at the
     * screen-center point, a picture edge that crosses the center is pulled back onto it, so the
     * picture always covers the center.
     */
    public void clampToView(Matrix matrix_in) {
        RectF view = viewRect;
        // A zero-size rectangle counts as empty, so the center point is set again on every call.
        if (view != null && view.isEmpty()) {
            viewRect.set(AppConstants.screenWidth / 2.0F, AppConstants.screenHeight / 2.0F,
                    AppConstants.screenWidth / 2.0F, AppConstants.screenHeight / 2.0F);
        }

        if (boundsMatrix == null) {
            boundsMatrix = new Matrix();
        }

        float dix = 0;
        float diy = 0;
        if (svgEntity != null) {
            boundsRect.set(0, 0, 2048, aspectRatio * 2048);
        }
        boundsMatrix.set(matrix_in);
        boundsMatrix.mapRect(boundsRect);

        // With the center at x 540 and the picture's left edge panned to 700, dix is -160, which
        // brings the left edge back to 540.
        if (boundsRect.left > viewRect.left) {
            dix = -(boundsRect.left - viewRect.left);
        }
        if (boundsRect.right < viewRect.right) {
            dix = viewRect.right - boundsRect.right;
        }
        if (boundsRect.top > viewRect.top) {
            diy = -(boundsRect.top - viewRect.top);
        }
        if (boundsRect.bottom < viewRect.bottom) {
            diy = viewRect.bottom - boundsRect.bottom;
        }

        matrix_in.postTranslate(dix, diy);
    }

    /**
     * Freezes the drawing state for a video run: copied paints, a snapshot of the paths, reset
     * replay counters, and a 1000 px frame size. In photo mode the fill paint is given a shader of
     * the photo scaled to the video width. Then the encoding thread is started.
     */
    public void prepareExport() {
        exportFillPaint = new Paint(pathPaint);
        exportOutlinePaint = new Paint(borderPaint);
        pathsCopy = new HashMap<>();
        pathsCopy.putAll(pathsById);
        frameCursor = 0;
        frameStep = 1;
        renderedCount = 0;
        videoWidth = 1000;
        videoHeight = (int) (videoWidth * aspectRatio);
        // Raises an odd height by one: aspectRatio 1.333 gives 1333, which becomes 1334.
        if (videoHeight % 2 != 0) {
            videoHeight += videoHeight % 2;
        }

        // Built on every export, from this document and its photo background.
        videoMatrix = new Matrix();
        // Paths are drawn in SVG units, so this scale makes the document exactly 1000 px wide.
        float scale = (float) videoWidth / svgEntity.getWidth();
        videoMatrix.postScale(scale, scale);
        if (usePhotoBackground) {
            // reset drops the copied color, so regions are drawn only through the shader.
            exportFillPaint.reset();
            if (AppUtils.isBitmapValid(photoBackground)) {
                Matrix m = new Matrix();
                float scaleFactor = 1000.0F / photoBackground.getWidth();
                m.postScale(scaleFactor, scaleFactor);
                scaledBackground = Bitmap.createBitmap(photoBackground, 0, 0, photoBackground.getWidth(), photoBackground.getHeight(), m, true);
                m.reset();
                // The canvas matrix also scales the shader, so 1 / scale cancels it and leaves the
                // 1000 px photo aligned with the 1000 px frame.
                scaleFactor = 1f / scale;
                m.postScale(scaleFactor, scaleFactor);
                BitmapShader shader = new BitmapShader(scaledBackground, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
                shader.setLocalMatrix(m);
                exportFillPaint.setShader(shader);
            }
        }
        new VideoExportThread().start();
    }

    /**
     * The texture pictures' share: the still image is drawn when saved, so this only sets the
     * watermark flag as createThumbnail does and reports back on the main thread.
     */
    public void exportImage(boolean isUserSubScribed, OfflineHelper listener) {
        setUserSubscription(isUserSubScribed);
        new Handler(Looper.getMainLooper()).post(listener::onImageExported);
    }

    /**
     * Starts the share view. Photo mode shows the finished picture at once; otherwise
     * PlaybackThread animates the replay.
     */
    public void startPlayback() {
        isSharing = true;
        if (usePhotoBackground) {
            invalidate();
            return;
        }
        new PlaybackThread().start();
    }

    public PathViewPro(Context context) {
        this(context, null);
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    /**
     * Limits a pinch factor so the resulting scale stays within minScale..maxScale. At scale 6
     * with factor 1.5, the result of 9 is over 8, so the factor becomes 8 / 6, about 1.33.
     */
    private float clampScale(Matrix matrix, float factor) {
        float scaleX = getMatrixScaleX(matrix) * factor;
        if (scaleX > maxScale) {
            factor = maxScale / getMatrixScaleX(matrix);
        } else if (getMatrixScaleX(matrix) * factor < minScale) {
            factor = minScale / getMatrixScaleX(matrix);
        }
        return factor;
    }

    /**
     * Index 0 of the 3x3 matrix values is the x scale; the helpers below read index 4 for y scale
     * and indices 2 and 5 for translation.
     */
    private float getMatrixScaleX(Matrix matrix) {
        if (matrixValues == null) {
            matrixValues = new float[9];
        }
        matrix.getValues(matrixValues);
        return matrixValues[0];
    }

    private float getMatrixScaleY(Matrix matrix) {
        if (matrixValues == null) {
            matrixValues = new float[9];
        }
        matrix.getValues(matrixValues);
        return matrixValues[4];
    }

    private float getMatrixTranslateX(Matrix matrix) {
        if (matrixValues == null) {
            matrixValues = new float[9];
        }
        matrix.getValues(matrixValues);
        return matrixValues[2];
    }

    private float getMatrixTranslateY(Matrix matrix) {
        if (matrixValues == null) {
            matrixValues = new float[9];
        }
        matrix.getValues(matrixValues);
        return matrixValues[5];
    }

    /**
     * Screen to content units. Skew is ignored, which holds because drawMatrix is only reset,
     * scaled, translated or interpolated between such matrices in this class.
     */
    private float toContentX(float screenX) {
        return (screenX - getMatrixTranslateX(drawMatrix)) / getMatrixScaleX(drawMatrix);
    }

    private float toContentY(float screenY) {
        return (screenY - getMatrixTranslateY(drawMatrix)) / getMatrixScaleY(drawMatrix);
    }

    /**
     * Content units to screen pixels, the inverse of toContentX.
     */
    private Float mapContentX(Float contentX) {
        return contentX * getMatrixScaleX(drawMatrix) + getMatrixTranslateX(drawMatrix);
    }

    private Float mapContentY(Float contentY) {
        return contentY * getMatrixScaleY(drawMatrix) + getMatrixTranslateY(drawMatrix);
    }

    /**
     * Picks the tile factor for the current zoom by truncating scaleX x 2048 / view width and
     * clamping it to minTileScale..maxScale. On a 1080 px view, a scale of 2 gives 3.79, so the
     * factor is 3; a scale of 0.5 gives 0, so the factor is raised to 1.
     */
    private int getSuitableScale() {
        return (int) Math.max(minTileScale, Math.min(maxScale, getMatrixScaleX(drawMatrix) * contentWidth / getWidth()));
    }

    public PathViewPro(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * With one pointer it returns 1 instead of a distance.
     */
    private float getPointerSpacing(MotionEvent event) {
        if (event.getPointerCount() < 2) {
            return 1.0F;
        }
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt((x * x + y * y));
    }

    /**
     * The context must be a PathActivity, or the cast fails. Sets up the paints and reusable
     * objects, and a fling listener that only takes effect while gesturesEnabled feeds it events.
     */
    public PathViewPro(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        hostActivity = pathActivity = (PathActivity) context;

        pathPaint = new Paint();
        pathPaint.setDither(true);
        pathPaint.setStyle(Paint.Style.FILL);
        pathPaint.setAntiAlias(true);

        borderPaint = new Paint();
        borderPaint.setDither(true);
        borderPaint.setStyle(Paint.Style.FILL);
        borderPaint.setAntiAlias(true);

        bitmapPaint = new Paint();
        bitmapPaint.setFilterBitmap(true);
        bitmapPaint.setDither(true);
        bitmapPaint.setAntiAlias(true);

        circlePaint = new Paint();
        circlePaint.setDither(true);
        circlePaint.setStyle(Paint.Style.FILL);

        highlightPaint = new Paint();
        highlightPaint.setStyle(Paint.Style.FILL);
        highlightPaint.setDither(true);
        highlightPaint.setAntiAlias(true);
        highlightPaint.setColor(Color.parseColor("#bbbbbb"));

        downPoint = new PointF();
        midPoint = new PointF();
        boundsRect = new RectF();

        paintedIds = new ArrayList<>();
        viewRect = new RectF();

        shaderPaint = new Paint();
        shaderPaint.setStyle(Paint.Style.FILL);
        shaderPaint.setFilterBitmap(true);
        shaderPaint.setDither(true);
        shaderPaint.setAntiAlias(true);

        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                Logger.logWarning("CJY==motionEvent", "onFling==" + velocityX + "==" + velocityY);
                // Flings during a pinch, or without both events, are ignored.
                if (gestureState == STATE_ZOOM || e1 == null || e2 == null) {
                    return true;
                }
                // A fling must cover more than 300 px on at least one axis.
                if (Math.abs(e1.getX() - e2.getX()) <= 300 && Math.abs(e1.getY() - e2.getY()) <= 300) {
                    return true;
                }
                if (Math.abs(velocityX) > 500 || Math.abs(velocityY) > 500) {
                    gestureState = STATE_IDLE;
                    flingAnimator = new FlingAnimator();
                    // Only a tenth of the fling velocity, in pixels per second, is used as the
                    // coasting distance in pixels.
                    flingAnimator.velocityY = velocityY * 0.1f;
                    flingAnimator.velocityX = velocityX * 0.1f;
                    flingAnimator.start();
                }
                return true;
            }
        });
    }

    /**
     * Draws each visible region's number while zoomed in, skipping regions that are painted or
     * being filled and those whose text box is 5 screen pixels or smaller.
     */
    private void drawLabels(Canvas canvas) {
        canvas.save();
        textMatrix.reset();
        // baseScale takes SVG units to content units, and drawMatrix's scale and translation then
        // take them to the screen.
        textMatrix.postScale(baseScale, baseScale);
        textMatrix.postScale(getMatrixScaleX(drawMatrix), getMatrixScaleY(drawMatrix));
        textMatrix.postTranslate(getMatrixTranslateX(drawMatrix), getMatrixTranslateY(drawMatrix));
        canvas.setMatrix(textMatrix);
        // Text positions and sizes are stored at ten times SVG units, so this brings them back to
        // scale.
        canvas.scale(0.1F, 0.1F);
        if (svgEntity.getPaths() != null) {
            for (int i = 0; i < svgEntity.getPaths().size(); i++) {
                SvgPath path = svgEntity.getPaths().get(i);
                if (path != null && !path.isPainted() && !path.isAnimating() && path.getTextPaint() != null
                        && isRectLargerThanThreshold(path.getTextBounds(), textMatrix)) {
                    canvas.drawText(path.getNumber() + "", path.getTextX(), path.getTextY(), path.getTextPaint());
                }
            }
        }
        canvas.restore();
    }

    private void drawWithMatrix(Canvas canvas, Matrix matrix, Matrix matrix1) {}

    /**
     * Regions tappable for the selected number, filled by redrawPaintedPaths.
     */
    public List<SvgPath> visiblePaths = new ArrayList<>();
    public FlingAnimator flingAnimator;
    public Matrix textMatrix = new Matrix();
    /**
     * Center of the fill circle, in the coordinates of the canvas it is drawn on, and the point
     * ZoomToPathAnimator measures the region's corners from.
     */
    public float pivotX;
    public float pivotY;
    /**
     * Smallest scale allowed in clampScale, set by setupMatrix; zoomThreshold is derived from it.
     */
    public float minScale;
    /**
     * Content-to-screen transform used by every draw and hit test; it is created by setupMatrix or
     * initDrawMatrix.
     */
    public Matrix drawMatrix;
    /**
     * Largest scale and highest tile factor, set to 8 by setSvgEntity.
     */
    public float maxScale;
    /**
     * Fixed pool of 20 threads for tile rendering; release shuts it down.
     */
    public ExecutorService executor = Executors.newFixedThreadPool(20);
    public float baseScale = 1.0F;
    /**
     * View center, set by setupMatrix; zoomToSelectedPath moves regions here, and resetZoom scales
     * around it.
     */
    public float centerX;
    public float centerY;
    /**
     * Scale at which numbers appear and to which the first tap zooms: minScale + 0.8.
     */
    public float zoomThreshold;
    /**
     * Photo-to-content scale, 2048 divided by the photo width.
     */
    public float backgroundScale;
    public PorterDuffXfermode srcInMode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);

    /**
     * Clears the document, modes, flags and path lists. Cache bitmap, cache canvas and tile map
     * stay in place, and setSvgEntity rebuilds geometry only while the cache canvas is null.
     */
    public void resetState() {
        svgEntity = null;
        usePhotoBackground = false;
        isSharing = false;
        hasFillPaths = false;
        hasOutlinePaths = false;
        hasCombinedPaths = false;
        if (pathsById != null) {
            pathsById.clear();
        }
        if (paintedIds != null) {
            paintedIds.clear();
        }
    }

    /**
     * Fits the 2048-unit content into the screen below a reserved height, with 10 dp margins and
     * centering. On a 1080 x 1920 screen at density 3 with 600 reserved, the area is 1020 x 1260;
     * a square picture gets scale min(0.498, 0.615) = 0.498, sits at x 30, and starts 120 px below
     * topOffset.
     */
    public void initDrawMatrix(float reservedHeight, boolean fitMode, float topOffset) {
        try {
            this.fitMode = fitMode;
            int width = svgEntity.getWidth();
            aspectRatio = (float) svgEntity.getHeight() / width;
            if (drawMatrix == null) {
                drawMatrix = new Matrix();
            }
            drawMatrix.reset();
            int screenWidth = AppConstants.screenWidth;
            int screenHeight = AppConstants.screenHeight;
            float margin = AppUtils.dpToPx(getContext(), 10.0F);
            layoutLeft = margin;
            layoutTop = margin;
            layoutHeight = screenHeight - reservedHeight - margin * 2.0F;
            layoutWidth = screenWidth - margin * 2.0F;
            float scale = Math.min(layoutWidth / 2048.0F, layoutHeight / (2048.0F * aspectRatio));
            layoutLeft += (layoutWidth - 2048.0F * scale) / 2.0F;
            layoutTop = topOffset + (layoutHeight - 2048.0F * aspectRatio * scale) / 2.0F;
            drawMatrix.postScale(scale, scale);
            drawMatrix.postTranslate(layoutLeft, layoutTop);
            invalidate();
        } catch (Exception ignore) {
        }
    }

    /**
     * Saves the thumbnail file, then the work record, then the template progress.
     */
    public void saveProgress(float percentage) {
        saveCacheBitmap();
        saveWorkInfo(percentage);
        updateTemplateProgress(percentage);
    }

    /**
     * An explicit zoom about a point; it turns off the first-tap auto zoom.
     */
    public void zoomTo(float scale, float px, float py) {
        autoZoom = false;
        animateMatrix(scale, 0.0F, 0.0F, px, py, 200L);
    }

    /**
     * Builds the target by translating and then scaling the current matrix about (px, py), clamps
     * it to the layout rectangle, and animates toward it. The tiles are not refreshed until the
     * next touch.
     */
    public void animateMatrix(float scale, float dx, float dy, float px, float py, long duration) {
        if (tempMatrix == null) {
            tempMatrix = new Matrix();
        }
        tempMatrix.reset();
        tempMatrix.set(drawMatrix);
        tempMatrix.postTranslate(dx, dy);
        tempMatrix.postScale(scale, scale, px, py);
        clampMatrixToBounds(tempMatrix);
        new MatrixAnimator(drawMatrix, tempMatrix, duration).start();
    }

    /**
     * Zooms to the first unpainted region with the selected number, bringing the scale up to
     * focusScale and centering the region on the view. It does nothing when the matrix or a
     * matching region is missing.
     */
    public void zoomToSelectedPath() {
        if (drawMatrix == null) {
            return;
        }
        if (inverseMatrix == null) {
            inverseMatrix = new Matrix();
        }
        inverseMatrix.reset();
        autoZoom = false;
        if (svgEntity != null && svgEntity.getPaths() != null) {
            for (int i = 0; i < svgEntity.getPaths().size(); i++) {
                SvgPath path = svgEntity.getPaths().get(i);
                if (path != null && path.getNumber() == selectPathId && !path.isPainted() && path.getBounds() != null) {
                    float currentScale = getMatrixScaleX(drawMatrix);
                    // At scale 1 with focusScale 4 the factor is 4; at or above focusScale the
                    // scale is kept.
                    float scale = currentScale < focusScale ? focusScale / getMatrixScaleX(drawMatrix) : 1.0F;
                    if (path.getBounds() != null) {
                        RectF rect = new RectF();
                        drawMatrix.mapRect(rect, path.getBounds());
                        // Both branches equal centerX minus the region's center. Scaling about the
                        // view center afterwards keeps the region there, unless clamping shifts it
                        // near the picture's edges.
                        float dx = rect.centerX() >= centerX ? -(rect.centerX() - centerX) : centerX - rect.centerX();
                        float dy = rect.centerY() >= centerY ? -(rect.centerY() - centerY) : centerY - rect.centerY();
                        animateMatrix(scale, dx, dy, centerX, centerY, 200L);
                        return;
                    }
                }
            }
        }
    }

    /**
     * Places the content at minScale with its top-left at (left, top) and records the layout
     * rectangle. It must run after layout, for centerX and centerY, and after setSvgEntity,
     * because focusScale is taken from maxScale.
     */
    public void setupMatrix(float ratio, float minScale, float left, float top, float width, float height) {
        if (drawMatrix == null) {
            drawMatrix = new Matrix();
        }
        aspectRatio = ratio;
        drawMatrix.reset();
        this.minScale = minScale;
        centerX = getWidth() / 2.0F;
        centerY = getHeight() / 2.0F;
        zoomThreshold = this.minScale + 0.8F;
        focusScale = maxScale / 2.0F;
        drawMatrix.postScale(minScale, minScale);
        drawMatrix.postTranslate(left, top);
        layoutLeft = left;
        layoutTop = top;
        layoutWidth = width;
        layoutHeight = height;
        viewRect.set(AppConstants.screenWidth / 2.0F, AppConstants.screenHeight / 2.0F,
                AppConstants.screenWidth / 2.0F, AppConstants.screenHeight / 2.0F);
        invalidate();
    }

    /**
     * Locks touch input and animates back to minScale about the view center; setLockCanvas(false)
     * has to unlock it later.
     */
    public void resetZoom(long duration) {
        canvasLocked = true;
        if (drawMatrix != null) {
            animateMatrix(minScale / getMatrixScaleX(drawMatrix), getWidth() / 2.0F - getMatrixTranslateX(drawMatrix),
                    getHeight() / 2.0F - getMatrixTranslateY(drawMatrix), centerX, centerY, duration);
        }
    }

    public int getSelectPathId() {
        return selectPathId;
    }

    /**
     * Routes touches: taps during sharing, drag after touchSlop, pinch zoom between two pointers,
     * and a tap on lift that paints or, the first time, zooms in. Every event is consumed.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (svgEntity != null && svgEntity.getPaths() != null && viewRect != null && drawMatrix != null) {
            if (isSharing) {
                // A tap on the finished picture offers to remove its watermark.
                if (event.getAction() == MotionEvent.ACTION_UP && !userSubscribed) {
                    pathActivity.showWatermarkPopup();
                }
                return true;
            }
            if (canvasLocked) {
                return true;
            }
            // A touch during a fling only stops the fling.
            if (flingAnimator != null && flingAnimator.isRunning()) {
                flingAnimator.cancel();
                return true;
            }
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    downPoint.set(event.getX(), event.getY());
                    pendingClick = true;
                    touchMode = STATE_PRESS;
                    gestureState = STATE_PRESS;
                    break;
                case MotionEvent.ACTION_UP:
                    Logger.logWarning("CJY==motionEvent", touchMode);
                    touchMode = STATE_IDLE;
                    updateTiles(false);
                    // The first lift after load zooms toward zoomThreshold at the finger and does
                    // not paint.
                    if (autoZoom) {
                        zoomTo(zoomThreshold / getMatrixScaleX(drawMatrix), event.getX(), event.getY());
                        return true;
                    }
                    if (pendingClick) {
                        pendingClick = false;
                        // A running fill animation is finished at once, so its region is marked
                        // painted before the new hit test.
                        if (zoomAnimator != null) {
                            zoomAnimator.end();
                        }
                        downPoint.set(event.getX(), event.getY());
                        selectPathAt(downPoint);
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (touchMode == STATE_DRAG) {
                        pendingClick = false;
                        drawMatrix.postTranslate(event.getX() - downPoint.x, event.getY() - downPoint.y);
                        clampToView(drawMatrix);
                        downPoint.set(event.getX(), event.getY());
                        updateTiles(false);
                    } else if (touchMode == STATE_ZOOM) {
                        gestureState = STATE_ZOOM;
                        autoZoom = false;
                        // The factor compares this step's finger distance with the previous
                        // step's, so each move scales relative to the last one.
                        float spacing = getPointerSpacing(event);
                        pendingClick = false;
                        float factor = spacing / pointerSpacing;
                        float scale = clampScale(drawMatrix, factor);
                        updateMidPoint(midPoint, event);
                        drawMatrix.postScale(scale, scale, midPoint.x, midPoint.y);
                        clampToView(drawMatrix);
                        updateTiles(false);
                        pointerSpacing = getPointerSpacing(event);
                    } else if (touchMode != STATE_IDLE && (Math.abs(event.getX() - downPoint.x) > touchSlop
                            || Math.abs(event.getY() - downPoint.y) > touchSlop)) {
                        // Crossing touchSlop turns a press into a drag, and the whole distance
                        // since the press is applied at once.
                        touchMode = STATE_DRAG;
                        pendingClick = false;
                        drawMatrix.postTranslate(event.getX() - downPoint.x, event.getY() - downPoint.y);
                        clampToView(drawMatrix);
                        downPoint.set(event.getX(), event.getY());
                        updateTiles(false);
                    }
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                    pointerSpacing = getPointerSpacing(event);
                    midPoint = getMidPoint(event);
                    touchMode = STATE_ZOOM;
                    break;
                // Lifting one finger sets the mode to idle, so the remaining finger neither drags
                // nor taps until a new press.
                case MotionEvent.ACTION_POINTER_UP:
                    touchMode = STATE_IDLE;
                    break;
                default:
                    performClick();
                    break;
            }
            invalidate();
            // The fling detector sees events only while gesturesEnabled is true.
            if (gestureDetector != null && gesturesEnabled) {
                gestureDetector.onTouchEvent(event);
            }
        }
        return true;
    }

    public void setHavePaint(boolean havePaint) {
        this.havePaint = havePaint;
    }

    public void setIsFinish(boolean isFinished) {
        this.isFinished = isFinished;
    }

    public void setLockCanvas(boolean locked) {
        canvasLocked = locked;
    }

    /**
     * Changing the selected number rebuilds the whole cache, so grey highlights move to the
     * regions with the new number.
     */
    public void setSelectPathId(int selectPathId) {
        this.selectPathId = selectPathId;
        redrawPaintedPaths();
    }

    public void setShowShareAnim(boolean sharing) {
        isSharing = sharing;
    }

    /**
     * Loads a document: shape, maxScale, the photo if photo mode is already on, geometry on first
     * use of the cache, and a fresh tile map whose lowest-factor tiles start rendering.
     */
    public void setSvgEntity(SvgDocument svgDocument) {
        Logger.logWarning("CJY==minBounds", minBounds);
        Logger.logWarning("CJY==motionEvent", touchSlop);
        svgEntity = svgDocument;
        aspectRatio = (float) svgDocument.getHeight() / svgDocument.getWidth();
        // Set before buildTileMap, whose loop stops at maxScale.
        maxScale = 8.0F;
        if (usePhotoBackground) {
            photoBackground = loadBackgroundBitmap(getContext());
            if (AppUtils.isBitmapValid(photoBackground)) {
                bitmapShader = new BitmapShader(photoBackground, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
                shaderMatrix = new Matrix();
                shaderMatrix.postScale(backgroundScale, backgroundScale);
                bitmapShader.setLocalMatrix(shaderMatrix);
            }
        }
        if (cacheCanvas == null) {
            prepareSvgGeometry();
        }
        // Tiles are at most 2048 x 2048 pixels at every factor.
        buildTileMap(new PointF(2048.0F, 2048.0F));
    }

    public void setVideoFileName(String fileName) {
        svgFileName = fileName;
    }

    /**
     * Stops the tile pool, interrupting running tasks, and recycles the tile, cache and photo
     * bitmaps before releasing the document. The view cannot draw or render tiles afterward.
     */
    public void release() {
        if (executor != null) {
            executor.shutdownNow();
        }
        if (tileMap != null) {
            for (Map.Entry<Integer, List<Tile>> mapEntry : tileMap.entrySet()) {
                for (Tile tile : mapEntry.getValue()) {
                    tile.visible = false;
                    if (tile.bitmap != null) {
                        tile.bitmap.recycle();
                        tile.bitmap = null;
                    }
                }
            }
        }
        if (cacheBitmap != null && !cacheBitmap.isRecycled()) {
            cacheBitmap.recycle();
            cacheBitmap = null;
        }
        if (photoBackground != null) {
            photoBackground.recycle();
        }
        if (scaledBackground != null && !scaledBackground.isRecycled()) {
            scaledBackground.recycle();
        }
        if (svgEntity != null) {
            svgEntity.release();
        }
    }
}
