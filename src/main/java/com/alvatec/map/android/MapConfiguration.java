/*
 * Holds the settings for showing a map: center, place, zoom and its bounds, view type, and
 * on-screen options. Construction initializes the BaseMapManager singleton with the NavigationSdk
 * behind the given NBIContext and reads the zoom bounds from it. The static factories build a
 * default configuration and center it on a Location or a Place. setZoom keeps later zoom changes
 * within the bounds.
 */
package com.alvatec.map.android;

import com.alvatec.common.NBIContext;
import com.alvatec.location.Location;
import com.alvatec.map.data.Coordinates;
import com.alvatec.map.data.MapLocation;
import com.alvatec.map.data.Place;

import navbuilder.sdk.BaseMapManager;
import navbuilder.sdk.NavigationSdk;

public class MapConfiguration
{
    private Coordinates center;

    private Place place;

    private int zoom;

    private int viewType;

    private int maximumZoomLevel;

    private int minimumZoomLevel;

    private boolean zoomButtons;

    private boolean trafficButton;

    private boolean uncertaintyRadiusEnabled;

    private boolean force256Enabled;

    private NBIContext nbiContext;

    /**
     * Requires a non-null context, because its internal object is read at once. The defaults below
     * are assigned directly, so the initial zoom of 6 is not clamped against the bounds.
     */
    public MapConfiguration(NBIContext context)
    {
        BaseMapManager baseMap = BaseMapManager.getInstance();

        nbiContext = context;
        baseMap.init((NavigationSdk) nbiContext.getInternalObject());
        zoom = 6;
        viewType = 1;
        // The zoom bounds come from the base map's scaled zoom range, and setZoom clamps against
        // them.
        minimumZoomLevel = baseMap.getScaledMinZoom();
        maximumZoomLevel = baseMap.getScaledMaxZoom();
        zoomButtons = false;
        trafficButton = false;
        uncertaintyRadiusEnabled = true;
        force256Enabled = false;
    }


    public static MapConfiguration defaultConfigurationFromLocation(NBIContext nbiContext, Location location)
    {
        MapConfiguration configuration = null;

        // Unlike defaultConfigurationFromPlace, a null context returns null here instead of
        // failing in the constructor.
        if (nbiContext == null)
        {
            return null;
        }
        configuration = new MapConfiguration(nbiContext);
        // A null location leaves the center null.
        if (location != null)
        {
            configuration.setCenter(location.getLatitude(), location.getLongitude());
        }
        return configuration;
    }


    public static MapConfiguration defaultConfigurationFromPlace(NBIContext nbiContext, Place place)
    {
        MapLocation locationFromMap = null;
        // -999 marks an unknown coordinate, and MapUtils.navigateTo omits lat and lon when either
        // equals it. A place without a location is still centered at (-999, -999). A null place
        // leaves both center and place unset.
        double latitude = -999.0;
        double longitude = -999.0;

        MapConfiguration configuration = new MapConfiguration(nbiContext);

        if (place != null)
        {
            configuration.setPlace(place);
            locationFromMap = place.getLocation();
            if (locationFromMap != null)
            {
                latitude = locationFromMap.getLatitude();
                longitude = locationFromMap.getLongitude();
            }
            configuration.setCenter(latitude, longitude);
        }
        return configuration;
    }


    public Coordinates getCenter()
    {
        return center;
    }


    public boolean getForce256Enabled()
    {
        return force256Enabled;
    }


    public int getMaximumZoomLevel()
    {
        return maximumZoomLevel;
    }


    public int getMinimumZoomLevel()
    {
        return minimumZoomLevel;
    }


    public NBIContext getNBIContext()
    {
        return nbiContext;
    }


    public Place getPlace()
    {
        return place;
    }


    public boolean getTrafficButton()
    {
        return trafficButton;
    }


    public boolean getUncertaintyRadiusEnabled()
    {
        return uncertaintyRadiusEnabled;
    }


    public int getViewType()
    {
        return viewType;
    }


    public int getZoom()
    {
        return zoom;
    }


    public boolean getZoomButtons()
    {
        return zoomButtons;
    }


    public void setCenter(double latitude, double longitude)
    {
        this.setCenter(new Coordinates(latitude, longitude));
    }


    public void setCenter(Coordinates location)
    {
        center = location;
    }


    public void setForce256(boolean value)
    {
        force256Enabled = value;
    }


    public void setPlace(Place place)
    {
        this.place = place;
    }


    public void setShowUncertaintyRadius(boolean showUncertaintyRadius)
    {
        uncertaintyRadiusEnabled = showUncertaintyRadius;
    }


    public void setTrafficButton(boolean showTrafficButton)
    {
        trafficButton = showTrafficButton;
    }


    public void setViewType(int viewType)
    {
        this.viewType = viewType;
    }


    /**
     * Clamps to the bounds read at construction. For example, with bounds 2 to 20, setZoom(25)
     * stores 20, setZoom(0) stores 2 and setZoom(9) stores 9.
     */
    public void setZoom(int zoom)
    {
        if (zoom > this.getMaximumZoomLevel())
        {
            zoom = this.getMaximumZoomLevel();
        }
        else if (zoom < this.getMinimumZoomLevel())
        {
            zoom = this.getMinimumZoomLevel();
        }
        this.zoom = zoom;
    }


    public void setZoomButtons(boolean showZoomButtons)
    {
        zoomButtons = showZoomButtons;
    }
}
