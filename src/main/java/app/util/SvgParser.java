/*
 * Reads an SVG stream with an XML pull parser and sorts its path, polygon, circle and rect
 * elements into block, line and shadow lists on an SvgDocument. The list a shape goes to depends
 * on the id of the most recently opened g element whose id is block, line or decoration. Block
 * shapes are grouped by fill colour or, when a path's style has no fill, by a pattern name, and
 * each distinct group gets a 1-based index, an entry and a count of its shapes. parse resets the
 * static tables, walks the events and calls addIdBlock or addStringBlock for each shape; these
 * register groups in those tables. The static running flag can end the loop early, and then
 * nothing is handed to the document.
 */
package app.util;

import android.graphics.Color;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

import app.svg.PathDataParser;
import app.svg.PathReader;
import app.svg.SvgDocument;
import app.svg.SvgPath;

public class SvgParser {

    public static final String TAG = "w";
    /**
     * In parse both grouping modes append to this one list, so colour groups and pattern groups in
     * the same document take their indices from one sequence.
     */
    public static ArrayList<SvgDocument.BlockEntry> blockEntries;
    /**
     * Distinct block fill colours in first-seen order; whether a colour is already here decides if
     * a new entry is made.
     */
    public static ArrayList<Integer> blockIds;
    /**
     * Maps a fill colour to its 1-based block index.
     */
    public static HashMap<Integer, Integer> blockIndexById;
    /**
     * Maps a block index to the number of block shapes carrying it; an index with no shapes has no
     * key.
     */
    public static HashMap<Integer, Integer> blockCounts;
    /**
     * Distinct pattern names seen in pattern mode, kept in step with blockIndexByName.
     */
    public static ArrayList<String> blockNames;
    public static HashMap<String, Integer> blockIndexByName;
    /**
     * Checked before each pull-parser event; once false the loop ends and the results are not
     * handed to the document.
     */
    public static boolean running;

    static {
        blockEntries = new ArrayList<SvgDocument.BlockEntry>();
        blockIds = new ArrayList<Integer>();
        blockIndexById = new HashMap<Integer, Integer>();
        blockCounts = new HashMap<Integer, Integer>();
        blockNames = new ArrayList<String>();
        blockIndexByName = new HashMap<String, Integer>();
        running = true;
    }

    /**
     * Files a shape that has no fill colour under its group tag. Block shapes are kept only when
     * collectBlocks is set and pattern mode is on. A non-empty name gets an index on first sight
     * and its count raised: names wood, stone, wood in an empty parse give indices 1, 2, 1 and
     * counts {1:2, 2:1}. Line and shadow shapes are added whatever collectBlocks is.
     */
    public static void addStringBlock(final List<SvgPath> lines, final List<SvgPath> blocks,
                                      final SvgPath svgPath, final boolean collectBlocks, final String groupTag,
                                      final String patternName, final HashMap<Integer, Integer> counts,
                                      final ArrayList<SvgDocument.BlockEntry> entries, final boolean patternMode, final List<SvgPath> shadows) {
        if (collectBlocks && "block".equalsIgnoreCase(groupTag)) {
            if (patternMode) {
                if (!"".equals(patternName)) {
                    if (!SvgParser.blockNames.contains(patternName)) {
                        SvgParser.blockNames.add(patternName);
                        // The argument is computed before the add, so the entry's number (size +
                        // 1) equals the size read for the map on the next line.
                        entries.add(new SvgDocument.BlockEntry(patternName, entries.size() + 1));
                        SvgParser.blockIndexByName.put(patternName, entries.size());
                    }
                    if (SvgParser.blockIndexByName.containsKey(patternName)) {
                        final int blockIndex = SvgParser.blockIndexByName.get(patternName);
                        svgPath.setBlockIndex(blockIndex);
                        // The first shape of an index starts its count at 1 and later ones add 1;
                        // the read uses the static blockCounts and the write uses counts, which
                        // parse passes as that same map.
                        if (SvgParser.blockCounts.get(blockIndex) == null) {
                            counts.put(blockIndex, 1);
                        } else {
                            counts.put(blockIndex, SvgParser.blockCounts.get(blockIndex) + 1);
                        }
                    }
                }
                // A block path with an empty pattern name is still kept, only without an index.
                blocks.add(svgPath);
            }
        }
        // groupTag holds one value, so a shape lands in at most one of the three lists.
        if ("line".equalsIgnoreCase(groupTag)) {
            lines.add(svgPath);
        }
        if ("shadow".equalsIgnoreCase(groupTag)) {
            shadows.add(svgPath);
        }
    }

    /**
     * Same filing as addStringBlock, but keyed by fill colour with tables passed in by the caller
     * and without the pattern-mode condition. For example, colours red, blue, red in an empty
     * parse give indices 1, 2, 1 and counts {1:2, 2:1}.
     */
    public static void addIdBlock(final List<SvgPath> lines, final List<SvgPath> blocks,
                                  final SvgPath svgPath, final boolean collectBlocks, final String groupTag, final ArrayList<Integer> colors, final HashMap<Integer, Integer> indexByColor, final int color, final HashMap<Integer, Integer> counts, final ArrayList<SvgDocument.BlockEntry> entries, final List<SvgPath> shadows) {
        if (collectBlocks && "block".equalsIgnoreCase(groupTag)) {
            // 0 means no fill was found; parseColor only gives opaque colours, white included.
            if (color != 0) {
                if (!colors.contains(color)) {
                    colors.add(color);
                    entries.add(new SvgDocument.BlockEntry(color, entries.size() + 1));
                    indexByColor.put(color, entries.size());
                }
                if (indexByColor.containsKey(color)) {
                    final int blockIndex = indexByColor.get(color);
                    svgPath.setBlockIndex(blockIndex);
                    if (counts.get(blockIndex) == null) {
                        counts.put(blockIndex, 1);
                    } else {
                        counts.put(blockIndex, counts.get(blockIndex) + 1);
                    }
                }
            }
            // A block shape with colour 0 is still kept, only without an index.
            blocks.add(svgPath);
        }
        if ("line".equalsIgnoreCase(groupTag)) {
            lines.add(svgPath);
        }
        if ("shadow".equalsIgnoreCase(groupTag)) {
            shadows.add(svgPath);
        }
    }

    // Accepts "#rrggbb" or "#rgb"; anything else yields opaque blue.
    public static int parseColor(final String s) {
        // Any length other than 7 or 4 keeps this default; for example "#ff0000;" has length 8 and
        // yields blue.
        int parseColor = Color.BLUE;
        try {
            if (s.length() == 7) {
                parseColor = Color.parseColor(s);
            } else if (s.length() == 4) {
                // The short form doubles each digit, so "#abc" becomes "#aabbcc".
                final StringBuilder sb = new StringBuilder();
                sb.append("#");
                for (int i = 1; i < 4; ++i) {
                    sb.append(s.charAt(i));
                    sb.append(s.charAt(i));
                }
                parseColor = Color.parseColor(sb.toString());
            }
            return parseColor;
        } catch (Exception ex) {
            // Bad hex digits make Color.parseColor throw IllegalArgumentException, and a null
            // string fails at length(); both end here.
            return Color.BLUE;
        }
    }

    /**
     * Synchronized on the class because each call clears and refills the same static tables, so a
     * second caller waits. With collectBlocks false the block list stays empty, while line and
     * shadow shapes are still collected. Malformed numbers in viewBox, g opacity, or circle and
     * rect attributes throw out of this method.
     */
    public static synchronized void parse(final SvgDocument svgDocument, final InputStream inputStream, final boolean collectBlocks) throws Exception {
        // Clearing first makes indices and counts start again at 1 for this document.
        SvgParser.blockEntries.clear();
        SvgParser.blockIds.clear();
        SvgParser.blockIndexById.clear();
        SvgParser.blockCounts.clear();
        SvgParser.blockNames.clear();
        SvgParser.blockIndexByName.clear();
        List<SvgPath> blocks = new ArrayList<SvgPath>();
        ArrayList<SvgPath> shadows = new ArrayList<SvgPath>();
        List<SvgPath> lines = new ArrayList<SvgPath>();
        // End tags never reset this, so shapes after a closed group keep its role until another
        // matching g starts; while it is empty, shapes go to no list.
        String tempTag = "";
        final XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        // With namespaces on, getName returns the local name, so a prefixed element still matches
        // the names below.
        factory.setNamespaceAware(true);
        final XmlPullParser pullParser = factory.newPullParser();
        pullParser.setInput(new InputStreamReader(inputStream, "utf-8"));
        int eventType = pullParser.getEventType();
        while (SvgParser.running && eventType != XmlPullParser.END_DOCUMENT) {
            if (eventType == XmlPullParser.START_TAG) {
                final String name = pullParser.getName();
                if ("svg".equalsIgnoreCase(name)) {
                    for (int attributeCount = pullParser.getAttributeCount(), i = 0; i < attributeCount; ++i) {
                        if ("viewBox".equalsIgnoreCase(pullParser.getAttributeName(i))) {
                            // Split on single spaces and parsed as integers, so "0 0 800 600"
                            // gives x 0, y 0, width 800, height 600; decimals, commas or doubled
                            // spaces throw.
                            final String[] split = pullParser.getAttributeValue(i).split(" ");
                            svgDocument.setViewBoxX(Integer.parseInt(split[0]));
                            svgDocument.setViewBoxY(Integer.parseInt(split[1]));
                            svgDocument.setWidth(Integer.parseInt(split[2]));
                            svgDocument.setHeight(Integer.parseInt(split[3]));
                            break;
                        }
                    }
                } else if ("path".equalsIgnoreCase(name)) {
                    final SvgPath svgPath = new SvgPath();
                    final int attributeCount = pullParser.getAttributeCount();
                    String patternName = "";
                    // 0 means no fill was seen and routes the path to name grouping below.
                    int color = 0;
                    for (int j = 0; j < attributeCount; ++j) {
                        if ("d".equalsIgnoreCase(pullParser.getAttributeName(j))) {
                            svgPath.setPathData(new PathReader(PathDataParser.parse(pullParser.getAttributeValue(j))).read());
                        } else if ("style".equalsIgnoreCase(pullParser.getAttributeName(j))) {
                            // The mode lives on the document, so the last styled path decides it,
                            // and a path with no style is filed under the mode left by the path
                            // before it.
                            if (pullParser.getAttributeValue(j).contains("fill:")) {
                                svgDocument.setPatternMode(false);
                                // "fill:#ff0000" becomes "#ff0000", which parseColor turns into
                                // opaque red.
                                color = parseColor(pullParser.getAttributeValue(j).replace("fill:", "").trim());
                                svgPath.setColor(color);
                            } else {
                                svgDocument.setPatternMode(true);
                                // A style such as "pattren: wood.png" becomes the name "wood".
                                patternName = pullParser.getAttributeValue(j).replace("pattren:", "").trim().replace(".png", "");
                                svgPath.setPatternName(patternName);
                            }
                        } else if ("block".equalsIgnoreCase(tempTag) && "id".equalsIgnoreCase(pullParser.getAttributeName(j))) {
                            svgPath.setId(pullParser.getAttributeValue(j));
                        }
                    }
                    // A fill colour sends the path to colour grouping; without one it goes to name
                    // grouping, which keeps block shapes only in pattern mode.
                    if (color != 0) {
                        addIdBlock(lines, blocks, svgPath, collectBlocks, tempTag, SvgParser.blockIds, SvgParser.blockIndexById, color, SvgParser.blockCounts, SvgParser.blockEntries, shadows);
                    } else {
                        addStringBlock(lines, blocks, svgPath, collectBlocks, tempTag, patternName, SvgParser.blockCounts, SvgParser.blockEntries, svgDocument.isPatternMode(), shadows);
                    }
                } else if ("polygon".equalsIgnoreCase(name)) {
                    final SvgPath svgPath = new SvgPath();
                    final int attributeCount = pullParser.getAttributeCount();
                    int color = 0;
                    for (int k = 0; k < attributeCount; ++k) {
                        if ("points".equalsIgnoreCase(pullParser.getAttributeName(k))) {
                            svgPath.setPoints(pullParser.getAttributeValue(k));
                        } else if ("style".equalsIgnoreCase(pullParser.getAttributeName(k))) {
                            // Any style here is read as a fill, so even a style without "fill:"
                            // gives a nonzero colour (blue) and the shape is indexed by colour.
                            color = parseColor(pullParser.getAttributeValue(k).replace("fill:", "").trim());
                            svgPath.setColor(color);
                        } else if ("block".equalsIgnoreCase(tempTag) && "id".equalsIgnoreCase(pullParser.getAttributeName(k))) {
                            svgPath.setId(pullParser.getAttributeValue(k));
                        }
                    }
                    // Polygons, circles and rects always use colour grouping; with no style the
                    // colour stays 0 and the shape is kept unindexed.
                    addIdBlock(lines, blocks, svgPath, collectBlocks, tempTag, SvgParser.blockIds, SvgParser.blockIndexById, color, SvgParser.blockCounts, SvgParser.blockEntries, shadows);
                } else if ("circle".equalsIgnoreCase(name)) {
                    final SvgPath svgPath = new SvgPath();
                    final int attributeCount = pullParser.getAttributeCount();
                    // Missing attributes stay 0, so a circle without r gets radius 0.
                    float cx = 0.0f;
                    float cy = 0.0f;
                    float radius = 0.0f;
                    int color = 0;
                    for (int l = 0; l < attributeCount; ++l) {
                        if ("cx".equalsIgnoreCase(pullParser.getAttributeName(l))) {
                            cx = Float.parseFloat(pullParser.getAttributeValue(l));
                        } else if ("cy".equalsIgnoreCase(pullParser.getAttributeName(l))) {
                            cy = Float.parseFloat(pullParser.getAttributeValue(l));
                        } else if ("r".equalsIgnoreCase(pullParser.getAttributeName(l))) {
                            radius = Float.parseFloat(pullParser.getAttributeValue(l));
                        } else if ("style".equalsIgnoreCase(pullParser.getAttributeName(l))) {
                            color = parseColor(pullParser.getAttributeValue(l).replace("fill:", "").trim());
                            svgPath.setColor(color);
                        } else if ("block".equalsIgnoreCase(tempTag) && "id".equalsIgnoreCase(pullParser.getAttributeName(l))) {
                            svgPath.setId(pullParser.getAttributeValue(l));
                        }
                    }
                    svgPath.setCircle(cx, cy, radius);
                    addIdBlock(lines, blocks, svgPath, collectBlocks, tempTag, SvgParser.blockIds, SvgParser.blockIndexById, color, SvgParser.blockCounts, SvgParser.blockEntries, shadows);
                } else if ("rect".equalsIgnoreCase(name)) {
                    final SvgPath svgPath = new SvgPath();
                    final int attributeCount = pullParser.getAttributeCount();
                    float x = 0.0f;
                    float y = 0.0f;
                    float width = 0.0f;
                    float height = 0.0f;
                    int color = 0;
                    for (int n = 0; n < attributeCount; ++n) {
                        if ("x".equalsIgnoreCase(pullParser.getAttributeName(n))) {
                            x = Float.parseFloat(pullParser.getAttributeValue(n));
                        } else if ("y".equalsIgnoreCase(pullParser.getAttributeName(n))) {
                            y = Float.parseFloat(pullParser.getAttributeValue(n));
                        } else if ("width".equalsIgnoreCase(pullParser.getAttributeName(n))) {
                            width = Float.parseFloat(pullParser.getAttributeValue(n));
                        } else if ("height".equalsIgnoreCase(pullParser.getAttributeName(n))) {
                            height = Float.parseFloat(pullParser.getAttributeValue(n));
                        } else if ("style".equalsIgnoreCase(pullParser.getAttributeName(n))) {
                            color = parseColor(pullParser.getAttributeValue(n).replace("fill:", "").trim());
                            svgPath.setColor(color);
                        } else if ("block".equalsIgnoreCase(tempTag) && "id".equalsIgnoreCase(pullParser.getAttributeName(n))) {
                            svgPath.setId(pullParser.getAttributeValue(n));
                        }
                    }
                    svgPath.setRect(x, y, width, height);
                    addIdBlock(lines, blocks, svgPath, collectBlocks, tempTag, SvgParser.blockIds, SvgParser.blockIndexById, color, SvgParser.blockCounts, SvgParser.blockEntries, shadows);
                } else if ("g".equalsIgnoreCase(name)) {
                    for (int attributeCount = pullParser.getAttributeCount(), i = 0; i < attributeCount; ++i) {
                        if ("id".equalsIgnoreCase(pullParser.getAttributeName(i))) {
                            // An id of decoration maps to the shadow role; any other id leaves
                            // tempTag unchanged.
                            if ("block".equalsIgnoreCase(pullParser.getAttributeValue(i))) {
                                tempTag = "block";
                            } else if ("line".equalsIgnoreCase(pullParser.getAttributeValue(i))) {
                                tempTag = "line";
                            } else if ("decoration".equalsIgnoreCase(pullParser.getAttributeValue(i))) {
                                tempTag = "shadow";
                            }
                        } else if ("style".equalsIgnoreCase(pullParser.getAttributeName(i))) {
                            // "opacity:0.5" sets 0.5, and any other style text throws
                            // NumberFormatException; a later g overwrites the value.
                            svgDocument.setOpacity(Float.parseFloat(pullParser.getAttributeValue(i).replace("opacity:", "").trim()));
                        }
                    }
                }
            }
            eventType = pullParser.next();
        }
        // Results go to the document only when the loop ended at the end of the document; the
        // stream is closed here only on an early stop.
        if (SvgParser.running) {
            svgDocument.setBlockCounts(SvgParser.blockCounts);
            svgDocument.setBlockEntries(SvgParser.blockEntries);
            svgDocument.setBlockPaths(blocks);
            svgDocument.setLinePaths(lines);
            svgDocument.setShadowPaths(shadows);
        } else {
            AppUtils.closeQuietly(inputStream);
        }
        // The colour and name tables and the shadow list are left as they are here; the next call
        // clears the tables when it starts.
        SvgParser.blockCounts.clear();
        SvgParser.blockEntries.clear();
        blocks.clear();
        lines.clear();
    }
}
