/*
 * Collects data for one point of interest by its id. Text content pairs go into a hashtable and
 * numeric opinion indices into a list of TextLabel values, and toString prints both under
 * headings.
 */
package navbuilder.sdk;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public final class PoiInfo implements LabelStyles {

    private String poiId;
    private Hashtable content;
    private Vector opinionIndices;

    public PoiInfo(String id) {
        poiId = id;
        content = new Hashtable(1);
        opinionIndices = new Vector(1);
    }

    public final void putContent(KeyValuePair option) {
        // A repeated key replaces the earlier value, and Hashtable rejects a null key or value
        // with a NullPointerException.
        content.put(option.getKey(), option.getValue());
    }

    public final void addOpinionIndex(KeyValuePair option) {
        try{
            // A value that is not a number, such as "n/a", is logged and dropped, so the list
            // holds only parsed entries; "4.5" becomes a label with size 4.5.
            float value = Float.parseFloat(option.getValue());
            TextLabel tLabel = new TextLabel(option.getKey(), value);
            opinionIndices.addElement(tLabel);
        }
        catch(NumberFormatException nfe){
            DebugLog.logString("Can\'t parse Opinion Index value", 2L, (byte) 2);
            DebugLog.logThrowable(nfe, 2L, (byte) 2);
        }
    }

    @Override
    public final String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("POI ID: ").append(poiId).append("\n");

        // Each section is printed only when it is non-empty; content order follows the hashtable's
        // enumeration, not insertion order.
        if (opinionIndices.size() != 0) {
            sb.append("Opinion Indicies: ").append("\n");
            TextLabel oi;
            for (int i = 0; i < opinionIndices.size(); i++) {
                oi = (TextLabel) opinionIndices.elementAt(i);
                sb.append(oi.text + ": ").append(oi.size).append("\n");
            }
        }

        if (content.size() != 0) {
            sb.append("POI Content: ").append("\n");
            String key, value;
            for (Enumeration elems = content.keys(); elems.hasMoreElements();) {
                key = (String) elems.nextElement();
                value = (String) content.get(key);
                sb.append(key + ": ").append(value).append("\n");
            }
        }

        return sb.toString();
    }
}
