/*
 * Vector preloaded with the single country code "IT".
 */
package navbuilder.sdk;

import java.util.Vector;

final class ItalyCountryList extends Vector {
    ItalyCountryList() {
        this.addElement("IT");
    }
}
