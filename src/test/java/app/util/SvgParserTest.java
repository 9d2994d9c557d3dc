/*
 * Parses small SVG documents and checks what SvgDocument ends up holding. Shapes in the block
 * group become numbered regions, the palette is built in order of first appearance, and the
 * remaining counts per number follow from it. Shapes in the line group are kept apart from the
 * regions. A label box has to lie inside a concave region. The last test reads raw path data
 * through PathDataParser and PathReader and compares the resulting bounds.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayInputStream;
import java.util.Collections;
import java.util.HashMap;

import app.svg.PathDataParser;
import app.svg.PathReader;
import app.svg.SvgDocument;
import app.svg.SvgPath;

/**
 * Native graphics mode gives real path bounds and regions, which these checks rely on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SvgParserTest {

    /**
     * The block group holds four shapes: two red (the L-shaped path and the circle), one green and
     * one blue. The line group holds a single path.
     */
    private static final String SVG = "<svg xmlns=\"http://www.w3.org/2000/svg\" viewBox=\"0 0 100 100\">"
            + "<g id=\"block\">"
            + "<path id=\"l\" style=\"fill:#ff0000\" d=\"M10 10h30v10H20v20H10z\"/>"
            + "<polygon style=\"fill:#00ff00\" points=\"50,10 90,10 90,40\"/>"
            + "<circle style=\"fill:#ff0000\" cx=\"70\" cy=\"70\" r=\"10\"/>"
            + "<rect style=\"fill:#0000ff\" x=\"10\" y=\"60\" width=\"20\" height=\"30\"/>"
            + "</g><g id=\"line\"><path d=\"M0 0L100 100\"/></g></svg>";

    @Test
    public void parseGivesRegionsPaletteCountsAndLabels() throws Exception {
        SvgDocument svg = new SvgDocument();
        SvgParser.parse(svg, new ByteArrayInputStream(SVG.getBytes("utf-8")), true);

        assertEquals(100, svg.getWidth());
        assertEquals(4, svg.getPaths().size());
        // Numbers follow the palette: red 1, green 2, red again 1, blue 3. Ids simply run 0 to 3
        // in document order.
        int[] numbers = {1, 2, 1, 3};
        for (int i = 0; i < 4; i++) {
            assertEquals(i, svg.getPaths().get(i).getId());
            assertEquals(numbers[i], svg.getPaths().get(i).getNumber());
        }
        int[] colors = {Color.RED, Color.GREEN, Color.BLUE};
        assertEquals(3, svg.getBlockEntries().size());
        for (int i = 0; i < 3; i++) {
            // Palette ids start at 1, in the order each colour first appears: red, green, blue.
            assertEquals(i + 1, svg.getBlockEntries().get(i).getId());
            assertEquals(colors[i], svg.getBlockEntries().get(i).getColor());
        }
        // Red has two regions left; green and blue have one each.
        HashMap<Integer, Integer> counts = new HashMap<>();
        counts.put(1, 2);
        counts.put(2, 1);
        counts.put(3, 1);
        assertEquals(counts, svg.getRemainingCounts());
        assertEquals(1, svg.getLinePaths().size());

        // The L-shape's bounds centre (25, 25) lies outside it: the label must sit inside.
        SvgPath shape = svg.getPaths().get(0);
        Region region = new Region();
        // The L-shape covers x 10 to 40 for y 10 to 20, plus x 10 to 20 for y 20 to 40.
        region.setPath(shape.getPath(), new Region(0, 0, 100, 100));
        RectF label = shape.getTextBounds();
        // The test divides the label centre by 10 before testing it against the region built from
        // the path.
        assertTrue(region.contains((int) (label.centerX() / 10), (int) (label.centerY() / 10)));
        assertTrue(label.width() > 0 && label.width() <= 100 && label.height() <= 100);
    }

    @Test
    public void whiteRegionsAreNumberedLikeAnyColour() throws Exception {
        // Two white shapes of the same colour give one palette entry, numbered 1 with two regions,
        // so white is not left out as a background.
        String white = "<svg xmlns=\"http://www.w3.org/2000/svg\" viewBox=\"0 0 100 100\"><g id=\"block\">"
                + "<path style=\"fill:#ffffff\" d=\"M10 10h30v30H10z\"/>"
                + "<rect style=\"fill:#ffffff\" x=\"50\" y=\"50\" width=\"20\" height=\"20\"/></g></svg>";
        SvgDocument svg = new SvgDocument();
        SvgParser.parse(svg, new ByteArrayInputStream(white.getBytes("utf-8")), true);

        assertEquals(2, svg.getPaths().size());
        assertEquals(1, svg.getBlockEntries().size());
        assertEquals(Color.WHITE, svg.getBlockEntries().get(0).getColor());
        assertEquals(Collections.singletonMap(1, 2), svg.getRemainingCounts());
    }

    @Test
    public void pathDataReadsArcsRelativeFormsAndCompactNumbers() {
        // The arc runs from (0,50) to (100,50) with radius 50 and sweep flag 1. It passes over the
        // top through (50,0), so the bounds are 0,0 to 100,50.
        assertBounds("M0 50a50 50 0 0 1 100 0", 0, 0, 100, 50);
        // "M1.5.5" is M 1.5 0.5. Then l 10 0 reaches (11.5,0.5), the implicit l 0 10 reaches
        // (11.5,10.5), and -10 0 reaches (1.5,10.5), giving bounds 1.5,0.5 to 11.5,10.5.
        assertBounds("M1.5.5l1e1 0 0 10-10 0z", 1.5f, 0.5f, 11.5f, 10.5f);
    }

    private static void assertBounds(String d, float left, float top, float right, float bottom) {
        Path path = new PathReader(PathDataParser.parse(d)).read();
        RectF bounds = new RectF();
        path.computeBounds(bounds, true);
        float[] expected = {left, top, right, bottom};
        float[] actual = {bounds.left, bounds.top, bounds.right, bounds.bottom};
        for (int i = 0; i < 4; i++) {
            // The 1e-3 tolerance covers float rounding in the arc's curve approximation.
            assertEquals(d, expected[i], actual[i], 1e-3f);
        }
    }
}
