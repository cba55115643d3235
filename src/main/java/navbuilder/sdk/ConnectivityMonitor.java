/*
 * Tracks whether the mobile and WiFi networks are connected by listening for the platform's
 * connectivity-change broadcast, and reports changes to one MapEventListener. getInstance builds a
 * single shared instance. Its constructor reads the initial connection flags and registers the
 * receiver. Each broadcast refreshes the flags, calls onResume when a connection appears after
 * there was none, and then calls onPause through notifyStatusChanged. respond answers status
 * queries for WiFi (0) or mobile (1) as a Response, and destroy drops the listener, unregisters
 * the receiver and clears the instance.
 */
package navbuilder.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class ConnectivityMonitor implements RequestHandler {

    /**
     * Shared instance, created lazily by getInstance and cleared by destroy so that the next
     * getInstance builds a fresh monitor.
     */
    static private ConnectivityMonitor instance;
    private BroadcastReceiver receiver;
    private ConnectivityManager connectivityManager;
    /**
     * Last known connection flags, compared with fresh values on each broadcast to detect the
     * change from no network to some network.
     */
    private boolean mobileConnected;
    private boolean wifiConnected;
    private MapEventListener listener;
    private String connectivityAction = "android.net.conn.CONNECTIVITY_CHANGE";
    private Context mContext = null;

    /**
     * Builds an object with no receiver and no connectivity manager; destroy on it skips
     * unregistering because mContext stays null.
     */
    ConnectivityMonitor() {}

    private ConnectivityMonitor(Context context) {
        mContext = context;
        connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Both initial flags are read here so that the first broadcast can tell whether it
        // restores connectivity.
        mobileConnected = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).isConnected();
        wifiConnected = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnected();
        // monitor captures the outer object so that the anonymous receiver can call
        // notifyStatusChanged on it.
        final ConnectivityMonitor monitor = this;
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {                
                // NB Logging block
                if(Config.smsDebug) {                    
                    ConnectivityManager connManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo ni = connManager.getActiveNetworkInfo();
                    // When getActiveNetworkInfo gives null, the network info carried in the
                    // broadcast extra is used for the log message instead.
                    if(ni == null){
                        ni = (NetworkInfo)intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
                    }
                    if(ni == null) {
                        TrafficLogger.logSearchEvent("StatusChanged", "There is no network coverage.", "AndroidConnectivityManager.java", 55);
                    }
                    else{
                        String networkType = ni.getTypeName();
                        String networkSubType = ni.getSubtypeName();
                        String networkState = ni.getState().name();
                        
                        StringBuilder message = new StringBuilder(64);
                        message.append(networkType).append(", ");
                        // The subtype is added only when it is non-empty, giving for example
                        // "MOBILE, LTE, state is CONNECTED." versus "WIFI, state is CONNECTED."
                        if((networkSubType != null) && (networkSubType.length() != 0)){
                            message.append(networkSubType).append(", ");
                        }
                        message.append("state is ").append(networkState).append(".");
                        
                        TrafficLogger.logSearchEvent("StatusChanged", message.toString(), "AndroidConnectivityManager.java", 70);
                    }
                }
                
                boolean mobNew = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).isConnected();
                boolean wifiNew = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnected();
                // onResume fires only when both old flags are false and at least one new flag is
                // true. For example, old (false, false) and new mobile true gives onResume, while
                // old wifi true and new mobile true does not.
                if (!mobileConnected && !wifiConnected && (mobNew || wifiNew) && (listener != null)) {
                    listener.onResume();
                }
                // The flags are updated only after the comparison above, because that comparison
                // needs the old values.
                wifiConnected = wifiNew;
                mobileConnected = mobNew;
                // Every broadcast ends with onPause on the listener, including the broadcast that
                // just called onResume.
                monitor.notifyStatusChanged();
            }
        };
        context.registerReceiver(receiver, new IntentFilter(connectivityAction));
    }

    /**
     * The method is not synchronized. The first context passed in creates the instance, and later
     * contexts are ignored until destroy clears it.
     */
    public static ConnectivityMonitor getInstance(Context context) {
        if (instance == null) {
            instance = new ConnectivityMonitor(context);
        }
        return instance;
    }

    private synchronized void notifyStatusChanged() {
        if (listener != null) {
            listener.onPause();
        }
    }

    @Override
    public final void handle(MapEventListener l) {
        // Replaces any previous listener, so only one listener receives the callbacks.
        listener = l;
    }

    @Override
    public final Response respond(byte i) {
        // Selector 0 maps to WiFi and 1 to mobile; any other byte returns null without touching
        // the connectivity manager.
        int k = -1;
        switch (i) {
            case 0:
                k = ConnectivityManager.TYPE_WIFI;
                break;
            case 1:
                k = ConnectivityManager.TYPE_MOBILE;
                break;
            default:
                return null;
        }
        NetworkInfo info = connectivityManager.getNetworkInfo(k);
        // The queried network counts as the default only when an active network exists and has the
        // same type.
        NetworkInfo def = connectivityManager.getActiveNetworkInfo();

        return new Response(i,
                info.isAvailable(),
                info.getState() == NetworkInfo.State.CONNECTING,
                info.isConnected(),
                def != null && def.getType() == k,
                info.isRoaming()
                );
    }

    @Override
    public final void destroy() {
        if (listener != null) {
            listener = null;
        }

        // mContext is null only for objects made with the no-argument constructor, which never
        // registered a receiver.
        if (mContext != null) {
            mContext.unregisterReceiver(receiver);
        }
        instance = null;
    }
}
