/*
 * Collects a device profile at construction, reading the phone number, model, carrier and screen
 * size from Android system services into one SdkBridge along with the given auth token. After
 * that, every AppContext method forwards its call unchanged to that bridge, so this class holds no
 * state beyond the `params` field.
 */
package navbuilder.sdk;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import java.io.InputStream;

public final class DeviceIdentity implements AppContext {
    /**
     * Filled in only by the constructor. All later calls read from it.
     */
    private SdkBridge params;

    public DeviceIdentity(Context context, String authToken) {
        this.params = new SdkBridge((byte) 0);
        this.params.setAuthToken(authToken);
        String lineNumber = ((TelephonyManager) context.getSystemService("phone")).getLine1Number();
        // Emulators get a fixed placeholder number
        this.params.setUserIdentifier(!"google_sdk".equals(Build.PRODUCT) && !"sdk".equals(Build.PRODUCT) ? lineNumber : "9999999100");
        this.params.setDevice(Build.MODEL);
        String brand = Build.BRAND.toLowerCase();
        // Fetched a second time from the context rather than reusing the lookup made for the phone
        // number.
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService("phone");
        String simOperatorName = telephonyManager.getSimOperatorName();
        String networkOperatorName = telephonyManager.getNetworkOperatorName();
        String simOperator = simOperatorName.toLowerCase();
        String networkOperator = networkOperatorName.toLowerCase();
        String verizon = "Verizon".toLowerCase();
        // Matching is case-insensitive and the fixed name wins if any one of SIM operator, network
        // operator or brand contains it. Otherwise the lowercased brand is stored, so a brand of
        // "Samsung" becomes "samsung".
        this.params.setCarrier(!simOperator.contains(verizon) && !brand.contains(verizon) && !networkOperator.contains(verizon) ? brand : "Verizon");
        this.params.markDirty("Android");
        WindowManager windowManager = (WindowManager) context.getSystemService("window");
        // If either the window service or its default display is missing, screen size is simply
        // never set.
        if (windowManager != null) {
            Display display = windowManager.getDefaultDisplay();
            if (display != null) {
                DisplayMetrics displayMetrics = new DisplayMetrics();
                // For example, a density of 2.0 gives 2.0 × 160 = 320, cast down to an int.
                display.getMetrics(displayMetrics);
                // density scaled to dots per inch
                this.params.setScreenSize(display.getWidth(), display.getHeight(), (int) (displayMetrics.density * 160.0f));
            }
        }
    }

    /**
     * This and the methods below are thin pass-throughs to `params`.
     */
    @Override
    public final boolean isEnabled(int i) {
        return this.params.isEnabled(i);
    }

    @Override
    public final String formatKey(Object obj) {
        return this.params.formatKey(obj);
    }

    @Override
    public final String getOption(int i) {
        return this.params.getOption(i);
    }

    @Override
    public final String formatValue(Object obj) {
        return this.params.formatValue(obj);
    }

    @Override
    public final String formatName(Object obj) {
        return this.params.formatName(obj);
    }

    @Override
    public final void put(String str, Object obj) {
        this.params.put(str, obj);
    }

    @Override
    public final RequestConfig getStorage() {
        return this.params.getStorage();
    }

    @Override
    public final InputStream openResource() {
        return this.params.openResource();
    }

    @Override
    public final Object get(String str) {
        return this.params.get(str);
    }
}
