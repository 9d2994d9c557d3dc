/*
 * Plain static holder: constants that set paging and grid columns, plus mutable fields that stay 0
 * or null until something writes them.
 */
package common;

import android.app.Activity;

import java.lang.ref.SoftReference;

/**
 * App-wide constants and the screen figures PaintLyApplication measures at start-up.
 */
public class AppConstants {

    /** Rows per page of the picture and work lists. */
    public static final int PAGE_SIZE = 20;
    /** Columns of the finished-works grid. */
    public static final int SPAN_COUNT = 2;
    /** Columns that the grid spacing of the unfinished-works list is laid out for. */
    public static final int USER_WORK_SPAN_COUNT = 2;
    /** Columns that the grid spacing of the picture list is laid out for. */
    public static final int COLUMN_COUNT = 2;
    /** Limit that takes every work when they are counted. */
    public static final int ALL_WORKS_LIMIT = Integer.MAX_VALUE;

    /** Side of a square grid cell in pixels. */
    public static int itemSize;
    /**
     * Set at start-up; any read before then gives 0.
     */
    public static int screenWidth;
    public static int screenHeight;

    /**
     * Soft references let these activities be collected, so get() may return null and callers must
     * check for it.
     */
    public static SoftReference<Activity> currentActivity;
    public static SoftReference<Activity> templateActivityRef;
}
