/*
 * Map pin for a traffic incident, shown as a Place and also kept as the incident itself.
 */
package navbuilder.sdk;

import com.alvatec.map.android.Pin;
import com.alvatec.map.data.Place;

public final class PlacePin extends Pin {

   TrafficIncident2 place2;

   public PlacePin(int id, TrafficIncident2 incident) {
      super(id, new Place(incident));
      this.place2 = incident;
   }
}
