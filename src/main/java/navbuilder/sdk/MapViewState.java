package navbuilder.sdk;

import com.alvatec.map.data.Coordinates;
import com.alvatec.map.data.Rectangle;

/**
 * Holds one map view's state. Zoom is clamped to the current min and max each time it is set.
 * copyState builds a fresh instance through copyTo.
 */
public class MapViewState
{
	private boolean visible;
	private boolean animated;
	private int tilt;
	private int zoomLevel;
	private int minZoomLevel;
	private int maxZoomLevel;
	private double centerLatitude;
	private double centerLongitude;
	private int heading;
	private Rectangle bounds;
	private boolean clipped;
	private boolean locked;
	
	/**
	 * Bounds are cloned rather than shared, so later changes to either object's rectangle do not
	 * reach the other; setBounds must have run first.
	 */
	protected final void copyTo(MapViewState obj)
	{
		obj.visible = visible;
		obj.animated = animated;
		obj.tilt = tilt;
		obj.zoomLevel = zoomLevel;
		obj.minZoomLevel = minZoomLevel;
		obj.maxZoomLevel = maxZoomLevel;
		obj.centerLatitude = centerLatitude;
		obj.centerLongitude = centerLongitude;
		obj.heading = heading;
		obj.clipped = clipped;
		obj.bounds = bounds.makeClone();
	}
	
	/**
	 * Returns Object, so callers cast back to MapViewState.
	 */
	public Object copyState()
	{
		MapViewState obj = new MapViewState();
		this.copyTo(obj);
		return (Object) obj;
	}
	
	public final boolean isAnimated()
	{
		return this.animated;
	}
	
	public final int getTilt()
	{
		return this.tilt;
	}
	
	public final int getMinZoomLevel()
	{
		return this.minZoomLevel;
	}
	
	public final int getMaxZoomLevel()
	{
		return this.maxZoomLevel;
	}
	
	public final double getCenterLatitude()
	{
		return this.centerLatitude;
	}
	
	public final double getCenterLongitude()
	{
		return this.centerLongitude;
	}
	
	/**
	 * Copies the four values into a rectangle this object owns, creating it on first use, so the
	 * caller may reuse its own rectangle afterwards.
	 */
	public final void setBounds(Rectangle value)
	{
		if (this.bounds == null)
		{
			this.bounds = new Rectangle();
		}
		this.bounds.setLeft(value.getLeft());
		this.bounds.setTop(value.getTop());
		this.bounds.setWidth(value.getWidth());
		this.bounds.setHeight(value.getHeight());
	}
	
	public final int getHeading()
	{
		return this.heading;
	}
	
	/**
	 * Returns the live internal rectangle, null before setBounds; changes made through it alter
	 * this state.
	 */
	public final Rectangle getBounds()
	{
		return bounds;
	}
	
	public final boolean isClipped()
	{
		return clipped;
	}
	
	public final boolean isLocked()
	{
		return locked;
	}
	
	public final void setClipped(boolean aValue)
	{
		clipped = aValue;
	}
	
	public final void setLocked(boolean aValue)
	{
		locked = aValue;
	}
	
	public final Coordinates getCenter()
	{
		// Builds a new Coordinates on each call from the two stored doubles.
		return new Coordinates(centerLatitude, centerLongitude);
	}
	
	public final int getZoomLevel()
	{
		return this.zoomLevel;
	}
	
	public final boolean isVisible()
	{
		return this.visible;
	}
	
	/**
	 * Clamps against the limits as they are now. With min 2 and max 18, a request of 20 stores 18
	 * and 1 stores 2. Both limits start at 0, so any level set before them becomes 0.
	 */
	public final void setZoomLevel(int zoomLevel)
	{
		if (zoomLevel < this.minZoomLevel)
		{
			this.zoomLevel = this.minZoomLevel;
		} else if (zoomLevel > this.maxZoomLevel)
		{
			this.zoomLevel = this.maxZoomLevel;
		} else
		{
			this.zoomLevel = zoomLevel;
		}
	}
	
	/**
	 * Neither limit setter re-clamps the stored zoom level.
	 */
	public final void setMinZoomLevel(int minZoomLevel)
	{
		this.minZoomLevel = minZoomLevel;
	}
	
	public final void setMaxZoomLevel(int maxZoomLevel)
	{
		this.maxZoomLevel = maxZoomLevel;
	}
	
	public final void setHeading(int heading)
	{
		this.heading = heading;
	}
	
	public final void setCenter(double centerLatitude, double centerLongitude)
	{
		this.centerLatitude = centerLatitude;
		this.centerLongitude = centerLongitude;
	}
	
	public final void setCenter(Coordinates geoPoint)
	{
		this.setCenter(geoPoint.getLatitude(), geoPoint.getLongitude());
	}
}
