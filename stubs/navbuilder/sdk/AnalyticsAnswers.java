/*
 * Part of the stand-in for the SDK's TPS server (TpsServer), which can't be had: its answer to
 * the target analytics-events (analytics-events-query, the analytics upload). It keeps every
 * analytics-event it gets (events()), and answers result 0 with an analytics-config holding the
 * config of each event category the query's want-analytics-config asks for, from the table
 * below: hold events up to 300 s and a day, upload at 4 KB, every category on (priority 1), GPS
 * probes sampled every second, Wi-Fi probes up to 30 m/s, every 60 s, 100 m apart, within 50 m.
 */
package navbuilder.sdk;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

public final class AnalyticsAnswers {

    /** A category asked for, the config answering it, then its attributes and their values. */
    private static final String[][] CONFIGS = {
        {"gold-category", "gold-events-config", "priority", "1"},
        {"poi-category", "poi-events-config", "priority", "1"},
        {"route-tracking-category", "route-tracking-config", "priority", "1"},
        {"gps-probes-category", "gps-probes-config", "priority", "1", "sample-rate", "1"},
        {"wifi-probes-category", "wifi-probes-config", "priority", "1", "max-speed", "30", "collection-interval", "60",
            "minimum-distance-delta", "100", "max-horizontal-uncertainty", "50"},
        {"feedback-category", "feedback-config", "priority", "1"},
        {"app-errors-category", "app-errors-config", "priority", "1"},
        {"nav-invocation-category", "nav-invocation-config", "priority", "1"},
        {"coupons-category", "coupon-events-config", "priority", "1"},
    };

    private static final List<Node> EVENTS = Collections.synchronizedList(new ArrayList<Node>());

    private AnalyticsAnswers() {
    }

    /** The analytics-event elements uploaded so far, oldest first; a test may clear it. */
    public static List<Node> events() {
        return EVENTS;
    }

    /** The analytics-events-reply to an analytics-events-query. */
    static XmlElement answer(Node query) {
        Enumeration events = query.getChildrenNamed("analytics-event");
        while (events.hasMoreElements()) {
            EVENTS.add((Node) events.nextElement());
        }
        XmlElement reply = new XmlElement("analytics-events-reply");
        ResourceLoader.UploadPart.writeLong(reply, "result", 0);
        Node wanted = XmlUtil.findChild(query, "want-analytics-config");
        if (wanted != null) {
            XmlElement config = new XmlElement("analytics-config", reply);
            ResourceLoader.UploadPart.writeLong(config, "max-hold-time", 300);
            ResourceLoader.UploadPart.writeLong(config, "max-data-age", 24 * 60);
            ResourceLoader.UploadPart.writeLong(config, "max-request-size", 4096);
            Node categories = XmlUtil.findChild(wanted, "event-categories");
            for (String[] row : CONFIGS) {
                if (XmlUtil.hasChild(categories, row[0])) {
                    XmlElement category = new XmlElement(row[1], config);
                    for (int i = 2; i < row.length; i += 2) {
                        ResourceLoader.UploadPart.writeLong(category, row[i], Long.parseLong(row[i + 1]));
                    }
                }
            }
        }
        return reply;
    }
}
