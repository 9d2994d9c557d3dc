/*
 * Holds one parsed picture between SvgParser and the views. Setter order matters: the viewBox
 * offsets must be set before the three path setters, because placed reads them at call time to
 * translate each shape, and setBlockPaths then numbers the regions and computes their labels in
 * the translated coordinates. Getters hand back the live collections, and release nulls them all.
 */
package app.svg;

import android.graphics.Matrix;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * A parsed picture: the colour regions to paint ("block" group), the line art ("line" group),
 * the decoration ("decoration" group) and the palette with the number of regions of each colour.
 * SvgParser empties the collections it hands over right after the setters, so the setters copy.
 */
public class SvgDocument {

    /**
     * viewBox origin in SVG units; nonzero values shift every shape placed after they are set.
     */
    private int viewBoxX;
    private int viewBoxY;
    private int width;
    private int height;
    /**
     * Starts at 1, so a document whose opacity is never set has no background.
     */
    private float opacity = 1f;
    private boolean patternMode;
    private boolean ready;
    private HashMap<Integer, Integer> remainingCounts = new HashMap<>();
    private List<BlockEntry> blockEntries = new ArrayList<>();
    private List<SvgPath> paths = new ArrayList<>();
    private List<SvgPath> linePaths = new ArrayList<>();
    private List<SvgPath> fillPaths = new ArrayList<>();

    /**
     * One palette colour (or texture pattern) of the picture. The id is the 1-based colour number
     * shown on the regions; total is how many regions it has, filled how many are painted.
     */
    public static class BlockEntry {
        /**
         * 0 for pattern entries, which ColorAdapter draws from their pattern instead.
         */
        private final int color;
        /**
         * Null for every colour entry; ColorAdapter tries a texture only when it is non-null.
         */
        private final String pattern;
        private final int id;
        /**
         * Both start at 0 until set; ColorAdapter draws the painted share from them.
         */
        private int total;
        private int filled;

        public BlockEntry(int color, int id) {
            this.color = color;
            this.pattern = null;
            this.id = id;
        }

        public BlockEntry(String pattern, int id) {
            this.color = 0;
            this.pattern = pattern;
            this.id = id;
        }

        public int getId() {
            return id;
        }

        public int getColor() {
            return color;
        }

        public String getPattern() {
            return pattern;
        }

        public int getTotal() {
            return total;
        }

        public void setTotal(int total) {
            this.total = total;
        }

        public int getFilled() {
            return filled;
        }

        public void setFilled(int filled) {
            this.filled = filled;
        }
    }

    public void setViewBoxX(int viewBoxX) {
        this.viewBoxX = viewBoxX;
    }

    public void setViewBoxY(int viewBoxY) {
        this.viewBoxY = viewBoxY;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setOpacity(float opacity) {
        this.opacity = opacity;
    }

    /**
     * A translucent group ("opacity:" below 1) lets a photo behind the shapes show through.
     */
    public boolean hasBackground() {
        return opacity < 1f;
    }

    public boolean isPatternMode() {
        return patternMode;
    }

    public void setPatternMode(boolean patternMode) {
        this.patternMode = patternMode;
    }

    public boolean isReady() {
        return ready;
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    /**
     * Regions per colour number. The same map is returned on every call, so counting down in it
     * is seen by every holder.
     */
    public HashMap<Integer, Integer> getRemainingCounts() {
        return remainingCounts;
    }

    public void setBlockCounts(HashMap<Integer, Integer> counts) {
        // Copied, so later changes to the passed map are not seen here and counting down happens
        // in this copy.
        remainingCounts = new HashMap<>(counts);
    }

    public List<BlockEntry> getBlockEntries() {
        return blockEntries;
    }

    public void setBlockEntries(List<BlockEntry> entries) {
        // Copies the list but not its entries; the same BlockEntry objects stay shared with the
        // caller.
        blockEntries = new ArrayList<>(entries);
    }

    /**
     * The regions to paint. A region's int id is its index here: saved progress is restored with
     * getPaths().get(id).
     */
    public List<SvgPath> getPaths() {
        return paths;
    }

    public void setBlockPaths(List<SvgPath> blockPaths) {
        // Translation comes before numbering, so the labels computed below are in viewBox-relative
        // coordinates.
        paths = placed(blockPaths);
        for (int i = 0; i < paths.size(); i++) {
            // Overwrites any earlier id, so a region's id always equals its index in this list.
            paths.get(i).id = i;
            paths.get(i).computeLabel();
        }
    }

    public List<SvgPath> getLinePaths() {
        return linePaths;
    }

    public List<SvgPath> getCombinedPaths() {
        // Returns the same list as getLinePaths.
        return linePaths;
    }

    public void setLinePaths(List<SvgPath> lines) {
        linePaths = placed(lines);
    }

    public List<SvgPath> getFillPaths() {
        return fillPaths;
    }

    public void setShadowPaths(List<SvgPath> shadows) {
        fillPaths = placed(shadows);
    }

    // Copies the list and moves the shapes so that the viewBox origin lands on 0,0.
    private List<SvgPath> placed(List<SvgPath> source) {
        if (viewBoxX != 0 || viewBoxY != 0) {
            Matrix matrix = new Matrix();
            matrix.setTranslate(-viewBoxX, -viewBoxY);
            for (SvgPath path : source) {
                // Each shape's own Path is transformed in place, so the caller's shapes move too
                // and a shape placed twice shifts twice. Example: viewBox origin 10,20 moves a
                // point at 15,25 to 5,5.
                path.getPath().transform(matrix);
            }
        }
        // A new list, holding the same SvgPath objects.
        return new ArrayList<>(source);
    }

    /**
     * Drops the references to the shapes and counts; nothing else is freed.
     */
    public void release() {
        // After this every collection getter returns null until a setter runs again.
        paths = null;
        linePaths = null;
        fillPaths = null;
        blockEntries = null;
        remainingCounts = null;
    }

    public void recycle() {
        // Same as release.
        release();
    }
}
