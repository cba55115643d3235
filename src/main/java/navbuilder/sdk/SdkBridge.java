package navbuilder.sdk;

import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

/**
 * Backs DeviceIdentity: the request config sent to the server, the numbered options and a
 * name/value store. The server address and the options come from the settings file
 * nbisdk.properties beside this class ("host", "port", "bare-host" for a host name without the
 * hashed prefix, and "option.N" for option N); the template library is nbisdk.tpl beside it.
 */
public final class SdkBridge {
    private RequestConfig storage = new RequestConfig();
    private Hashtable options = new Hashtable();
    private Hashtable values = new Hashtable();
    private String platform;

    public SdkBridge(byte mode) {
        storage.setExtraParams(new Hashtable());
        storage.setLocale(LocaleUtils.getDefaultLocale());
        Properties settings = new Properties();
        InputStream in = SdkBridge.class.getResourceAsStream("nbisdk.properties");
        if (in != null) {
            try {
                settings.load(in);
                in.close();
            } catch (IOException e) {
            }
        }
        if (settings.getProperty("host") != null) {
            storage.setHostName(settings.getProperty("host"));
        }
        if (settings.getProperty("port") != null) {
            storage.setPort(Integer.parseInt(settings.getProperty("port")));
        }
        Config.useBareHostName = "true".equals(settings.getProperty("bare-host"));
        for (Enumeration keys = settings.propertyNames(); keys.hasMoreElements();) {
            String key = (String) keys.nextElement();
            if (key.startsWith("option.")) {
                options.put(Integer.valueOf(key.substring(7)), settings.getProperty(key));
            }
        }
    }

    public final void setAuthToken(String authToken) {
        storage.setAuthToken(authToken);
    }

    /** The MDN. */
    public final void setUserIdentifier(String mdn) {
        storage.setServiceKey(mdn);
    }

    public final void setDevice(String device) {
        storage.setDevice(device);
    }

    public final void setCarrier(String carrier) {
        storage.setCarrier(carrier);
    }

    /** The platform name. */
    public final void markDirty(String platform) {
        this.platform = platform;
    }

    /** Options 28, 29 and 30: screen width, height and resolution. */
    public final void setScreenSize(int width, int height, int dpi) {
        options.put(Integer.valueOf(28), String.valueOf(width));
        options.put(Integer.valueOf(29), String.valueOf(height));
        options.put(Integer.valueOf(30), String.valueOf(dpi));
    }

    public final String getOption(int option) {
        return (String) options.get(Integer.valueOf(option));
    }

    /** True when the option is set to "1" or "true". */
    public final boolean isEnabled(int option) {
        String value = getOption(option);
        return "1".equals(value) || "true".equalsIgnoreCase(value);
    }

    public final String formatKey(Object key) {
        return String.valueOf(key);
    }

    public final String formatValue(Object value) {
        return String.valueOf(value);
    }

    public final String formatName(Object name) {
        return String.valueOf(name);
    }

    public final void put(String name, Object value) {
        values.put(name, value);
    }

    public final Object get(String name) {
        return values.get(name);
    }

    public final RequestConfig getStorage() {
        return storage;
    }

    /** The template library. */
    public final InputStream openResource() {
        return SdkBridge.class.getResourceAsStream("nbisdk.tpl");
    }
}
