/*
 * A map overlay pin that marks the current position. It is drawn as a GPS dot, or in arrow mode as
 * an arrow bitmap rotated by the inherited bearing. When tracking is switched on after the first
 * draw, it reverse geocodes its location and sets the pin title and place from the answer; when
 * tracking ends without user action, a timeout task is posted to the handler to run three seconds
 * later. Hit tests use the drawn image bounds or the parent's bubble bounds. pinDrawn gates
 * tracking changes and the pin hit test until a draw has happened.
 */
package navbuilder.sdk;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.Handler;

import com.alvatec.common.NBIException;
import com.alvatec.common.NBIRequest;
import com.alvatec.location.Location;
import com.alvatec.map.android.Pin;
import com.alvatec.map.android.PinImage;
import com.alvatec.map.data.MapLocation;
import com.alvatec.map.data.Place;
import com.alvatec.map.data.Rectangle;
import com.alvatec.map.geocode.ReverseGeocodeInformation;
import com.alvatec.map.geocode.ReverseGeocodeListener;
import com.alvatec.map.geocode.ReverseGeocodeRequest;

public final class PinMarker extends PinOverlay2 {

	private DrawContext mapContext;
	private Bitmap gpsIcon;
	private Bitmap arrowIcon;
	private boolean pinDrawn = false;
	/**
	 * The Handler is bound to the looper of the thread that constructs the marker, and
	 * hideRunnable runs there.
	 */
	private Handler handler = new Handler();
	/**
	 * Created once so that removeCallbacks matches the same object that postDelayed queued.
	 */
	private Runnable hideRunnable = new TrackingTimeoutTask(this);;

	public PinMarker(DrawContext dc) {
		// Initialize instance variables
		super(new Pin(12, new Place(new Location())));
		index = -1001;
		mapContext = dc;
		ResourcePack res = mapContext.getResourcePack();
		gpsIcon = res.getBitmap("gps.png");
		arrowIcon = res.getBitmap("arrow.png");
		
		// Set pin image
		pin.setPinImage(new PinImage(gpsIcon.getWidth()/2 , gpsIcon.getHeight()/2, gpsIcon));
		
		setArrowMode(false);
	}

	@Override
	/**
	 * Determine what pin to draw and draw it at the appropriate map position
	 */
	public final void drawIcon(Canvas canvas, Rectangle bufferRect, DrawContext dc, 
										boolean isBufferChanged) {
		Bitmap toUse = gpsIcon;
		// Icon type 5 is set by setArrowMode(true); a new rotated copy of the arrow is built on
		// every draw.
		if(iconType == 5) {
			Matrix matrix = new Matrix();
			matrix.postRotate(bearing);
			toUse = Bitmap.createBitmap(arrowIcon, 0, 0, arrowIcon.getWidth(), arrowIcon.getHeight(), 
								matrix, true);
		}
		
		pin.getPinImage().setImage(toUse);
		// The tip is recomputed on each draw because rotation changes the bitmap size. For
		// example, a 20x20 arrow rotated 45 degrees gives a bitmap of roughly 28x28 with its tip
		// near 14,14.
		pin.getPinImage().setTipX(toUse.getWidth()/2);
		pin.getPinImage().setTipY(toUse.getHeight()/2);

		super.drawIcon(canvas, bufferRect, dc, isBufferChanged);
		// The flag is set only after the parent draw, so setTrackingState and isPointOnPin act
		// only once a frame has been drawn.
		pinDrawn = true;
	}
	
	@Override
	/**
	 * Perform a reverse geocode and update the marker with the result
	 */
	public final void resolveAddress(final DrawContext dc) {
		// The pin shows the unavailable info and the "getting address" title until a callback
		// replaces them.
		setUnavailableInfo(dc);
		pin.setTitle(dc.getResourcePack().getString("pin_getting_address"));				

		requestAddress(dc.getNbiContext(),
		new ReverseGeocodeListener() {
            @Override
            public void onRequestTimeOut(NBIRequest arg0) {
                setUnavailableInfo(dc);
                dc.requestRedraw(dc, null);
            }
			@Override
			public void onReverseGeocode(ReverseGeocodeInformation r, ReverseGeocodeRequest request) {
				MapLocation fastGeocMapLoc = r.getMapLocation();
				String fastGeocCity = fastGeocMapLoc.getAreaName();
				MapLocation mapLoc = pin.getPlace().getLocation();
				// The geocoder's area name becomes the place name, but the coordinates are reset
				// to the pin's own so that the marker does not move to the geocoded point.
				fastGeocMapLoc.setLatitude(mapLoc.getLatitude());
				fastGeocMapLoc.setLongitude(mapLoc.getLongitude());
				Place fastPlace = new Place(fastGeocCity, fastGeocMapLoc);
				// The title is cleared before setPlace; if setPlace leaves it empty, the "current
				// location" string is used.
				pin.setTitle("");
				pin.setPlace(fastPlace);
				if(pin.getTitle().length() == 0) {
					pin.setTitle(dc.getResourcePack().getString("current_location"));
				}
				pin.setValidPlaceInfo(true);
				dc.requestRedraw(dc, null);
			}

			@Override
			public void onRequestComplete(NBIRequest nbireq) {
			}

			@Override
			public void onRequestStart(NBIRequest nbireq) {
			}
			@Override
			public void onRequestError(NBIException nbiec, NBIRequest nbireq) {
            	// Errors and timeouts both fall back to the unavailable info and a redraw.
            	setUnavailableInfo(dc);

				dc.requestRedraw(dc, null);
			}
			@Override
			public void onRequestProgress(int i, NBIRequest nbireq) {
				
			}
			@Override
			public void onRequestCancelled(NBIRequest nbireq) {
				
			}

		});
	}
	
	/**
	 * Updates the tracking state. When tracking stops without user action,
	 * the timeout task is posted with a 3 second delay.
	 */
	public final void setTrackingState(boolean isTracking, boolean fromUser) {
		// Calls made before the first draw are ignored entirely.
		if(pinDrawn) {
			if(fromUser) {
				// Only user actions change the highlight; automatic tracking changes leave it as
				// it is.
				highlighted = isTracking;
			}
			if(isTracking) {
				// Resuming tracking removes any pending timeout before a new address lookup
				// starts.
				handler.removeCallbacks(hideRunnable);
				resolveAddress(mapContext);
			} 
			else {
				if(fromUser) {
					handler.removeCallbacks(hideRunnable);
					cancelAddressRequest();
				}
				else {
					// An automatic stop keeps the address request running and posts the timeout
					// task 3000 ms after this call.
					handler.postDelayed(hideRunnable, 3000);
				}
			}
			mapContext.requestRedraw(mapContext, null);	
		}		
	}

	/**
	 * Checks if the pixel position is located on the pin
	 */
	public final boolean isPointOnPin(int i, int j) {
		boolean result = false;
		if(pinDrawn) {
			// The screen position is recomputed on each test because the map may have moved since
			// the last draw.
			computePosition(mapContext, pinScreenPos);
			PinImage image = pin.getPinImage();
			// The bounds put the tip on the screen position. For example, a 20x20 dot at (100,200)
			// with tip (10,10) gives a rectangle starting at (90,190) of size 20 by 20.
			Rectangle bounds = new Rectangle(pinScreenPos[0] - image.getTipX(), pinScreenPos[1] - image.getTipY(), 
									image.getImage().getWidth(), image.getImage().getHeight());
			result = bounds.isPointInRectangle(i, j);
		}
		return result;
	}
	
	public final boolean isPointInPinArea(int i, int j) {
		Rectangle bounds = new Rectangle();
		computeBubbleBounds(mapContext, bounds);
		// Only the upper three quarters of the bubble height count, using integer math; a height
		// of 80 becomes 60 and 70 becomes 52.
		bounds.setHeight(bounds.getHeight()*3/4);
		return bounds.isPointInRectangle(i, j);
	}
	
	public final boolean isPinDrawn() {
		return pinDrawn;
	}
	
	/**
	 * Clears pinDrawn, so tracking changes and pin hit tests are ignored until the next draw.
	 */
	public final void resetDrawn(boolean set) {
		pinDrawn = false;
	}

	/**
	 * Type 5 draws the rotated arrow and type 4 the plain GPS dot.
	 */
	public final void setArrowMode(boolean canMove) {
		if(canMove) {
			iconType = 5;
		}
		else {
			iconType = 4;
		}
	}

}
