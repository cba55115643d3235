/*
 * Holds a request's two places, route options, settings, language, position source, payload and
 * progress flags. updateType maps a state number to a type code. The static toXml builds a
 * "position" element from a GeoLocation according to its getAccuracy2 kind.
 */
package navbuilder.sdk;

/**
 * Holds two places, the options, the language and the state of a request.
 */
public class LocationRequest3 {

    /** 7 means complete. */
    private int state;

    /**
     * 0 after the no-argument constructor and 1 after the four-argument one; updateType sets 3, 4
     * or 5.
     */
    private byte type;

    private boolean enabled;

    private byte[] data;

    private boolean finished;

    private PositionSource source;

    private boolean retry;

    /** May be null. */
    private Place2 primary;

    private String language;

    private Place2 secondary;

    private RouteOptions listener;

    private SettingsStore options;

    public LocationRequest3() {
    }

    /**
     * A null SettingsStore is replaced by a new one. type ends as 1, because the earlier
     * assignment of 0 is overwritten.
     */
    public LocationRequest3(Place2 l1, Place2 l2, RouteOptions e, SettingsStore o) {
        state = 0;
        enabled = true;
        finished = false;
        retry = false;
        type = 0;
        this.primary = l1;
        this.secondary = l2;
        listener = e;
        options = (o == null) ? (new SettingsStore()) : o;
        type = 1;
    }

    /**
     * @param request
     * @return element containing the position
     */
    public static XmlElement toXml(GeoLocation request) {
        // Kind 1 writes a point, kind 2 a GPS record, kind 3 a network position with accuracy 0
        // and a null sourcetype, and kind 4 a geographic position with accuracy and time. Any
        // other kind returns an empty element. Each kind casts the request to its matching class,
        // so a mismatch throws ClassCastException.
        XmlElement toreturn = new XmlElement("position");
        switch(request.getAccuracy2()) {
            case 1:
                LocationPoint c = (LocationPoint) request;
                XmlUtil2.putEncoded(toreturn, "variant", "point");
                XmlElement pointrecord = new XmlElement("point");
                toreturn.addChild(pointrecord);
                ConnectionFactory.writeDouble(pointrecord, "lat", c.getLatitude());
                ConnectionFactory.writeDouble(pointrecord, "lon", c.getLongitude());
                break;
            case 2:
                Location3 l = (Location3) request;
                XmlUtil2.putEncoded(toreturn, "variant", "gps");
                toreturn.addChild(RequestListenerAdapter.buildGpsRecord(l));
                break;
            case 3:
                DefaultLocation d = (DefaultLocation) request;
                XmlUtil2.putEncoded(toreturn, "variant", "network");
                XmlElement et = new XmlElement("networklocation-position");
                ConnectionFactory.writeDouble(et, "lat", d.getLatitude());
                ConnectionFactory.writeDouble(et, "lon", d.getLongitude());
                LocationResult.writeInt(et, "accuracy", 0);
                XmlUtil2.putEncoded(et, "sourcetype", null);
                toreturn.addChild(et);
                break;
            case 4:
                UrlStreamConnection g = (UrlStreamConnection) request;
                XmlUtil2.putEncoded(toreturn, "variant", "geographic-position");
                XmlElement et2 = new XmlElement("geographic-position");
                ConnectionFactory.writeDouble(et2, "lat", g.getLatitude());
                ConnectionFactory.writeDouble(et2, "lon", g.getLongitude());
                LocationResult.writeInt(et2, "accuracy", g.getAccuracy());
                MatrixData.putLongAttribute(et2, "time", g.getTime());
                toreturn.addChild(et2);
                break;
            default:
                break;
        }
        return toreturn;
    }
    
    public final void setSource(PositionSource e) {
        source = e;
    }

    public final void setEnabled(boolean b) {
        enabled = b;
    }

    public final void setData(byte[] b) {
        data = b;
    }

    /**
     * States 3 and 8 give type 5, 4 and 5 give type 4, and 7 gives type 3; for example,
     * updateType(5) sets type 4. Other states update state but keep the previous type.
     */
    public final void updateType(int newState) {
        state = newState;
        switch(state) {
            case 3:
            case 8:
                type = 5;
                break;
            case 4:
            case 5:
                type = 4;
                break;
            case 7:
                type = 3;
                break;
            default:
                break;
        }
    }

    /**
     * The argument is ignored; finished always becomes true.
     */
    public final void markFinished(boolean param) {
        finished = true;
    }

    /**
     * The argument is ignored; retry always becomes false.
     */
    public final void clearRetry(boolean param) {
        retry = false;
    }

    public final String getLanguage() {
        return language;
    }

    public final void setLanguage(String l) {
        language = l;
    }

    public final byte getType() {
        return type;
    }

    public final Place2 getSecondary() {
        return secondary;
    }

    public final Place2 getPrimary() {
        return primary;
    }

    public final RouteOptions getListener() {
        return listener;
    }

    public final SettingsStore getOptions() {
        return options;
    }

    public final boolean isComplete() {
        return state == 7;
    }

    public final PositionSource getSource() {
        return source;
    }

    public final int getState() {
        return state;
    }

    public final boolean isEnabled() {
        return enabled;
    }

    public final byte[] getData() {
        return data;
    }

    public final boolean isFinished() {
        return finished;
    }

    public final boolean isRetry() {
        return retry;
    }

    /**
     * Returns a new point built from the primary place's coordinates. Without a primary place it
     * returns -999 for both, the same value AbstractGeoRecord uses as its default coordinates.
     */
    public final GpsPoint getLocation() {
        if(primary != null) {
            return new GpsPoint(primary.getLocation().getLatitude(),
                                primary.getLocation().getLongitude());
        }
        return new GpsPoint(-999.0, -999.0);
    }
}
