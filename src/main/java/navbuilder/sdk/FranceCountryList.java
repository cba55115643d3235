/*
 * Vector preloaded with the single country code "FR".
 */
package navbuilder.sdk;

import java.util.Vector;

final class FranceCountryList extends Vector {
   FranceCountryList() {
      this.addElement("FR");
   }
}
