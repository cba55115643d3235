/*
 * Reads the phone's current cell tower identity through TelephonyManager and hands it out as GSM
 * or CDMA cell objects. One shared instance comes from getInstance, whose constructor registers a
 * listener for signal-strength and service-state changes; destroy unregisters it and drops the
 * instance. getNetworkType decides which cell kind the current location is, and each cell getter
 * refreshes the cached ids through updateCellLocation when 15 seconds or more have passed since
 * the last refresh. On the emulator the telephony lookups are skipped and fixed CDMA values are
 * reported. isLbsAllowed separately checks the carrier and the secure location-provider setting.
 */
package navbuilder.sdk;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.CellLocation;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;

import java.util.LinkedList;

/**
 * get cell tower identification info
 */
public final class CellInfoProvider implements Handle {
  /**
   * Shared instance; null until the first getInstance call and again after destroy.
   */
  private static CellInfoProvider instance = null;
  private TelephonyManager telephonyManager = null;
  /**
   * Matched case-insensitively as a substring of the SIM operator, the network operator and the
   * build brand in isLbsAllowed.
   */
  private static String carrierName = "verizon";
  /**
   * Cached GSM ids; all four become -1 after a refresh that finds no GSM location, and stay 0
   * before any refresh.
   */
  private int gsmCellId = 0;
  private int gsmLocationAreaCode = 0;
  private int mobileCountryCode = 0;
  private int mobileNetworkCode = 0;
  /**
   * Cached CDMA ids, set to -1 together when a refresh finds no CDMA location.
   */
  private int cdmaBaseStationId;
  private int cdmaSystemId;
  private int cdmaNetworkId;

  /**
   * Copied into the last slot of each returned cell object.
   */
  int lastKnownValue = 0;

  /**
   * Time of the last refresh in ms; because it starts at 0, the first cell request always
   * refreshes.
   */
  private long lastUpdateMillis = 0;
  private boolean isEmulator = false;
  long staleTimeMillis = 0;
  private Context mContext = null;

  //strength of signal
  private PhoneStateListener phoneStateListener = new SignalStrengthListener(
          this);

  /**
   * An exception during setup is printed and not rethrown, so construction still succeeds; a null
   * telephonyManager then makes the cell methods report no data.
   */
  private CellInfoProvider(Context context) {
    new LinkedList<>();
    mContext = context;
    try {
      if ("google_sdk".equals(Build.PRODUCT) || "sdk".equals(Build.PRODUCT)) {
        isEmulator = true;
      }
      if (telephonyManager == null) {
        telephonyManager =
            (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null) {
          telephonyManager.listen(phoneStateListener,
                                  PhoneStateListener.LISTEN_SIGNAL_STRENGTHS
                                      | PhoneStateListener.LISTEN_SERVICE_STATE);
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Provides a shared instance of the CellInfoProvider for the application.
   *
   * @param context application context
   * @return a shared instance of {@link CellInfoProvider}
   */
  public static CellInfoProvider getInstance(Context context) {
    // The first caller's context is kept; later calls ignore their argument, including the null
    // passed from the cell getters.
    if (instance == null)
      instance = new CellInfoProvider(context);
    return instance;
  }

  /**
   * Refreshes the cached cell location.
   */
  final void updateCellLocation() {
    if (telephonyManager != null && !isEmulator) {
      switch (getNetworkType()) {
        case 1:
          final GsmCellLocation gsmCellLocation =
              (GsmCellLocation) telephonyManager.getCellLocation();
          if (gsmCellLocation != null) {
            gsmCellId = gsmCellLocation.getCid();
            gsmLocationAreaCode = gsmCellLocation.getLac();
            // getNetworkOperator gives the country code as the first three digits and the network
            // code after them, e.g. "310260" parses to 310 and 260.
            String networkOperator = telephonyManager.getNetworkOperator();
            if (networkOperator != null && networkOperator.length() > 0) {
              // A non-numeric operator string leaves the previous country and network codes in
              // place.
              try {
                mobileCountryCode =
                    Integer.parseInt(networkOperator.substring(0, 3));
                mobileNetworkCode = Integer.parseInt(networkOperator.substring(3));
              } catch (NumberFormatException e) {
                // operator code is not numeric
              }
            }
          } else {
            // The -1 values are non-zero, so getGsmCell still returns a cell, one that holds -1
            // ids.
            gsmCellId = -1;
            gsmLocationAreaCode = -1;
            mobileCountryCode = -1;
            mobileNetworkCode = -1;
          }
          break;
        case 2:
          final CdmaCellLocation cdmaCellLocation =
              (CdmaCellLocation) telephonyManager.getCellLocation();
          if (cdmaCellLocation != null) {
            cdmaBaseStationId = cdmaCellLocation.getBaseStationId();
            cdmaSystemId = cdmaCellLocation.getSystemId();
            cdmaNetworkId = cdmaCellLocation.getNetworkId();
          } else {
            cdmaBaseStationId = -1;
            cdmaSystemId = -1;
            cdmaNetworkId = -1;
          }
          break;
      }
      // Stamped for any network type, including 0, so a device without a known cell is also
      // rechecked only every 15 seconds.
      lastUpdateMillis = System.currentTimeMillis();
    }
  }

  @Override
  public final void destroy() {
    if (telephonyManager != null) {
      telephonyManager.listen(phoneStateListener, 0);
    }
    telephonyManager = null;
    // Clearing the shared instance makes the next getInstance build a fresh provider with its own
    // listener.
    instance = null;
  }

  /**
   * Gets network type based on the type of the current cell location.
   *
   * @return 1 for GSM, 2 for CDMA (always 2 on the emulator), 0 if no cell location is available.
   */
  @Override
  public final int getNetworkType() {
    // Starts at 2 so the emulator reports CDMA, matching the fixed cell that getCdmaCell returns
    // there.
    int networkType = 2;
    if (!isEmulator) {
      networkType = 0;
      if (telephonyManager != null) {
        CellLocation cellLocation = telephonyManager.getCellLocation();
        if (cellLocation != null) {
          if (GsmCellLocation.class.isInstance(cellLocation)) {
            networkType = 1;
          } else if (CdmaCellLocation.class.isInstance(cellLocation)) {
            networkType = 2;
          }
        }
      }
    }
    return networkType;
  }

  @Override
  public final GridCell getCdmaCell() {
    GridCell cdmaCellId = null;
    if (isEmulator) {
      cdmaCellId = new GridCell(22, 6, 615, -87);
    } else {
      if (getNetworkType() == 2) {
        int locationTimeout = 15000;
        long currentTimeLapseMillis = System.currentTimeMillis() - lastUpdateMillis;
        // Refreshes only when 15000 ms or more have passed; e.g. a call 9 s after the last refresh
        // reuses the cached ids.
        if (currentTimeLapseMillis >= locationTimeout) {
          updateCellLocation();
        }
        // All-zero ids mean nothing has been read yet, so null is returned; -1 ids from a failed
        // refresh do produce a cell.
        if (cdmaSystemId != 0 || cdmaNetworkId != 0 || cdmaBaseStationId != 0) {
          CellInfoProvider provider =
              CellInfoProvider.getInstance(null);
          if (null != provider) {
            lastKnownValue = provider.lastKnownValue;
          }
          cdmaCellId =
              new GridCell(cdmaSystemId, cdmaNetworkId, cdmaBaseStationId, lastKnownValue);
        }
      }
    }
    return cdmaCellId;
  }

  @Override
  public final CellTowerInfo getGsmCell() {
    CellTowerInfo gsmCellId = null;
    if (getNetworkType() == 1) {
      int locationTimeout = 15000;
      long currentTimeLapseMillis = System.currentTimeMillis() - lastUpdateMillis;
      if (currentTimeLapseMillis >= locationTimeout) {
        updateCellLocation();
      }
      // Same null rule as the CDMA path: a cell is built only when at least one of the four ids is
      // non-zero.
      if (mobileCountryCode != 0 || mobileNetworkCode != 0 || gsmLocationAreaCode != 0
          || this.gsmCellId != 0) {
        CellInfoProvider provider =
            CellInfoProvider.getInstance(null);
        if (null != provider) {
          this.lastKnownValue = provider.lastKnownValue;
        }
        gsmCellId =
            new CellTowerInfo(mobileCountryCode, mobileNetworkCode,
                              gsmLocationAreaCode, this.gsmCellId, this.lastKnownValue);
      }
    }
    return gsmCellId;
  }

  /**
   * Checks whether the "vzw_lbs" location provider is allowed on a Verizon device.
   *
   * @return true if the device is not a Verizon device or the "vzw_lbs" provider is allowed,
   *         false otherwise.
   */
  @Override
  public final boolean isLbsAllowed() {
    String brand = Build.BRAND.toLowerCase();
    TelephonyManager mTelephonyManager =
        (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
    String simOperatorName = mTelephonyManager.getSimOperatorName();
    String networkOperatorName = mTelephonyManager.getNetworkOperatorName();
    String lowerSimOperatorName = simOperatorName.toLowerCase();
    String lowerNetworkOperatorName = networkOperatorName.toLowerCase();
    String carrierNameLowerCase = carrierName.toLowerCase();
    // A device counts as on the carrier if the carrier name appears in any of these three strings;
    // otherwise the check passes without reading settings.
    boolean isVZWDevice = lowerSimOperatorName.contains(carrierNameLowerCase)
                          || brand.contains(carrierNameLowerCase)
                          || lowerNetworkOperatorName.contains(carrierNameLowerCase);
    boolean vzwLbsAllowed = false;
    if (isVZWDevice && mContext != null) {
      // Settings.Secure.getString can return null, which is treated as the provider not being
      // allowed.
      String locationProvidersAllowed =
          Settings.Secure
              .getString(mContext.getContentResolver(),
                         Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
      vzwLbsAllowed = locationProvidersAllowed != null
                      && locationProvidersAllowed.toLowerCase().contains("vzw_lbs");
    } else {
      vzwLbsAllowed = true;
    }
    return vzwLbsAllowed;
  }

}
