/*
 * Draws a map pin and, when the pin is highlighted, a speech bubble above it built from four
 * images: a left corner, a repeated middle tile, a piece that points at the pin, and a right
 * corner, with the title and subtitle drawn inside. computePosition gives the pin's screen
 * position and blends between two projections while a zoom animation runs. computeBubbleBounds
 * sizes and places the bubble, first asking the engine's bubble cache and setting hasCachedBubble,
 * which drawPin then reads to choose between the cached bubble and drawing it piece by piece.
 * resolveAddress starts a reverse-geocode request and, on its callbacks, updates the pin's place
 * and title and asks for a redraw.
 */
package navbuilder.sdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.widget.TextView;

import com.alvatec.common.NBIContext;
import com.alvatec.common.NBIException;
import com.alvatec.common.NBIRequest;
import com.alvatec.map.android.Pin;
import com.alvatec.map.android.PinImage;
import com.alvatec.map.data.MapLocation;
import com.alvatec.map.data.Place;
import com.alvatec.map.data.Rectangle;
import com.alvatec.map.geocode.ReverseGeocodeInformation;
import com.alvatec.map.geocode.ReverseGeocodeListener;
import com.alvatec.map.geocode.ReverseGeocodeRequest;


/**
 * Represents a pin at a point on a map.
 */
public class PinOverlay2 extends LocationMarker {
    /**
     * All instances share one Paint; getPaint resets it on every call, so each caller must set
     * every attribute it needs after getting it.
     */
    private static Paint sharedPaint = null;
    public Pin pin;
    /**
     * Tip position in screen pixels, overwritten by computePosition, getPinBounds and
     * getHitBounds, so it holds whichever of them ran last.
     */
    protected int[] pinScreenPos = new int[2];
    /**
     * Set only by computeBubbleBounds and reset at the start of each of its calls; true means the
     * cache already holds this bubble.
     */
    private boolean hasCachedBubble = false;
    private ReverseGeocodeRequest addressRequest = null;
    private float titleTextSize;
    private float subtitleTextSize;
    private int textGap;
    /**
     * selectedX and selectedY hold the anchor passed to the cache on a hit: pin x, and pin y minus
     * the image's tip offset.
     */
    private int selectedX;
    private int selectedY;
    /**
     * density and the text sizes are filled by initSizes, which only computeBubbleBounds calls, so
     * they stay zero until a bubble has been measured at least once.
     */
    private float density;

    public PinOverlay2(Pin pin) {
        super(1);
        this.pin = pin;
    }

    /**
     * Cuts text to fit maxWidth. If not every character fits, it reserves room for three dots and
     * cuts again: with maxWidth 100 and a dot 4 px wide, the text is cut to fit 88 px and then
     * "..." is appended.
     */
    private static String ellipsize(String text, int maxWidth, float textSize, boolean bold) {
        Paint paint = getPaint();
        paint.setColor(0xff000000);
        if (bold) {
            paint.setTypeface(Typeface.DEFAULT_BOLD);
        } else {
            paint.setTypeface(Typeface.DEFAULT);
        }
        paint.setTextSize(textSize);
        paint.setAntiAlias(true);
        // breakText measuring forward returns how many leading characters fit within maxWidth.
        int fitCount = paint.breakText(text, true, maxWidth, null);
        if (fitCount < text.length()) {
            float dotWidths[] = new float[1];
            paint.getTextWidths(".", dotWidths);
            maxWidth -= (int) (3F * dotWidths[0]);
            text = text.substring(0, paint.breakText(text, true, maxWidth, null)) + "...";
        }
        return text;
    }

    private static Paint getPaint() {
        if (sharedPaint == null) {
            sharedPaint = new Paint();
        }
        if (sharedPaint != null) {
            sharedPaint.reset();
        }
        return sharedPaint;
    }

    /**
     * With density 2, the title size becomes 36 px, the subtitle 24 px and the gap 14 px.
     */
    private void initSizes(Context context) {
        android.util.DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        density = metrics.density;
        titleTextSize = 18F * density;
        subtitleTextSize = 12F * density;
        textGap = (int) (7F * density);
    }

    // draw icon in this class. And use drawPin() to draw whole pin.
    @Override
	public void drawIcon(Canvas canvas, Rectangle viewportBounds, DrawContext context, boolean selected) {
        // The viewport bounds and the selected flag are not consulted; whether a bubble is drawn
        // depends on the inherited highlighted field inside drawPin.
        drawPin(canvas, context, 0, 0);
    }

    /**
     * Draws a pin on the canvas.
     */
    public final void drawPin(Canvas canvas, DrawContext context, int xoff, int yoff) {
        // During a zoom this is the blended position, so the pin moves smoothly with the
        // animation.
        computePosition(context, pinScreenPos);
        PinImage pinImage = pin.getPinImage();

        if (null != pinImage) {
            // The bitmap's top-left corner is the tip position minus the tip offset inside the
            // image, so the tip lands exactly on the map point.
            int x = pinScreenPos[0] - pinImage.getTipX();
            int y = pinScreenPos[1] - pinImage.getTipY() + yoff;

            Rectangle drawnBounds = context.getBounds();

            boolean fIntersects = false;

            // getPinBounds projects with projectCached and does not blend, so while zooming this
            // culling test can use a slightly different position than the one drawn.
            Rectangle rect = getPinBounds(context);

            // If we are not selected, then this is the final intersection determination
            if (rect.intersects(drawnBounds)) {

                fIntersects = true;

            } else {
                // If selected, make sure to get the bubble as well
                if (this.highlighted) {
                    // rect is overwritten with the bubble's bounds, so a highlighted pin whose own
                    // image is off-screen is still drawn if its bubble is visible.
                    this.computeBubbleBounds(context, rect);

                    if (rect.intersects(drawnBounds)) {
                        fIntersects = true;
                    }
                }
            }

            if (fIntersects) {
            	
            	Bitmap image = pinImage.getImage();

                if (null != image) {
                    // xoff is not applied, only yoff
                    canvas.drawBitmap(image, x, y, null);

                    if (highlighted) {
                        image.getWidth();
                        // Indices as used here: 0 is the left corner, 1 the middle tile, 2 the
                        // right corner and 3 the piece pointing at the pin.
                        PinImage bubbleLeft = MapPinLayerManager.getBubbleImage(0);
                        PinImage bubbleRight = MapPinLayerManager.getBubbleImage(2);
                        PinImage bubbleByPinX = MapPinLayerManager.getBubbleImage(3);
                        PinImage bubbleMid = MapPinLayerManager.getBubbleImage(1);
                        Rectangle rect1 = new Rectangle();
                        // This call must come before the hasCachedBubble test, because it is what
                        // sets that flag and selectedX and selectedY.
                        this.computeBubbleBounds(context, rect1);

                        if (this.hasCachedBubble) {
                            context.getEngine().getBubbleCache().drawBubble(canvas, index, selectedX, selectedY);
                        } else {

                            //  Draw the bubble
                            // =================

                            int top = rect1.getTop();

                            // Draw the left corner
                            canvas.drawBitmap(bubbleLeft.getImage(), rect1.getLeft(), top, null);

                            // Draw the middle part
                            int textLeft = rect1.getLeft() + bubbleLeft.getImage().getWidth();
                            // Centres the pointing piece horizontally on the pin's x.
                            int tipLeft = pinScreenPos[0] - bubbleByPinX.getImage().getWidth() / 2;
                            int midWidth = bubbleMid.getImage().getWidth();
                            int leftMidX;

                            // Middle tiles fill from just after the left corner up to the pointing
                            // piece. With textLeft 20, tipLeft 50 and a tile width of 12, tiles
                            // land at 20, 32 and 44; the last one runs to 56 and is covered by the
                            // pointing piece drawn next at 50.
                            for (leftMidX = textLeft; leftMidX < tipLeft; leftMidX += midWidth) {
                                canvas.drawBitmap(bubbleMid.getImage(), leftMidX, top, null);
                            }

                            // Draw the part that touches the map pin's tip
                            canvas.drawBitmap(bubbleByPinX.getImage(), tipLeft, top, null);

                            // Draw the middle part again (the part between the tip and the right corner
                            int rightMidX = bubbleByPinX.getImage().getWidth() + tipLeft;
                            // The right corner is aligned to the bubble's right edge, and the
                            // tiles on the right stop once they reach it.
                            int rightCornerX = rect1.getLeft() + rect1.getWidth() - bubbleRight.getImage().getWidth();
                            for (; rightMidX < rightCornerX; rightMidX += midWidth) {
                                canvas.drawBitmap(bubbleMid.getImage(), rightMidX, top, null);
                            }

                            // Draw the right corner
                            canvas.drawBitmap(bubbleRight.getImage(), rightCornerX, top, null);

                            //  Draw the text
                            // ==============

                            // Set the maximum text length
                            drawnBounds = context.getBounds();
                            // The text width limit comes from the whole drawn area minus both
                            // corners, not from the bubble's own width.
                            int maxLength = drawnBounds.getWidth() - (bubbleLeft.getImage().getWidth() + bubbleRight.getImage().getWidth());

                            Paint paint = getPaint();
                            int textPadding = (int) (4F * density);  // top padding of the title

                            float currentTextPosY = 0.0f;
                            int subTitleTextGap = 0;

                            // Choose the font and make its color black
                            paint.setColor(0xff000000);
                            paint.setTypeface(Typeface.DEFAULT_BOLD);
                            paint.setTextSize(titleTextSize);
                            paint.setAntiAlias(true);
                            // The ascent is negative, so top + padding - ascent puts the title's
                            // baseline one ascent below the padded top; these title metrics are
                            // reused for the subtitle baseline too.
                            Paint.FontMetrics fontmetrics = paint.getFontMetrics();
                            if (null != pin.getTitle()) {
                                currentTextPosY = top + textPadding - fontmetrics.ascent;
                                // ellipsize resets and reconfigures the same shared Paint that
                                // drawText then uses; it sets the same colour, typeface, size and
                                // anti-aliasing as the lines above, which is why the text still
                                // draws as configured here.
                                canvas.drawText(ellipsize(pin.getTitle(), maxLength, titleTextSize, true),
                                                textLeft,
                                                currentTextPosY,
                                                paint);
                            }

                            // Read while the paint still has the title settings, so the subtitle's
                            // baseline sits one title line spacing, minus one pixel, below the
                            // top.
                            int fontSpacing = (int) (paint.getFontSpacing());

                            paint.setTypeface(Typeface.DEFAULT);
                            paint.setTextSize(subtitleTextSize);
                            if (null != pin.getSubTitle()) {
                                subTitleTextGap = fontSpacing - 1;
                                currentTextPosY = top + subTitleTextGap - fontmetrics.ascent;
                                canvas.drawText(ellipsize(pin.getSubTitle(), maxLength, subtitleTextSize, false), textLeft, currentTextPosY, paint);
                            }
                        }
                    }
                }
            }
        }
    }

    protected final void requestAddress(NBIContext ctx, ReverseGeocodeListener rgListener) {
        // only one address request at a time
        cancelAddressRequest();
        // If the pin has no place or location, the request is made for the -999 sentinel
        // coordinates.
        addressRequest = new ReverseGeocodeRequest(ctx, getLatitude(), getLongitude(), false, rgListener);
        addressRequest.startRequest();
    }

    // Looks up the address of the dropped pin and updates its place and title
    public void resolveAddress(final DrawContext drawContext) {
        // Marks the place info as invalid and clears the subtitle before the request starts; the
        // title is then replaced with the "getting address" text.
        this.setUnavailableInfo(drawContext);
        pin.setTitle(drawContext.getResourcePack().getString("pin_getting_address"));

        // Only errors, timeouts and successful results change the pin; start, progress, complete
        // and cancel do nothing.
        this.requestAddress(drawContext.getNbiContext(), new ReverseGeocodeListener() {
            @Override
			public final void onRequestStart(NBIRequest oReq) {
            }

            @Override
			public final void onRequestProgress(int complete, NBIRequest oReq) {
            }

            @Override
			public final void onRequestComplete(NBIRequest oReq) {
            }

            @Override
			public final void onRequestError(NBIException err, NBIRequest oReq) {
                PinOverlay2.this.setUnavailableInfo(drawContext);
                drawContext.requestRedraw(drawContext, null);
            }

            @Override
			public final void onRequestCancelled(NBIRequest oReq) {
            }

            @Override
			public final void onRequestTimeOut(NBIRequest oReq) {
                PinOverlay2.this.setUnavailableInfo(drawContext);
                drawContext.requestRedraw(drawContext, null);
            }

            @Override
			public final void onReverseGeocode(ReverseGeocodeInformation info, ReverseGeocodeRequest oReq) {
                // The new Place takes its name and location from the geocoded result, but the
                // latitude and longitude are copied back from the pin's current place, so the pin
                // does not move to the geocoded point.
                MapLocation mapLocation = info.getMapLocation();
                String sFullPlaceName = mapLocation.getAreaName();

                // This assumes the pin still has a place with a location when the result arrives.
                Place oPlace = PinOverlay2.this.pin.getPlace();
                MapLocation oMapLocation = oPlace.getLocation();

                mapLocation.setLatitude(oMapLocation.getLatitude());
                mapLocation.setLongitude(oMapLocation.getLongitude());
                oPlace = new Place(sFullPlaceName, mapLocation);
                PinOverlay2.this.pin.setPlace(oPlace);

                // The title is replaced when it is empty or still shows the "getting address"
                // text. Any other title set earlier is kept.
                if (PinOverlay2.this.pin.getTitle().length() == 0
                        || PinOverlay2.this.pin.getTitle().equals(drawContext.getResourcePack().getString("pin_getting_address")))
                    PinOverlay2.this.pin.setTitle(drawContext.getResourcePack().getString("pin_drag_to_move"));
                // Marks the place as valid only here, after a result has been applied; error and
                // timeout leave it false.
                PinOverlay2.this.pin.setValidPlaceInfo(true);

                drawContext.requestRedraw(drawContext, null);
            }
        });
    }

    /**
     * While zooming, the point is projected once for each viewport origin into startPos and
     * endPos, and the result is blended by the zoom offset: start (100,200), end (140,260) and an
     * offset of 0.5 give (120,230), with the int cast truncating.
     */
    protected final void computePosition(DrawContext drawContext, int xy[]) {
        AnimationController mAnimation = drawContext.getAnimationController();
        if (mAnimation.isZooming()) {
            ZoomTile zt = (ZoomTile) drawContext.getViewport();
            int origin[] = new int[2];
            zt.getOrigin(origin);
            // A changed origin means the viewport has moved, so the cached projection must be
            // redone.
            if (origin[0] != lastPos[0] || origin[1] != lastPos[1]) {
                projected = false;
                lastPos[0] = origin[0];
                lastPos[1] = origin[1];
            }
            if (!projected) {
                projected = true;
                zt.latLonToScreen(getLatitude(), getLongitude(), startPos, endPos);
            }
            xy[0] = endPos[0];
            xy[1] = endPos[1];
            float alpha;
            if (startPos[0] != endPos[0] || startPos[1] != endPos[1]) {
                if (mAnimation != null) {
                    alpha = mAnimation.getZoomOffset();
                    xy[0] = startPos[0] + (int) ((endPos[0] - startPos[0]) * alpha);
                    xy[1] = startPos[1] + (int) ((endPos[1] - startPos[1]) * alpha);
                }
            }
        } else {
            // Outside a zoom the flag is cleared and lastPos is set to -1, so the next zoom always
            // projects again.
            projected = false;
            lastPos[0] = -1;
            lastPos[1] = -1;
            projectCached(getLatitude(), getLongitude(), drawContext, xy);
        }
    }

    public final void computeBubbleBounds(DrawContext drawContext, Rectangle bubbleBounds) {
        int[] pinPos = new int[2];
        this.computePosition(drawContext, pinPos);

        int tipY = pin.getPinImage().getTipY();
        // Reset on every call, so drawPin only trusts the cache when this call got a hit.
        hasCachedBubble = false;

        // Cache key is the pin's index plus its anchor point; any change in screen position misses
        // the cache.
        Rectangle cachedBound = drawContext.getEngine().getBubbleCache().lookupBubble(
                index,
                pinPos[0],
                pinPos[1] - tipY);

        if (cachedBound != null) {
            bubbleBounds.set(cachedBound);
            selectedX = pinPos[0];
            selectedY = pinPos[1] - tipY;
            hasCachedBubble = true;
            return;
        }

        Context context = ((NavigationSdk)drawContext.getNbiContext().getInternalObject()).getContext();
        Rectangle drawnBounds = drawContext.getBounds();
        PinImage bubbleLeft = MapPinLayerManager.getBubbleImage(0);
        PinImage bubbleRight = MapPinLayerManager.getBubbleImage(2);
        PinImage bubbleByPinX = MapPinLayerManager.getBubbleImage(3);
        PinImage bubbleMid = MapPinLayerManager.getBubbleImage(1);
        int maxLength = drawnBounds.getWidth() - (bubbleRight.getImage().getWidth() + bubbleLeft.getImage().getWidth());

        // Must run before ellipsize, which reads the text sizes it sets.
        initSizes(context);

        // Placeholder text measured when the pin has no title or subtitle
        String title = new String("123");
        String subTitle = new String("456");
        if (null != pin.getTitle()) {
            title = pin.getTitle();
        }

        if (null != pin.getSubTitle()) {
            subTitle = pin.getSubTitle();
        }
        title = ellipsize(title, maxLength, titleTextSize, true);
        subTitle = ellipsize(subTitle, maxLength, subtitleTextSize, false);

        int bubbleSize[] = new int[2];
        Rect rect2;

        rect2 = new Rect();

        // ellipsize returns an empty title unchanged, so "..." is substituted to give the
        // measurement a non-zero height.
        if (title.length() == 0) {
            title = "...";
        }
        if (subTitle.length() == 0) {
            subTitle = "...";
        }

        initSizes(context);

        TextView textview = new TextView(context);
        TextPaint textpaint = textview.getPaint();
        textpaint.setTypeface(Typeface.DEFAULT_BOLD);
        textpaint.setTextSize(titleTextSize);
        textpaint.setAntiAlias(true);
        // getTextBounds gives the tight pixel bounds of the glyphs, which are the bounds used to
        // size the bubble.
        textpaint.getTextBounds(title, 0, title.length(), rect2);
        int titleWidth = rect2.width();
        int titleHeight = rect2.height();
        int totalTextHeightOrWidth = titleHeight + textGap;

        textpaint.setTextSize(subtitleTextSize);
        textpaint.setTypeface(Typeface.DEFAULT);
        textpaint.getTextBounds(subTitle, 0, subTitle.length(), rect2);
        int subTitleWidth = rect2.width();
        int subTitleHeight = rect2.height();

        // Height is title + gap + subtitle + gap: with a title 26 px high, a subtitle 17 px high
        // and a gap of 14 px, this gives 71, and the height used is the larger of that and the
        // left corner's height.
        totalTextHeightOrWidth += subTitleHeight + textGap;
        int maxTextWidth = Math.max(titleWidth, subTitleWidth);

        bubbleSize[0] = maxTextWidth;
        bubbleSize[1] = Math.max(MapPinLayerManager.getBubbleImage(0).getImage().getHeight(), totalTextHeightOrWidth);

        // The text area is at least as wide as the pointing piece; this width excludes the
        // corners.
        bubbleSize[0] = Math.max(bubbleSize[0], bubbleByPinX.getImage().getWidth());

        // The bubble sits above the pin image: its top is the pin y minus the pointing piece's
        // height minus the tip offset.
        int bubbleTopY = pinPos[1] - bubbleByPinX.getImage().getHeight() - tipY;

        int defaultLeft = pinPos[0] - bubbleSize[0] / 2;

        int bubbleRightX = defaultLeft + bubbleSize[0] + bubbleRight.getImage().getWidth();

        // Decide the bubble's left and right based on the tip pin's position
        int bubbleTopXByPinX = pinPos[0] - bubbleByPinX.getImage().getWidth() / 2;
        int tipMidImageWidth = bubbleMid.getImage().getWidth();

        int bubbleLeftX;
        // Steps left from the pointing piece in whole middle tiles until it reaches defaultLeft,
        // then leaves room for the left corner. With the piece at 100, defaultLeft 70 and tiles 12
        // wide, it goes 100, 88, 76, 64; subtracting a 10 px corner gives a left edge of 54.
        for (bubbleLeftX = bubbleTopXByPinX; bubbleLeftX > defaultLeft; bubbleLeftX -= tipMidImageWidth) ;
        bubbleLeftX -= bubbleLeft.getImage().getWidth();

        int bubbleWidth;
        // Steps right from the pointing piece's right edge in whole tiles until it passes
        // bubbleRightX. Continuing the example with a 20 px piece and bubbleRightX 160: 120, 132,
        // 144, 156, 168, so the width is 168 - 54 = 114.
        for (bubbleWidth = bubbleTopXByPinX + bubbleByPinX.getImage().getWidth(); bubbleWidth < bubbleRightX; bubbleWidth += tipMidImageWidth) ;
        bubbleWidth -= bubbleLeftX;

        bubbleBounds.setLeft(bubbleLeftX);
        bubbleBounds.setTop(bubbleTopY);
        bubbleBounds.setWidth(bubbleWidth);
        bubbleBounds.setHeight(bubbleSize[1]);

        // Adjust the bubble position
        int bubbleTipX = bubbleLeft.getImage().getWidth() + bubbleByPinX.getImage().getWidth() / 2;

        // if bubble crosses the left edge, only adjust the part that crossed the left edge
        if (bubbleBounds.getLeft() < 0) {
            // Near the left edge the bubble is pinned to x 0 unless the pin is closer than
            // bubbleTipX: with pin x 5 and bubbleTipX 20 the left becomes -15, while with pin x 40
            // it becomes 0. drawPin re-tiles from the pin position, so the pointing piece still
            // meets the pin.
            if (pinPos[0] - bubbleTipX <= 0) {
                bubbleBounds.setLeft(pinPos[0] - bubbleTipX);
            } else
                bubbleBounds.setLeft(0);
        } else
            // if bubble crosses the right edge, only adjust the part that crossed the right edge
            if (bubbleBounds.getLeft() + bubbleBounds.getWidth() > drawnBounds.getWidth()) {
                // The right edge is handled the same way: the bubble is flush with the drawn
                // width, unless the pin is within bubbleTipX of that edge, in which case the
                // bubble's right part is placed relative to the pin.
                if (pinPos[0] + bubbleTipX >= drawnBounds.getWidth())
                    bubbleBounds.setLeft((bubbleTipX + pinPos[0]) - bubbleBounds.getWidth());
                else
                    bubbleBounds.setLeft(drawnBounds.getWidth() - bubbleBounds.getWidth());
            }
    }

    @Override
    public final double getLatitude() {
        // -999 is returned when the pin, its place or its location is missing; getLongitude below
        // does the same.
        double lat = -999;
        if ((pin != null) && (pin.getPlace() != null) && (pin.getPlace().getLocation() != null))
            lat = pin.getPlace().getLocation().getLatitude();
        return lat;
    }

    @Override
    public final double getLongitude() {
        double lon = -999;
        if ((pin != null) && (pin.getPlace() != null) && (pin.getPlace().getLocation() != null))
            lon = pin.getPlace().getLocation().getLongitude();
        return lon;
    }

    /**
     * Projects with projectCached into the shared pinScreenPos and returns the image's rectangle;
     * a missing bitmap gives a 1x1 box at the tip-adjusted corner.
     */
    public final Rectangle getPinBounds(DrawContext drawContext) {
        Rectangle pinBounds = new Rectangle();
        projectCached(getLatitude(), getLongitude(), drawContext, pinScreenPos);
        PinImage pinImage = pin.getPinImage();
        if (null != pinImage) {
            int left = pinScreenPos[0] - pinImage.getTipX();
            int top = pinScreenPos[1] - pinImage.getTipY();
            pinBounds.setLeft(left);
            pinBounds.setTop(top);

            Bitmap bitMap = pinImage.getImage();
            if (null != bitMap) {
                pinBounds.setWidth(bitMap.getWidth());
                pinBounds.setHeight(bitMap.getHeight());
            } else {
                pinBounds.setWidth(1);
                pinBounds.setHeight(1);
            }
        }
        return pinBounds;
    }

    /**
     * Returns the bubble's bounds merged with the pin image's bounds, but the pin image is
     * included only when its top-left corner lies inside the viewport. The bubble is measured here
     * even when the pin is not highlighted.
     */
    public final Rectangle getHitBounds(DrawContext drawContext) {
        Rectangle actualBound = new Rectangle();
        this.computeBubbleBounds(drawContext, actualBound);

        MapViewport2 vp = drawContext.getViewport();
        projectCached(getLatitude(), getLongitude(), drawContext, pinScreenPos);
        PinImage pinImage = pin.getPinImage();
        if (null != pinImage) {
            int hB = pinScreenPos[0] - pinImage.getTipX();
            int tB = pinScreenPos[1] - pinImage.getTipY();
            if (vp.containsPoint(hB, tB)) {
                Bitmap bitMap = pinImage.getImage();
                if (null != bitMap) {
                    Rect r = new Rect();
                    int rB = hB + bitMap.getWidth();
                    int bB = tB + bitMap.getHeight();

                    int r1 = actualBound.getLeft() + actualBound.getWidth();
                    int bottom1 = actualBound.getTop() + actualBound.getHeight();
                    // Union of two rectangles: the smallest left and top, and the largest right
                    // and bottom edges.
                    r.left = Math.min(actualBound.getLeft(), hB);
                    r.top = Math.min(actualBound.getTop(), tB);
                    r.right = Math.max(rB, r1);
                    r.bottom = Math.max(bB, bottom1);
                    actualBound.setLeft(r.left);
                    actualBound.setTop(r.top);
                    actualBound.setWidth(r.width());
                    actualBound.setHeight(r.height());
                }
            }
        }

        return actualBound;
    }

    /**
     * Leaves the pin marked invalid, with the "info not available" title and an empty subtitle.
     */
    protected final void setUnavailableInfo(DrawContext drawContext) {
        pin.setValidPlaceInfo(false);
        pin.setTitle(drawContext.getResourcePack().getString("pin_info_not_available"));
        pin.setSubTitle("");
    }

    public final Pin getPin() {
        return pin;
    }

    /**
     * Cancels and forgets any running request, so at most one is outstanding for this overlay.
     */
    protected final void cancelAddressRequest() {
        if (addressRequest != null) {
            addressRequest.cancelRequest();
            addressRequest = null;
        }
    }

    /**
     * Does nothing when the pin has no place or location; setLongitude below behaves the same way.
     */
    @Override
    public final void setLatitude(double lat) {
        if ((pin != null) && (pin.getPlace() != null) && (pin.getPlace().getLocation() != null))
            pin.getPlace().getLocation().setLatitude(lat);
    }

    @Override
    public final void setLongitude(double lon) {
        if ((pin != null) && (pin.getPlace() != null) && (pin.getPlace().getLocation() != null))
            pin.getPlace().getLocation().setLongitude(lon);
    }

    /**
     * Returns false when there is no pin; otherwise it returns the pin's own result.
     */
    public final boolean setPinImage(PinImage pinImage) {
        return pin != null && pin.setPinImage(pinImage);
    }

}
