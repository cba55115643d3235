/*
 * Draws a map position marker, which is an accuracy circle and an icon centred on a screen
 * position. updatePosition must run before drawing, because both draw methods read screenPos.
 * During a zoom animation it fills screenPos by interpolating between two projections; otherwise
 * it uses projectCached. For the current latitude and longitude, projectCached keeps a linked list
 * of map pixels for each zoom level, so a zoom level seen before skips latLonToPixel. Any change
 * of coordinates discards the list.
 */
package navbuilder.sdk;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;

import com.alvatec.map.data.Rectangle;

public class LocationMarker
{
  /**
   * Screen position of the marker centre, written by updatePosition and read by both draw methods.
   */
  private int[] screenPos = new int[2];
  private int fillColor = Color.rgb(160, 210, 255);
  private int strokeColor = Color.rgb(30, 144, 255);
  private int fillAlpha = 64;
  private int borderWidth = 8;
  private int borderColor = Color.rgb(123, 165, 205);
  /**
   * When set, pin icon types use the blue pin instead of the red one.
   */
  boolean highlighted;
  /**
   * Whether startPos and endPos hold a projection that is valid for the current zoom animation and
   * map origin.
   */
  protected boolean projected = false;
  protected int[] startPos = new int[2];

  protected int[] endPos = new int[2];
  /**
   * Map origin seen at the last zoom projection, reset to -1,-1 after each non-zoom update so that
   * the next zoom reprojects.
   */
  protected int[] lastPos = new int[2];
  private double latitude;
  private double longitude;
  private Paint paint = new Paint();
  int iconType = 1;
  int index = -0x1;
  float bearing;
  private CacheState cache = new CacheState();

  /**
   * Compares squared distances as long values, so squaring large screen offsets cannot overflow
   * int. The test is strict: with centre (0,0) and radius 5, the point (3,4), exactly 5 away,
   * counts as outside.
   */
  private static boolean isInsideCircle(final long cx, final long cy, final long radius, final long x, final long y)
  {
    return ((x - cx) * (x - cx) + (y - cy) * (y - cy)) < radius * radius;
  }

  public LocationMarker(int arrowIconType)
  {
    iconType = arrowIconType;
  }

  /**
   * Writes the screen position of lat/lon into pixel. The projection to map pixels goes through
   * the cache, and only the final pixelToScreen conversion runs on every call.
   */
  protected final void projectCached(final double lat, final double lon, final DrawContext drawContext, final int[] pixel)
  {
	final CacheState cacheState = cache;
    final MapViewport2 v = drawContext.getViewport();
    boolean needupdate = false;

    if ((cacheState.lat == lat) && (cacheState.lon == lon))
    {
      if (cacheState.zoomLevel == v.getZoomLevel())
        needupdate = false;
      else
      {
        // zoomLevel must be set before lookup, because lookup searches the list for
        // cacheState.zoomLevel.
        cacheState.zoomLevel = v.getZoomLevel();
        // reuse the pixel position cached for this zoom level, if any
        needupdate = !cacheState.lookup();
      }
    }
    else
    {
      // New coordinates invalidate every pixel cached for the old ones. A zoom level is added only
      // after a failed lookup or a clear, so each zoom level appears at most once in the list.
      cacheState.clear();

      cacheState.lat = lat;
      cacheState.lon = lon;
      cacheState.zoomLevel = v.getZoomLevel();
      needupdate = true;
    }

    if (needupdate)
    {
      v.latLonToPixel(cacheState.lat, cacheState.lon, cacheState.pixel);
      cacheState.add();
    }

    // The caller's array receives screen coordinates, while cacheState.pixel keeps the map pixel
    // for the next call.
    v.pixelToScreen(cacheState.pixel[0], cacheState.pixel[1], pixel);
  }

  /**
   * Cached projection state: the coordinates last projected, their map pixel at zoomLevel, and the
   * list of pixels for each zoom level. The initial -999 coordinates differ from any valid
   * latitude, so the first call with real coordinates always projects.
   */
  final class CacheState
  {
    double lat = -999.0D;
    double lon = -999.0D;
    int[] pixel = null;
    int zoomLevel = -0x1;
    LocationMarker.CacheList cache = null;

    void clear()
    {
      cache.head = null;
    }

    boolean lookup()
    {
      return cache.lookup(zoomLevel, pixel);
    }

    void add()
    {
      cache.add(zoomLevel, pixel);
    }

    CacheState()
    {
      pixel = new int[2];
      cache = new LocationMarker.CacheList();
    }
  }

  /**
   * Singly linked list of (zoom, pixel) pairs, newest first, searched linearly.
   */
  final class CacheList
  {
    LocationMarker.CacheList.CacheEntry head;

    /**
     * On a hit it copies the entry's pixel into the given array and returns true. On a miss it
     * leaves the array unchanged.
     */
    boolean lookup(final int paramInt, final int[] paramArrayOfInt)
    {
      LocationMarker.CacheList.CacheEntry localCacheEntry1 = head;

      while (localCacheEntry1 != null)
      {
        if (localCacheEntry1.zoom != paramInt)
        {
          localCacheEntry1 = localCacheEntry1.next;
        }
        else
        {
          paramArrayOfInt[0] = localCacheEntry1.pixelX;
          paramArrayOfInt[1] = localCacheEntry1.pixelY;
          return true;
        }
      }

      return false;
    }

    /**
     * Prepends a new entry and copies the pixel values into it, so later writes to the array do
     * not alter the entry.
     */
    void add(final int paramInt, final int[] paramArrayOfInt)
    {
      LocationMarker.CacheList.CacheEntry localCacheEntry2 = new LocationMarker.CacheList.CacheEntry();
      localCacheEntry2.zoom = paramInt;
      localCacheEntry2.pixelX = paramArrayOfInt[0];
      localCacheEntry2.pixelY = paramArrayOfInt[1];
      localCacheEntry2.next = head;
      head = localCacheEntry2;
    }

    final class CacheEntry
    {
      int zoom;
      int pixelX;
      int pixelY;
      LocationMarker.CacheList.CacheEntry next;
    }
  }

  public final void drawAccuracyCircle(Canvas canvas, int radius)
  {
    // The Paint is shared, and the previous call may have left it in stroke style with another
    // alpha, so every property used here is reset first.
    paint.setColor(fillColor);
    paint.setStrokeWidth(3.0F);
    paint.setAntiAlias(true);
    paint.setStyle(Paint.Style.FILL_AND_STROKE);
    int width = canvas.getWidth();
    // Height is taken from the bottom edge of the clip bounds rather than from the canvas height.
    int height = canvas.getClipBounds().bottom;
    boolean insideTopLeft = isInsideCircle(screenPos[0], screenPos[1], radius, 0L, 0L);
    boolean insideBottomLeft = isInsideCircle(screenPos[0], screenPos[1], radius, 0L, height);
    boolean insideTopRight = isInsideCircle(screenPos[0], screenPos[1], radius, width, 0L);
    boolean insideBottomRight = isInsideCircle(screenPos[0], screenPos[1], radius, width, height);
    int cx = screenPos[0];
    int cy = screenPos[1];
    // When all four corners lie strictly inside the circle, it covers the whole canvas, so a frame
    // borderWidth wide is drawn at the edges instead of a fill. The top and bottom bands span only
    // borderWidth to width-borderWidth, so no two bands overlap and no area gets the translucent
    // colour twice.
    if ((insideTopLeft) && (insideBottomLeft) && (insideTopRight) && (insideBottomRight))
    {
      paint.setColor(borderColor);
      paint.setAlpha(204);
      canvas.drawRect(0.0F, 0.0F, borderWidth, height, paint);
      canvas.drawRect(borderWidth, 0.0F, width - borderWidth, borderWidth, paint);
      canvas.drawRect(width - borderWidth, 0.0F, width, height, paint);
      canvas.drawRect(borderWidth, height - borderWidth, width - borderWidth, height, paint);
    }
    else
    {
      // The fill uses fillColor at fillAlpha. The outline is drawn only for positive radii, one
      // pixel outside the fill, in strokeColor at hairline width 0.
      paint.setAlpha(fillAlpha);
      canvas.drawCircle(cx, cy, radius, paint);
      if (radius > 0)
      {
        Path circlePath = new Path();
        circlePath.addCircle(cx, cy, radius + 1, Path.Direction.CW);
        paint.setColor(strokeColor);
        paint.setAlpha(192);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(0.0F);
        canvas.drawPath(circlePath, paint);
      }
    }
  }

  /**
   * Picks the bitmap from highlighted and iconType. Types 4 and 5 use the same image either way;
   * every other type uses a blue pin when highlighted and a red pin otherwise.
   */
  public void drawIcon(Canvas canvas, Rectangle view, DrawContext drawContext, boolean isZooming)
  {
    ResourcePack pack = drawContext.getResourcePack();
    Bitmap icon = null;
    if (highlighted)
      switch (iconType)
      {
        case -1:
          icon = pack.getBitmap("pin_blue.png");
          break;
        case 2:
          icon = pack.getBitmap("pin_blue.png");
          break;
        case 3:
          icon = pack.getBitmap("pin_blue.png");
          break;
        case 4:
          icon = pack.getBitmap("gps.png");
          break;
        case 5:
          icon = pack.getBitmap("arrow.png");
          break;
        default:
          icon = pack.getBitmap("pin_blue.png");
      }
    else
      switch (iconType)
      {
        case -1:
          icon = pack.getBitmap("pin_red.png");
          break;
        case 2:
          icon = pack.getBitmap("pin_red.png");
          break;
        case 3:
          icon = pack.getBitmap("pin_red.png");
          break;
        case 4:
          icon = pack.getBitmap("gps.png");
          break;
        case 5:
          icon = pack.getBitmap("arrow.png");
          break;
        default:
          icon = pack.getBitmap("pin_red.png");
      }
    MapViewport2 viewport = drawContext.getViewport();

    if (icon != null)
    {
      // Type 5 is rotated by bearing degrees. The rotated bitmap can be larger, and the centring
      // below uses its new size.
      if (iconType == 5)
      {
        Matrix matrix = new Matrix();
        matrix.postRotate(bearing);

        icon = Bitmap.createBitmap(icon, 0, 0, icon.getWidth(), icon.getHeight(), matrix, true);
      }

      // Draws when either the top-left or the bottom-right corner of the centred icon lies in the
      // viewport, so an icon that is only partly on screen still shows.
      if ((viewport.containsPoint(screenPos[0] - icon.getWidth() / 2, screenPos[1] - icon.getHeight() / 2)) || (viewport.containsPoint(screenPos[0] + icon.getWidth() / 2, screenPos[1] + icon.getHeight() / 2)))
      {
        int x = screenPos[0] - icon.getWidth() / 2;
        int y = screenPos[1] - icon.getHeight() / 2;
        canvas.drawBitmap(icon, x, y, null);
      }
    }
  }

  /**
   * Casts the viewport to ZoomTile, so the draw context must supply one.
   */
  public final void updatePosition(DrawContext drawContext)
  {
    ZoomTile v = (ZoomTile)drawContext.getViewport();
    AnimationController animator = drawContext.getAnimationController();
    if (animator.isZooming())
    {
      int[] cachedPos = new int[2];
      v.getOrigin(cachedPos);
      // A changed map origin invalidates the zoom projection.
      if ((cachedPos[0] != lastPos[0]) || (cachedPos[1] != lastPos[1]))
      {
        projected = false;
        lastPos[0] = cachedPos[0];
        lastPos[1] = cachedPos[1];
      }

      if (!projected)
      {
        projected = true;
        // Projected once per animation and origin; later frames only interpolate.
        v.latLonToScreen(getLatitude(), getLongitude(), startPos, endPos);
      }

      screenPos[0] = endPos[0];
      screenPos[1] = endPos[1];

      // Linear interpolation by the animator's zoom offset: start (100,40), end (200,80) and
      // offset 0.25 give (125,50). When the two points are equal this step is skipped and endPos
      // is kept.
      if ((startPos[0] != endPos[0]) || (startPos[1] != endPos[1]))
      {
        if (animator != null)
        {
          float zoomOffset = animator.getZoomOffset();
          screenPos[0] = (startPos[0] + (int)((endPos[0] - startPos[0]) * zoomOffset));
          screenPos[1] = (startPos[1] + (int)((endPos[1] - startPos[1]) * zoomOffset));
        }
      }
    }
    else
    {
      // Resetting projected and lastPos forces a fresh projection when the next zoom starts.
      projected = false;
      lastPos[0] = -1;
      lastPos[1] = -1;
      projectCached(getLatitude(), getLongitude(), drawContext, screenPos);
    }
  }

  public double getLatitude()
  {
    return latitude;
  }

  public double getLongitude()
  {
    return longitude;
  }

  public void setLatitude(double latitude)
  {
    this.latitude = latitude;
  }

  public void setLongitude(double longitude)
  {
    this.longitude = longitude;
  }

  @Override
  public String toString()
  {
    String retvalue = super.toString();
    // Appends index (-1 unless set), icon type and coordinates to Object's default text.
    return retvalue + ", " + index + ", " + iconType + ", " + latitude + ", " + longitude;
  }
}
