/*
 * Builds result objects from parsed XML nodes. The constructor collects up to 200 vector-tile
 * children as MapPoint3D tiles. The static methods turn an event schedule node into a MovieInfo
 * with one EventTimes per performance, and a content node into a MediaItem. They also turn a
 * formatted-text node into a FormattedTextList, where color and font elements set the style of the
 * text elements that follow.
 */
package navbuilder.sdk;

import java.util.Enumeration;
import java.util.Vector;

public class ResultParser {

    public Vector tiles;

    public ResultParser() {
    }

    public ResultParser(Node searchItem, int detail, int count) {
        tiles = new Vector();
        Enumeration items = searchItem.getChildrenNamed("vector-tile");
        int roadNameSize = 0;
        int i = 0;
        while (items.hasMoreElements()) {
            if (roadNameSize >= 0) {
                MapPoint3D tile = new MapPoint3D(
                    (Node) items.nextElement());
                tiles.addElement(tile);
                roadNameSize++;
                i++;

                // If any tiles after 200 are detected, ignore them
                if (i >= 200) {
                    break;
                }
            }
        }
    }

    public static MovieInfo parseEventSchedule(Node item) {
        MediaItem content = parseContentItem(
            XmlUtil.findChild(item, "event-content"));
        MovieInfo performanceList = new MovieInfo(content);
        Enumeration nodes = item.getChildrenNamed("event-performance");
        if (nodes != null) {
            while (nodes.hasMoreElements()) {
                Node p = (Node) nodes.nextElement();
                EventTimes movieTimes = new EventTimes();
                movieTimes.setStartTime(ResourceLoader.UploadPart.readLong(p, "start-time"));
                movieTimes.setEndTime(ResourceLoader.UploadPart.readLong(p, "end-time"));
                // utc-offset must be decimal integer text; anything else makes Integer.parseInt
                // throw NumberFormatException, which ends the whole schedule parse.
                movieTimes.setUtcOffset(Integer.parseInt(XmlUtil2.getText(p, "utc-offset")));
                // These three flags depend only on whether the child element exists, not on its
                // content.
                movieTimes.setAllDay(XmlUtil.hasChild(p, "all-day"));
                movieTimes.setIndeterminateTime(XmlUtil.hasChild(p, "indeterminate-time"));
                movieTimes.setDetailed(XmlUtil.hasChild(p, "bargain-price"));
                // Each pair child becomes a KeyValuePair detail on this performance, in document
                // order.
                Enumeration filters = p.getChildrenNamed("pair");
                if (filters != null) {
                    while (filters.hasMoreElements()) {

                        KeyValuePair fv = FilterXml.parsePair(
                            (Node) filters.nextElement());
                        movieTimes.addPerformanceDetail(fv);
                    }
                }
                performanceList.addPerformance(movieTimes);
            }
        }
        return performanceList;
    }

    public static MediaItem parseContentItem(Node contentNode) {
        MediaItem item = new MediaItem();
        item.setName(XmlUtil2.getTextOrEmpty(contentNode, "name"));
        Enumeration children = contentNode.getChildren();
        if (children != null) {
            while (children.hasMoreElements()) {
                Node subnode = (Node) children.nextElement();
                String childName = subnode.getName();
                // Child names match case-insensitively. Unrecognised children are skipped, and a
                // repeated child overwrites the earlier value.
                if (childName.equalsIgnoreCase("url")) {
                    item.setUrl(XmlUtil2.getTextOrEmpty(subnode, "value"));
                } else if (childName.equalsIgnoreCase("rating")) {
                    StarRating rating = new StarRating();
                    rating.setStar((int) ResourceLoader.UploadPart.readLong(subnode, "star"));
                    // The mpaa label is optional; without it the rating carries only its star
                    // value.
                    if (subnode.hasAttribute("mpaa")) {
                        rating.setLabel(XmlUtil2.getText(subnode, "mpaa"));
                    }
                    item.setRating(rating);
                } else if (childName.equalsIgnoreCase("formatted-text")) {
                    item.setExtra(parseFormattedText(subnode));
                } else if (childName.equalsIgnoreCase("search-filter")) {
                    item.setFilters(new NameValueList(subnode));
                }
            }
        }

        return item;
    }

    public static FormattedTextList parseFormattedText(Node ft) {
        // A null node yields null rather than an empty list.
        if (ft == null) {
            return null;
        }

        FormattedTextList formattedTextList = new FormattedTextList();
        Enumeration texts = ft.getChildren();
        if (texts != null) {
            int r = 0;
            int g = 0;
            int bl = 0;
            // Style before the first style element is black, font size 2 and style 2.
            int fontSize = 2;
            int fontStyle = 2;
            while (texts.hasMoreElements()) {
                Node textNode = (Node) texts.nextElement();
                String nodeName = textNode.getName();

                if (nodeName.equalsIgnoreCase("text")) {
                    StyledText ts = new StyledText();

                    ts.setText(XmlUtil2.getTextOrEmpty(textNode, "data"));

                    ts.setFontSize((byte) fontSize);
                    ts.setFontStyle((byte) fontStyle);

                    ts.setRgb(r, g, bl);

                    formattedTextList.addText(ts);

                    // After each text the style returns to 2 and the color to black, but the font
                    // size is kept. For example, font bold, text A, text B gives A style 1 and B
                    // style 2, while font small keeps size 1 for both texts.
                    fontStyle = 2;
                    r = g = bl = 0;
                } else if (nodeName.equalsIgnoreCase("link")) {

                    StyledText ts = new StyledText();

                    // Links take no color or font and leave the pending style untouched for the
                    // next text.
                    ts.setText(XmlUtil2.getTextOrEmpty(textNode, "text"));
                    ts.setHref(XmlUtil2.getTextOrEmpty(textNode, "href"));

                    formattedTextList.addText(ts);
                } else if (nodeName.equalsIgnoreCase("color")) {
                    r = (int) ResourceLoader.UploadPart.readLong(textNode, "red");
                    g = (int) ResourceLoader.UploadPart.readLong(textNode, "green");
                    bl = (int) ResourceLoader.UploadPart.readLong(textNode, "blue");
                } else if (nodeName.equalsIgnoreCase("font")) {
                    String name = XmlUtil2.getTextOrEmpty(textNode, "name");
                    // Each font element sets both values. "bold" gives style 1 with size 2,
                    // "small" gives size 1 with style 2, and any other name resets both to 2.
                    fontStyle = (name.equalsIgnoreCase("bold")) ? 1 : 2;
                    if (name.equalsIgnoreCase("small")) {
                        fontSize = 1;
                    } else {
                        fontSize = 2;
                    }
                } else if (nodeName.equalsIgnoreCase("newline")) {
                    // A newline is an empty StyledText marked as a line break.
                    StyledText ts = new StyledText();
                    ts.setNewline(true);
                    formattedTextList.addText(ts);
                }
            }
        }
        return formattedTextList;
    }
}
