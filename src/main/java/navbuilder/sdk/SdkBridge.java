/*
 * Loads the server address and the numbered options once, in the constructor, into a RequestConfig
 * and two tables that callers then read and extend. The setters fill in the rest of the
 * RequestConfig before callers fetch it with getStorage. The static converters map between the
 * SDK's Offer, CouponList and DealInfo and the public Store, StoreCoupons and Coupon. Their
 * helpers turn Vectors and arrays into each other, copy image URL sets and convert dates to GPS
 * seconds.
 */
package navbuilder.sdk;

import com.alvatec.coupons.data.Coupon;
import com.alvatec.coupons.data.ImageUrls;
import com.alvatec.coupons.data.Store;
import com.alvatec.coupons.data.StoreCoupons;
import com.alvatec.map.data.Place;

import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

/**
 * Backs DeviceIdentity: the request config sent to the server, the numbered options and a
 * name/value store. The server address and the options come from the settings file
 * nbisdk.properties beside this class ("host", "port", "bare-host" for a host name without the
 * hashed prefix, "option.N" for option N, and "app2app", the navigation hand-off's URI, kept as the
 * value app2app); the template library is nbisdk.tpl beside it.
 * Its static methods turn the coupon search's stores and coupons into the public data classes and
 * back.
 */
public final class SdkBridge {
    /**
     * Handed out by getStorage. The constructor gives it an empty extra-params table and the
     * default locale before the settings file can set the host and port.
     */
    private RequestConfig storage = new RequestConfig();
    /**
     * Maps an option number (Integer) to its string value. It is filled from option.N keys and by
     * setScreenSize, which overwrites options 28 to 30 even when the settings file set them.
     */
    private Hashtable options = new Hashtable();
    /**
     * Backs put and get. The constructor seeds app2app, as an empty string when the setting is
     * absent.
     */
    private Hashtable values = new Hashtable();
    private String platform;

    public SdkBridge(byte mode) {
        storage.setExtraParams(new Hashtable());
        storage.setLocale(LocaleUtils.getDefaultLocale());
        Properties settings = new Properties();
        InputStream in = SdkBridge.class.getResourceAsStream("nbisdk.properties");
        // A missing settings file is not an error: the config keeps its defaults and no options
        // are loaded.
        if (in != null) {
            try {
                // A read error is swallowed, and construction continues with whatever the
                // Properties object holds.
                settings.load(in);
                in.close();
            } catch (IOException e) {
            }
        }
        if (settings.getProperty("host") != null) {
            storage.setHostName(settings.getProperty("host"));
        }
        if (settings.getProperty("port") != null) {
            // A non-numeric port makes construction throw NumberFormatException.
            storage.setPort(Integer.parseInt(settings.getProperty("port")));
        }
        // This is a static flag, so every SdkBridge and every other user of Config share it. Any
        // value other than exactly "true", including a missing key, sets it to false.
        Config.useBareHostName = "true".equals(settings.getProperty("bare-host"));
        values.put("app2app", settings.getProperty("app2app", ""));
        for (Enumeration keys = settings.propertyNames(); keys.hasMoreElements();) {
            String key = (String) keys.nextElement();
            if (key.startsWith("option.")) {
                // substring(7) drops the "option." prefix, so "option.33" is stored under 33. A
                // key such as "option.x" makes Integer.valueOf throw and aborts construction.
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
        // Returns null for an option number that was never set.
        return (String) options.get(Integer.valueOf(option));
    }

    /** True when the option is set to "1" or "true". */
    public final boolean isEnabled(int option) {
        String value = getOption(option);
        // Calling equals on the constants makes a missing (null) option read as disabled. "1" must
        // match exactly, while "TRUE" or "True" also count.
        return "1".equals(value) || "true".equalsIgnoreCase(value);
    }

    public final String formatKey(Object key) {
        // String.valueOf turns null into the text "null" rather than failing. formatValue and
        // formatName behave the same way.
        return String.valueOf(key);
    }

    public final String formatValue(Object value) {
        return String.valueOf(value);
    }

    public final String formatName(Object name) {
        return String.valueOf(name);
    }

    public final void put(String name, Object value) {
        // Hashtable rejects a null name or a null value with NullPointerException.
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
        // Opens a new stream on each call, and the caller must close it. Returns null when
        // nbisdk.tpl is not found beside this class.
        return SdkBridge.class.getResourceAsStream("nbisdk.tpl");
    }

    /** A store the server sent, as the public Store. */
    public static Store toStore(Offer offer) {
        // Fields map by position: getOffers gives the broad categories, getCoupons the categories,
        // getItems the subcategories and getOwner the image URLs. A null Vector or PhotoUrls stays
        // null.
        Store.StoreBuilder store = new Store.StoreBuilder().setName(offer.getName())
                .setId(offer.getId()).setCount(offer.getCouponCount())
                .setBroadCategories(toStrings(offer.getOffers()))
                .setCategories(toStrings(offer.getCoupons()))
                .setSubCategories(toStrings(offer.getItems()))
                .setImageURLs(toImageUrls(offer.getOwner()));
        // The place is set only when the offer has a primary coupon, so a store without one is
        // built with no place.
        if (offer.getPrimaryCoupon() != null) {
            store.setPlace(new Place(offer.getPrimaryCoupon()));
        }
        return store.buildStore();
    }

    /** A store and its coupons as the server sent them; the dates come in GPS seconds. */
    public static StoreCoupons toStoreCoupons(CouponList list) {
        // The summary becomes the store, and the coupons are copied in index order from 0 to
        // getCouponCount()-1.
        StoreCoupons result = new StoreCoupons(toStore(list.getSummary()));
        for (int i = 0; i < list.getCouponCount(); i++) {
            DealInfo deal = list.getCoupon(i);
            // Each DealInfo field is copied one-to-one. Start and end dates go through
            // GpsTime.fromGpsSeconds, blackouts become availability strings, locations become
            // acquisition strings, and getMerchant supplies the image URLs.
            result.addCoupon(new Coupon.CouponBuilder().setCouponID(deal.getId())
                    .setTitle(deal.getTitle()).setDescription(deal.getDescription())
                    .setConditions(deal.getConditions()).setCouponCode(deal.getCode())
                    .setCurrency(deal.getCurrency()).setDealUrl(deal.getDealUrl())
                    .setDiscountType(deal.getDiscountType()).setDiscountValue(deal.getDiscountValue())
                    .setBuyValue(deal.getBuyValue()).setListValue(deal.getListValue())
                    .setStartDate(GpsTime.fromGpsSeconds(deal.getStartDate()))
                    .setExpirationDate(GpsTime.fromGpsSeconds(deal.getEndDate()))
                    .setCouponAvailability(toStrings(deal.getBlackouts()))
                    .setCouponAcquisition(toStrings(deal.getLocations()))
                    .setImageURLs(toImageUrls(deal.getMerchant())).buildCoupon());
        }
        return result;
    }

    /** A public Coupon as the SDK's coupon data (the analytics events carry it). */
    public static DealInfo toJccCoupon(final Coupon coupon) {
        // The anonymous DealInfo reads the coupon on every call instead of copying it. Null start
        // or expiration dates read as 0 GPS seconds, and null availability or acquisition arrays
        // read as empty Vectors.
        return new DealInfo() {
            public String getId() { return coupon.getCouponId(); }
            public long getEndDate() { return toGpsSeconds(coupon.getExpirationDate()); }
            public String getConditions() { return coupon.getConditions(); }
            public Vector getBlackouts() { return toVector(coupon.getCouponAvailability()); }
            public Vector getLocations() { return toVector(coupon.getCouponAcquisition()); }
            public PhotoUrls getMerchant() { return coupon.getImageUrls(); }
            public String getCode() { return coupon.getCouponCode(); }
            public long getStartDate() { return toGpsSeconds(coupon.getStartDate()); }
            public String getDescription() { return coupon.getDescription(); }
            public int getDiscountType() { return coupon.getDiscountType(); }
            public double getDiscountValue() { return coupon.getDiscountValue(); }
            public double getBuyValue() { return coupon.getBuyValue(); }
            public double getListValue() { return coupon.getListValue(); }
            public String getTitle() { return coupon.getTitle(); }
            public String getCurrency() { return coupon.getCurrency(); }
            public String getDealUrl() { return coupon.getDealUrl(); }
        };
    }

    /** A public Store as the SDK's store data (the inverse of toStore; the analytics events carry it). */
    public static Offer toJccStore(final Store store) {
        // Like toJccCoupon, each getter delegates to the store. getPrimaryCoupon unwraps the
        // retailer place's internal object as a Place2, so a place built around anything else
        // throws ClassCastException; a missing place gives null.
        return new Offer() {
            public String getName() { return store.getRetailerName(); }
            public String getId() { return store.getRetailerID(); }
            public Vector getItems() { return toVector(store.getSubCategories()); }
            public Vector getOffers() { return toVector(store.getBroadCategories()); }
            public PhotoUrls getOwner() { return store.getImageURLs(); }
            public int getCouponCount() { return store.getCouponCount(); }
            public Vector getCoupons() { return toVector(store.getCategories()); }
            public Place2 getPrimaryCoupon() {
                return store.getRetailerPlace() == null ? null : (Place2) store.getRetailerPlace().getInternalObject();
            }
        };
    }

    /**
     * Null stays null, so the public classes see null rather than an empty array. copyInto throws
     * ArrayStoreException if an element is not a String.
     */
    private static String[] toStrings(Vector strings) {
        if (strings == null) {
            return null;
        }
        String[] result = new String[strings.size()];
        strings.copyInto(result);
        return result;
    }

    /**
     * Unlike toStrings, null gives an empty Vector. A store whose categories were null after
     * toStore therefore converts back as an empty list, not null.
     */
    private static Vector toVector(String[] strings) {
        Vector result = new Vector();
        for (int i = 0; strings != null && i < strings.length; i++) {
            result.addElement(strings[i]);
        }
        return result;
    }

    private static ImageUrls toImageUrls(PhotoUrls urls) {
        if (urls == null) {
            return null;
        }
        ImageUrls result = new ImageUrls();
        result.setImageUrl(urls.getImageUrl());
        result.setSmallThumbUrl(urls.getSmallThumbUrl());
        result.setMediumThumbUrl(urls.getMediumThumbUrl());
        result.setLargeThumbUrl(urls.getLargeThumbUrl());
        return result;
    }

    private static long toGpsSeconds(Date date) {
        // Date.getTime gives milliseconds since the epoch, which GpsTime converts to GPS seconds.
        // A missing date becomes 0.
        return date == null ? 0 : GpsTime.toGpsSeconds(date.getTime());
    }
}
