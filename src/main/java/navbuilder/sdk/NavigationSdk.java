package navbuilder.sdk;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import com.alvatec.common.NBIContextListener;
import com.alvatec.common.NBIException;
import com.alvatec.common.internal.android.plugin.DefaultFactory;
import com.alvatec.common.internal.android.plugin.PluginFactory;
import com.jalnetec.nb.NavSession;

/**
 * The SDK context behind NBIContext: it builds the configuration and the platform services through
 * the plug-in factory, starts the engine with them and keeps the context, key, locale and carrier.
 * Server notices reach it through an EmptyCharSource registered with the engine.
 */
public final class NavigationSdk {
    private static String sharedKey;
    private static NavSession engine;

    private Context context;
    private AppContext config;
    private ServiceFactory pal;
    private String locale;
    private String carrier;
    private EmptyCharSource noticeListener;
    private final java.util.Vector<MemoryLifecycleListener> listeners = new java.util.Vector<MemoryLifecycleListener>();

    /** The context listener, told of fatal server notices. */
    NBIContextListener ctx;
    NBIException pendingError;
    final Runnable errorRunnable = new Runnable() {
        public void run() {
            if (ctx != null) {
                ctx.onError(pendingError);
            }
        }
    };
    DeviceIdStore userState;

    public NavigationSdk(Context context, String cloudKey) {
        this.context = context;
        sharedKey = cloudKey;
        PluginFactory factory = new DefaultFactory();
        config = factory.getConfig(context, cloudKey);
        pal = factory.getPAL(context);
        locale = config.getStorage().getLocale();
        carrier = config.getStorage().getCarrier();
        // The client GUID the server assigned in an earlier run is sent again.
        userState = new DeviceIdStore(this);
        if (userState.hasGuid()) {
            storeGuid(userState.getGuid());
        }
        engine = NavSession.getInstance(pal, config);
        noticeListener = new EmptyCharSource(this);
        engine.addListener(noticeListener);
    }

    public static NavSession getEngine() {
        return engine;
    }

    public static String getSharedKey() {
        return sharedKey;
    }

    public static boolean isEmulator() {
        return "google_sdk".equals(Build.PRODUCT) || "sdk".equals(Build.PRODUCT);
    }

    final void storeGuid(byte[] guid) {
        config.getStorage().setPayload(guid);
    }

    public final Context getContext() {
        return context;
    }

    public final String getLocale() {
        return locale;
    }

    public final void setLocale(String locale) {
        this.locale = locale;
        config.getStorage().setLocale(locale);
    }

    public final String getCarrier() {
        return carrier;
    }

    public final void setEmulatorCarrier(String carrier) {
        this.carrier = carrier;
        config.getStorage().setCarrier(carrier);
    }

    public final void setContextListener(NBIContextListener listener) {
        ctx = listener;
    }

    public final void clearCache() {
        Logger2.clear(true);
        for (MemoryLifecycleListener listener : snapshot()) {
            listener.onClearCache();
        }
    }

    public final boolean hasTileService() {
        return TileServiceClient.getInstance(context) != null;
    }

    public final boolean launchURL(String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    /** Whether an installed app takes the navigation hand-off: the URI of the setting app2app. */
    public final boolean detectApp2App() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse((String) config.get("app2app")));
        return context.getPackageManager().resolveActivity(intent, 0) != null;
    }

    /** Starts the navigation app with the parameters after that URI; nothing when none is installed. */
    public final void sendApp2App(String params) {
        launchURL(config.get("app2app") + params);
    }

    public final ServiceFactory getPal() {
        return pal;
    }

    /**
     * Registers a component to be told of low memory, cache clearing and the end of this context.
     */
    public final void addListener(MemoryLifecycleListener listener) {
        if (!listeners.contains(listener)) {
            listeners.addElement(listener);
        }
    }

    /**
     * Registers a component that was set up with the given Android context.
     */
    public final void addListenerWithContext(ContextInitializer listener, Context context) {
        addListener(listener);
    }

    public final void removeListener(MemoryLifecycleListener listener) {
        listeners.removeElement(listener);
    }

    /**
     * An activity of the application was destroyed: the components start their linger timer.
     */
    public final void onContextDetached(android.app.Activity activity) {
        for (MemoryLifecycleListener listener : snapshot()) {
            listener.onStartLingerTimer();
        }
    }

    public final void onLowMemory() {
        for (MemoryLifecycleListener listener : snapshot()) {
            listener.onLowMemory();
        }
    }

    private MemoryLifecycleListener[] snapshot() {
        return listeners.toArray(new MemoryLifecycleListener[0]);
    }

    public final void destroy() {
        for (MemoryLifecycleListener listener : snapshot()) {
            listener.onContextDestroy();
        }
        listeners.removeAllElements();
        if (engine != null) {
            engine.removeListener(noticeListener);
            engine.destroy();
            engine = null;
        }
    }
}
