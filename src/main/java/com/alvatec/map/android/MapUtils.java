/*
 * Static helpers that turn the public map, place and coupon types into NavBuilder SDK calls. They
 * build route options, load density-specific maneuver icons, check for and launch navigation
 * through the SDK's app-to-app channel, measure distance and bearing, and record coupon analytics.
 * Each analytics path records an event with AnalyticsEvents and then calls sendReset. Methods that
 * take an NBIContext cast its internal object to NavigationSdk.
 */
package com.alvatec.map.android;

import android.graphics.Bitmap;

import com.alvatec.common.NBIContext;
import com.alvatec.coupons.data.Coupon;
import com.alvatec.coupons.data.Store;
import com.alvatec.map.data.Coordinates;
import com.alvatec.map.data.MapLocation;
import com.alvatec.map.data.MapVector;
import com.alvatec.map.data.Place;

import navbuilder.sdk.AnalyticsEvents;
import navbuilder.sdk.CouponActionEvent;
import navbuilder.sdk.DealInfo;
import navbuilder.sdk.GeoMath;
import navbuilder.sdk.NavInvocationEvent;
import navbuilder.sdk.NavigationSdk;
import navbuilder.sdk.Place2;
import navbuilder.sdk.ResPakLoader;
import navbuilder.sdk.RouteOptions;
import navbuilder.sdk.SdkBridge;

public class MapUtils
{
    /**
     * Only these three keys pass the check in recordCouponAnalyticsEvent, and matching is exact
     * and case-sensitive.
     */
    public static final String COUPON_ANALYTICS_EVENT_VIEW_DETAILS = "view";

    public static final String COUPON_ANALYTICS_EVENT_CALL = "call";

    public static final String COUPON_ANALYTICS_EVENT_NAVIGATE = "navigate";

    public static final int ROUTING_ICON_SMALL = 1;
    public static final int ROUTING_ICON_MEDIUM = 2;
    public static final int ROUTING_ICON_LARGE = 4;


    /**
     * Names match case-insensitively. An unknown route or vehicle name keeps the default from
     * RouteOptions (unset, -1, which the setters refuse). Null strings throw here, so navigateTo
     * checks for them first.
     */
    private static RouteOptions configureRoute(String routeType, String avoid, String vehicleType)
    {
        RouteOptions routeOptions = RouteOptions.getDefault();
        int options = routeOptions.getRouteType();
        if (routeType.equalsIgnoreCase("easiest"))
        {
            options = 2;
        }
        else if (routeType.equalsIgnoreCase("fastest"))
        {
            options = 0;
        }
        else if (routeType.equalsIgnoreCase("shortest"))
        {
            options = 1;
        }
        if (options >= 0)
        {
            routeOptions.setRouteType(options);
        }

        // Each letter of the avoid string sets one avoid-feature flag
        int avoidFeatures = 0;
        for (int i = 0; i < avoid.length(); i++)
        {
            switch (avoid.charAt(i))
            {
            case 'C':
                avoidFeatures |= 1;
                break;
            case 'F':
                avoidFeatures |= 0x10;
                break;
            case 'H':
                avoidFeatures |= 4;
                break;
            case 'T':
                avoidFeatures |= 2;
                break;
            }
        }
        routeOptions.setAvoidFeatures(avoidFeatures);

        // The options variable is reused, now starting from the default vehicle type.
        options = routeOptions.getVehicleType();
        if (vehicleType.equalsIgnoreCase("bicycle"))
        {
            options = 2;
        }
        else if (vehicleType.equalsIgnoreCase("car"))
        {
            options = 0;
        }
        else if (vehicleType.equalsIgnoreCase("pedestrian"))
        {
            options = 3;
        }
        else if (vehicleType.equalsIgnoreCase("truck"))
        {
            options = 1;
        }
        if (options >= 0)
        {
            routeOptions.setVehicleType(options);
        }
        return routeOptions;
    }


    public static Bitmap getRoutingIconImage(NBIContext nbiContext, String maneuverType)
    {
        NavigationSdk sdk = (NavigationSdk) nbiContext.getInternalObject();
        ResPakLoader lp = null;
        String pixelSize = "medium";

        // A new loader over respak.zip is built on every call.
        lp = new ResPakLoader(sdk.getContext(), "respak.zip");

        // Density above 1.0 picks large, below 1.0 picks small, and exactly 1.0 keeps medium. For
        // example, density 1.5 with maneuver type "left" reads "large-left.png".
        float fDensity = sdk.getContext().getResources().getDisplayMetrics().density;
        if (fDensity > 1.0F)
        {
            pixelSize = "large";
        }
        else if (fDensity < 1.0F)
        {
            pixelSize = "small";
        }

        return lp.readNavImage(pixelSize + "-" + maneuverType + ".png");
    }


    public static boolean isNavigationAvailable(NBIContext context)
    {
        boolean available = false;
        if (context == null)
        {
            throw new IllegalArgumentException("context cannot be null.");
        }
        NavigationSdk sdk = (NavigationSdk) context.getInternalObject();
        // The detection result is also reported in a NavInvocationEvent before it is returned, so
        // every call records an analytics event.
        available = sdk.detectApp2App();

        String carrier = context.getCarrier();
        String version = context.getNbiVersion();
        NavInvocationEvent event = new NavInvocationEvent("Android", carrier, version, available);
        AnalyticsEvents.recordItem(event);
        AnalyticsEvents.sendReset();

        return available;
    }


    public static MapVector mapDistance(Coordinates p1, Coordinates p2)
    {
        // One-element array used as an out-parameter: distanceAndBearing returns the distance and
        // writes the bearing into angle[0].
        double[] angle = new double[1];
        double distance = GeoMath.distanceAndBearing(p1.getLatitude(), p1.getLongitude(), p2.getLatitude(), p2.getLongitude(), angle);
        return new MapVector(distance, angle[0]);
    }


    public static void navigateTo(NBIContext nbiContext, Place place, String routeType, String avoid, String vehicleType, boolean immediate)
    {
        if ((nbiContext == null) || (place == null) || (routeType == null) || (avoid == null) || (vehicleType == null))
        {
            throw new IllegalArgumentException("Arguments cannot be null.");
        }

        Place2 p2 = (Place2) place.getInternalObject();
        RouteOptions ro;

        String carrier = nbiContext.getCarrier();
        String version = nbiContext.getNbiVersion();

        // Route options are built first because the analytics event carries them alongside the
        // destination.
        ro = configureRoute(routeType, avoid, vehicleType);
        NavInvocationEvent event = new NavInvocationEvent("Android"
                , carrier
                , version
                , p2
                , ro
        );
        AnalyticsEvents.recordItem(event);
        AnalyticsEvents.sendReset();

        // Builds the app-to-app query, starting with the N command and the immediate flag as T or
        // F. Each later field is added only when present. For example, an immediate request to a
        // place at 1.5, 2.5 that has only a city gives
        // "&commands=N&immediate=T&lat=1.5&lon=2.5&city=" followed by the encoded city.
        StringBuffer buffer = new StringBuffer();
        buffer.append("&commands=").append("N");
        if (immediate)
        {
            buffer.append("&immediate=").append("T");
        }
        else
        {
            buffer.append("&immediate=").append("F");
        }
        MapLocation loc = place.getLocation();
        // -999 in either coordinate omits both lat and lon, so the destination is described by the
        // address fields alone.
        if (loc.getLatitude() != -999 && loc.getLongitude() != -999)
        {
            buffer.append("&lat=").append(loc.getLatitude());
            buffer.append("&lon=").append(loc.getLongitude());
        }
        if (loc.getAirport() != null && loc.getAirport().length() > 0)
        {
            buffer.append("&airportcode=").append(loc.getAirport());
        }
        if (place.getName() != null && place.getName().length() > 0)
        {
            // Text fields pass through Place.makeStringForApp2App. The street value joins address
            // and street with a space, but it is sent only when the street is non-empty.
            buffer.append("&name=").append(Place.makeStringForApp2App(place.getName()));
        }
        if (loc.getStreet() != null && loc.getStreet().length() > 0)
        {
            buffer.append("&street=").append(Place.makeStringForApp2App(loc.getAddress() + " " + loc.getStreet()));
        }
        if (loc.getCity() != null && loc.getCity().length() > 0)
        {
            buffer.append("&city=").append(Place.makeStringForApp2App(loc.getCity()));
        }
        if (loc.getState() != null && loc.getState().length() > 0)
        {
            buffer.append("&state=").append(Place.makeStringForApp2App(loc.getState()));
        }
        if (loc.getPostalCode() != null && loc.getPostalCode().length() > 0)
        {
            buffer.append("&postal=").append(Place.makeStringForApp2App(loc.getPostalCode()));
        }
        if (loc.getCountry() != null && loc.getCountry().length() > 0)
        {
            buffer.append("&country=").append(Place.makeStringForApp2App(loc.getCountry()));
        }
        // Route type, avoid letters and vehicle type are appended as given, without
        // makeStringForApp2App.
        if (routeType != null && routeType.length() > 0)
        {
            buffer.append("&navroutetype=").append(routeType);
        }
        if (avoid != null && avoid.length() > 0)
        {
            buffer.append("&navavoid=").append(avoid);
        }
        if (vehicleType != null && vehicleType.length() > 0)
        {
            buffer.append("&navvehicletype=").append(vehicleType);
        }
        NavigationSdk sdk = (NavigationSdk) nbiContext.getInternalObject();
        // The request goes out only after the analytics event has been recorded and sendReset has
        // been called.
        sdk.sendApp2App(new String(buffer));

    }


    public static void recordCouponAnalyticsEvent(NBIContext nbiContext, String eventKey, Coupon coupon, Store store)
    {
        if (coupon == null)
        {
            throw new IllegalArgumentException("coupon is null");
        }

        // eventKey must equal one of the three constants. A null or any other key throws before
        // any SDK conversion happens.
        boolean validEventKey = false;
        if (COUPON_ANALYTICS_EVENT_VIEW_DETAILS.equals(eventKey) || COUPON_ANALYTICS_EVENT_CALL.equals(eventKey)
                || COUPON_ANALYTICS_EVENT_NAVIGATE.equals(eventKey))
        {
            validEventKey = true;
        }
        boolean convertEventKey = validEventKey;
        if (!convertEventKey)
        {
            throw new IllegalArgumentException("event is invalid.");
        }

        // The coupon is always converted. The store is optional and, when given, is attached as
        // the event's offer.
        DealInfo dealInfo = SdkBridge.toJccCoupon(coupon);
        CouponActionEvent event = new CouponActionEvent(eventKey, dealInfo);
        if (store != null)
        {
            event.setOffer(SdkBridge.toJccStore(store));
        }
        AnalyticsEvents.recordItem(event);
        AnalyticsEvents.sendReset();
    }
}
