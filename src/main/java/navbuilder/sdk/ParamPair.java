/*
 * Couples a read-only key/value pair with static factories for coupon, local, geocode and image
 * search requests. Each factory checks the listener and session with validate before building the
 * request bound to them.
 */
package navbuilder.sdk;

import com.jalnetec.nb.NavSession;
import com.jalnetec.nb.NBListener;

public class ParamPair {
    private String key;
    private String value;
    
    public ParamPair() {
    }

    public ParamPair(String key, String value) {
        // These empty-string defaults are overwritten at once by the arguments, so a null argument
        // still leaves its field null.
        this.key = "";
        this.value = "";
        this.key=key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
    
    public static RouteListener2 newCouponSearch(ResponseListener3 listener, NavSession ctx) {
        validate(listener, ctx);

        return new CouponSearchRequest(listener, ctx);
    }
    public static ResultListener3 newLocalSearch(NavCallback listener, NavSession ctx) {
        validate(listener, ctx);
        
        return new RouteRequest2(listener, ctx);
    }
    public static RouteListener3 newGeocodeSearch(SearchListener listener, NavSession ctx)
    {
        validate(listener, ctx);

        return new StoreDataRequest(listener, ctx);
    }

    public static ResultListener5 newImageSearch(GeocodeCallback listener, NavSession ctx)
    {
        validate(listener, ctx);

        return new ImageRequest(listener, ctx);
    }

    /**
     * A null or invalid session is rejected before a null listener, so when both are bad the
     * message names the context.
     */
    private static void validate(NBListener listener, NavSession ctx)
    {
        if (null == ctx || !ctx.isValid())
        {
            throw new IllegalArgumentException( "Invalid Context");
        }

        if (null == listener)
        {
            throw new IllegalArgumentException( "Listener cannot be null");
        }
    }
}
