/*
 * Turns search filters and key/value pairs into XML elements, and reads a pair back from a node.
 * Separately, an instance holds a location, accuracy and source name, which are set only by the
 * three-argument constructor and stay null or 0 otherwise.
 */
package navbuilder.sdk;

public class FilterXml
{

    public FilterXml()
    {
    }

    public FilterXml(LocationPoint l, int a, String s)
    {
        location = l;
        accuracy = a;
        sourceName = s;
    }

    /**
     * Adds one pair child per filter in index order, followed by a result-style child that holds
     * the label under "key".
     */
    public static XmlElement buildSearchFilterXml(FilterSet fs)
    {
        XmlElement rt = new XmlElement("search-filter");
        int count = fs.getFilterCount();
        for (int i = 0; i < count; ++i)
        {
            KeyValuePair kv = fs.getFilter(i);
            XmlElement pair = buildPairXml(kv);
            rt.addChild(pair);
        }

        String label = fs.getLabel();
        XmlElement style = new XmlElement("result-style");
        XmlUtil2.putEncoded(style, "key", label);
        rt.addChild(style);
        return rt;
    }

    public static XmlElement buildPairXml(KeyValuePair pair)
    {
        XmlElement rt = null;

        rt = new XmlElement("pair");
        XmlUtil2.putEncoded(rt, "key", pair.getKey());
        XmlUtil2.putEncoded(rt, "value", pair.getValue());
        return rt;
    }

    public static KeyValuePair parsePair(Node root)
    {
        KeyValuePair rt = null;

        // Key and value come from getText, while section and type use getTextOrEmpty.
        rt = new KeyValuePair(XmlUtil2.getText(root, "key"), XmlUtil2.getText(root, "value"));
        rt.setExtra(XmlUtil2.getTextOrEmpty(root, "section"));
        rt.setType(XmlUtil2.getTextOrEmpty(root, "type"));
        return rt;
    }

    public final LocationPoint getLocation()
    {
        return location;
    }

    public final int getAccuracy()
    {
        return accuracy;
    }

    public final String getSource()
    {
        return sourceName;
    }

    private LocationPoint location;
    private int accuracy;
    private String sourceName;
}
