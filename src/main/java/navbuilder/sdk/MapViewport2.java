/*
 * Keeps a map camera in Web Mercator pixel space: a centre in lat/lon plus its world pixel, where
 * the world is tileSize << zoomLevel pixels on a side. Conversions go from lat/lon to a world
 * pixel with latLonToPixel, then to the screen by offsetting from centerPixel and the view bounds;
 * the reverse goes through screenToPixel and pixelToLatLon. pan, setCenter and setMapView update
 * centerPixel and the centre together and move the engine's tile and overlay surfaces to match.
 * The no-argument constructor leaves mapView and centerPixel null, so conversions need the
 * MapEngine constructor.
 */
package navbuilder.sdk;

import com.alvatec.map.data.Rectangle;

public class MapViewport2
{
  protected int zoomLevel;
  private double centerLat;
  private double centerLon;
  private int tileSize;
  protected MapEngine mapView;
  private Rectangle viewBounds;
  /**
   * World pixel of the view centre, with y held in 0..tileSize << zoomLevel by clampY.
   */
  private int[] centerPixel;
  
  public MapViewport2()
  {
  }

  public MapViewport2(MapEngine mapView)
  {
    centerPixel = new int[2];
    loadMapView(mapView);
  }

  /**
   * Takes a snapshot of the engine's zoom, tile size, centre and bounds; later changes on the
   * engine are not seen until this runs again through setMapView.
   */
  private void loadMapView(MapEngine mapView)
  {
    this.mapView = mapView;
    zoomLevel = mapView.getZoomLevel();
    tileSize = mapView.getTileSize();
    centerLat = mapView.getCenterLatitude();
    centerLon = mapView.getCenterLongitude();
    viewBounds = mapView.getBounds();
    latLonToPixel(centerLat, centerLon, centerPixel);
  }
  
  /**
   * Places a world pixel relative to the given surface's own centre rather than the view bounds.
   */
  private void toScreenOffset(MapViewport viewport, int x, int y, int[] outLoc)
  {
    outLoc[0] = x - centerPixel[0] + viewport.getCenterX();
    outLoc[1] = y - centerPixel[1] + viewport.getCenterY();
  }

  /**
   * Limits y to 0..size inclusive, so a point past the bottom edge lands on size itself. x is
   * never changed, which leaves horizontal wrapping to the callers.
   */
  private void clampY(int[] point, int size)
  {
    int y;
    if (!isOverflowing())
    {
      if(point[1] < 0)
      {
        y = 0;
      }
      else if(point[1] < size)
      {
        y = point[1];
      }
      else
      {
        y = size;
      }
    }
    else
    {
    	if(point[1] < 0)
    		y = 0;
    	else if(point[1] < size)
    		y = point[1];
    	else
    		y = size;
    }

    point[1] = y;
  }

  
  /**
   * outLoc first holds the world pixel and is then overwritten with the screen point.
   */
  public final void latLonToScreen(double lat, double lon, int[] outLoc)
  {
    latLonToPixel(lat, lon, outLoc);
    pixelToScreen(outLoc[0], outLoc[1], outLoc);
  }

  public final void pan(int deltax, int deltay)
  {
	  double[] position = new double[2];
    // The old y is kept because clamping can shorten the vertical move, and the surfaces move by
    // the actual change. For example, at y=10 a pan of -30 clamps y to 0 and the surfaces move by
    // -10, while x always moves by the full delta.
    int oldY = centerPixel[1];

    centerPixel[0] += deltax;
    centerPixel[1] += deltay;
    clampY(centerPixel, tileSize << zoomLevel);
    pixelToLatLon(centerPixel[0], centerPixel[1], position);
    centerLat = position[0];
    centerLon = position[1];

    mapView.getTileSurface().moveBy(deltax, (centerPixel[1] - oldY));
    mapView.getOverlaySurface().moveBy(deltax, (centerPixel[1] - oldY));
  }

  /**
   * xzoom and yzoom compare the free space after the margins with the box's width and its Mercator
   * height. The smaller result sets the zoom, clamped to the engine's min and max. For example,
   * width 1024, tileSize 256 and a 90 degree span give 1024*360/(256*90)=16. The new centre is the
   * Mercator midpoint of the corners, not the lat/lon midpoint. storeLat and storeLon may be null;
   * storeZoom may not.
   */
  public final void fitBounds(int leftMargin, int topMargin, double swLat, double swLon, double neLat, double neLon, double[] storeLat, double[] storeLon, int[] storeZoom)
  {
    int width = viewBounds.getWidth() - leftMargin;
    int height = viewBounds.getHeight() - topMargin;
    double[] cord = new double[1];
    double[] cord1 = new double[2];
    double lat1 = Math.sin(Math.toRadians(swLat));
    double lat2 = Math.sin(Math.toRadians(neLat));
    int minZoom = mapView.getMinZoom();
    int maxZoom = mapView.getMaxZoom();
    int xzoom = (int)((width * 360) / (tileSize * Math.abs(swLon - neLon)));
    int yzoom = (int)(4.0 * Math.PI * height / (tileSize * Math.abs(NumericUtil.log((1 + lat1) * (1 - lat2) / ((1 - lat1) * (1 + lat2))))));

    storeZoom[0] = Math.min(NumericUtil.bitLength(xzoom), NumericUtil.bitLength(yzoom)) - 1;

    if (storeZoom[0] < minZoom)
    {
      storeZoom[0] = minZoom;
    }
    else if (storeZoom[0] > maxZoom)
    {
      storeZoom[0] = maxZoom;
    }

    GeoMath.toMercator(swLat, swLon, cord, cord1);

    double x = cord[0];
    double y = cord1[0];

    GeoMath.toMercator(neLat, neLon, cord, cord1);

    GeoMath.fromMercator((cord[0] + x) / 2, (cord1[0] + y) / 2, cord, cord1);

    if (storeLat != null)
    {
      storeLat[0] = cord[0];
    }

    if (storeLon != null)
    {
      storeLon[0] = cord1[0];
    }
  }

  public final void screenToLatLon(int screenX, int screenY, double[] outLoc)
  {
	  int[] pixel = new int[2];
	  pixel[0] = pixel[1] = 0;
	  screenToPixel(screenX, screenY, pixel);
	  pixelToLatLon(pixel[0], pixel[1], outLoc);
  }
  
  public final void screenToPixel(int screenX, int screenY, int[] outPixel)
  {
    // Inverse of pixelToScreen without the wrap correction: the centre of the view bounds maps to
    // centerPixel.
    outPixel[0] = centerPixel[0] - viewBounds.getLeft() - viewBounds.getWidth() / 2 + screenX;
    outPixel[1] = centerPixel[1] - viewBounds.getTop() - viewBounds.getHeight() / 2 + screenY;
  }
  
  public final boolean isLatLonVisible(double lat, double lon)
  {
	  int[] point = new int[2];
    latLonToScreen(lat, lon, point);
    return containsPoint(point[0], point[1]);
  }

  public final boolean isRectVisible(int x, int y, int width, int height)
  {
    return viewBounds.intersects(x, y, width, height) || viewBounds.contains(x, y, width, height);
  }

  public final double getCenterLat()
  {
    return centerLat;
  }

  public final double getCenterLon()
  {
    return centerLon;
  }

  /**
   * The constant is the radius of a parallel-scaled circle whose circumference is 4E07 m, so
   * meters/radius/2π is the fraction of the world width. For example, 1E07 m at the equator with
   * zoom 0 and 256 px tiles gives 0.25*256=64 pixels. Near the poles the value grows without bound
   * and saturates at Integer.MAX_VALUE.
   */
  public final int metersToPixels(double meters, double latitude)
  {
    // 6.3661977236758135E06 is 2E07 / PI
    double circumference = Math.cos(Math.toRadians(latitude)) * 6.3661977236758135E06;
    return (int)((tileSize << zoomLevel) * (meters / circumference / (2.0 * Math.PI)));
  }
  
  /**
   * x is the longitude's fraction of the world width and y comes from the log of (1+sin)/(1-sin);
   * both are rounded to nearest. With 256 px tiles at zoom 1 (512 px), lat 0 lon 0 gives (256,256)
   * and lon 180 gives x=512. At lat ±90 the log is infinite and clampY pins y to an edge.
   */
  public final void latLonToPixel(double lat, double lon, int[] outPixel)
  {
        int pixelMax = tileSize << zoomLevel;
        double y1 = Math.sin(Math.toRadians(lat));
        double y2 = 0.5 - (NumericUtil.log((1.0 + y1) / (1.0 - y1)) / (4.0 * Math.PI));

        int x = (int)((180.0 + lon) / 360.0 * pixelMax  + 0.5);
        int y = (int)(y2 * pixelMax + 0.5);

        outPixel[0] = x;
        outPixel[1] = y;

        clampY(outPixel, pixelMax);
  }

  /**
   * Inverse of latLonToPixel in metre space: scale is metres per pixel for a world 4E07 m wide.
   * GeoMath clamps the latitude to the Mercator range and wraps the longitude.
   */
  public final void pixelToLatLon(int pixelX, int pixelY, double[] outLoc)
  {
    double scale = 4E07 / (tileSize << zoomLevel);
    // 6.3661977236758135E06 is 2E07 / PI
    double dy = NumericUtil.atan(NumericUtil.exp(-(2E07 - scale * pixelY) / 6.3661977236758135E06));
    double y = Math.PI / 2.0 - dy * 2.0;

    y = Math.toDegrees(GeoMath.clampMercatorLatitude(y));

    double x = Math.toDegrees(GeoMath.wrapAngle((pixelX * scale - 2E07) / 6.3661977236758135E06));

    outLoc[0] = y;
    outLoc[1] = x;
  }

  /**
   * When the world is narrower than the view or wraps horizontally, x is shifted by one world
   * width, so a point across the antimeridian appears beside the centre. y is never wrapped.
   */
  public final void pixelToScreen(int pixelX, int pixelY, int[] outPoint)
  {
    outPoint[0] = pixelX - centerPixel[0] + viewBounds.getLeft() + viewBounds.getWidth() / 2;

    if (isOverflowing())
    {
      if (outPoint[0] < 0)
      {
        outPoint[0] += (tileSize << zoomLevel);
      }
      else if (outPoint[0] > viewBounds.getWidth())
      {
        outPoint[0] -= (tileSize << zoomLevel);
      }

      outPoint[1] = pixelY - centerPixel[1] + viewBounds.getTop() + viewBounds.getHeight() / 2;
    }
    else if (isHorizontallyWrapping())
    {
      if (outPoint[0] < 0)
      {
        outPoint[0] += (tileSize << zoomLevel);
      }
      else if (outPoint[0] > viewBounds.getWidth())
      {
        outPoint[0] -= (tileSize << zoomLevel);
      }

      outPoint[1] = pixelY - centerPixel[1] + viewBounds.getTop() + viewBounds.getHeight() / 2;
    }
    else
    {
      outPoint[1] = pixelY - centerPixel[1] + viewBounds.getTop() + viewBounds.getHeight() / 2;
    }
  }
  
  /**
   * Reloads the state, then snaps both surfaces to the tile grid at the new centre pixel.
   */
  public final void setMapView(MapEngine mapView)
  {
    loadMapView(mapView);
    mapView.getTileSurface().snapToTile(centerPixel);
    mapView.getOverlaySurface().snapToTile(centerPixel);
  }

  public final double pixelDistance(double lat1, double lon1, double lat2, double lon2)
  {
    int[] m_point1 = new int[2];
    int[] m_point2 = new int[2];
    latLonToPixel(lat1, lon1, m_point1);
    latLonToPixel(lat2, lon2, m_point2);
    int xd = m_point2[0] - m_point1[0];
    int yd = m_point2[1] - m_point1[1];

    return Math.sqrt((double)xd * xd + (double)yd * yd);
  }

  final void latLonToScreenOffset(double lat, double lon, int[] outLoc)
  {
    latLonToPixel(lat, lon, outLoc);
    toScreenOffset(mapView.getTileSurface(), outLoc[0], outLoc[1], outLoc);
  }

  public final int getZoomLevel()
  {
    return zoomLevel;  	
  }
  
  /**
   * True when the whole world at this zoom is smaller than the view in either dimension, for
   * example zoom 0 with 256 px tiles in a 480-wide view.
   */
  public final boolean isOverflowing()
  {
    int size = tileSize << zoomLevel;
    return mapView.getBounds().getHeight() > size || mapView.getBounds().getWidth() > size;
  }
  
  public final int getPixelX()
  {
    return centerPixel[0];
  }
  
  public final int getPixelY()
  {
    return centerPixel[1];
  }
  
  /**
   * Compares 2^zoom tiles across the world with twice the tiles across the view. With 256 px tiles
   * and a 1080-wide view, 1080/256=4, doubled to 8, so zoom 3 and below count as wrapping. Zoom
   * and tile size are read from the engine, not from the cached fields.
   */
  public final boolean isHorizontallyWrapping()
  {
    return (1 << mapView.getZoomLevel()) <= (((mapView.getBounds().getWidth() / mapView.getTileSize()) << 1));
  }

  public final boolean containsPoint(int x, int y)
  {
    return viewBounds.isPointInRectangle(x, y);
  }
  
  /**
   * The surfaces are centred on the unclamped pixel, while the stored centre is clamped.
   */
  public final void setCenter(double latitude, double longitude)
  {
	  int[] bufferedPoint = new int[2];
	  int[] location = new int[2];
    latLonToPixel(latitude, longitude, location);

    toScreenOffset(mapView.getTileSurface(), location[0], location[1], bufferedPoint);
    mapView.getTileSurface().centerOn(bufferedPoint[0], bufferedPoint[1]);

    toScreenOffset(mapView.getOverlaySurface(), location[0], location[1], bufferedPoint);
    mapView.getOverlaySurface().centerOn(bufferedPoint[0], bufferedPoint[1]);

    int[] pixel = {location[0], location[1]};
    clampY(pixel, tileSize << zoomLevel);
    // centerPixel is replaced with a new array rather than written in place.
    centerPixel = pixel;

    // If clamping moved the pixel, lat/lon are recomputed from it; otherwise the given values are
    // kept exactly, with no round-trip error.
    if ((pixel[1] != location[1]) || (pixel[0] != location[0]))
    {
      double[] position = new double[2];
      pixelToLatLon(centerPixel[0], centerPixel[1], position);
      centerLat = position[0];
      centerLon = position[1];
    }
    else
    {
  	  centerLat = latitude;
  	  centerLon = longitude;
    }
  }
}
