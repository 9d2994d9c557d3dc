/*
 * Plays and exports a paint-by-number reveal of an SVG document, in which colored fill paths
 * appear one at a time over the document's line paths, either on screen or into an MP4 file. On
 * screen, AnimationThread advances drawIndex on a timer and calls postInvalidate. onDraw then
 * paints the first drawIndex ids of drawOrder, looked up in pathIndex, into the offscreen
 * pathBitmap and copies it to the view. Export runs VideoExportThread, which picks a per-frame
 * step and gives VideoExporter a callback whose drawFrame reveals the same ids at 1000 px. onDraw
 * paints nothing until svgEntity is set, drawing is true (through setTemplate or startAnimation)
 * and both path canvas sizes are nonzero.
 */
package com.obtetro.coloringbynumber.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.os.Environment;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

import app.util.Logger;
import video.ExportCallback;
import video.VideoExporter;
import app.svg.SvgDocument;
import app.svg.SvgPath;

public class SharePathView extends View {
    /**
     * When true, a photo loaded by setTemplate is shown instead of per-path colors, and export
     * fills each path with that photo through a bitmap shader.
     */
    public boolean isBackgroundMode = false;
    /**
     * pathBitmap is the offscreen buffer onDraw paints into, backgroundBitmap is the decoded
     * photo, and scaledBitmap is that photo resized to canvasSize for the export shader.
     */
    public Bitmap pathBitmap, backgroundBitmap, scaledBitmap;
    /**
     * Side length in pixels of the square exported video; startExport sets it to 1000.
     */
    public int canvasSize;

    public Rect bounds = new Rect();//坐标点

    /**
     * Number of extra paths revealed per export frame after the intro; VideoExportThread
     * recomputes it from the path count.
     */
    public int step = 1;

    /**
     * Maps SVG units to export pixels, using canvasSize divided by the document width.
     */
    public Matrix scaleMatrix;
    public SvgDocument svgEntity;
    public Paint fillPaint;
    /**
     * Fill paint for colored paths on screen and in thumbnails; its color is set again for each
     * path before drawing.
     */
    public Paint pathPaint = new Paint();
    /**
     * Export fill paint: a copy of pathPaint tinted per path, or in background mode a reset paint
     * carrying the photo shader.
     */
    public Paint shaderPaint;
    public Paint strokePaint;
    /**
     * Maps SVG units to pathBitmap pixels; it is null until onDraw first runs with a document and
     * a nonzero canvas size.
     */
    public Matrix templateMatrix;
    public Paint outlinePaint;
    public Paint canvasPaint;
    public Canvas pathCanvas;

    /**
     * How many ids from drawOrder the on-screen preview paints; AnimationThread moves it from 0 up
     * to drawOrder.size().
     */
    public int drawIndex;
    /**
     * Gates onDraw and keeps AnimationThread looping; clearing it ends the thread after its
     * current tick.
     */
    public boolean drawing;
    /**
     * Path ids in the document's path order, rebuilt by startAnimation; both the preview and the
     * export reveal paths in this order.
     */
    public List<Integer> drawOrder;
    /**
     * Id-to-path lookup that onDraw fills lazily for the current document.
     */
    public SparseArray<SvgPath> pathIndex;
    public boolean running;
    public String fileName;
    public Paint backgroundPaint;
    public Paint placeholderPaint;
    public VideoExporter exporter;
    /**
     * Number of drawOrder entries filled in the current export frame; it grows by step each frame
     * after the intro.
     */
    public int drawnCount = 0;
    /**
     * Counts the intro frames, which show the finished picture, up to 36.
     */
    public int exportFrame = 0;
    public String videoFileName = "colorByNumber";
    /**
     * During export this is the same map as pathIndex, so ids resolve only if onDraw has already
     * filled it for the current document.
     */
    public SparseArray<SvgPath> activePaths;

    /**
     * Receives progress and the final result of a video export started by startExport.
     */
    public interface ExportListener {
        void onProgress(int progress);

        void onSuccess();

        void onError();
    }

    public ExportListener listener;

    public SharePathView(Context context) {
        this(context, null);
    }

    public SharePathView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SharePathView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        /**初始化上色颜色*/
        outlinePaint = new Paint();
        outlinePaint.setDither(true);
        outlinePaint.setStrokeWidth(4.0f);
        outlinePaint.setStyle(Paint.Style.FILL);
        outlinePaint.setAntiAlias(true);

        // canvasPaint copies pathBitmap onto the view with bitmap filtering.
        canvasPaint = new Paint();
        canvasPaint.setFilterBitmap(true);
        canvasPaint.setDither(true);
        canvasPaint.setAntiAlias(true);

        fillPaint = new Paint();
        fillPaint.setDither(true);
        fillPaint.setStyle(Paint.Style.FILL);

        placeholderPaint = new Paint();
        placeholderPaint.setStyle(Paint.Style.FILL);
        placeholderPaint.setColor(Color.parseColor("#bbbbbb"));

        // Created here so startAnimation, onDraw and setSvgEntity can use them without null
        // checks.
        drawOrder = new ArrayList<>();
        pathIndex = new SparseArray<>(); //创建普通的Map数据类型

        // Draws the background photo in onDraw and getTemplateBitmap, with filtering for smooth
        // scaling.
        backgroundPaint = new Paint();
        backgroundPaint.setStyle(Paint.Style.FILL);
        backgroundPaint.setFilterBitmap(true);
        backgroundPaint.setDither(true);
        backgroundPaint.setAntiAlias(true);
    }

    /**
     * svgEntity must be set with a nonzero width. scaleMatrix and the background shader are built
     * on every export, from the document and mode set now.
     */
    public void startExport(ExportListener listener) {
        this.listener = listener;
        // Copies keep the export's color and shader changes away from the on-screen paints.
        shaderPaint = new Paint(pathPaint);
        strokePaint = new Paint(outlinePaint);
        activePaths = new SparseArray<>();
        activePaths = pathIndex;
        // Resetting the counters makes each export begin with the 36-frame intro and then reveal
        // from zero paths.
        drawnCount = 0;
        step = 1;
        exportFrame = 0;
        canvasSize = 1000;
        scaleMatrix = new Matrix();
        // Example: a 500-unit-wide document gives scale 2, so SVG coordinates map onto the 1000 px
        // frame.
        float scale = (float) canvasSize / svgEntity.getWidth();
        scaleMatrix.postScale(scale, scale);
        if (isBackgroundMode) {
            // reset drops pathPaint's settings so the shader alone decides the fill; with no photo
            // loaded the paint keeps its default settings.
            shaderPaint.reset();
            if (backgroundBitmap != null) {
                Matrix m = new Matrix();
                float s = (float) canvasSize / backgroundBitmap.getWidth();
                m.postScale(s, s);
                // Resizes the photo so its width equals canvasSize; its height scales by the same
                // factor.
                scaledBitmap = Bitmap.createBitmap(backgroundBitmap, 0, 0, backgroundBitmap.getWidth(), backgroundBitmap.getHeight(), m, true);
                m.reset();
                // The shader is placed in SVG units and the canvas matrix multiplies by scale
                // again, so this inverse puts each photo pixel back on its own frame pixel. With
                // scale 2 the local scale is 0.5, so a 1000 px photo spans 500 units, which become
                // 1000 pixels.
                s = 1.0f / scale;
                m.postScale(s, s);
                BitmapShader shader = new BitmapShader(scaledBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
                shader.setLocalMatrix(m);
                shaderPaint.setShader(shader);
            }
        }
        // Encoding runs on a new thread, so this method returns at once.
        new VideoExportThread().start();
    }

    /**
     * Recycles each held bitmap not yet recycled; onDraw rebuilds pathBitmap if drawn again, but
     * backgroundBitmap comes back only through setTemplate.
     */
    public void releaseBitmaps() {
        if (pathBitmap != null && !pathBitmap.isRecycled()) {
            pathBitmap.recycle();
        }
        if (backgroundBitmap != null && !backgroundBitmap.isRecycled()) {
            backgroundBitmap.recycle();
        }
        if (scaledBitmap != null && !scaledBitmap.isRecycled()) {
            scaledBitmap.recycle();
        }
        if (svgEntity != null) {
            svgEntity.recycle();
        }
    }

    /**
     * 设置显示图片
     */
    public void setTemplate(boolean isBackgroundMode, Context context, String fileName) {
        // Setting drawing lets onDraw paint before startAnimation runs, though with drawIndex at 0
        // only the line paths or the photo appear.
        this.drawing = true;
        this.fileName = fileName;
        this.isBackgroundMode = isBackgroundMode;
        if (isBackgroundMode) {
            // The photo is loaded only in background mode; otherwise the previous backgroundBitmap
            // is kept.
            backgroundBitmap = loadBitmap(context);
        }
    }

    private Bitmap loadBitmap(Context context) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // inSampleSize 2 halves each side, a quarter of the pixels, and RGB_565 uses 2 bytes per
        // pixel with no alpha.
        options.inSampleSize = 2;
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        // try-with-resources closes the stream; any exception while opening or decoding yields
        // null.
        try (FileInputStream fis = openImageStream(context)) {
            return BitmapFactory.decodeStream(fis, null, options);
        } catch (Exception e) {
            return null;
        }
    }

    private FileInputStream openImageStream(Context context) {
        try {
            // Candidates are tried in order (folder .jpg, flat .jpg, folder .png, flat .png) and
            // the first that exists is opened; for fileName "a" the first is filesDir/a/a.jpg.
            File file = new File(context.getFilesDir() + File.separator + fileName + File.separator + fileName + ".jpg");
            if (file.exists()) {
                return new FileInputStream(file);
            }
            file = new File(context.getFilesDir() + File.separator + fileName + ".jpg");
            if (file.exists()) {
                return new FileInputStream(file);
            }
            file = new File(context.getFilesDir() + File.separator + fileName + File.separator + fileName + ".png");
            if (file.exists()) {
                return new FileInputStream(file);
            }
            file = new File(context.getFilesDir() + File.separator + fileName + ".png");
            if (file.exists()) {
                return new FileInputStream(file);
            }
        } catch (Exception e) {
        }
        // Reached when no candidate exists or opening one throws.
        return null;
    }

    public void startAnimation() {
        if (svgEntity == null) {
            return;
        }
        drawing = true;
        running = true;
        // Rebuilding the order from the current document keeps ids in step with the last
        // setSvgEntity.
        drawOrder.clear();
        for (int i = 0; i < svgEntity.getPaths().size(); i++) {
            drawOrder.add(svgEntity.getPaths().get(i).getId());
        }
        // Both counters restart so the reveal begins from an empty picture.
        frameIndex = 0;
        drawIndex = 0;
        new AnimationThread().start();
    }

    public void stopAnimation() {
        // AnimationThread checks drawing once per tick, so it stops within about 60 ms.
        drawing = false;
        running = false;
    }

    public SvgDocument getSvgEntity() {
        return svgEntity;
    }

    public Bitmap getTemplateBitmap() {
        // A null document or zero width gives null, which also avoids dividing by zero below.
        if (svgEntity == null || svgEntity.getWidth() == 0) {
            return null;
        }
        int thumbSize = 1024;
        Bitmap bitmap = Bitmap.createBitmap(thumbSize, thumbSize, Bitmap.Config.RGB_565);
        Matrix matrix = new Matrix();
        // Example: a 512-unit-wide document gives scale 2 on the 1024 px thumbnail.
        float scale = (float) thumbSize / svgEntity.getWidth();
        matrix.postScale(scale, scale);
        Canvas canvas = new Canvas(bitmap);
        if (isBackgroundMode && backgroundBitmap != null) {
            // The photo is drawn at its decoded size from the top-left corner, without the scale
            // matrix.
            canvas.drawBitmap(backgroundBitmap, 0, 0, backgroundPaint);
        } else {
            drawPaths(canvas, matrix);
        }
        return bitmap;
    }

    private void drawPaths(Canvas canvas, Matrix matrix) {
        // Background mode draws no paths here and the save/restore pair undoes the matrix change;
        // otherwise the canvas is first cleared to white.
        if (isBackgroundMode) {
            canvas.save();
        } else {
            canvas.drawColor(0xFFFFFFFF);
        }
        // setMatrix replaces the canvas matrix instead of concatenating, so matrix alone decides
        // the SVG-to-pixel mapping.
        canvas.setMatrix(matrix);
        if (!isBackgroundMode && svgEntity.getPaths() != null) {
            for (int i = 0; i < svgEntity.getPaths().size(); i++) {
                SvgPath path = svgEntity.getPaths().get(i);
                if (path != null) {
                    pathPaint.setColor(path.getColor());
                    canvas.drawPath(path.getPath(), pathPaint);
                }
            }
        }

        if (isBackgroundMode) {
            canvas.restore();
        } else {
            // Line paths go on top of the fills so outlines stay visible.
            drawOverlayPaths(canvas, outlinePaint);
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        try {
            if (svgEntity == null) {
                return;
            }
            if (!drawing) {
                return;
            }
            // The lookup is rebuilt on the first draw after setSvgEntity cleared it.
            if (pathIndex.size() <= 0) {
                fillPathIndex();
            }
            // Until both sizes are set from outside, nothing is drawn and no bitmap is made.
            if (pathCanvasWidth == 0 || pathCanvasHeight == 0) {
                return;
            }
            // Built once per document (setSvgEntity clears it), so later changes to
            // pathCanvasWidth do not rescale.
            if (templateMatrix == null) {
                initScaleMatrix();
            }
            canvas.drawColor(0xFFFFFFFF);
            // The buffer is recreated after releaseBitmaps recycles it; its size is fixed at
            // creation, so later size setters do not resize it.
            if (pathBitmap == null || pathBitmap.isRecycled()) {
                createPathBitmap();
            }
            // save lets the restore below undo setMatrix before the next frame.
            pathCanvas.save();
            pathCanvas.drawColor(0xFFFFFFFF);
            pathCanvas.setMatrix(templateMatrix);
            if (isBackgroundMode) {
                if (backgroundBitmap != null) {
                    // The photo is stretched to the view's current size, ignoring its aspect
                    // ratio, and drawn straight onto the view canvas instead of into pathBitmap.
                    bounds.set(0, 0, getWidth(), getHeight());
                    canvas.drawBitmap(backgroundBitmap, null, bounds, backgroundPaint);
                }
                pathCanvas.restore();
            } else {
                // Outlines are drawn first here, so fills painted afterwards cover them, unlike
                // drawPaths.
                drawOverlayPaths(pathCanvas, this.outlinePaint);
                if (drawOrder != null && drawOrder.size() > 0) {
                    // Only the first drawIndex ids are painted; the bounds check tolerates
                    // drawIndex above the list size, and ids missing from pathIndex are skipped.
                    // With drawIndex 3, the ids at positions 0, 1 and 2 appear.
                    for (int i = 0; i < drawIndex; i++) {
                        if (i < drawOrder.size() && pathIndex.get(drawOrder.get(i)) != null) {
                            SvgPath path = pathIndex.get(drawOrder.get(i));
                            if (path != null) {
                                pathPaint.setColor(path.getColor());
                                pathCanvas.drawPath(path.getPath(), pathPaint);
                            }
                        }
                    }
                    pathCanvas.restore();

                    // The buffer is copied at the view's top-left without scaling.
                    canvas.drawBitmap(pathBitmap, 0, 0, this.canvasPaint);
                } else {
                    pathCanvas.restore();
                    canvas.drawBitmap(pathBitmap, 0, 0, this.canvasPaint);
                }
            }
        } catch (Exception e) {
            Logger.logWarning("CJY==draw", e.getMessage());
        }
    }

    /**
     * Pixel size of pathBitmap and the target width for templateMatrix.
     */
    public int pathCanvasWidth, pathCanvasHeight;
    /**
     * Ticks spent holding the finished picture in the preview loop; reset at 120.
     */
    public int frameIndex;

    /**
     * Configures a VideoExporter and starts it; the exporter's drawFrame callback picks what to
     * draw from exportFrame and drawnCount.
     */
    public class VideoExportThread extends Thread {
        @Override
        public void run() {
            super.run();
            String pathName = videoFileName + ".mp4";
            // The output goes to a fixed folder under external storage, named from videoFileName,
            // so colorByNumber.mp4 by default.
            File saveFolder = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/古风涂色/", pathName);
            exporter = new VideoExporter(new ExportCallback() {
                @Override
                public void onProgress(int i) {
                    if (listener != null) {
                        listener.onProgress(i);
                    }
                }

                @Override
                public void drawFrame(Canvas canvas) {
                    if (svgEntity == null) {
                        return;
                    }
                    canvas.drawColor(0xFFFFFFFF);
                    int count = 0;
                    // The first 36 frames, one second at 36 fps, show the complete picture.
                    if (exportFrame < 36) {
                        canvas.save();
                        canvas.setMatrix(scaleMatrix);
                        drawOverlayPaths(canvas, strokePaint);
                        while (count < drawOrder.size()) {
                            int id = drawOrder.get(count);
                            if (activePaths.get(id) != null) {
                                SvgPath path = activePaths.get(id);
                                if (path != null) {
                                    if (!isBackgroundMode) {
                                        shaderPaint.setColor(path.getColor());
                                    }
                                    canvas.drawPath(path.getPath(), shaderPaint);
                                }
                            }
                            count++;
                        }
                        exportFrame++;
                        canvas.restore();
                    } else {
                        // Reveal phase fills the first drawnCount ids and then adds step; with
                        // step 3, successive frames fill 0, 3, 6 and so on paths.
                        if (drawnCount <= drawOrder.size()) {
                            canvas.save();
                            canvas.setMatrix(scaleMatrix);
                            drawOverlayPaths(canvas, strokePaint);
                            while (count < drawnCount) {
                                int id = drawOrder.get(count);
                                if (activePaths.get(id) != null) {
                                    SvgPath path = activePaths.get(id);
                                    if (path != null) {
                                        if (!isBackgroundMode) {
                                            shaderPaint.setColor(path.getColor());
                                        }
                                        canvas.drawPath(path.getPath(), shaderPaint);
                                    }
                                }
                                count++;
                            }
                            canvas.restore();
                            drawnCount += step;
                        } else {
                            canvas.save();
                            canvas.setMatrix(scaleMatrix);
                            drawOverlayPaths(canvas, strokePaint);
                            while (count < drawOrder.size()) {
                                int id = drawOrder.get(count);
                                if (activePaths.get(id) != null) {
                                    SvgPath path = activePaths.get(id);
                                    if (path != null) {
                                        if (!isBackgroundMode) {
                                            shaderPaint.setColor(path.getColor());
                                        }
                                        canvas.drawPath(path.getPath(), shaderPaint);
                                    }
                                }
                                count++;
                            }
                            canvas.restore();
                        }
                    }
                }

                @Override
                public void onSuccess() {
                    Logger.logWarning("CJY==kouhong", "onSuccess");
                    if (listener != null) {
                        listener.onSuccess();
                    }
                }

                @Override
                public void onError(String error) {
                    Logger.logWarning("CJY==kouhong", "onError" + error);
                    if (listener != null) {
                        listener.onError();
                    }
                }
            }, 2);
            // An existing file of the same name is deleted first so the export replaces it.
            if (saveFolder.exists()) {
                saveFolder.delete();
            }
            int frameRate = 36;
            exporter.setFrameRate(frameRate);//设置帧率
            // The budget is the reveal at one path per frame plus 3 seconds, so total equals the
            // path count plus 108 frames.
            float videoTime = (float) drawOrder.size() / frameRate + 3f;
            float total = videoTime * frameRate;

            // step grows with the frame budget to keep the reveal short. Example: 400 paths give
            // total 508, in the 300 to 600 band, so step = round(508 / 200) = 3.
            if (total < 300) {
                step = 1;
            } else if (total < 600) {
                step = Math.round(total / 200);
            } else if (total < 2000) {
                step = Math.round(total / 100);
            } else {
                step = Math.round(total / 50);
            }
            // Frames the reveal needs; with 400 paths and step 3 this is about 133.3.
            float revealFrames = (float) drawOrder.size() / step;

            // Duration is reveal seconds plus 2; with the numbers above, 133.3 / 36 + 2 is about
            // 5.7 seconds.
            exporter.start((revealFrames / frameRate) + 2, canvasSize, canvasSize, saveFolder.getAbsolutePath());
        }
    }

    private void createPathBitmap() {
        if (pathCanvasWidth != 0 && pathCanvasHeight != 0) {
            // ARGB_4444 keeps alpha at 2 bytes per pixel.
            pathBitmap = Bitmap.createBitmap(pathCanvasWidth, pathCanvasHeight, Bitmap.Config.ARGB_4444);
            pathCanvas = new Canvas(pathBitmap);
        }
    }

    private void fillPathIndex() {
        for (int i = 0; i < svgEntity.getPaths().size(); i++) {
            // Keyed by path id so drawOrder entries resolve to paths; a repeated id keeps the
            // later path.
            pathIndex.put(svgEntity.getPaths().get(i).getId(), svgEntity.getPaths().get(i));
        }
    }

    private void initScaleMatrix() {
        templateMatrix = new Matrix();
        // Example: pathCanvasWidth 1080 and a 540-unit-wide document give scale 2; height uses the
        // same factor, keeping the aspect ratio.
        float scale = (float) pathCanvasWidth / svgEntity.getWidth();
        templateMatrix.postScale(scale, scale);
        // invalidate schedules another draw that uses the new matrix.
        invalidate();
    }

    /**
     * Drives the on-screen preview loop until drawing is cleared.
     */
    public class AnimationThread extends Thread {
        public AnimationThread() {
            setPriority(MAX_PRIORITY);
        }

        @Override
        public void run() {
            super.run();
            try {
                while (drawing) {
                    // One tick is 60 ms, about 16 ticks per second.
                    Thread.sleep(1000 * 60 / 1000);
                    // Each tick reveals one more path; once all are shown, ticks go to frameIndex
                    // instead.
                    if (drawIndex == drawOrder.size()) {
                        frameIndex++;
                    } else {
                        drawIndex++;
                    }

                    // After 120 hold ticks, about 7.2 seconds, the reveal restarts from empty; for
                    // example, 50 paths take 3 seconds to reveal and then hold 7.2 seconds.
                    if (frameIndex == 120) {
                        frameIndex = 0;
                        drawIndex = 0;
                    }
                    // postInvalidate is needed because this runs off the UI thread.
                    postInvalidate();
                }
            } catch (Exception e) {
                // An interrupt or any other exception ends the loop after logging.
                Logger.logWarning("CJY==", e.getMessage());
            }
        }
    }

    public void setPathCanvasHeight(int pathCanvasHeight) {
        this.pathCanvasHeight = pathCanvasHeight;
    }

    public void setPathCanvasWidth(int pathCanvasWidth) {
        this.pathCanvasWidth = pathCanvasWidth;
    }

    /**
     * Clearing pathIndex and templateMatrix forces onDraw to re-index and rescale. drawOrder keeps
     * the old ids until startAnimation runs.
     */
    public void setSvgEntity(SvgDocument svgEntity) {
        this.svgEntity = svgEntity;
        templateMatrix = null;
        if (pathIndex != null) {
            pathIndex.clear();
        }
    }

    /**
     * Draws every line path with the given paint in the canvas's current matrix; nothing is drawn
     * when the document has no line path list.
     */
    private void drawOverlayPaths(Canvas pathCanvas, Paint outlinePaint) {
        if (svgEntity.getLinePaths() != null) {
            for (int i = 0; i < svgEntity.getLinePaths().size(); i++) {
                SvgPath path = svgEntity.getLinePaths().get(i);
                pathCanvas.drawPath(path.getPath(), outlinePaint);
            }
        }
    }

    public void setVideoFileName(String videoFileName) {
        this.videoFileName = videoFileName;
    }
}
