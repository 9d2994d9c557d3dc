/*
 * Keeps the node array as given and replays it into a new Path on every read, so each call returns
 * an independent path.
 */
package app.svg;

import android.graphics.Path;

import androidx.core.graphics.PathParser;

/**
 * Builds an android.graphics.Path from the commands PathDataParser read, arcs included.
 */
public class PathReader {

    private final PathParser.PathDataNode[] nodes;

    public PathReader(PathParser.PathDataNode[] nodes) {
        this.nodes = nodes;
    }

    public Path read() {
        Path path = new Path();
        PathParser.PathDataNode.nodesToPath(nodes, path);
        return path;
    }
}
