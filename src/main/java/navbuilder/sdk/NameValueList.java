/*
 * FilterSet of key and value pairs, either empty under a given label or read from the "pair"
 * children of an XML node.
 */
package navbuilder.sdk;

import java.util.Enumeration;
import java.util.Vector;

public final class NameValueList extends FilterSet {

   public NameValueList(String name) {
      this.filters = new Vector();
      this.label = name;
   }

   public NameValueList(Node node) {
      Enumeration pairs = node.getChildrenNamed("pair");

      while(pairs.hasMoreElements()) {
         Node pair = (Node)pairs.nextElement();
         // Each pair's key and value text become one KeyValuePair filter.
         String key = XmlUtil2.getText(pair, "key");
         String value = XmlUtil2.getText(pair, "value");
         KeyValuePair entry = new KeyValuePair(key, value);
         this.addFilter(entry);
      }

   }
}
