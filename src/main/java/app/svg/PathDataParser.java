/*
 * Delegates entirely to androidx PathParser; the nodes it returns are what PathReader turns into a
 * Path.
 */
package app.svg;

import androidx.core.graphics.PathParser;

/**
 * Splits SVG path data ("d") into commands with their parameters. The full grammar is read:
 * M L H V C S Q T A Z in absolute and relative form, implicit repeats, and compact numbers such as
 * "1.5.5", "-1-2" or "1e-2".
 */
public class PathDataParser {

    public static PathParser.PathDataNode[] parse(String pathData) {
        return PathParser.createNodesFromPathData(pathData);
    }
}
