/*
 * Vector preloaded with country codes US, ES and MX, in that order.
 */
package navbuilder.sdk;

import java.util.Vector;

final class UsEsMxCountryList extends Vector {
   UsEsMxCountryList() {
      this.addElement("US");
      this.addElement("ES");
      this.addElement("MX");
   }
}
