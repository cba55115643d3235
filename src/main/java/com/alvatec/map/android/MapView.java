package com.alvatec.map.android;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.alvatec.location.Location;
import com.alvatec.map.data.BoundingBox;
import com.alvatec.map.data.Coordinates;
import com.alvatec.map.data.ManeuverList;
import com.alvatec.map.data.Point;
import com.alvatec.map.data.Rectangle;
import com.alvatec.map.data.TrafficIncident;

import navbuilder.sdk.MapEngine;

/**
 * Map widget that hosts a TileMapView as its first child plus the zoom and traffic controls from
 * MapControls. Nearly every public method delegates to that surface, so the surface must exist
 * before any of them runs; init() creates it from both constructors.
 */
public class MapView extends ViewGroup
{	
	/**
	 * Listener interface to be notified of map center change and zoom change events
	 */
	public interface OnMapCenterAndZoomChangeListener
	{
		/** 
		 * This method is invoked whenever the map center or zoom level changes.
		 * @param mapView  The MapView object whose center or zoom level has changed.
		 * @param newCenterLatitude New map center latitude, in degrees.
		 * @param newCenterLongitude New map center longitude, in degrees.
		 * @param newZoomLevel The zoom level when the move ended.
		 * @param animationCanceled Indicates whether the animation was completed or canceled
		 * @param isZoomChanged Indicates whether the center or zoom level has changed
		 * @return True if you made changes to the map, false otherwise.
		 */
		public boolean onMapCenterAndZoomChange(MapView mapView, double newCenterLatitude, double newCenterLongitude, double newZoomLevel, boolean animationCanceled, boolean isZoomChanged);
	}

	/**
	 * Listener interface to be notified of morphology map paint event
	 */
	public interface OnMapPaintListener
    {
		/**
		 * This method is invoked when the map is being actively painted on the screen.
		 * <p>IMPORTANT! - This method is invoked as often as possible, when the map is being painted. Therefore, the listener 
		 * should be implemented as lightweight as possible as to not degrade performance. </p> 
		 * @param mapView  The MapView instance that is being painted.
		 * @param canvas The Canvas instance on which the drawing operations are performed.
		 * @return True if you made changes to the map, false otherwise.
		 * 
		 */	
		public boolean onMapPaint(MapView mapView, Canvas canvas);
    }
	
	/**
	 * Listener interface to be notified of morphology map resize event
	 */
	public interface OnMapResizeListener 
    {
        /**
         * This method is invoked when the map is resized
         * @param mapView  The MapView instance that was resized.
         * @param newMapWidth New map width, in pixels.
         * @param newMapHeight New map height, in pixels.
         * @return True if you handled the event, false otherwise.
         */
		public boolean onMapResize(MapView mapView, int newMapWidth, int newMapHeight);
	}
	
	/**
	 * Listener interface to be notified of morphology map traffic visible change event
	 */
	public interface OnLayerVisibleChangeListener 
    {
		/**
		 * Fired for traffic layer visibility changes; showControl tells whether the on-map control
		 * should reflect the change.
		 */
		public boolean onTrafficVisibleChange(MapView mapView, boolean visible, boolean showControl);
		/**
		 * Counterpart for the route layer; same meaning of visible and showControl.
		 */
		public boolean onRouteVisibleChange(MapView mapView, boolean visible, boolean showControl);
		/**
		 * Counterpart for the traffic incidents layer; showTrafficIncidentsLayer in this class
		 * also forwards to the protected method of the same name.
		 */
		public boolean onTrafficIncidentsVisibleChange(MapView mapView, boolean visible, boolean showControl);
	}

	/**
	 * Listener interface to be notified of user input events
	 */
	public interface OnKeyEventListener 
    {
		/**
         * Called when a key was pressed down on the MapView.
         * @param mapView  The MapView instance that received the event.
         * @param keyCode The value in event.getKeyCode().
         * @param event Description of the key event.
         * @return	If you handled the event, return true. If you want to allow the event to be handled
         * by the next receiver, return false. 
         */
		public boolean onKeyDown(MapView mapView, int keyCode, KeyEvent event);
		/**
		 * Directional variant of onKeyDown that carries only the key code, without the KeyEvent.
		 */
		public boolean onKeyDirectionalDown(MapView mapView, int keyCode);
		/**
		 * Called on key release; return true to consume the event.
		 */
		public boolean onKeyUp(MapView mapView, int keyCode, KeyEvent event);
		public boolean onKeyDirectionalUp(MapView mapView, int keyCode);
		public boolean onKeyLongPress(MapView mapView, int keyCode, KeyEvent event);
		public boolean onKeyDirectionalLongPress(MapView mapView, int keyCode);
		public boolean onKeyPreIme(MapView mapView, int keyCode, KeyEvent event);
		public boolean onKeyShortcut(MapView mapView, int keyCode, KeyEvent event);
		public boolean onKeyMultiple(MapView mapView, int keyCode, int repeatCount, KeyEvent event);
	}

	/**
	 * Listener interface to be notified of morphology pin event
	 */
	public interface OnPinEventListener 
    {
		/**
		 * Return true to consume the touch; popupTrafficDescription asks for the traffic
		 * description popup on this pin.
		 */
		public boolean onPinTouched(MapView mapView, int pinNumber, boolean popupTrafficDescription);
		public void onPinTrafficBubbleTouched(MapView mapView, TrafficIncident ti);
		public void onPinSelected(MapView mapView, int pinNumber);
		/**
		 * dropType and dropOption are the same values passed to onPinBubbleGetRectangle and
		 * onPinBubbleDraw as dropType.
		 */
		public boolean onPinDrop(MapView mapView, int dropType, int dropOption);
	    public boolean onPinDragRequest(MapView mapView, int pinNumber);
	    public boolean onPinDragEnd(MapView mapView, int pinNumber, Coordinates coordinates);
		public void onPinDropped(MapView mapView, int pinNumber);
		/**
		 * The returned rectangle sizes the bubble for the given drop type; onPinBubbleDraw then
		 * paints it at xPos, yPos.
		 */
		public Rectangle onPinBubbleGetRectangle(MapView mapView, int dropType, int width, int height);
		public void onPinBubbleDraw(MapView mapView, Canvas canvas, int dropType, int xPos, int yPos);		
     }
	
	/**
	 * Listener interface to be notified of morphology map connection error event
	 */
	public interface OnConnectionErrorListener
    {
		/**
		 * Return true if the lost connection was handled.
		 */
		public boolean onConnectionLost();
    }

	/**
	 * Listener and callback interface for the dynamic map layer. This is used to extract the URL to indicate
	 * to the graphics engine how to access the desired dynamic image tiles.
	 *
	 */
	public interface UserParameterCallbackListener
	{
	  /**
	   Callback invoked by graphics engine to retrieve URL of dynamic map tile
	   @param mapView The associated MapView
	   @param layer The layer requesting the information
	   @param levelOfDetail The current level of detail being requested in the view port
	   @param x The x coordinate of the upper left hand corner of the view port (based upon the level of detail of the coverage set)
	   @param y The y coordinate of the upper left hand corner of the view port (based upon the level of detail of the coverage set)
	   @param parameter String parameter supplied by the graphics engine
	   @param size Size value supplied by the graphics engine
	   @param userData The associated user defined storage
	   @return The fully formatted URL string including path and query.
	   */
	  public String userParameterCallback (MapView mapView, CustomLayer layer, int levelOfDetail, int x, int y, String parameter, int size, Object userData);
	}

	/**
	 * Listener and callback interface for the POI extraction event. This is called by the graphics engine
	 * when an extracted POI has been created
	 */
	public interface POIExtractionCallbackListener
	{
	  /**
	   Callback invoked by graphics engine when an extracted POI has been created
	   @param mapView The associated MapView
	   @param layer POI layer object representing extracted POI
	   @param buffer The byte array representing the extracted binary content. This format of this data is highly
	   dependent upon the server implementation, thus its format is not specified
	   */
	  public void poiExtractionCallback (MapView mapView, POILayer layer, byte[] buffer);
	}

	/**
	 * Layer identifiers ordered from the base map up to pins.
	 */
	public static final int NBI_LAYER_BASE = 1;
    public static final int NBI_LAYER_OVERLAY = 2;
    public static final int NBI_LAYER_OVERLAY_LABELS = 3;
    public static final int NBI_LAYER_OVERLAY_POI = 4;
    public static final int NBI_LAYER_OVERLAY_PIN = 5;
	
	/**
	 * Zoom value meaning the current zoom is kept; 15 is the zoom used when the view goes to a
	 * location.
	 */
	public static final int NBI_NO_ZOOM_CHANGE 		= 0;
	public static final int NBI_VIEW_LOCATION_ZOOM 	= 15;

	/**
	 * Negative sentinels, not real levels: -1 and -2 stand for the minimum and maximum zoom, so
	 * they must stay outside the range of actual zoom levels.
	 */
	public static final int MIN_ZOOM_LEVEL		= -1;
	public static final int MAX_ZOOM_LEVEL		= -2;
	public static final double MAX_LATITUDE 	= 90.;
	public static final double MIN_LATITUDE 	= -90.;
	public static final double MAX_LONGITUDE 	= 180.;
	public static final double MIN_LONGITUDE 	= -180.;
	
	/**
	 * View types are powers of two (1, 2, 4), so they can be tested as bit flags.
	 */
	public static final int VIEW_MAP      	= 1;
	public static final int VIEW_SATELLITE	= 2;
	public static final int VIEW_HYBRID		= 4;
	
	private MapControls mapControls;
	private TileMapView mapSurface;
	private Handler handler;
	
	/**
	 * Constructor
	 * @param context application context where the MapView is displayed
	 */
	public MapView(Context context) 
	{
		// The super call must come first in Java, so the null check runs after the ViewGroup has
		// been built with the context.
		super(context);

		if(context == null)
			throw new IllegalArgumentException("Invalid context");
			
		// Shared setup for both constructors; the map surface is created here.
		init(context);
	}

	/**
	 * Constructor
	 * @param context application context where the MapView is displayed
	 * @param attributeSet set of attributes parsed from an XML tag in an XML resource file
	 */
	public MapView(Context context, AttributeSet attributeSet) 
	{
		// In the XML inflation path both arguments are required; a null attribute set is rejected
		// here as well.
		super(context, attributeSet);

		if(context == null)
			throw new IllegalArgumentException("Invalid context");
		
		if(attributeSet == null)
			throw new IllegalArgumentException("Invalid attributeSet");
			
		init(context);
	}	
	
	/**
	 * add a dynamic map layer of type TMS or WMS
	 * @param layerName Descriptive name of this layer
	 * @param layerType Type of protocol to access layer (WMS, TMS)
	 * @param userParameterCallbackFunction Callback function invoked by graphics engine to extract complete 
	 * URL from remote map server. The URL may be dynamically computed by this function. See <UserParameterCallbackFunction>
     * The callback method must not be blocking.
	 * @param userData Any data a user wishes to associate with this object
	 * @return CustomLayer object associated with new layer.
	 */
	public MapLayer addMapLayer (String layerName, BoundingBox boundingBox, int leastDetailLevel, int mostDetailLevel,
			int opacity, int layerType, UserParameterCallbackListener userParameterCallbackFunction, Object userData)
	{
		// The surface takes the layer type and then a refresh interval, which this call has none of
		// (0: the layer is not refreshed); the opacity is not passed on.
		return mapSurface.addMapLayer(layerName, boundingBox, leastDetailLevel, mostDetailLevel, layerType, 0,
				userParameterCallbackFunction, userData);
	}
	/**
	 * Creates and adss a default POI layer 
	 * @param layerType Type of layer such as Interactive <POILayerType>
	 * @return POILayer object associated with newly created POI Layer
	 */
	public POILayer addPOILayer(int layerType)
	{
		// Short form that passes only the layer type; everything else is left to the surface.
		return mapSurface.addPOILayer(layerType);
	}																																			
	/**
	 * Creates and adds a POI Layer
	 * @param layerName Descriptive name of this layer
	 * @param layerType Type of layer such as Interactive <POILayerType>
	 * @return POILayer object associated with newly created POI Layer
	 */
	public POILayer addPOILayer(String layerName, BoundingBox boundingBox, int leastDetailLevel, int mostDetailLevel,
			int opacity,int layerType,
			POIExtractionCallbackListener POIExtractionCallbackFunction,
			UserParameterCallbackListener userParameterCallbackFunction,
			Object userData)
	{
		// As for addMapLayer: the layer type, then no refresh interval; the opacity is not passed on.
		return mapSurface.addPOILayer(layerName, boundingBox, leastDetailLevel, mostDetailLevel, layerType, 0,
				POIExtractionCallbackFunction, userParameterCallbackFunction, userData);
	}
	
	/**
	 * add a pin on a POI layer
	 * @param poiLayer POI layer this pin is associated with. Null implies Default POI Layer
	 * @param pin	information about the pin to be added
	 * @param showBubble	set this parameter to true to show the bubble.
	 * @param showTrafficIncidentsLayer True show traffic incident, false otherwise
	 * @return pin's ID
	 */
	public int addPin(POILayer poiLayer, final Pin pin, boolean showBubble, boolean showTrafficIncidentsLayer)
	{
		// Null poiLayer targets the default POI layer, as the Javadoc states.
		return mapSurface.addPin(poiLayer, pin, showBubble, showTrafficIncidentsLayer);
	}
	
	/**
	 * add a pin on a Default POI layer
	 * @param pin pin to be added
	 * @param showBubble set this parameter to true to show the bubble.
	 * @param showTrafficIncidentsLayer True show traffic incident, false otherwise
	 * @return pin's ID
	 */
	public int addPin(final Pin pin, boolean showBubble, boolean showTrafficIncidentsLayer)
	{
		return mapSurface.addPin(pin, showBubble, showTrafficIncidentsLayer);
	}
	
	/**
	 * add child view of MapView.
	 * MapView can contain as many as 5 direct descendant	
	 */
	@Override
	public void addView(View child, ViewGroup.LayoutParams params)
	{
		// The check runs before the child is added, so with a limit of 4 the add is rejected only
		// once 5 children already exist. The sixth add throws, which gives the 5 direct children
		// the Javadoc states; the exception message does not match this count.
		final int maxChildren = 4;
		
		if(getChildCount() > maxChildren)
			throw new IllegalStateException("PictureLayout can host only one direct child");
			
		super.addView(child, params);
	}
	
	/**
	 * add child view of MapView.
	 * MapView can contain as many as 5 direct descendant	
	 */	
	@Override
	public void addView(View child, int index)
	{
		// Same limit as the other addView overloads: the add fails only when more than 4 children
		// are already present.
		final int maxChildren = 4;
		
		if(getChildCount() > maxChildren)
			throw new IllegalStateException("PictureLayout can host only one direct child");
			
		super.addView(child, index);
	}
	
	/**
	 * add child view of MapView.
	 * MapView can contain as many as 5 direct descendant	
	 */	
	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params)
	{		
		// Same limit again; all three overloads must keep the same value so that every add path
		// enforces one cap.
		final int maxChildren = 4;
		
		if(getChildCount() > maxChildren)
			throw new IllegalStateException("PictureLayout can host only one direct child");
			
		super.addView(child, index, params);
	}		
	
	/*
	 *returns POI layer containing all map pin.
	 */
	public POILayer allLayers()
	{
		// Despite its name, this returns the surface's single POI layer object.
		return mapSurface.getPoiLayer();
	}
	
	/**
	 * cancel Animation. 
	 * When this method is called, any ongoing panning animation 
	 * ie.(for example, the ones triggered by invoking zoomTo{type}() or setCenter{type}() 
	 * API functions with the animate parameter set to true), is terminated
	 *
	 */
	public void cancelAnimation()
	{
		// Stops a pan or zoom animation that was started with animate set to true.
		mapSurface.cancelAnimation();
	}
	
	/**
	 * cancel Pin Drag. 
	 * When this method is called, any ongoing pin drag operation is terminated
	 *
	 */
	public void cancelPinDrag()
	{
		// Ends any pin drag that is in progress on the surface.
		mapSurface.cancelPinDrag();
	}
	
	/**
	 * Deselects all the pins
	 */
	public void deselectAllPins()
	{
		mapSurface.deselectAllPins();		
	}
	
	/**
	 * Converts coordinates to map point
	 * @param coordinates to be converted 
	 * @return converted map point
	 */
	public Point convertCoordindatesToMapXY(Coordinates coordinates)
	{
		// The method name is spelled this way on the surface as well, so both must be renamed
		// together.
		return mapSurface.convertCoordindatesToMapXY(coordinates);
	}
	
	/**
	 * Creates a bitmap image
	 * @param x	x location of the image
	 * @param y	y location of the image
	 * @param width	width of the image
	 * @param height height of the image
	 * @return final image bit map
	 */
	public Bitmap createImage(int x, int y, int width, int height)
	{
		// The bitmap comes from the surface; release it through destroyImage when done.
		return mapSurface.createImage(x, y, width, height);
	}	
		
	/** 
	 * destroy Image.
	 * @param image Image to be destroyed
	 */
	public void destroyImage(Bitmap image)
	{
		// Pairs with createImage: the bitmap is handed back to the surface to be recycled, so the
		// caller must not use it afterwards.
		mapSurface.recycleBitmap(image);
	}
	
	/**
	 * destroy layer
	 * @param layer to be destroyed
	 * @return true on success, false otherwise
	 */
	public boolean destroyLayer(CustomLayer layer)
	{
		return mapSurface.destroyLayer(layer);
	}
	
	/**
	 * Drop a pin on the location pointed
	 * @param x x position of the pin
	 * @param y	y position of the pin
	 * @return pin's ID
	 */
	public int dropPin(int x, int y)
	{
		// x and y are view pixel positions; the return value is the new pin's ID.
		return mapSurface.dropPin(x, y);
	}
	
	/**
	 * Generate default layout parameters
	 */
	@Override
	protected ViewGroup.LayoutParams generateDefaultLayoutParams()
	{
		// Children added without their own params fill the whole MapView.
		return new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
	}
	
	/**
	 * @return Default POI Layer 
	 */
	public POILayer getDefaultPOILayer()
	{
		return mapSurface.getDefaultPOILayer();
	}
	
	/**
	 * Gets the map image
	 * @param x x coordinate of image to be obtained
	 * @param y y coordinate of image to be obtained
	 * @param width of image to be obtained
	 * @param height of image to be obtained
	 * @param image image of the specified region
	 * @return true if image exist, false otherwise
	 */
	public boolean getImage(int x, int y, int width, int height, Bitmap image)
	{
		// A null target bitmap fails fast without reaching the surface.
		if(image == null)
		   return false;
		   				
		return mapSurface.getImage(x, y, width, height, image);
	}
	
	/**
	 * Returns information (coordinates) of the map center.
	 * @return map center coordinates
	 */
	public Coordinates getMapCenter()
	{
		// The center comes from the surface, not from state kept in this class.
		return mapSurface.getMapCenter();
	}
	
	/**
	 * Gets the type of map view at the time this function is called.
	 * @return The type of view
	 */
	public int getMapViewType()
	{
		// The result is one of the VIEW_* constants.
		return mapSurface.getMapViewType();
	}
	
	/**
	 * Retrieves the maximum zoom level that can be used by the MapView.
	 * @return Maximum zoom level allowable by the map
	 */
	public int getMaximumZoomLevel()
	{
		// Bound for setZoomLevel; zoom values outside it are handled by the surface.
		return mapSurface.getMaxZoomLevel();
	}
	
	/**
	 * Retrieves the minimum zoom level that can be used by the MapView.
	 * @return Minimum zoom level allowable by the map
	 */
	public int getMinimumZoomLevel()
	{
		return mapSurface.getMinZoomLevel();
	}
		
	/**
	 * Gets the next pin on default POI layer
	 * @param pinNumber pin number before the required pin
	 * @return next pin
	 */
	public int getNextPin(int pinNumber)
	{
		// Walks pins on the default layer; the pin number is the pin ID returned by addPin.
		return mapSurface.getNextPin(pinNumber);
	}
	
	/**
	 * Gets the next pin on the poi layer
	 * @param poilayer which contains pins and layer is used to get required next pin 
	 * @param pinNumber pin number before the required pin
	 * @return next pin
	 */
	public int getNextPin(POILayer poilayer, int pinNumber)
	{
		return mapSurface.getNextPin(poilayer, pinNumber);
	}
	
	/**
	 * Gets the pin specified
	 * @param pinNumber Number of the required pin
	 * @return specified pin
	 */
	public Pin getPin(int pinNumber)
	{
		// Looks the pin up by ID on the surface.
		return mapSurface.getPin(pinNumber);
	}
	
	/**
	 * Gets number of pins on the default POI layer
	 */
	public int getPinCount()
	{
		return mapSurface.getPinCount();
	}
	
	/**
	 * Gets number of pins on the poi layer
	 * @param poiLayer which contains pins and layer is used to get number of pins pointed by layer
	 */
	public int getPinCount(POILayer poiLayer)
	{
		return mapSurface.getPinCount(poiLayer);
	}
	
	/**
	 * Gets the previous pin on default POI layer
	 * @param pinNumber pin number after the required pin
	 * @return prev pin
	 */
	public int getPrevPin(int pinNumber)
	{
		return mapSurface.getPrevPin(pinNumber);
	}
	
	/**
	 * Gets the previous pin on the poi layer
	 * @param poilayer which contains pins and layer is used to get required prev pin 
	 * @param pinNumber pin number after the required pin
	 * @return prev pin
	 */
	public int getPrevPin(POILayer poilayer, int pinNumber)
	{
		return mapSurface.getPrevPin(poilayer, pinNumber);
	}
	
	/**
	 * Get selected pin
	 * @return pin's ID
	 */
	public int getSelectedPin()
	{
		return mapSurface.getSelectedPin();
	}
	
	/**
	 * Retrieves the zoom level of the map in the current mode at the time this 
	 * function is called.
	 * @return The current zoom level of the map
	 */
	public int getZoomLevel()
	{
		return mapSurface.getZoomLevel();
	}
	
	/**
	 * Invalidates the whole view area and hands the invalidation on to the parent.
	 */
	@Override
	public ViewParent invalidateChildInParent(int[] location, Rect dirty)
	{
		// Reports this view's position in the parent, and line 600 marks the whole view as dirty.
		// Any partial invalidation from a child therefore repaints the entire map area.
		location[0] = getLeft();
		location[1] = getTop();
		
		dirty.set(0, 0, getWidth(), getHeight());
		
		// Returning the parent continues the invalidation walk up the hierarchy.
		return getParent();
	}
		
	/**
	 * Indicates whether a map panning gesture started by app code is in progress or not. 
	 * @return true when a map panning gesture is in progress, false otherwise.
	 */
	public boolean isAnimating()
	{
		// Covers only animations started by code, such as setCenter or zoom with animate set to
		// true.
		return mapSurface.isAnimating();
	}
	
	/**
	 * Tests whether the map image of the specified region is ready
	 * @param x x position of the image
	 * @param y y position of the image
	 * @param width of the image
	 * @param height of the image
	 * @return true if the image is ready, false otherwise
	 */
	public boolean isImageReady(int x, int y, int width, int height)
	{
		return mapSurface.isImageReady(x, y, width, height);
	}
	
	/**
	 * Test whether specified layer is visible or not
	 * @param layer to test 
	 * @return true if visible, false otherwise
	 */
	public boolean isLayerVisible(CustomLayer layer)
	{
		return mapSurface.isLayerVisible(layer);
	}
	
	/**
	 * 
	 * @return true if route layer is visible, false otherwise
	 */
	public boolean isRouteLayerVisible()
	{
		return mapSurface.isRouteLayerVisible();
	}
	
	/**
	 * 
	 * @return true if Traffic Incidents Layer is visible, false otherwise
	 */
	public boolean isTrafficIncidentsLayerVisible()
	{
		return mapSurface.isTrafficIncidentsLayerVisible();
	}
	
	/**
	 * Test whether traffic is visible or not
	 * @return true if traffic is visible, false otherwise
	 */
	public boolean isTrafficLayerVisible()
	{
	   return mapSurface.isTrafficLayerVisible();
	}
	
	/**Initialize map from url formated string. This format string is supposed to be obtained by mapToURL() method.
	  @param urlString
	*/
	public  void mapFromURL(String urlString)
	{
	   // Expects the format produced by mapToURL.
	   mapSurface.mapFromURL(urlString);
	}
	
	/**
	 * Gets the last location updated via mapUpdateLocation method.
	 * @return The last location updated from last mapUpdateLocation call
	 */
	public Coordinates mapGetLocation()
	{
	   return mapSurface.mapGetLocation();	
	}
	
	/**
	 * Shows or Hides the current location blob.
	 * @param show Indicates whether or not the location blob should be shown.
	 * @return True if the current location blob was shown successfully.
	 */
	public boolean mapShowLocation(boolean show)
	{
		// Shows or hides the current location marker on the surface.
		return mapSurface.mapShowLocation(show);
	}
	
	/**Returns url string that represents current map settings.
	  @return Url string representing current map settings. 
			  It uses format suitable for mapFromURL() method
	 */
	public  String mapToURL()
	{
	   // The string can be fed back to mapFromURL to restore these map settings.
	   return mapSurface.mapToURL();
	}

 /**
 * Updates the position of the current location blob.
 * @param location Location which holds a precise current location.
 * @param forStartPoint Indicates whether or not the location is for the start point of
                         location engine search
 * @param showControl 		If true and this is searching then show searching animation.
 * @param bZoomToLocation		Indicates if the view should zoom to the new location.
 * @param bIsIdleUpdate		If true then this update is not associated with a UI gesture
 * @return   True if the map was repositioned by this method call, false otherwise.
 */
	public boolean mapUpdateLocation(Location location, boolean forStartPoint, boolean showControl, boolean bZoomToLocation, boolean bIsIdleUpdate)
	{
		// Returns true only when this call moved the map.
		return mapSurface.mapUpdateLocation(location, forStartPoint, showControl, bZoomToLocation, bIsIdleUpdate);
	}

	/**
	 * Updates the position of the current location blob. This function is equivalent to the
	 * first form, except that it doesn't take an instance of Location as a parameter. 
	 * @param position Coordinates of the current location.
	 * @param nAccuracy Horizontal accuracy, in meters.
	 * @param bRouteBased Indicates whether the location is route based
	 * @param bShowControl Indicates whether the current location control must be shown
	 * @param bZoomToLocation Indicates if the view should be centered on the new location
	 * @return True if the map was repositioned by this method call, false otherwise.
	 */
	public boolean mapUpdateLocation(Coordinates position, int nAccuracy, boolean bRouteBased, boolean bShowControl, boolean bZoomToLocation)
	{
		// Coordinate form of the location update; nAccuracy is in meters.
		return mapSurface.mapUpdateLocation(position, nAccuracy, bRouteBased, bShowControl, bZoomToLocation);
	}	
	
	/**
	 * Empty hook for subclasses; the base version returns false, meaning not handled.
	 */
	protected boolean onConnectionLost()
	{
		return false;
	}
	
	/**
	 * Called when the layout has been changed. When this is called onMeasure must have been called already(thus the size
	 * of the child views are known) 
	 */
	@Override
	public void onLayout(boolean changed, int left, int top, int right, int bottom)
	{
		// Children are laid out from this view's own origin (0, 0), not from the left and top
		// passed in by the parent.
		int parentLeft   = 0;
		int parentTop    = 0;

		// Adding 0 leaves the measured size unchanged: a surface measured at 480x800 is laid out
		// at (0,0)-(480,800).
		final int width  = mapSurface.getMeasuredWidth()  + parentLeft;
		final int height = mapSurface.getMeasuredHeight() + parentTop;
		// Only the map surface gets a layout call here; any other children added later are not
		// positioned by this method.
		mapSurface.layout(parentLeft, parentTop, width, height);
		
		// Buttons are placed using the surface's size, so they depend on the surface having been
		// laid out just above.
		mapControls.layoutButtons(width, height);
	}

	/**
	* Fired when the map is done panning or zooming. The listener can act to reposition overlays 
	* as well as in-screen content accordingly.
	* 
	* @param newCenterLatitude New map center latitude, in degrees.
	* @param newCenterLongitude New map center longitude, in degrees.
	* @param newZoomLevel New zoom level of the map after the operation that changed it completed.
	* @param animationCanceled True if the animation was canceled, false otherwise.
	* @param isZoomChanged Indicates whether the center changed or not.
    * @return Return true if You made changes in response to the event fired.
	*/
	protected boolean onMapCenterAndZoomChange(double newCenterLatitude, double newCenterLongitude, double newZoomLevel,
							   				   boolean animationCanceled, boolean isZoomChanged)
	{
		// Empty hook for subclasses; returns false, meaning no changes were made.
		return false;
	}
	
	/**
	 * Empty hook for subclasses; returns false.
	 */
	protected boolean onMapPaint(Canvas canvas)
	{
		return false;
	}
	
	/**
	 * Empty hook for subclasses; returns false.
	 */
	protected boolean onMapResize()
	{
		return false;
	}
	
	/**
	 * Every visible child is measured against the parent's specs. This view's own size comes only
	 * from its padding and background minimum, not from the children.
	 */
	@Override
	protected void onMeasure (int widthMeasureSpec, int heightMeasureSpec)
	{
		// Children marked GONE are skipped; INVISIBLE children are still measured.
		int count = getChildCount();	
		
		// Logs both measure specs on every measure pass.
		android.util.Log.d("MapView", "widthMeasureSpec: " + MeasureSpec.toString(widthMeasureSpec));
		android.util.Log.d("MapView", "heightMeasureSpec: " + MeasureSpec.toString(heightMeasureSpec));	
		
		// measureChild is given the parent specs unchanged, so a child with FILL_PARENT params
		// takes the full available size.
		for(int i = 0; i < count; i++)
		{
			View child = getChildAt(i);
			if(child.getVisibility() != GONE)
			{
				measureChild(child, widthMeasureSpec, heightMeasureSpec);
			}
		}
				
		// Starting from 0 means that under an AT_MOST spec the view shrinks to its padding or
		// background size.
		final int initialWidth  = 0;
		final int initialHeight = 0;
     
		int width  = initialWidth;
	    int height = initialHeight;
            
		// Only padding and the background minimum set the size, not the children.
		width  += getPaddingLeft() + getPaddingRight();
	    height += getPaddingTop()  + getPaddingBottom();
	        
		// A background drawable can raise the minimum size above the padding total.
		final Drawable drawable = getBackground();
		if (drawable != null) 
		{
			// The background minimum wins only when it is larger than the padding total.
			height = Math.max(height, drawable.getMinimumHeight());
			width  = Math.max(width , drawable.getMinimumWidth());
		}
         
		// resolveSize applies the spec: EXACTLY uses the spec size, AT_MOST caps the computed
		// size, and UNSPECIFIED keeps it.
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));            
	}
	
	
	/**
	 * Empty hook for subclasses; returns false.
	 */
	protected boolean onPinDragEnd(int pinNumber, Coordinates newPosition)
	{
		return false;
	}
	
	/**
	 * Empty hook for subclasses; returns false.
	 */
	protected boolean onPinDragRequest(int pinNumber)
	{
		return false;
	}
	/**
	 * Empty hook for subclasses; returns false.
	 */
	protected boolean onPinDropEvent(int dropTyle, int dropOption)
	{
		return false;
	}
	
	/**
	 * Empty hook for subclasses; returns false.
	 */
	protected boolean onPinTouched(int pinNumber, boolean popupDescription)
	{
		return false;
	}
	
	/**
	 * Protected method fired when the map traffic visible state changes.
	 * 
	 * @param visible True if the traffic layer is visible, false otherwise.
	 * @param showControl If true, the traffic button will display the traffic change iicons
	 * 
	 */
	protected boolean onTrafficVisibleChange(boolean visible, boolean showControl) 
	{
		// Base version does nothing and reports the event as not handled.
		return false;
	}


	/**
	 * Empty hook for subclasses; returns false.
	 */
	protected boolean onRouteVisibleChange(boolean visible, boolean showControl)
	{
		return false;
	}
	
	/**
	 * Public hook that showTrafficIncidentsLayer calls after a successful change; the base version
	 * does nothing.
	 */
	public boolean onTrafficIncidentsVisibleChange(boolean visible, boolean showControl)
	{
		return false;
	}
	
	/**
	 * Package-level access to the surface for classes such as MapControls.
	 */
	final TileMapView getMapSurface()
	{
		return mapSurface;
	}
	
	/** 
	 * Remove All Pins on POI layer.
	 * @param poiLayer layer on which all pins are to be removed
	 * 
	 */
	public void removeAllPins(POILayer poiLayer)
	{
		// Clears the pins on the given layer only.
		mapSurface.removeAllPins(poiLayer);
	}
	
	/**
	 * Remove all pins on default POI layer
	 */
	public void removeAllPins()
	{
		// Clears the pins on the default layer only.
		mapSurface.removeAllPins();
	}
	
	/**
	 * Removes pin from default POI layer
	 * @param pinToDelete pin to be deleted
	 */
	public void removePin(int pinToDelete)
	{
		// Removes by pin ID from the default layer.
		mapSurface.removePin(pinToDelete);
	}

	/**
	 * Selects the pin
	 * @param pinNumber Pin to be selected
	 * @return true on success, false otherwise
	 */
	public boolean selectPin(int pinNumber)
	{
		// Selects a pin by its ID.
		return mapSurface.selectPin(pinNumber);
	}

    /**
     * Selects the pin
     * @param Pin Pin to be selected
     * @return true on success, false otherwise
     */
    public boolean selectPin(Pin Pin)
    {
        // Selects a pin by its object instead of its ID.
        return mapSurface.selectPin(Pin);
    }
	/***
	 * Sets center and zoom level
	 * @param coordinates to set center
	 * @param zoomLevel to set
	 * @param animate true to use animation, false otherwise
	 */
	public void setCenterAndZoomLevel(Coordinates coordinates, int zoomLevel, boolean animate)
	{
		// Moves the center and the zoom level together in one call.
		mapSurface.setCenterAndZoomLevel(coordinates, zoomLevel, animate);
	}
	
	/**
	 * Sets the Map Configuration of the MapView
	 * @param configuration configuration of the map
	 * @throws IllegalArgumentException if configuration is NULL
	 */
	public void setConfiguration(MapConfiguration configuration) 
	{
		// Null is rejected before anything is changed, so a failed call leaves the previous
		// configuration in place.
		if(configuration == null)
			throw new IllegalArgumentException("Invalid map configuration");
		
		// The surface gets the configuration first, so the traffic state read at line 947 reflects
		// it.
		mapSurface.setConfiguration(configuration);
		
		// Buttons are created before their visibility is set on lines 935 to 948, so those fields
		// exist when used.
		mapControls.createButtons();

		boolean zoomButtons = configuration.getZoomButtons();
		// INVISIBLE rather than GONE, so the hidden buttons still take up their layout space.
		mapControls.zoomInButton.setVisibility(zoomButtons ? View.VISIBLE : View.INVISIBLE);
		mapControls.zoomOutButton.setVisibility(zoomButtons ? View.VISIBLE : View.INVISIBLE);

		// Only the traffic button matching the current traffic state is shown
		boolean trafficButton = configuration.getTrafficButton();
		if(!trafficButton)
		{
			// With the traffic button disabled in the configuration, both the show and hide
			// buttons are hidden.
			mapControls.trafficShowButton.setVisibility(View.INVISIBLE);
			mapControls.trafficHideButton.setVisibility(View.INVISIBLE);
		}
		else
		{
			// Show and hide are exclusive: exactly one is visible, depending on whether traffic is
			// currently shown.
			mapControls.trafficShowButton.setVisibility(mapControls.mapView.mapSurface.isTrafficLayerVisible() ? View.VISIBLE : View.INVISIBLE);
			mapControls.trafficHideButton.setVisibility(!mapControls.mapView.mapSurface.isTrafficLayerVisible() ? View.VISIBLE : View.INVISIBLE);
		}
		// Records whether the traffic control is enabled in this configuration.
		mapControls.trafficEnabled = trafficButton;

		// Requests layout so the button changes are applied.
		requestLayout();
	}
	
	/***
	 * Sets center for the map
	 * @param coordinates to set center
	 * @param animate true to use animation false other wise
	 */
	public void setMapCenter(Coordinates coordinates, boolean animate)
	{
		// With animate set to true, the move can later be stopped with cancelAnimation.
		mapSurface.setMapCenter(coordinates, animate);
	}
	
	/**
	 * Takes one of the VIEW_* constants; the surface decides whether the change succeeds.
	 */
	public boolean setMapViewType(int viewType)
	{
		return mapSurface.setMapViewType(viewType);
	}
	
	/**
	 * Specify a callback to be used when the MapView connection to the server goes down
	 * @param connectionErrorListener listener to be invoked
	 */
	public void setOnConnectionErrorListener(OnConnectionErrorListener connectionErrorListener)
	{
		// The listener is stored on the surface, not on this view.
		mapSurface.setOnConnectionErrorListener(connectionErrorListener);
	}
	
	/**
	 * Specify a callback to be used when key event occurs
	 * @param keyEventListener event listener to be invoked
	 */
	public void setOnKeyEventListener(OnKeyEventListener keyEventListener)
	{
		// Key events are handled by the surface, so the listener is attached there.
		mapSurface.setOnKeyEventListener(keyEventListener);
	}
	
	/**
	 * Specify a callback to be invoked when the map center or zoom level changes.
	 * @param onMapCenterAndZoomChangeListener Callback to be invoked.
	 */
	public void setOnMapCenterAndZoomChangeListener (OnMapCenterAndZoomChangeListener onMapCenterAndZoomChangeListener)
	{
		// The listener is registered on the surface.
		mapSurface.setOnMapCenterAndZoomChangeListener(onMapCenterAndZoomChangeListener);
	}
	
	/**
	 * Specify a callback to be invoked when the map is being painted.
	 * @param onMapPaintListener Callback to be invoked.
	 */
	public void setOnMapPaintListener (OnMapPaintListener onMapPaintListener)
	{
		// This listener runs on every paint, so it must be cheap.
		mapSurface.setOnMapPaintListener(onMapPaintListener);
	}
	
	/**
	 * Specify a callback to be invoked when the map is resized.
	 * @param onMapResizeListener Callback to be invoked.
	 */
	public void setOnMapResizeListener (OnMapResizeListener onMapResizeListener) 
	{
		// The listener is registered on the surface.
		mapSurface.setOnMapResizeListener(onMapResizeListener);
	}
		

	/**
	 * Event fired when map traffic visible state changes.
	 * 
	 * @param onMapTrafficVisibleChangeListener View change listener
	 */
	public void setOnMapTrafficVisibleChangeListener(OnLayerVisibleChangeListener onMapTrafficVisibleChangeListener) 
	{
		// One listener receives the traffic, route and traffic incidents visibility events.
		mapSurface.setOnMapTrafficVisibleChangeListener(onMapTrafficVisibleChangeListener);
	}

	/**
	 * Specifies a callback to be invoked when a pin normal event occurs.
	 * @param onPinEventListener Event listener to be invoked on pin normal event
	 */
	public void setOnPinEventListener (OnPinEventListener onPinEventListener)
	{
		// The listener is registered on the surface.
		mapSurface.setOnPinEventListener(onPinEventListener);
	}
		
	/**
	 * Specifies a callback to be invoked when touching MapView 
	 * @param onTouchListener Touch listener
	 */
	@Override
	public void setOnTouchListener(OnTouchListener onTouchListener)
	{
		// The touch listener goes to the surface, which covers this view, so touches on the map
		// reach it; it is not set on this ViewGroup.
		mapSurface.setOnTouchListener(onTouchListener);
	}
		
	/**
	 * Sets the pin specified with coordinates provided on the default POI layer
	 * @param pinNumber pin to be set
	 * @param newPinLocation information about the pin
	 * @return true if success, false otherwise
	 */
	public boolean setPin(int pinNumber, final Pin newPinLocation, boolean showBubble)
	{
		// Replaces the pin with this ID on the default layer.
		return mapSurface.setPin(pinNumber, newPinLocation, showBubble);
	}
	
	/**
	 * Sends provided pin information to dragger interface on the temporary pin.
	 * @param newPinLocation information to dragger interface (pin will pick up this information)
	 */
	public void setPinDuringDrag(final Pin newPinLocation)
	{
		// Updates the temporary pin used while a drag is in progress.
		mapSurface.setPinDuringDrag(newPinLocation);
	}	
	
	/**
	 * Sets the specified pins image
	 * @param pinNumber pin to set the image
	 * @param newPinImage Image for the pin
	 * @return true on success, false otherwise
	 */
	public boolean setPinImage(int pinNumber, PinImage newPinImage)
	{
		// Sets the image for one pin, identified by its ID.
		return mapSurface.setPinImage(pinNumber, newPinImage);
	}
	
	/**
	 * Sets the standard pins images for standard pins
	 * @param pinNumber pin to set the image
	 * @param newPinImage Image for the pin
	 * @return true on success, false otherwise
	 */
	public boolean setStandardPinImage(int pinNumber, PinImage newPinImage)
	{
		// pinNumber here identifies a standard pin slot, not a pin added with addPin.
		return mapSurface.setStandardPinImage(pinNumber, newPinImage);
	}
	
	/**
	 * Declares IllegalArgumentException; range checks are left to the surface.
	 */
	public boolean setZoomLevel(int zoomLevel, boolean animated)throws IllegalArgumentException
	{
		return mapSurface.setZoomLevel(zoomLevel, animated);	
	}
	
	/**
	 * Show/hide custom layer on the map
	 * @param customLayer custom layer to show/hide
	 * @param show boolean flag to show/hide
	 * @return true on success, false otherwise
	 */
	public boolean showLayer(CustomLayer customLayer, boolean show)
	{
		// Shows or hides a custom layer on the map.
		return mapSurface.showLayer(customLayer, show);
	}
	
	/**
	 * Enables/Disables drawing of default POI layer
	 * @param drawLayer Draw or not draw the default POI layer
	 * @return true if at least one pin on default POI , false otherwise
	 */
	public boolean showPinLayer(boolean drawLayer)
	{
		// The return value reports whether the default layer holds at least one pin.
		return mapSurface.showPinLayer(drawLayer);
	}
	
	/**
	 * Shows the route on map
	 * @param maneuverList route to show
	 * @param alternateManeuverList alternate route to show
	 * @param startText text for the route start
	 * @param endText text for the route end
	 * @param showWholeRoute true to show the whole route
	 * @param showControl true to show the control
	 * @return true if route had a shape, false otherwise
	 */
	public boolean showRouteLayer(ManeuverList maneuverList, ManeuverList alternateManeuverList, String startText, String endText,boolean showWholeRoute, boolean showControl)
	{
		// The route itself is drawn by the surface.
		return mapSurface.showRouteLayer(maneuverList, alternateManeuverList, startText, endText, showWholeRoute, showControl);
	}
	
	/**
	 * The listener hook is called only when the surface reports success, and always with
	 * showControl set to true.
	 */
	public boolean showTrafficIncidentsLayer(boolean show)
	{
		// A false result skips the notification.
		boolean result = mapSurface.showTrafficIncidentsLayer(show);
		if(result) {
			onTrafficIncidentsVisibleChange(show, true);
		}
		
		return result;
	}
	
	/**
	 * Show or hide traffic icons
	 * @param show visibility flag value
	 * @return true if traffic is visible, false otherwise
	 */
	public boolean showTrafficLayer(boolean show)
	{	
		// The return value reports traffic visibility after the call.
		return mapSurface.showTrafficLayer(show);
	}
	
	/**
	 * Zooms in the map into the rectangle which encloses all the "in-screen" pins
	 * @return true on success, false otherwise
	 */
	public boolean zoomToAllPins()
	{
		// A null rectangle means the whole view.
		return mapSurface.zoomToAllPinsIntoRect(null);
	}
	
	/**
	 * Zooms in the map into the rectangle which encloses all the "in-screen" pins
	 * @return true on success, false otherwise
	 */
	public boolean zoomToAllPins(POILayer poilayer)
	{
		// Same as above, limited to the given layer.
		return mapSurface.zoomToAllPinsIntoRect(poilayer, null);
	}
		
	/**
	 * Zooms in the map into the rectangle specified
	 * @param zoomRect rectangle to zoom into on POI layer
	 * @return true on success, false otherwise
	 */
	public boolean zoomToAllPinsIntoRect(POILayer poiLayer, Rectangle zoomRect)
	{
		// A rectangle that does not lie fully inside the view is rejected without calling the
		// surface. A null rectangle here throws NullPointerException inside isRectangleInView.
		if(!isRectangleInView(zoomRect))
			return false;
		else
			return mapSurface.zoomToAllPinsIntoRect(poiLayer, zoomRect);
	}
	
	/**
	 * Zooms in the map into the rectangle specified
	 * @param zoomRect rectangle to zoom into
	 * @return true on success, false otherwise
	 */
	public boolean zoomToAllPinsIntoRect(Rectangle zoomRect)
	{
		// Same containment check as the layered overload.
		if(!isRectangleInView(zoomRect))
			return false;
		else
			return mapSurface.zoomToAllPinsIntoRect(zoomRect);
	}
	
	/**
	 * Zooms in the map into the rectangle specified defined by top,left, bottom, right coordinates
	 * @param topLeft top left corner of the rectangle
	 * @param bottomRight bottom right corner of the rectangle
	 */
	public void zoomToBoundingBox(Coordinates topLeft, Coordinates bottomRight, boolean animation)
	{
		// topLeft and bottomRight set the box to fit.
		mapSurface.zoomToBoundingBox(topLeft, bottomRight, animation);
	}
	
	/**
	 * zooms the map to the pin specified
	 * @param pinNumber pin to zoom into
	 * @param zoomLevel level for zoom
	 */
	public boolean zoomToPin(int pinNumber, int zoomLevel)
	{
		// Centers on the pin at the given zoom level.
		return mapSurface.zoomToPin(pinNumber, zoomLevel);
	}
	
	/**
	 * Converts map XY point to coordinates
	 * @param point point to be converted on map
	 * @return converted coordinates from map point
	 */
	public Coordinates convertMapXYToCoordinates(Point point)
	{
		// Inverse of convertCoordindatesToMapXY.
		return mapSurface.convertMapXYToCoordinates(point);
	}
	
	/**
	 * Initialize this MapView
	 * @param context component's context
	 */
	private void init(Context context)
	{
		// Opaque background color shown behind the map tiles.
		setBackgroundColor(0xffded6d5);
		
		// Create the map view (this is the main component)
		mapSurface = new TileMapView(context, this);
		
		// Add it to this view's hierarchy
		addView(mapSurface);

		// Ensure proper focus
		requestFocus();
		// Makes this view focusable so it can receive key events.
		setFocusable(true);
	
		// Initialize the map controls
		mapControls = new MapControls(context, this);
		
		// Message codes posted by the map surface: 1000 refreshes the controls, 1001 redraws the surface
		handler = new Handler()
                {
                    @Override
                    public final void handleMessage(Message msg)
                    {
						// The code is read from arg1, not from what. Codes: 1000 refreshes the
						// controls, 1001 redraws the surface, any other value is ignored.
						switch(msg.arg1)
    					{
    						case 1000:
    							// Refreshes the on-map controls.
    							mapControls.refresh();
    							break;
    						
    						case 1001:
    							// Redraws the map surface.
    							mapSurface.invalidate();
    							break;

    						default:
    							break;
    					}
    					    					
                        // Passes the message on to the default Handler processing.
                        super.handleMessage(msg);
                    }
                };
		// The surface posts its redraw and refresh requests through this handler; messages for it
		// are only sent after this point.
		mapSurface.setHandler(handler);
		
		// Logs that construction has finished.
		android.util.Log.d("MapView", "constructor");
	}
	
    /**
     * Always returns 1.
     */
    public static int getApiLevel() 
    {
		return 1;
	}

	/**
	 * Empty on purpose: the map is painted by the child surface.
	 */
	@Override
	public void onDraw(Canvas canvas) 
	{
	}
	
	/**
	 * Compares the rectangle with the view's local bounds, which start at (0, 0).
	 * A zero-sized view always fails.
	 */
	private boolean isRectangleInView(Rectangle rectangle)
	{
		// The view spans [top, bottom) and [left, right) in its own coordinates.
		int top = 0;
		int left = 0;
		int bottom = top + getHeight();
		int right = left + getWidth();
		
		// The start edges must lie in the half-open range [top, bottom) and the far edges in (top,
		// bottom]. For a view at (0,0) with size 100x100, a rectangle at (0,0) with size 100x100
		// passes, but one at (0,0) with size 101x100 fails.
		return (getHeight() > 0 && getWidth() > 0)
		&&
		((rectangle.getTop() >= top && rectangle.getTop() < bottom) && 
		(rectangle.getLeft() >= left && rectangle.getLeft() < right))
		&&
		((rectangle.getTop()+rectangle.getHeight() > top && rectangle.getTop()+rectangle.getHeight() <= bottom) &&
		(rectangle.getLeft() + rectangle.getWidth()> left && rectangle.getLeft() + rectangle.getWidth() <= right));
		
	}
}
