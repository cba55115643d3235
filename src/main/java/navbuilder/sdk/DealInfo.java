/*
 * Read-only view of a deal: its id, title and texts, start and end dates as longs, prices and
 * discount, currency, links, merchant photos, locations and blackouts.
 */
package navbuilder.sdk;

import java.util.Vector;

public interface DealInfo {

   String getId();

   long getEndDate();

   String getConditions();

   Vector getBlackouts();

   Vector getLocations();

   PhotoUrls getMerchant();

   String getCode();

   long getStartDate();

   String getDescription();

   int getDiscountType();

   double getDiscountValue();

   double getBuyValue();

   double getListValue();

   String getTitle();

   String getCurrency();

   String getDealUrl();
}
