package navbuilder.sdk;

import android.content.Context;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.alvatec.common.NBIContext;
import com.alvatec.map.android.MapView;
import com.alvatec.map.android.POILayer;
import com.alvatec.map.android.Pin;
import com.alvatec.map.android.PinImage;
import com.alvatec.map.data.BoundingBox;
import com.alvatec.map.data.Coordinates;
import com.alvatec.map.data.MapLocation;
import com.alvatec.map.data.Place;
import com.alvatec.map.data.Rectangle;
import com.alvatec.map.data.TrafficIncident;

import java.util.Hashtable;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

public class PinLayer extends PinOverlay
{			  
  
  private String logTag = "PinLayer";
  private Pin dragPin;
  private PinOverlay2 dragPinPlacemark;
  private int draggedPinId = -1;
  private int selectedPinId = -1;
  private int tempPinId = -1;  // Used for adding pins using tap and hold.
  private Pin dragPreviewPin;
  private PinOverlay2 dragPreviewPlacemark;
  private Object userData;
  private boolean isNbiPinLayer = false;  
  
  private MapStyle pinFilter;
  private POITileLayer dataSource;
  private BoundingBox boundingBox;
  private POILayer poiLayer;
  /**
   * An instance of UserParameterCallbackListener that defines callbacks for USER PARAMETER DATA.
   */
  private MapView.UserParameterCallbackListener userParameterListener;
  /**
   * An instance of POIExtractionCallbackListener that defines callbacks for POIExtraction data.
   */
  private MapView.POIExtractionCallbackListener poiExtractionListener;
  private PinCache pinCache;
  private Vector<PinOverlay2> pendingPins;  

  // Used for drag-and-drop
  private int[] touchDownPoint = new int[2];
  private double[] originalPinCoords = new double[2];    
  private int pinTouchPadding = 20;
  private int touchState = 0;  
  private int longPressTimeout = 500;
  private long touchDownTime = 0;
  protected boolean trafficMode;
  
  private static final int EVENT_STATE_NONE = 0;  
  private static final int EVENT_STATE_DOWN = 2;  
  private static final int EVENT_STATE_MOVING = 3;
  private static final int EVENT_STATE_SHOWING_BUBBLE = 4;
  
  private Rectangle selectedBounds = new Rectangle();
  
  private static boolean suppressDraw = false;
  
  private PlaceList pins = null;
  
  protected PinLayer(NBIContext context, String name, DrawContext drawContext, MapViewState viewState)
  {
    super(context, name, drawContext, viewState);
    pins = new PlaceList();
    
    MapLocation location = new MapLocation();
    location.setLatLon(this.getCenterLatitude(), this.getCenterLongitude());
    
    Place place = new Place("", location);
    // The drag preview uses type 8, and draw skips every type-8 pin, so it is drawn only through
    // the drag-pin path while a pin is moving.
    this.dragPreviewPin = new Pin(8, place);
    this.dragPreviewPin.setPinImage(((MapPinLayerManager)this.getLayerManager()).
        getPinImage(7));
    
    PinImage pinImage = this.dragPreviewPin.getPinImage();
    pinImage.setTipX(((MapPinLayerManager)this.getLayerManager()).getPinImage(
        7).getTipX());
    pinImage.setTipY(((MapPinLayerManager)this.getLayerManager()).getPinImage(
        7).getTipY());
    this.dragPreviewPlacemark = new PinOverlay2(this.dragPreviewPin);
    
    this.longPressTimeout = ViewConfiguration.getLongPressTimeout();
    
    this.trafficMode = false;    
    
    // Only the layer with this exact name creates new pins on a long press on empty map.
    this.isNbiPinLayer = this.getName().equals("NBI_PIN_LAYER");
    
    // take a cue from the density
    NavigationSdk mapHost = (NavigationSdk) getNbiContext().getInternalObject();

    // The 20-pixel touch padding is given in density-independent units; at density 2.0 it becomes
    // 40 pixels.
    this.pinTouchPadding = (int) (this.pinTouchPadding
            * mapHost.getContext().getResources().getDisplayMetrics().density);
  }
  
  private Rectangle getPaddedBounds(PinOverlay2 placemark)
  {
    Rectangle pinBounds = placemark.getPinBounds(this);
    pinBounds.setTop(pinBounds.getTop()-this.pinTouchPadding);
    pinBounds.setLeft(pinBounds.getLeft()-this.pinTouchPadding);
    
    // Shifting left and top by the padding and growing each size by twice the padding pads all
    // four sides equally; 20 pixels of padding adds 40 to both width and height.
    pinBounds.setHeight(pinBounds.getHeight()+(this.pinTouchPadding<<1));     
    pinBounds.setWidth(pinBounds.getWidth()+(this.pinTouchPadding<<1));
    return pinBounds;
  }

  /**
   * Performs a check to ensure that a highlighted placemark is visible.
   * If it is not, the map is panned to the pin's location; otherwise the map
   * is shifted so that the pin's bubble fits on the screen.
   */
  private void centerOnPin(PinOverlay2 placemark, boolean force, boolean animate)
  {
    if(placemark != null && placemark.highlighted)
    {
      MapViewport2 viewport = this.getViewport();
      int[] tempPoint = new int[2];
      viewport.latLonToScreen(placemark.getLatitude(), placemark.getLongitude(), tempPoint);
      Rectangle pinBounds = placemark.getPinBounds(this);
      int pinLeft = pinBounds.getLeft();
      int pinTop = pinBounds.getTop();
      int pinWidth = pinBounds.getWidth();
      int pinHeight = pinBounds.getHeight();
      int pinRight = pinLeft+pinWidth;
      int pinBottom = pinTop+pinHeight;
      
      // Check to see if any corner of the pin is not visible.
      boolean isOutOfBounds = false;
      if(!viewport.containsPoint(pinLeft, pinTop))
      {
        isOutOfBounds = true;
      }
      else if(!viewport.containsPoint(pinRight, pinTop))
      {
        isOutOfBounds = true;
      }
      else if(!viewport.containsPoint(pinLeft, pinBottom))
      {
        isOutOfBounds = true;
      }
      else if(!viewport.containsPoint(pinRight, pinBottom))
      {
        isOutOfBounds = true;
      }
      
      // A pin already fully on screen, or any pin when force is set, gets the small shift that
      // makes its bubble visible; any other pin is recentered with panTo.
      if(force || !isOutOfBounds)
      {
        Rectangle pinLayerBounds = getBounds();
        
        Rectangle pinBalloonBounds = placemark.getHitBounds(this);
        pinLeft = pinBalloonBounds.getLeft();
        pinTop = pinBalloonBounds.getTop();
        pinRight = pinLeft + pinBalloonBounds.getWidth();
        pinBottom = pinTop + pinBalloonBounds.getHeight();
        // The shift keeps only negative left and top offsets. A right-edge overflow replaces the
        // left value with the overflow plus a 10-pixel margin.
        pinLeft = (pinLeft<0)?pinLeft:0;
        pinLeft = (pinRight>pinLayerBounds.getWidth())?pinRight-pinLayerBounds.getWidth()+10:pinLeft;
        pinTop = (pinTop<0)?pinTop:0;
        if ((pinLeft != 0) || (pinTop != 0))
        {
          // Shift the map so that the bubble is visible.
          panBy(pinLeft, pinTop, false, animate);
        }
      }
      else
      {
        panTo(placemark.getLatitude(), placemark.getLongitude(), true, animate);
      }
    }
  }

  /**
   * Updates the pin's lat/long coordinates.
   * @return true if the pin was found and updated.
   */
  private boolean updatePinCoords(int placemarkId, double[] pointGeo)
  {
    boolean retVal = false;
    if (placemarkId != -1)
    {
      for (int i = 0; i != this.pins.size(); ++i)
      {
        LocationMarker loc = this.pins.getItem(i);
        if (loc.index == placemarkId)
        {
          loc.setLatitude(pointGeo[0]);
          loc.setLongitude(pointGeo[1]);
          retVal = true;
          break;
        }
      }
    }
    return retVal;
  }
  
  
  /**
   * Indicates whether or not the point (x,y) is contained in the pin.
   * @return Returns true if the point is contained in the pin.
   */
  private boolean isPointInPin(PinOverlay2 pin, int x, int y)
  {
    Rectangle pinBounds = this.getPaddedBounds(pin);
    return pinBounds.isPointInRectangle(x, y);
  }
  
  private boolean handleTouchEvent(MotionEventWrapper p_motionEvent)
  {		  
    boolean intercepted = false;
    MotionEvent motionEvent = p_motionEvent.getMotionEvent();
    int currentAction = motionEvent.getAction();
    
    switch(currentAction)
    {
    case MotionEvent.ACTION_MOVE:
      // Ignore the next couple of events if we tapped to select
      if (this.touchState != EVENT_STATE_DOWN || this.selectedPinId != this.tempPinId)
      {
        int x = (int)motionEvent.getX();
        int y = (int)motionEvent.getY();
        // See if we're over the pin
        if (this.touchState == EVENT_STATE_MOVING)
        {
          if(Config.DEBUG)
          {
            android.util.Log.d(logTag, "Moving the pin.");
          }
          double[] tempLatLong = new double[2];
          getViewport().screenToLatLon(x, y, tempLatLong);
          this.updatePinCoords(this.draggedPinId, tempLatLong);
          this.moveDragPin(x, y);
          requestRedraw(this, this.getBounds());
          intercepted = true;
        }
        else if (this.touchState == EVENT_STATE_SHOWING_BUBBLE)
        {
          int placemarkId = this.getSelectedIndex();
          if (placemarkId != -1)
          {
            PinOverlay2 pinPlacemark = this.getPinById(placemarkId);
            if (pinPlacemark != null)
            {
              Rectangle balloonBounds = new Rectangle();
              pinPlacemark.computeBubbleBounds(this, balloonBounds);
              if (balloonBounds.isPointInRectangle(x,y))
              {
                this.draggedPinId = -1;        
                if(Config.DEBUG)
                {
                  android.util.Log.d(this.logTag, "handleMoveEvent() - Inside the bubble.");            
                }
                this.touchState = EVENT_STATE_SHOWING_BUBBLE;
                intercepted = true;
              }
            }          
          }
        }
        else
        {          
          if(Config.DEBUG)
          {
            android.util.Log.d(this.logTag, "handleMoveEvent() - not in EVENT_STATE_MOVING");
          }
          // Elapsed time and the long-press timeout are computed only for the debug log; the long
          // press itself is handled by onLongPress2.
          int elapsedTime = (int)(SystemClock.uptimeMillis()-this.touchDownTime); 
          if(Config.DEBUG)
          {
            android.util.Log.d(this.logTag, "handleMoveEvent() - elapsed time: " + 
              Integer.toString(elapsedTime));
          }
          if(Config.DEBUG)
          {
            android.util.Log.d(this.logTag, 
            "handleMoveEvent() - long press timeout: " + Integer.toString(this.longPressTimeout));
          }
          // selectedBounds was set on ACTION_DOWN; moves that stay inside it are consumed so small
          // finger motion over the selected pin does not scroll the map.
          if (this.selectedBounds.isPointInRectangle(x, y))
          {
            intercepted = true;
          }
          else
          {
              if(Config.DEBUG)
              {
                  android.util.Log.d(this.logTag, "handleMoveEvent() - OUTSIDE THE BITMAP REGION");
              }
          }
        }
      }
      else
      {
        intercepted = true;
      }
      break;
    case MotionEvent.ACTION_DOWN:
      
      {
        int x = (int)motionEvent.getX();
        int y = (int)motionEvent.getY();
        // See if we're over the existing pin
        int oldSelectedPinId = this.getSelectedIndex();        
        if(oldSelectedPinId != -1)
        {
          PinOverlay2 plcm = this.getPinById(oldSelectedPinId);
          if (plcm != null)
          {
            Rectangle balloonBounds = new Rectangle();
            plcm.computeBubbleBounds(this, balloonBounds);
            if (balloonBounds.isPointInRectangle(x, y))
            {
              this.draggedPinId = -1;        
              if(Config.DEBUG)
              {
                android.util.Log.d(this.logTag, "Click in bubble");            
              }
              this.touchState = EVENT_STATE_SHOWING_BUBBLE;
              intercepted = true;
              break;
            }
          }
        }
        
        if (isPinHit(oldSelectedPinId, x, y))
        {
          this.selectedPinId = oldSelectedPinId;
          this.draggedPinId = -1;        
          this.touchState = EVENT_STATE_DOWN;
          this.touchDownPoint[0] = x;
          this.touchDownPoint[1] = y;
          PinOverlay2 selectedPin = this.getPinById(this.selectedPinId);
          if (selectedPin != null)
          {
            this.selectedBounds = selectedPin.getPinBounds(this);
            // Only the left and top edges are pushed out, by a fixed 64 pixels, while right and
            // bottom stay at the pin image's edge. The new-selection branch below uses
            // pinTouchPadding instead.
            this.selectedBounds.set(
                this.selectedBounds.getLeft() - 64, 
                this.selectedBounds.getTop() - 64, 
                this.selectedBounds.getLeft() + this.selectedBounds.getWidth(), 
                this.selectedBounds.getTop() + this.selectedBounds.getHeight());            
          }
          
          this.touchDownTime = SystemClock.uptimeMillis();
          if(Config.DEBUG)
          {
            android.util.Log.d(this.logTag, "Using the current selected pin at this location.");
          }
          intercepted = true;
          break; 
        }
        // Pin wasn't already selected.  Search through our placemark collection to find another pin under the finger.
        int minDistance = 129; // calculating minimum distance from center of the pin
        int bestPinId = -1;
        for(int i = 0;i  != this.pins.size();i++) // searching all pins
        {
          PinOverlay2 plcm = (PinOverlay2)this.pins.getItem(i);
          Rectangle pinBounds = new Rectangle();
          // getting the location of the pin
          double curPinLatitude = plcm.getLatitude();
          double curPinLongitude = plcm.getLongitude();
          // getting the bitmap image for this pin
          PinImage pinPlacemarkImage = plcm.getPin().getPinImage();

          int[] tempPoint = new int[2];
          // obtaining it's position on the screen in pixels
          this.getViewport().latLonToScreen(curPinLatitude, curPinLongitude, tempPoint);
          // getting bounds of the pin
          pinBounds.setLeft(tempPoint[0] - pinPlacemarkImage.getTipX());
          pinBounds.setWidth(pinPlacemarkImage.getImage().getWidth());
          pinBounds.setTop(tempPoint[1] - pinPlacemarkImage.getTipY());
          pinBounds.setHeight(pinPlacemarkImage.getImage().getHeight());          
          // A touch inside a pin's unpadded image wins at once and stops the search, before any
          // distance comparison with earlier candidates.
          if (pinBounds.isPointInRectangle(x, y))
          {
            // point is inside the bitmap placemark => return this placemark
            bestPinId = plcm.index;
            break;
          }
          
          // point is outside the bitmap placemark, find tapped point distance to image center

          Rectangle pnPadBounds = this.getPaddedBounds(plcm);
          // calculate X and Y of pin center
          int centerX = pnPadBounds.getLeft()+
            (pnPadBounds.getWidth()/2);
          int centerY = pnPadBounds.getTop()+
            (pnPadBounds.getHeight()/2);
          int distance; // distance to pin center
          if(pnPadBounds.isPointInRectangle(x, y)) // check if point inside the pin
          {
            // point is inside the pin, check if it is closest to others 
            distance = Math.abs(centerX-x) + 
                Math.abs(centerY-y)
            ;
            if (distance < minDistance)
            { 
              // save distance and id of the closest pin
              minDistance = distance;
              bestPinId = plcm.index;
            }
          }
        }
        
        if (bestPinId != -1)
        {
          // Found a valid pin.        
          this.selectedPinId = bestPinId;
          this.draggedPinId = -1;        
          this.touchState = EVENT_STATE_DOWN;
          this.touchDownPoint[0] = (int)motionEvent.getX();
          this.touchDownPoint[1] = (int)motionEvent.getY();
          PinOverlay2 selectedPin = this.getPinById(this.selectedPinId);
          if (selectedPin != null)
          {
            this.selectedBounds = selectedPin.getPinBounds(this);
            this.selectedBounds.set(
                this.selectedBounds.getLeft() - this.pinTouchPadding, 
                this.selectedBounds.getTop() - this.pinTouchPadding, 
                this.selectedBounds.getLeft() + this.selectedBounds.getWidth(), 
                this.selectedBounds.getTop() + this.selectedBounds.getHeight());
          }
          
          this.touchDownTime = SystemClock.uptimeMillis();
          if(Config.DEBUG)
          {
            android.util.Log.d(this.logTag, "Found a pin at this location.");
          }
          intercepted = true;
          break;
        }
      }
      // Reached only when no pin was found; the down event is left for the map to handle.
      intercepted = false;
      break;
      
    case MotionEvent.ACTION_UP:
      intercepted = this.handleTouchUp(motionEvent);
      break;
    case MotionEvent.ACTION_CANCEL:
      intercepted = false;
      // Any state other than NONE means this layer owned the gesture, so the cancel is reported as
      // consumed.
      if (this.touchState > 0)
      {
          intercepted = true;
      }
      
      this.resetTouchState();
      break;
    }
    
    return intercepted;
  }
  
  private void releasePinAt(int position) {
    LocationMarker locationMarker = pins.getItem(position);
    if (locationMarker instanceof PinOverlay2)
      ((PinOverlay2)locationMarker).cancelAddressRequest();
  }
  
  private PinOverlay2 getPinById(int pinId)
  {      
    PinOverlay2 retVal = null;
    if (Config.DEBUG)
    {
      android.util.Log.d(this.logTag, "getPinPlacemarkWithId() - trying to retrieve pin with id " + pinId);
      android.util.Log.d(this.logTag, "getPinPlacemarkWithId() - number of placemarks: " + this.pins.size());
    }    
    for (int i = 0; i != this.pins.size(); ++i)
    {
      LocationMarker loc = this.pins.getItem(i);
      if (Config.DEBUG)
      {
        android.util.Log.d(this.logTag, "getPinPlacemarkWithId() - placemark at index " + i + ": " + loc.toString());
      }      
      if (loc.index == pinId)
      {
        retVal = (PinOverlay2) loc;
        break;
      }
    }
    return retVal;
  }
  
  /**
   * Indicates whether the pin with the given id contains the point (x,y).
   * @return true if the pin was hit.
   */
  private boolean isPinHit(int pinId, int x, int y)
  {
    // Pins can be touched at any point in the transparent padding surrounding 
    // the pins.
    boolean pinHit = false;
    for (int i = 0; i != this.pins.size(); ++i)
    {
      PinOverlay2 loc = (PinOverlay2) this.pins.getItem(i);
      if (loc.index == pinId && isPointInPin(loc, x, y))
      {
        pinHit = true;
        break;
      }
    }
    return pinHit;
  }
  
  /**
   * Called when a case action is received that indicates that a drag event has ended.
   * For example: MotionEvent.ACTION_UP.
   * @return true if the pin was acted on.
   */
  private boolean handleTouchUp(MotionEvent motionEvent)
  {
    boolean pushedEvent = false;
    if (this.touchState > 0)
    {
      pushedEvent = true;
      if(Config.DEBUG)
      {
        android.util.Log.d(this.logTag, "Up event occurred.");
      }
    }
    if(this.touchState == EVENT_STATE_MOVING && this.draggedPinId != -1)
    {
      PinOverlay2 plcm = this.getPinById(this.draggedPinId);
      
      Pin pin = plcm.getPin();
      double[] tempLatLong = new double[2];
      // The drop point is taken 60 pixels above the finger, matching the -60 offset used to draw
      // the drag pin, so the pin lands where it was shown.
      getViewport().screenToLatLon((int)motionEvent.getX(), (int)motionEvent.getY()-60, tempLatLong);
      // If the listener accepts the drop, or the pin is a drop pin, the new position is kept;
      // otherwise the pin goes back to originalPinCoords.
      if (getLayerManager().getEventDispatcher().onPinDragEnd(this.draggedPinId, new Coordinates(tempLatLong[0], tempLatLong[1])) || pin.isDropPin())
      {
        // User's want to drop the pin.
        if(Config.DEBUG)
        {
          android.util.Log.d(this.logTag, "Dropping the pin at x: " + Integer.toString((int)motionEvent.getX()) 
              + " y: " + Integer.toString((int)motionEvent.getY()));
        }
        this.updatePinCoords(this.draggedPinId, tempLatLong);
      }
      else
      {
        // User's don't want to drop this pin, move it back to where it came from.
        if(Config.DEBUG)
        {
          android.util.Log.d(this.logTag, "Moving the pin to the original location at x: " + 
              Double.toString(this.originalPinCoords[0]) + " y: "
              + Double.toString(this.originalPinCoords[1]));
        }
        this.updatePinCoords(this.draggedPinId, this.originalPinCoords);
      }
      
      if (pin.isDropPin())
      {
        plcm.resolveAddress(this);        
      }
      
      if(Config.DEBUG)
      {
        android.util.Log.d(this.logTag, "Done moving the pin.");
      }
      
      this.touchState = EVENT_STATE_NONE;
      
      // Coordinates changed, so the sorted draw order is rebuilt before the next draw.
      this.pins.resort();
    
      Rectangle balloonBounds = new Rectangle();
      plcm.computeBubbleBounds(this, balloonBounds);
      int yShift = 0;
      int xShift = 0;
      // After the drop, the map pans just enough to bring the bubble fully on screen: a negative
      // top or left shifts by that amount, and an overflow on the right shifts by the overflow.
      if (balloonBounds.getTop() < 0)
      {
        yShift = balloonBounds.getTop();
      }
      
      // Correct X
      Rectangle viewport = this.getBounds();
      
      if (balloonBounds.getLeft() < 0)
      {
        xShift = balloonBounds.getLeft();
      }
      else if (balloonBounds.getLeft()+balloonBounds.getWidth() > viewport.getWidth())
      {
        xShift = (balloonBounds.getLeft()+balloonBounds.getWidth()) - viewport.getWidth();
      }
      
      if ((xShift != 0) || (yShift != 0))
      {
        panBy(xShift, yShift, false, false);
      }
      
      requestRedraw(this, this.getBounds());
    }
    else if (this.touchState == EVENT_STATE_SHOWING_BUBBLE)
    {
      // Taps on the bubble are not consumed here, so onSingleTapConfirmed can report them.
      pushedEvent = false;
    }
    
    this.resetTouchState();
    
    return pushedEvent;
  }
  
  /**
   * Cleans up any variables associated with the touch state.
   */
  private void resetTouchState()
  {
    this.draggedPinId = -1;        
    this.selectedPinId = -1;        
    this.touchState = EVENT_STATE_NONE;    
  }
  
  /**
   * Positions the drag pin.
   */
  private void moveDragPin(int x, int y)
  {
    double[] tempLatLong = new double[2];
    getViewport().screenToLatLon(x, y, tempLatLong);
    PinOverlay2 activePinPlacemark = null;
    if (this.dragPinPlacemark != null)
    {
      activePinPlacemark = this.dragPinPlacemark;
    }
    else
    {
      activePinPlacemark = this.dragPreviewPlacemark;
    }
          
    if (activePinPlacemark != null)
    {
      activePinPlacemark.setLatitude(tempLatLong[0]);
      activePinPlacemark.setLongitude(tempLatLong[1]);      
    }
  }
  
  /**
   * Removes the pin with the given id from this layer.
   */
  @Override
  public final boolean removePin(int pinId) {
    boolean result = false;

    if (pinFilter == null) {
      int pinCount = pins.size();
      if ((pinId != -1) && (pinCount != 0)) {
        if (Config.DEBUG)
          android.util.Log.d(logTag, "removePin() - trying to remove pin " + Integer.toString(pinId));

        for (int position = 0; position < pinCount; position++) {
          LocationMarker locationMarker = pins.getItem(position);
          if (locationMarker.index == pinId) {
            releasePinAt(position);
            // The address request is cancelled before removal so that it cannot finish on a pin
            // that is gone.
            pins.removeAt(position);
            requestRedraw(this, this.getBounds());
            result = true;
            break;
          }
        }

      } else {
        if (Config.DEBUG)
          android.util.Log.d(logTag, "removePin() - mPlacemarkCollection is empty or pin ID is undefined " + Integer.toString(pinId));
      }
    }

    return result;
  }

  /**
   * Adds a pin to this layer.
   */
  @Override
  public final int addPin(Pin p_pin, boolean p_select, boolean p_zoomTo, boolean p_animate) {
    int x = -1;
    // While a filter is set, pins are accepted only during a tile load and, when a bounding box
    // exists, only inside it.
    if (pinFilter != null) {
      if (pendingPins == null) {
        return x;
      }
      if (boundingBox != null) {
        Coordinates coordinates = new Coordinates(p_pin.getPlace().getLocation().getLatitude(), p_pin.getPlace().getLocation().getLongitude());
        if (!boundingBox.containsPoint(coordinates))
          return x;
      }
      // Filtered pins are neither selected nor zoomed to.
      p_zoomTo = false;
      p_select = false;
    }
    PinOverlay2 placemark = new PinOverlay2(p_pin);

    // Types 1-7 and 9-11 map to image index type-1. Type 8 is the preview type and gets no image
    // here; type 12 gets image 11 only if it has no image yet.
    if (p_pin.getPinType() > 0 && p_pin.getPinType() <= 7) {
      p_pin.setPinImage(((MapPinLayerManager)getLayerManager()).getPinImage(p_pin.getPinType() - 1));
    }
    if (p_pin.getPinType() >= 9 && p_pin.getPinType() <= 11) {
      p_pin.setPinImage(((MapPinLayerManager)getLayerManager()).getPinImage(p_pin.getPinType() - 1));
    }
    if (p_pin.getPinType() == 12 && p_pin.getPinImage() == null) {
      p_pin.setPinImage(((MapPinLayerManager)getLayerManager()).getPinImage(11));
    }

    if (p_select) {
      ((MapPinLayerManager)this.getLayerManager()).deselectAll();
    }

    placemark.highlighted = p_select;
    pins.addItem(placemark);

    if (pendingPins != null)
      pendingPins.add(placemark);

    x = placemark.index;

    if (p_zoomTo) {
      panTo(placemark.getLatitude(), placemark.getLongitude(), false, p_animate);
    }
    return x;
  }

  /**
   * Draws the pins of this layer, and the drag pin while a pin is being moved.
   */
  @Override
  public void draw(Canvas canvas, final Rectangle rectangle, boolean zoomIn)
  {
    if (!isVisible() || suppressDraw) {
      return;
    }
    for (int i = 0; i < pins.size(); i++) {
      PinOverlay2 placemark = (PinOverlay2) pins.getSortedItem(i);
      
      // Don't draw the one we're dragging or the drag preview pin.
      boolean draw = true;
      // The pin being dragged is left out because the drag pin is drawn in its place at the
      // finger.
      if (((touchState == EVENT_STATE_MOVING) && placemark.index == draggedPinId)
          || (placemark.getPin().getPinType() == 8))
      {
        draw = false;
      }
          
      if(draw)
      {
        placemark.drawIcon(canvas, rectangle, this, zoomIn);
      }          
    }
    
    // Draw the DragPin.
    if ((this.touchState == EVENT_STATE_MOVING) && (this.dragPreviewPin != null))
    {
      PinOverlay2 placemark = null;
      if (this.dragPinPlacemark != null)
      {
        placemark = this.dragPinPlacemark;
      }
      else
      {
        placemark = this.dragPreviewPlacemark;
      }
      if (placemark != null)
      {
        // Drawn 60 pixels up so the pin stays visible above the finger; handleTouchUp uses the
        // same offset.
        placemark.drawPin(canvas, this, 0, -60);
      }
    }
    
  }

  public final void setPOIExtractionCallbackListener(MapView.POIExtractionCallbackListener p_poiExctractionCallbackListener) {
    poiExtractionListener = p_poiExctractionCallbackListener;
  }

  /**
   * Sets the callback listener that receives notification when a POI that has user parameter data
   * associated with it loads.
   * 
   * @param p_userParameterCallbackListener The listener
   */
  public final void setUserParameterCallbackListener(MapView.UserParameterCallbackListener p_userParameterCallbackListener) {
    userParameterListener = p_userParameterCallbackListener;
  }

  /**
   * Defines a bounding box for showing pins. When a pin filter is set, a pin that falls
   * outside the bounding box is not added to the layer. Use null to remove the bounding box.
   *
   * @param p_bBox The bounding box
   */
  public final void setBoundingBox(BoundingBox p_bBox) {
    boundingBox = p_bBox;
  }

  /**
   * Sets the POI data source that will be used to send load requests for data from this layer.
   * Use null to remove the data source.
   *
   * @param p_dataSource The data source.
   */
  public final void setDataSource(POITileLayer p_dataSource) {
    dataSource = p_dataSource;
  }

  /**
   * Passes a byte array of poi data to the map engine to be drawn.
   */
  public final synchronized void loadTilePins(Poi p_poi, byte[] p_poiData) {
    PinCacheEntry piEntry = getPinCache().getEntry(p_poi);
    if (piEntry != null) {
      // pins already loaded. See if we need to reload.
      if (!piEntry.isLoaded()) {
        // pins were unloaded from view. Reload them from cache.
        piEntry.reload();
      } 
    } else {
      // Not yet loaded so ask the layer to load it.
      pendingPins = new Vector<PinOverlay2>();

      getLayerManager().getEventDispatcher().onPoiExtraction(poiExtractionListener, poiLayer, p_poiData);

      getPinCache().addEntry(p_poi, pendingPins);
      // Resetting to null closes the window, so later filtered addPin calls are refused until the
      // next tile load.
      pendingPins = null;
    }
  }

  /**
   * Defines a filter for this layer. While a filter is set, pins can only be added
   * while tile pins are being loaded.
   *
   * @param p_style The style
   */
  public final void setPinFilter(MapStyle p_style) {
    pinFilter = p_style;
  }

  /**
   * Selects and centers the specified pin (if found in this pin layer).
   * @param p_pinId The pin's ID.
   * @param p_pinType the pin type.
   * @param p_animate <code>true</code> to animate move, <code>false</code> for no animation.
   * @return Whether the operation (at least partially) succeeded.
   */
  public final boolean selectPin(int p_pinId, int p_pinType, boolean p_animate)
  {
    boolean success = false;

    PinOverlay2 selectedPlacemark = getPinById(p_pinId);
    if (selectedPlacemark != null)
    {
      panTo(selectedPlacemark.getLatitude(), selectedPlacemark.getLongitude(), true, p_animate);

      setPinFocus(p_pinId, p_animate);
      requestRedraw(this, this.getBounds());
      success = true;
    }

    return success;
  }

  /**
   * Replaces the pin with the given id.
   */
  @Override
  public final boolean updatePin(int p_pinId, Pin p_pin, boolean p_selectPin, boolean p_animate)  {
    boolean pinTapped = false;

    if (pinFilter == null) {
      for (int i = 0; i < pins.size(); i++) {
        LocationMarker locationMarker = pins.getItem(i);
        if (locationMarker.index == p_pinId) {
          PinOverlay2 placemark = new PinOverlay2(p_pin);
          if (p_pin.getPinType() > 0 && p_pin.getPinType() <= 7) {
            p_pin.setPinImage(((MapPinLayerManager)getLayerManager()).getPinImage(p_pin.getPinType() - 1));
          }
          if (p_pin.getPinType() >= 9 && p_pin.getPinType() <= 11) {
            p_pin.setPinImage(((MapPinLayerManager)getLayerManager()).getPinImage(p_pin.getPinType() - 1));
          }
          if (p_pin.getPinType() == 12 && p_pin.getPinImage() == null) {
            p_pin.setPinImage(((MapPinLayerManager)getLayerManager()).getPinImage(11));
          }

          Place place = p_pin.getPlace();
          if (place != null) {
            MapLocation loc = place.getLocation();
            if (loc != null) {            
              placemark.setLatitude(loc.getLatitude());
              placemark.setLongitude(loc.getLongitude());
            }
          }

          // The replacement keeps the old id so callers' references remain valid.
          placemark.index = p_pinId;

          pins.setItem(i, placemark);

          if (p_selectPin)
            setPinFocus(p_pinId, p_animate);

          pinTapped = true;
          break;
        }
      }    
    }
    return pinTapped;
  }

  /**
   * Selects and displays a tooltip for the specified pin.
   * @param pinId The pin's ID.
   * @param animate <code>true</code> to animate move, <code>false</code> for no animation.
   * @return Whether the operation (at least partially) succeeded.
   */
  @Override
  public final boolean setPinFocus(int pinId, boolean animate)
  {
    if (!this.isPinInteractive())
    {
      return false;
    }
    boolean success = false;
    
    PinOverlay2 plcm = null;
    for (int i = 0; i != this.pins.size(); ++i)
    {
      plcm = (PinOverlay2) this.pins.getItem(i);
      if (plcm.index == pinId)
      {
        break;
      }
      plcm = null;
    }
    
    if (plcm != null)
    {
      ((MapPinLayerManager)this.getLayerManager()).deselectAll();
      plcm.highlighted = true;
      this.centerOnPin(plcm, false, animate);
      if (!this.trafficMode)
      {
        this.getLayerManager().getEventDispatcher().onPinSelected(pinId);
      }
      requestRedraw(this, this.getBounds());
      
      success = true;
    }

    return success;
  }
  
  /**
   * Displays a tooltip for the specified pin.
   * @param pin reference to highlighted pin object.
   * @param animate <code>true</code> to animate move, <code>false</code> for no animation.
   * @return Whether the operation (at least partially) succeeded.
   */
  @Override
  public final boolean setPinVisible(Pin pin, boolean animate)
  {
    if (pin == null) {
      return false;
    }
    boolean success = false;
    
    PinOverlay2 plcm = null;
    for (int i = 0; i != this.pins.size(); ++i)
    {
      plcm = (PinOverlay2) this.pins.getItem(i);
      if (plcm.getPin() == pin)
      {
        break;
      }
      plcm = null;
    }
    
    if (plcm != null)
    {
      ((MapPinLayerManager)this.getLayerManager()).deselectAll();
      plcm.highlighted = true;
      this.centerOnPin(plcm, false, animate);
      if (!this.trafficMode)
      {
        this.getLayerManager().getEventDispatcher().onPinSelected(plcm.index);
      }
      
      requestRedraw(this, this.getBounds());
      
      success = true;
    }

    return success;
  }

  public final boolean getPinExtent(Coordinates topLeft, Coordinates bottomRight, boolean p_autoPanToSpanAll)
  {
    boolean success = false;    
    if (this.pins.size() == 0)
    {
      success = false;
    }
    else if (!isVisible()) {
      success = false;
    }
    else
    {
      
      for (int i = 0; i != this.pins.size(); ++i)
      {        
        LocationMarker loc = this.pins.getItem(i);
        double lat = loc.getLatitude();
        double lon = loc.getLongitude();
        if (Config.DEBUG)
        {
          
          android.util.Log.d(this.logTag, "pin:" + ((PinOverlay2)loc).getPin().getTitle() + " latitude:" + lat + " longitude:" + lon);
        }
        // The caller's corners act as seeds and are only extended, so they must start inside or at
        // the pins' range for the result to be a tight extent.
        if (lat < topLeft.getLatitude())
        {
          topLeft.setLatitude(lat);
        }
        if (lat > bottomRight.getLatitude())
        {
          bottomRight.setLatitude(lat);
        }
        if (lon < topLeft.getLongitude())
        {
          topLeft.setLongitude(lon);
        }
        if (lon > bottomRight.getLongitude())
        {
          bottomRight.setLongitude(lon);
        }
      }
      // Look to the height and width of the screen
      if (p_autoPanToSpanAll)
      {
    	  NavigationSdk mapHost = (NavigationSdk) getNbiContext().getInternalObject();
          Context context = mapHost.getContext();
          boolean bDualVertical = (context.getResources().getDisplayMetrics().heightPixels > context.getResources().getDisplayMetrics().widthPixels); 
          double xPad = (bottomRight.getLongitude()-topLeft.getLongitude())/8;
          topLeft.setLongitude(topLeft.getLongitude()-xPad);
          bottomRight.setLongitude(bottomRight.getLongitude()+xPad);
          double ySpan = (bottomRight.getLatitude()-topLeft.getLatitude());
          // The box is widened by 1/8 of its longitude span on each side. The latitude span is
          // padded unevenly, by 1/4 and 1/8 in portrait and by 1/2 and 1/6 in landscape, leaving
          // room for the bubble.
          bottomRight.setLatitude(bottomRight.getLatitude()+ySpan/(bDualVertical?4:2));
          topLeft.setLatitude(topLeft.getLatitude()-ySpan/(bDualVertical?8:6));     

      }
      
      if (Config.DEBUG)
      {
        android.util.Log.d(this.logTag, "point1 - lat: " + Double.toString(topLeft.getLatitude()) + " lon: " + Double.toString(topLeft.getLongitude()));
        android.util.Log.d(this.logTag, "point2 - lat: " + Double.toString(bottomRight.getLatitude()) + " lon: " + Double.toString(bottomRight.getLongitude()));        
      }
      
      success = true;
    }

    return success;
  }

  @Override
  public final boolean handleMotion(MotionEventWrapper p_motionEvent)
  {
    String myLogTag = this.logTag + " - onTouchEvent()";
    return handleTouchEvent(p_motionEvent);
  }

  public final int addPinAt(int x, int y, boolean p_ghost) {

    int pinId = -1;

    double[] tempLatLong = new double[2];
    getViewport().screenToLatLon(x, y, tempLatLong);
    MapLocation location = new MapLocation();
    location.setLatLon(tempLatLong[0], tempLatLong[1]);

    boolean abort = false;
    if (!p_ghost) {
      abort = getLayerManager().getEventDispatcher().onPinDropEvent(x, y);
    }
    if (!abort) {
      // Only one tap-and-hold pin exists at a time; the previous one is removed first.
      if (tempPinId != -1) {
        this.removePin(tempPinId);
      }

      Place place = new Place(null, location);
      Pin pin = new Pin(4, place, true);
      pinId = addPin(pin, true, false, !p_ghost);
      tempPinId = pinId;
      pin.setPOILayer(this.poiLayer);
      centerOnPin(getPinById(pinId), true, !p_ghost);
      // force this pin to start looking up the address right away
      for (int i = 0; i != this.pins.size(); ++i)
      {
        LocationMarker loc = this.pins.getItem(i);
        if (loc.index == pinId)
        {
          ((PinOverlay2)loc).resolveAddress(this);
          break;
        }
      }      
      
      getLayerManager().getEventDispatcher().onPinDropped(pinId);
    }

    return pinId;

  }  
  
  @Override
  public void drawPins(Canvas canvas, final Rectangle rectangle, boolean zoomIn)
  {    
    if (this.isPinInteractive() && this.isVisible())
    {
      for (int i = 0; i != this.pins.size(); ++i)
      {
        LocationMarker loc = this.pins.getItem(i);
        // Only the highlighted pin is redrawn, and only while no touch is in progress, so it sits
        // above the others.
        if (loc.highlighted && this.touchState == 0)
        {
          loc.drawIcon(canvas, rectangle, this, zoomIn);
          break;          
        }
      }
    }    
    return;
  }
  
  @Override
  public final boolean onShowPress2(MotionEvent e)
  {
    String myLogTag = this.logTag + " - onShowPress()";
    
    boolean pushedEvent = false;
    if (this.touchState > 0)
    {
      pushedEvent = true;
      android.util.Log.d(this.logTag, "onShowPress event occurred.");
    }
    return pushedEvent;
  }
  
  public final MapStyle getPinFilter() {
    return pinFilter;
  }
  
  @Override
  public final boolean onLongPress2(MotionEvent e)
  {
    boolean pushedEvent = false;
    if(Config.DEBUG)
    {
      String tempLogTag = this.logTag + " - onLongPress()";
    }
    
    if (this.touchState == EVENT_STATE_DOWN)
    {
      PinOverlay2 plcm = this.getPinById(this.selectedPinId);
      if(plcm != null)
      {
        Pin pin = plcm.getPin();
        if(pin != null)
        {      
          boolean abort = this.getLayerManager().getEventDispatcher().onPinDragRequest(this.selectedPinId);
          if ((!pin.isDropPin())&&(!abort))
          {
            this.resetTouchState();
            pushedEvent = false; 
            
            if(Config.DEBUG)
            {
              android.util.Log.d(this.logTag, "onLongPress event occurred. Movement is NOT ALLOWED on this pin.");
            }
          }
          else
          {
            // The pin's position follows the finger from the long-press point onward. Dragging is
            // allowed for drop pins or when the listener does not abort.
            this.draggedPinId = this.selectedPinId;
            this.originalPinCoords[0] = plcm.getLatitude();
            this.originalPinCoords[1] = plcm.getLongitude();
            this.touchState = EVENT_STATE_MOVING;
            double[] tempLatLong = new double[2];            
            getViewport().screenToLatLon((int)e.getX(), (int)e.getY(), tempLatLong);
            this.updatePinCoords(this.draggedPinId, tempLatLong);
            this.moveDragPin((int)e.getX(), (int)e.getY());
            requestRedraw(this, this.getBounds());
            if(Config.DEBUG)
            {
              android.util.Log.d(this.logTag, "onLongPress event occurred. Moving the pin!");
            }
            pushedEvent = true; 
          }
        }
      }
    }
    else if (!this.trafficMode && this.isNbiPinLayer)
    {
      this.addPinAt((int)e.getX(),(int)e.getY(), false);
      pushedEvent = true;
    }
    
    return pushedEvent;
  }
  
  /**
   * Cancels a pin's drag drop event. The pin returns
   * to its original location and the drag mode is terminated.
   */
  public final void cancelPinDrag()
  {
    this.updatePinCoords(this.draggedPinId, this.originalPinCoords);
    requestRedraw(this, this.getBounds());
    
    this.touchState = EVENT_STATE_NONE;
    this.draggedPinId = -1;                
    this.selectedPinId = -1;
  }
  
  
  /**
   * Finds the first pin below (in draw order) the specified pin that contains
   * the point (x,y). If the specified pin does not contain the point, the first
   * pin at that point is returned.
   */
  @Override
  public final int hitTest(int pinId, int x, int y) {

    int matchingPinId = 0;

    if (!this.isPinHit(pinId, x, y)) {
      matchingPinId = findPinAt(x, y);
    } else {
      // Pins are searched in list order after the target; -1 means no pin after it contains the
      // point.
      matchingPinId = -1;
      boolean isTargetPin = false;
      for (int i = 0; i < this.pins.size(); i++) {
        PinOverlay2 loc = (PinOverlay2) pins.getItem(i);
        if (loc.index == pinId) {
          isTargetPin = true;
        } else if (isTargetPin) {
          if (isPointInPin(loc, x, y)) {
            matchingPinId = loc.index;
            break;
          }
        }
      }
    }
    return matchingPinId;
  }
  
  @Override
  protected final int getSelectedIndex() {
    int pinId = -1;
    for (int i = 0; i != this.pins.size(); ++i)
    {
      LocationMarker loc = pins.getItem(i);
      if (loc.highlighted) {
        pinId = loc.index;
        break;
      }
    }
    return pinId;
  }
  
  @Override
  public void destroy() {
    for (int i = 0; i < pins.size(); i++) {
      // Each pin's pending address request is cancelled before the layer is torn down.
      releasePinAt(i);
    }
    super.destroy();
  }
  
  @Override
  protected final void clearSelection() {
    for (int i = 0; i != this.pins.size(); ++i)
    {
      LocationMarker loc = pins.getItem(i);
      loc.highlighted = false;
    }
    requestRedraw(this, this.getBounds());
  }
  
  @Override
  protected final Pin getSelectedPin() {
    int selectedIndex = this.getSelectedIndex();
    Pin selectedPin = null;
    if (selectedIndex != -1) {
      selectedPin = this.getPin(selectedIndex);
    }
    return selectedPin;
  }
  
  /**
   * Returns the first pin id at the specified x- and y-coordinates
   * or -1 if there is no pin at that screen position.
   */
  @Override
  public final int findPinAt(int x, int y) {

    int pinId = -1;
    for (int i = 0; i < pins.size(); i++) {
      LocationMarker loc = pins.getItem(i);
      if (isPointInPin((PinOverlay2) loc, x, y)) {
        pinId = loc.index;
        break;
      }
    }
    return pinId;
  }
  
  /**
   * This test works to see if the bubble of the selected pin was tapped.
   * @param x
   * The x at position of the tap on the map.
   * @param y
   * The y at position of the tap.
   * @return
   * True if the tap occurred inside the bubble.
   */
  @Override
  protected final boolean handleTap(int x, int y)
  {
    boolean success = false;
    int selectedPinId = this.getSelectedIndex();
    if (selectedPinId != -1)
    {
      PinOverlay2 selectedPlacemark = this.getPinById(selectedPinId);
      if (selectedPlacemark != null)
      {
        // If we have a bubble open.
        Rectangle balloonBounds = new Rectangle();
        selectedPlacemark.computeBubbleBounds(this, balloonBounds);
        
        // If the bubble is tapped.
        // NOTE: skipping the pin image, hit test will only succeed on bubble image.
        balloonBounds.setHeight(balloonBounds.getHeight()*3/4);
        if (balloonBounds.isPointInRectangle(x, y))
        {
          success = true;
        }
      }          
    }
    return success;
  }
  
  /**
   * Allows descendants to determine whether pin taps and dragging is allowed.
   */
  protected boolean isPinInteractive() {
    return true;
  }
  
  /**
   * Determines whether overlay should be drawn on to the surface.
   */
  @Override
  public boolean shouldDraw() {
    return this.isVisible();
  }
  
  @Override
  public final void onSingleTapConfirmed(int x, int y)
  {
    boolean isInPin = handleTap(x,y);
    if (isInPin)
    {
      // Click inside call out
      int selectedIndex = this.getSelectedIndex();
        
      this.draggedPinId = -1;
  
      if(Config.DEBUG)
      {
        android.util.Log.d(this.logTag, "onSingleTapConfirmed() - Click in bubble");
      }
            
      if (!this.trafficMode)
      {
        this.getLayerManager().getEventDispatcher().onPinTouched(selectedIndex, true);
      }
      else
      {
        // In traffic mode the selected pin is expected to be a PlacePin; its place2 is wrapped as
        // the incident.
        this.getLayerManager().getEventDispatcher().onTrafficIncident(new TrafficIncident(((PlacePin) this.getPin(selectedIndex))
            .place2));
      }
    }
    else
    {
      // Out side
      this.resetTouchState();
    }
    return;    
  }
  
  
  
  /**
   * Returns the id of the pin after the specified pin.
   * If the specified pin id is -1, the first pin in the layer
   * is returned or -1 if this layer has no pins.
   */
  @Override
  public final int getNextPin(int pinId) {

    int pinCount = pins.size();
    if (pinCount == 0) {
      return -1;
    }

    int nextPinId = -1;
    if (pinId != -1) {
      boolean foundId = false;
      for (int position = 0; position < pinCount; position++) {
        LocationMarker loc = pins.getItem(position);
        if (foundId == true) {
          nextPinId = loc.index;
          break;
        } else if (loc.index == pinId) {
          foundId = true;
        }
      }
    } else {
      nextPinId = pins.getItem(0).index;
    }
    return nextPinId;
  }

  public final POILayer getPOILayer() {
    return poiLayer;
  }
  
  /**
   * Returns the pin specified by the pin id.
   */
  @Override
  public final Pin getPin(int pinId) {
    if (Config.DEBUG)
    {
      android.util.Log.d(this.logTag, "getPin() - trying to retrieve pin with id " + pinId);
    }
    
    Pin pin = null;
    PinOverlay2 plcm = this.getPinById(pinId);
    if (plcm != null)
    {
      if (Config.DEBUG)
      {
        android.util.Log.d(this.logTag, "getPin() - Returning pin:  " + plcm.getPin().toString());
      }
      pin = plcm.getPin();
    }
    return pin;
  }

  /**
   * Returns the number of pins in this layer.
   */
  @Override
  public final int getPinCount() {
    return this.pins.size();
  }

  /**
   * Returns the id of the pin before the specified pin.
   * If the specified pin id is -1, the last pin in the layer
   * is returned or -1 if this layer has no pins.
   */
  @Override
  public final int getPrevPin(int pinId) {
    int pinCount = pins.size();
    if (pinCount == 0) {
      return -1;
    }

    int prevPinId = -1;
    if (pinId != -1) {
      pinCount--;
      boolean foundId = false;
      // Walks backward from the last index, so the pin before the given id is returned; an id at
      // the first position gives -1.
      for (int position = pinCount; position >= 0; position--) {
        LocationMarker loc = pins.getItem(position);
        if (foundId == true) {
          prevPinId = loc.index;
          break;
        } else if (loc.index == pinId) {
          foundId = true;
        }
      }
    } else {
      // pinCount is still the full size here, so this is the last pin.
      prevPinId = pins.getItem(pinCount - 1).index;
    }
    return prevPinId;
  }

  /**
   * Gets the user data for this object.
   * @return The user data.
   */
  public final Object getUserData() {
    return userData;
  }

  /**
   * Gets the data source for this layer.
   */
  public final POITileLayer getDataSource() {
    return dataSource;
  }

  /**
   * Gets the bounding box being used to filter pins before adding them to the layer.
   */
  public final BoundingBox getBoundingBox() {
    return boundingBox;
  }

  /**
   * Gets the callback listener that receives notification when a POI that has user parameter data
   * associated with it loads.
   *
   * @return The listener
   */
  public final MapView.UserParameterCallbackListener getUserParameterListener() {
    return userParameterListener;
  }

  final PinCache getPinCache() {

    if (pinCache == null) {
      MapPinLayerManager mapPinLayerContext = (MapPinLayerManager) getLayerManager();
      int capacity = mapPinLayerContext.getEngine().getTileManager().tiles.size();
      // Twice the current tile count; PinCache raises values below 25 to 25.
      pinCache = new PinCache(capacity << 1);
    }
    return pinCache;
  }

  public final void clearPins() {

    for (int i = 0; i < pins.size(); i++) {
      releasePinAt(i);
    }
    pins.removeAll();

    requestRedraw(this, this.getBounds());

    // Cache entries are marked unloaded so that loadTilePins reloads them and eviction may drop
    // them.
    if (dataSource != null) {
      getPinCache().invalidateAll();
    }
  }

  public final void suppressRedraw() {
      // The flag is static, so it suppresses drawing for every PinLayer until the timer clears it
      // 500 ms later and requests a redraw of this layer's view.
      suppressDraw = true;
      final PinLayer layer = this;
      Timer timer = new Timer();
      timer.schedule(new TimerTask() { 
          @Override
          public final void run() {
              suppressDraw = false;
              if (layer.isAlive()) {
                   View view = layer.getView();
                   if (view != null)
                     view.postInvalidate(); 
              }
       } 
          
      }, 500); // 500 ms before next effective redraw    
  }
  
  public final void flushPinCache() {
    if (dataSource != null) {
      // Remove any pins that are currently in the collection.
      removeAllPins();
      getPinCache().flushCache();
    }
  }

  @Override
  public final boolean onDoubleTap(MotionEvent e)
  {
    int[] tempPoint = new int[]{(int)e.getX(), (int)e.getY()};
    
    return handleTap(tempPoint[0], tempPoint[1]);
  }
  
  @Override
  public final boolean onDown(MotionEvent e) {
	MotionEventWrapper mew = new MotionEventWrapper(e);
    return handleTouchEvent(mew);
  }

  @Override
  public final boolean onFling(MotionEvent e1, MotionEvent e2,
      float velocityX, float velocityY) {
    if(Config.DEBUG)
    {
      android.util.Log.d(this.logTag, "onFling - handling up event.");
    }
    return handleTouchUp(e2);
  }

  @Override
  public final boolean onScroll(MotionEvent e1, MotionEvent e2,
      float distanceX, float distanceY) {
    String tempLogTag = this.logTag + " - onScroll(e1)";
    String tempLogTag2 = this.logTag + " - onScroll(e2)";
    if (this.touchState == EVENT_STATE_MOVING)
    {
      // Looks up selectedPinId but writes draggedPinId; both are set to the same pin when a drag
      // starts in onLongPress2.
      PinOverlay2 plcm = this.getPinById(this.selectedPinId);      
      if (plcm != null && plcm.getPin() != null)
      {
        // Get Pin Geo Pos
        int[] tempPoint = new int[2];
        this.getViewport().latLonToScreen(plcm.getLatitude(), plcm.getLongitude(), tempPoint);
        // Calculate new position
        tempPoint[0] -= distanceX;
        tempPoint[1] -= distanceY;
        // Convert to Geo
        double[] tempLatLong = new double[2];
        this.getViewport().screenToLatLon(tempPoint[0], tempPoint[1], tempLatLong);
        // Update Pin Geo Pos
        this.updatePinCoords(this.draggedPinId, tempLatLong);
        // Update screen Pos
        this.moveDragPin(tempPoint[0],tempPoint[1]);
        requestRedraw(this, this.getBounds());
      }
    }
    else if(Config.DEBUG)
    {
        android.util.Log.d(this.logTag, "--------------------- SCROLL EVENT NOT HANDLED ---------------");
    }    
    // Always false, so the map also receives the scroll.
    return false;
  }

  @Override
  public final void removeAllPins() {
    
    // Filtered layers keep their tile-loaded pins; only unfiltered layers are cleared.
    if (pinFilter != null)
      return;

    clearPins();
  }


  public final void setPOILayer(POILayer p_poiLayer) {
    poiLayer = p_poiLayer;
  }

  /*
   * Sets the Pin used for the pin during drag-and-drop.
   */
  public final void setPinDuringDrag(Pin pin)
  {
    if (pin != null)
    {
      // Type 12 keeps the image it came with; every other type is given the standard image at
      // index type-1.
      if (pin.getPinType() != 12)
      {
        pin.setPinImage(((MapPinLayerManager)this.getLayerManager()).getPinImage(pin.getPinType() - 1));
        
      }
      this.dragPin = pin;
      this.dragPinPlacemark = new PinOverlay2(this.dragPin);
    }
    else
    {
      this.dragPinPlacemark = null;
      this.dragPin = null;
    }
  }
  
  public final boolean setPinImage(int pinId, PinImage img)
    {
    boolean found = false;
    if (pinFilter == null) {
        for (int i = 0; i != this.pins.size(); ++i) {
            PinOverlay2 plcm = (PinOverlay2) this.pins.getItem(i);
            if (plcm.index == pinId)
            {
              plcm.setPinImage(img);
                found = true;
                break;
            }
        }
    }
    return found;
    }
  
  
  public final boolean setStandardPinImage(int pinType, PinImage img)
  {
    if (pinFilter != null) return false;
    for (int i = 0; i != this.pins.size(); ++i)
    {
        PinOverlay2 plcm = (PinOverlay2) this.pins.getItem(i);
        if (plcm.getPin().getPinType() == pinType)
        {
            plcm.setPinImage(img);
        }
    }
    return true;
  }
  

  public final void setUserData(Object p_userData) {
    userData = p_userData;
  }

  public final int size() {
    return pins.size();
  }
  
  final class PinCacheEntry {
    /**
     * Holds the enclosing layer so reload and unload can change the layer's own pin list.
     */
    private PinLayer outer = PinLayer.this;
    private int tileX;
    private int tileY;
    private int zoomLevel;
    private boolean loaded;
    private Vector<PinOverlay2> pins;

    public PinCacheEntry(int p_tileX, int p_tileY, int p_zoomLevel, 
        Vector<PinOverlay2> placemarks) {
      tileX = p_tileX;
      tileY = p_tileY;
      zoomLevel = p_zoomLevel;
      loaded = true;
      pins = placemarks;
    }

    /**
     * The flag argument is not used; marking the entry unloaded makes it eligible for eviction and
     * makes loadTilePins reload it on the next request.
     */
    public final void invalidate(boolean p_recurseICP) {
      loaded = false;
    }

    public final boolean matchesTile(Poi p_tile) {
      return (tileX == p_tile.getTileX() && tileY == p_tile.getTileY() && zoomLevel == p_tile.getTileZ());
    }

    public final String getKey() {
      return new StringBuffer().append(tileX).append("$").append(tileY).append("$").append(zoomLevel).toString();
    }

    public final int getZoom() {
      return zoomLevel;
    }

    public final boolean isLoaded() {
      return loaded;
    }

    /**
     * Pins are added back to the layer's list without checking for duplicates, so this must only
     * run while the entry is unloaded, as loadTilePins ensures.
     */
    public final void reload() {

      for (int i = 0; i < pins.size(); i++) {
        PinOverlay2 p = pins.elementAt(i);
        outer.pins.addItem(p);
      }
      loaded = true;
    }

    public final void unload() {

      for (int i = 0; i < pins.size(); i++) {
        PinOverlay2 p = pins.elementAt(i);
        outer.pins.removeItem(p);
      }
      loaded = false;
    }

    @Override
    public final String toString() {
      return "PinInfo: " + tileX + ":" + tileY + ":" + zoomLevel;
    }
  }


  final class PinCache {
    private PinLayer outer = PinLayer.this;
    private Hashtable<String, PinCacheEntry> entriesByKey = new Hashtable<String, PinCacheEntry>();
    private Vector<PinCacheEntry> entryQueue = new Vector<PinCacheEntry>();
    private int capacity;

    PinCache(int cacheSize) {
      // Capacity has a floor of 25 entries; the requested size is twice the tile manager's tile
      // count, so 10 tiles still give 25 and 20 tiles give 40.
      capacity = cacheSize < 25 ? 25 : cacheSize;
    }

    final PinCacheEntry addEntry(Poi p_tile, Vector<PinOverlay2> placemarks) {
      boolean removed = false;
      PinCacheEntry pinEntry = outer.new PinCacheEntry(p_tile.getTileX(), p_tile.getTileY(), p_tile.getTileZ(), placemarks);
      entriesByKey.put(pinEntry.getKey(), pinEntry);
      entryQueue.add(pinEntry);
      // Eviction only removes an entry whose pins are unloaded, so pins still on the map are never
      // dropped from the cache. If every queued entry is still loaded once capacity is passed,
      // this throws instead of growing past the limit.
      if (entryQueue.size() > capacity) {
        // Remove the first entry that has been unloaded.
        for (int i = 0; i < entryQueue.size(); i++) {
          PinCacheEntry entry = entryQueue.elementAt(i);
          if (!entry.isLoaded()) {
            entryQueue.remove(i);
            entriesByKey.remove(entry.getKey());
            removed = true;
            break;
          }
        }
        if (!removed) {
          throw new RuntimeException("could not remove entry from mAutoPinQueue");
        }
      }

      return pinEntry;
    }

    final PinCacheEntry getEntry(Poi p_tile) {
      // This key must be built the same way as PinCacheEntry.getKey (tileX$tileY$zoom, for example
      // "3$5$12"). If the two formats drift apart, lookups miss and tiles are extracted again.
      String key = new StringBuffer().append(p_tile.getTileX()).append("$").append(p_tile.getTileY()).append("$").append(p_tile.getTileZ()).toString();
      PinCacheEntry pinEntry = entriesByKey.get(key);
      if (pinEntry == null) {
        return null;
      } else {
        // Moving a hit to the back of the queue keeps the order least-recently-used first, and
        // eviction scans from the front.
        entryQueue.remove(pinEntry);
        entryQueue.add(pinEntry);
        return pinEntry;
      }
    }

    /**
     * Only the eviction queue is cleared; entriesByKey keeps its entries, so getEntry can still
     * find them and put them back in the queue.
     */
    final void flushCache() {
      entryQueue.clear();
    }

    final void invalidateAll() {

      for (int i = 0; i < entryQueue.size(); i++) {
        PinCacheEntry entry = entryQueue.elementAt(i);
        entry.invalidate(false);
      }
    }

    /**
     * Only entries at the zoom of the first new tile are unloaded; entries at other zoom levels
     * keep their pins. An empty list changes nothing.
     */
    final void unloadAbsentTiles(Vector<Poi> p_newTiles) {

      if (p_newTiles.size() == 0) return;

      int newZoom = p_newTiles.elementAt(0).getTileZ();

      for (int i = 0; i < entryQueue.size(); i++) {

        PinCacheEntry entry = entryQueue.elementAt(i);
        if (entry.getZoom() == newZoom) {
          boolean found = false;
          for (int j = 0; j < p_newTiles.size(); j++) {
            if (entry.matchesTile(p_newTiles.elementAt(j))) {
              found = true;
              break;
            }
          }
          if (!found) {
            if (entry.isLoaded()) {
              entry.unload();
            }
          }
        }
      }
    }
  }
}
