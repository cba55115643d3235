/*
 * Exposes CDMA and GSM cell data, network type, LBS permission and destroy.
 */
package navbuilder.sdk;

public interface Handle {

   GridCell getCdmaCell();

   CellTowerInfo getGsmCell();

   int getNetworkType();

   boolean isLbsAllowed();

   void destroy();
}
