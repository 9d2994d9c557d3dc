/*
 * Holds one SVG shape as an android Path together with its fill, colour number and paint flags.
 * setPoints, setCircle and setRect add contours to the same Path, while setPathData replaces it.
 * computeLabel runs once the region has its final coordinates and fills textX, textY, textBounds
 * and textPaint; for shapes without a colour number or with empty bounds they stay at 0 and null.
 */
package app.svg;

import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;

/**
 * One shape of the picture (path, polygon, circle or rect) with its fill, its colour number and
 * its paint state. Regions also carry the number label drawn on them; its position, size and
 * bounds are in tenths of SVG units (the view draws labels on a canvas scaled by 0.1).
 */
public class SvgPath {

    // Cells across the longer side of a region when looking for room for its label.
    private static final int LABEL_GRID = 24;
    // Pixels across the longer side of the region raster that the cells are tested on.
    private static final int LABEL_RASTER = 256;

    private Path path = new Path();
    private Path scaledPath;
    private int color;
    private String patternName;
    private String rawId;
    private int blockIndex;
    /**
     * SvgDocument.setBlockPaths sets it to the region's list index; shapes never passed there keep
     * 0.
     */
    int id;
    private boolean painted;
    private boolean animating;
    private RectF bounds;
    private float textX;
    private float textY;
    private RectF textBounds;
    private Paint textPaint;

    public Path getPath() {
        return path;
    }

    public void setPathData(Path path) {
        this.path = path;
    }

    // "x1,y1 x2,y2 ..." (commas or spaces) as a closed polygon.
    public void setPoints(String points) {
        // Any run of spaces or commas separates numbers; an odd trailing value is ignored, and a
        // non-numeric value makes parseFloat throw.
        String[] values = points.trim().split("[\\s,]+");
        for (int i = 0; i + 1 < values.length; i += 2) {
            float x = Float.parseFloat(values[i]);
            float y = Float.parseFloat(values[i + 1]);
            // The first pair starts the contour, the rest draw straight edges, and close joins the
            // last point back to the first.
            if (i == 0) {
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }
        }
        path.close();
    }

    public void setCircle(float cx, float cy, float radius) {
        // Clockwise like setRect, and added to the existing path rather than replacing it.
        path.addCircle(cx, cy, radius, Path.Direction.CW);
    }

    public void setRect(float x, float y, float width, float height) {
        path.addRect(x, y, x + width, y + height, Path.Direction.CW);
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setPatternName(String patternName) {
        this.patternName = patternName;
    }

    // The id attribute as written in the SVG.
    public void setId(String rawId) {
        this.rawId = rawId;
    }

    // The region's index in SvgDocument.getPaths().
    public int getId() {
        return id;
    }

    public void setBlockIndex(int blockIndex) {
        this.blockIndex = blockIndex;
    }

    // The 1-based colour number (0 when the shape has none).
    public int getNumber() {
        return blockIndex;
    }

    public boolean isPainted() {
        return painted;
    }

    public boolean isFilled() {
        return painted;
    }

    public void setPainted(boolean painted) {
        this.painted = painted;
    }

    public boolean isAnimating() {
        return animating;
    }

    public void setAnimating(boolean animating) {
        this.animating = animating;
    }

    public RectF getBounds() {
        return bounds;
    }

    /**
     * Stored as given; computeLabel measures the path itself and does not read this field.
     */
    public void setBounds(RectF bounds) {
        this.bounds = bounds;
    }

    // Until a scaled path is set, a fresh copy of the path is returned for the caller to fill.
    public Path getScaledPath() {
        return scaledPath != null ? scaledPath : new Path(path);
    }

    public void setScaledPath(Path scaledPath) {
        this.scaledPath = scaledPath;
    }

    public float getTextX() {
        return textX;
    }

    public float getTextY() {
        return textY;
    }

    public RectF getTextBounds() {
        return textBounds;
    }

    public Paint getTextPaint() {
        return textPaint;
    }

    /**
     * Places the colour number in the widest part of the region: the region is rastered, a grid
     * of cells is laid over it, and the label goes in the middle of the largest square of cells
     * whose centres lie inside, sized to fit that square. A region too thin for any cell takes
     * the middle of its bounds. Shapes without a colour number get no label.
     */
    void computeLabel() {
        RectF box = new RectF();
        path.computeBounds(box, true);
        // Returns with textBounds still null, which ColorAdapter tests before cutting a pattern.
        if (blockIndex <= 0 || box.isEmpty()) {
            return;
        }
        // Example: a 120 × 60 box gives cell = 120 / 24 = 5 units, 24 columns and ceil(60 / 5) =
        // 12 rows; very flat boxes keep at least one row or column.
        float cell = Math.max(box.width(), box.height()) / LABEL_GRID;
        int cols = Math.max(1, (int) Math.ceil(box.width() / cell));
        int rows = Math.max(1, (int) Math.ceil(box.height() / cell));
        // Makes the grid's longer side span LABEL_RASTER pixels: 256 / (5 × 24) ≈ 2.13 in the
        // example.
        float scale = LABEL_RASTER / (cell * LABEL_GRID);
        Matrix matrix = new Matrix();
        // Translate first, then scale, so the box's corner lands on 0,0 before resizing.
        matrix.setTranslate(-box.left, -box.top);
        matrix.postScale(scale, scale);
        Path raster = new Path();
        path.transform(matrix, raster);
        Region region = new Region();
        // The clip is one pixel larger than the raster, so shapes touching the far edge are not
        // cut off.
        region.setPath(raster, new Region(0, 0, LABEL_RASTER + 1, LABEL_RASTER + 1));

        // Row 0 and column 0 stay zero as padding, so the recurrence below needs no bounds checks.
        int[][] square = new int[rows + 1][cols + 1];
        int best = 0;
        int bestRow = 0;
        int bestCol = 0;
        for (int r = 1; r <= rows; r++) {
            for (int c = 1; c <= cols; c++) {
                // Tests the centre of cell (r, c) in raster pixels; with the example scale, the
                // first cell's centre is at 0.5 × 5 × 2.13 ≈ 5.3.
                if (region.contains((int) ((c - 0.5f) * cell * scale), (int) ((r - 0.5f) * cell * scale))) {
                    // The largest-square recurrence: a cell inside extends the smallest of the
                    // squares ending above, to the left and diagonally, giving the side of the
                    // largest all-inside square with this cell as its bottom-right corner.
                    square[r][c] = 1 + Math.min(square[r - 1][c - 1], Math.min(square[r - 1][c], square[r][c - 1]));
                    // Strictly greater keeps the first square found in row-major order among ties.
                    if (square[r][c] > best) {
                        best = square[r][c];
                        bestRow = r;
                        bestCol = c;
                    }
                }
            }
        }
        float centerX = box.centerX();
        float centerY = box.centerY();
        // Used when no cell centre is inside: the middle of the bounds, sized by the shorter side.
        float side = Math.min(box.width(), box.height());
        if (best > 0) {
            // The square spans columns bestCol - best + 1 to bestCol, whose centre lies best / 2
            // cells before its right edge. Example: best 4 at column 10 covers columns 7 to 10,
            // centre 8 cells in, so 40 units from the left with cell 5.
            centerX = box.left + (bestCol - best / 2f) * cell;
            centerY = box.top + (bestRow - best / 2f) * cell;
            side = best * cell;
        }

        String text = String.valueOf(blockIndex);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.DKGRAY);
        paint.setTextAlign(Paint.Align.CENTER);
        // Glyphs are measured at size 100, then everything is rescaled by fit, taking glyph bounds
        // to grow in proportion to text size.
        paint.setTextSize(100f);
        Rect glyphs = new Rect();
        paint.getTextBounds(text, 0, text.length(), glyphs);
        // The label fills 70% of the square's side, in tenths of SVG units.
        float fit = side * 10f * 0.7f / Math.max(1, Math.max(glyphs.width(), glyphs.height()));
        // Example: a 20-unit square is 200 tenths, of which 70% is 140; glyphs 110 pixels wide at
        // size 100 give fit ≈ 1.27 and a text size near 127. Math.max(1, …) above keeps empty
        // glyph bounds from dividing by zero.
        paint.setTextSize(100f * fit);
        float halfWidth = glyphs.width() * fit / 2f;
        float halfHeight = glyphs.height() * fit / 2f;
        textX = centerX * 10f;
        // Glyph top is negative above the baseline, so moving the baseline by the mean of top and
        // bottom centres the glyph box vertically on centerY.
        textY = centerY * 10f - (glyphs.top + glyphs.bottom) * fit / 2f;
        // The scaled glyph box centred on the label's centre; ColorAdapter cuts texture swatches
        // from this area.
        textBounds = new RectF(textX - halfWidth, centerY * 10f - halfHeight, textX + halfWidth, centerY * 10f + halfHeight);
        textPaint = paint;
    }
}
