/*
 * Vector preloaded with the single country code "DE".
 */
package navbuilder.sdk;

import java.util.Vector;

final class GermanyCountryList extends Vector {
   GermanyCountryList() {
      this.addElement("DE");
   }
}
