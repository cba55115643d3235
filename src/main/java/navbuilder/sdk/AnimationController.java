/*
 * Drives the map's animated transitions on one Android view: zoom steps, straight pans, decaying
 * flings and scale changes each start an animation on the animated view, and their listeners move
 * or rescale the MapEngine as progress arrives. animationState holds bit flags that startZoom sets
 * and stopAnimation clears. Every finishing path calls stopAnimation, which clears the view's
 * animation and resets the pan, fling and scale animations. A finished zoom goes through
 * onAnimationComplete, which applies the final scale on the render thread and installs
 * PositionListener so a later visible tile draw ends the animation. A static parser also turns a
 * price XML element into a FuelInfo.
 */
package navbuilder.sdk;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.alvatec.map.data.Rectangle;

public class AnimationController
{
   /**
    * Shared zoom animation whose mode, startWeight, currentWeight, endWeight and holdDuration
    * fields are written directly by zoomIn, zoomOut and startDelay; endWeight is the scale handed
    * to the render thread when the zoom completes.
    */
   private ZoomAnimation       zoomAnimation;
   private View                animatedView;
   MapEngine           mapView;
   private MapViewport2   projection;
   boolean             moveRequested= false;
   /**
    * Bit flags of the running animation: zero means idle, startZoom sets IN_ZOOM_ANIMATION, and
    * stopAnimation resets the whole value to zero.
    */
   int                 animationState;
   private static final int IN_ZOOM_ANIMATION            = 0x0001;
   private static final int IN_SCALE_ANIMATION           = 0x0008;
   /**
    * Pixel point recorded only when a zoom starts from idle; onAnimationComplete passes it to
    * applyScale as the anchor of the final scale.
    */
   private int              targetX;
   private int              targetY;
   /**
    * Set by onAnimationComplete and read through isCompleted until clearCompleted or
    * completeAnimationNow resets it.
    */
   private boolean          completed = false;
   private boolean          cancelRequested = false;
   private ZoomAnimation3   slideAnimation;
   private ProgressAnimation   flingAnimation;
   private AlphaAnimation   fadeAnimation;
   private TileLayer.TileDrawListener scrollListener;
   private ZoomAnimation2   scaleAnimation;
   /**
    * Follow flag from animatePan, or true after fling, passed as the last argument of every
    * moveMap call made by the pan and fling listeners.
    */
   private boolean          isPanAnimation;

   /**
    * Installed as the map's draw listener when a zoom completes; the first drawn tile whose square
    * area is visible in the viewport ends the animation.
    */
   private final class PositionListener
   implements TileLayer.TileDrawListener
   {
      private AnimationController owner = AnimationController.this;

      /**
       * @param tile
       * 
       * @see navbuilder.sdk.TileLayer.TileDrawListener#onTileDrawn(navbuilder.sdk.Poi)
       */
      @Override
      public final void onTileDrawn(Poi tile)
      {
         MapViewport2 proj = owner.mapView.getViewport();
         if (proj.isRectVisible(tile.getLimitX(), tile.getLimitY(), tile.getSize(), tile.getSize()) == true)
         {
            // Unregisters itself first so later tile draws do not stop animations again, then
            // clears the pending refresh and stops without invalidating the view.
            owner.mapView.setDrawListener((TileLayer.TileDrawListener)null);
            owner.mapView.setRefreshPending(false);
            owner.stopAnimation(false);
         }

      } // onTileDrawn(Poi)
   } // PositionListener

   private final class FadeAnimationListener
   implements Animation.AnimationListener
   {
      private AnimationController owner= AnimationController.this;

      @Override
      public final void onAnimationStart(Animation animation)
      {
         android.util.Log.d("AlphaAnimationListener", "onAnimationStart");
      } // onAnimationStart(Animation)

      @Override
      public final void onAnimationRepeat(Animation animation)
      {
         android.util.Log.d("AlphaAnimationListener", "onAnimationRepeat");
      } // onAnimationRepeat(Animation)

      @Override
      public final void onAnimationEnd(Animation animation)
      {
         android.util.Log.d("AlphaAnimationListener.InternalAlphaAnimationListenerImpl", "onAnimationEnd");
         // A finished fade resets all animations and invalidates the view so it redraws in its
         // final state.
         owner.stopAnimation(true);
      } // onAnimationEnd()
   } // FadeAnimationListener class

   /**
    * Listener for animatePan: PanDriver turns each progress value into intermediate map
    * coordinates along the bearing, and the stored end point is applied when the animation ends.
    */
   private final class PanAnimationListener
   implements AnimationUpdateListener
   {
      private double endX;
      private double endY;
      private PanDriver panDriver;
      private AnimationController owner= AnimationController.this;

      // ==================================================
      // Constructor
      // ==================================================
      public PanAnimationListener(double angle, double endX, double endY)
      {
         panDriver= new PanDriver(angle);
         this.endX= endX;
         this.endY= endY;
      } // PanAnimationListener(double, double, double)

      @Override
      public final void onAnimationStart(Animation animation)
      {
         android.util.Log.d("PanAnimationListener", "duration: " + Long.toString(animation.getDuration()));
      } // onAnimationStart(Animation)

      @Override
      public final void onAnimationRepeat(Animation animation)
      {
      } // onAnimationRepeat(Animation)

      @Override
      public final void onAnimationEnd(Animation animation)
      {
         // Lands on the exact end point rather than the driver's last position, passing false as
         // the third argument where progress steps pass true; then clears animation state,
         // refreshes, ends panning and clears cancelRequested.
         owner.mapView.moveMap(endX, endY, false,owner.isPanAnimation);
         owner.stopAnimation(false);
         owner.mapView.refresh(false, false);
         owner.mapView.setPanning(false);
         owner.cancelRequested= false;
      } // onAnimationEnd(Animation)

      @Override
      public final void onProgress(double x)
      {
         panDriver.update(x);
         android.util.Log.d("PanAnimationListener", panDriver.toString());

         owner.mapView.moveMap(panDriver.getX(),
                                  panDriver.getY(), true, owner.isPanAnimation);

      } // onProgress(double)

   } // PanAnimationListener

   private final class FlingAnimationListener
   implements AnimationUpdateListener
   {

      /**
       * Speed above which the stronger braking factor FAST_BREAK applies; at or below it
       * SLOW_BREAK is used.
       */
      private static final double SPEED_CUTOVER= 1500.0;
      private static final double FAST_BREAK   =    0.9;
      private static final double SLOW_BREAK   =    0.95;

      // the fling ends once the speed falls to this value
      private static final double STOP_VELOCITY = 30.0;

      /**
       * Turns a speed loss into a distance: -0.0167 / ln(0.9) is about 0.1585 and -0.0167 /
       * ln(0.95) about 0.3256, and onProgress multiplies the drop in velocity over an interval by
       * one of these to get that interval's offset.
       */
      private final double decayFast            =
                                 -0.0167 / Math.log(FAST_BREAK);
      private final double decaySlow            =
                                 -0.0167 / Math.log(SLOW_BREAK);

      private AnimationController owner= AnimationController.this;
      private double velocityX;
      private double velocityY;
      /**
       * Zero means not running; onAnimationStart sets it, onAnimationEnd clears it, and onProgress
       * ignores ticks while it is zero.
       */
      private double lastTimeMillis= 0.;

      public FlingAnimationListener(double velocityX, double velocityY)
      {
         this.velocityX= velocityX;
         this.velocityY= velocityY;

      } // FlingAnimationListener(double, double)

      @Override
      public final void onAnimationStart(Animation animation)
      {
         lastTimeMillis= System.currentTimeMillis();
         Long length= Long.valueOf(animation.getDuration());
         android.util.Log.d("FlingAnimationListener",
                       "duration: " + length.toString());
      } // onAnimationStart(Animation)

      @Override
      public final void onAnimationRepeat(Animation animation)
      {
      } // onAnimationRepeat(Animation)

      @Override
      public final void onAnimationEnd(Animation animation)
      {
         // Cleared first so later timer ticks are ignored by the guard in onProgress.
         lastTimeMillis= 0.;
         // Detaches this listener from the fling animation before the final move.
         owner.flingAnimation.setListener(null);
         double[] newCenter= new double[2];
         MapViewport2 projection= owner.projection;
         // Converts the viewport's current pixel position into the two coordinates in newCenter
         // and moves the map there without the intermediate flag, fixing the place where the fling
         // stopped.
         projection.pixelToLatLon(projection.getPixelX(),
                                    projection.getPixelY(), newCenter); 
         owner.mapView.moveMap(newCenter[0], newCenter[1], false, owner.isPanAnimation);
         owner.stopAnimation(false);
         owner.mapView.requestRedraw((DrawContext)owner.mapView, (Rectangle)null);
         owner.mapView.setPanning(false);

      } // onAnimationEnd(Animation)

      /**
       * Change the offset of the view based on the time elapsed since the
       * previous call, slowing the fling down.
       * 
       * @param value the animation value (not used)
       */
      @Override
      public final void onProgress(double value)
      {
         if (lastTimeMillis == 0.) return;
         double now= System.currentTimeMillis();
         // Braking is scaled by real elapsed time in 16.7 ms frame units: one frame's worth
         // multiplies the speed by 0.9 once, two frames' worth by 0.81.
         double elapsedSeconds = (now - lastTimeMillis) / 1000.0;
         lastTimeMillis= now;
          
         double div = 0.0167; // seconds per frame
         double decay = decayFast;
         double speed =
             Math.sqrt(velocityX * velocityX + velocityY * velocityY);
         double velocity = speed;

         // Example: velocityX 2000, velocityY 0 and 16.7 ms elapsed give speed 2000, braked to
         // 1800 by the fast factor, and offsetX (2000 - 1800) * 0.1585 truncates to 31. A speed of
         // 1600 would fall to 1440, below the cutover, so it is recomputed with the slow factor to
         // 1520, giving an offset of 80 * 0.3256, truncated to 26.
         if (velocity >= SPEED_CUTOVER)
         {
            velocity *= Math.pow(FAST_BREAK, elapsedSeconds / div);
            if (velocity < SPEED_CUTOVER)
            {
               velocity = speed;
               velocity *= Math.pow(SLOW_BREAK, elapsedSeconds / div);
               decay = decaySlow;
            } // end if
         } // end if
         else
         {
            decay = decaySlow;
            velocity *= Math.pow(SLOW_BREAK, elapsedSeconds / div);
         } // end else

         velocity = Math.max(velocity, 0);

         // Both components are scaled by the same ratio, so the fling keeps its direction while
         // slowing.
         double newVelocityX = velocityX * velocity / speed;
         double newVelocityY = velocityY * velocity / speed;
         int viewPortOffsetX = (int)((velocityX - newVelocityX) * decay);
         int viewPortOffsetY = (int)(decay * (velocityY - newVelocityY));
         velocityX = newVelocityX;
         velocityY = newVelocityY; 

         // Moves by the offset with the intermediate flag; because the fling animation repeats
         // indefinitely, it is ended from here once the speed falls to STOP_VELOCITY (30) or
         // below.
         owner.mapView.moveMap(viewPortOffsetX, viewPortOffsetY, true,owner.isPanAnimation);
         if (velocity <= STOP_VELOCITY) onAnimationEnd(owner.flingAnimation);

      } // onProgress(double)

   } // end FlingAnimationListener class

   public AnimationController()
   {
   } // AnimationController()

   /**
    * Builds every animation object and listener up front; the no-argument constructor leaves all
    * these fields null.
    */
   public AnimationController(MapEngine view, View animatedView)
   {
      this.mapView= view;
      projection= mapView.getViewport();
      this.animatedView= animatedView;

      zoomAnimation= new ZoomAnimation(view);
      zoomAnimation.setAnimationListener(new ZoomAnimationListenerImpl(this));

      fadeAnimation= new AlphaAnimation(0, 1);
      fadeAnimation.setAnimationListener(new FadeAnimationListener());

      slideAnimation= new ZoomAnimation3();

      flingAnimation= new ProgressAnimation();

      scrollListener= new PositionListener();

      scaleAnimation= new ZoomAnimation2((float)200.);

   } // AnimationController(MapEngine, View)

   /**
    * Marks the zoom animation as running and starts it on the animated view.
    * Note the state of the zoom animation has no knowledge of whether it is
    * zooming in or out.
    */
   private final void startZoom()
   {
      animationState = IN_ZOOM_ANIMATION;
      animatedView.startAnimation(zoomAnimation);
   } // startZoom()

   /**
    * Reads the value, currency and optional modtime of the price child into a Price, copies the
    * units attribute and the fuel-type child's product-name, code and type-name only when present,
    * and sets the average and low flags from whether those children exist.
    */
   public static FuelInfo parsePrice(Node n)
   {         
      Node node = null;
      Price station = null;
      VehicleTypeInfo route;
      FuelInfo fuel = new FuelInfo();

      node = XmlUtil.findChild(n, "price");
      station = new Price();
      station.setValue(ConnectionFactory.readDouble(node, "value"));
      station.setCurrency(XmlUtil2.getTextOrEmpty(node, "currency"));

      if (node.hasAttribute("modtime") == true)
      {
         station.setUpdatedTime(MatrixData.getLongAttribute(node, "modtime"));
      }

      fuel.setStation(station);

      if (n.hasAttribute("units") == true)
      {
         fuel.setFuelUnit(XmlUtil2.getTextOrEmpty(n, "units"));
      }

      if (XmlUtil.hasChild(n, "fuel-type") == true)
      {
         Node nodeF= XmlUtil.findChild(n, "fuel-type");
         route= new VehicleTypeInfo();

         if (nodeF.hasAttribute("product-name") == true)
         {
            route.setBrandName(XmlUtil2.getTextOrEmpty(nodeF, "product-name"));
         }

         if (nodeF.hasAttribute("code") == true)
         {
            route.setTypeCode(XmlUtil2.getTextOrEmpty(nodeF, "code"));
         }

         if (nodeF.hasAttribute("type-name") == true)
         {
            route.setTypeName(XmlUtil2.getTextOrEmpty(nodeF, "type-name"));
         }

         fuel.setRoute(route);
      } // end if

      fuel.setAverage(XmlUtil.hasChild(n, "average"));
      fuel.setLow(XmlUtil.hasChild(n, "low"));

      return fuel;
   } // parsePrice(Node)

   public final void animatePan(double startX, double startY, double endX, double endY, boolean follow)
   {
      cancelRequested = true;
      // GeoMath gives the bearing in radians, which is converted to degrees for PanDriver; the
      // pixel distance becomes the slide animation's scale, played over a fixed 400 ms.
      double radians= GeoMath.bearing(startX, startY, endX, endY);
      double distance=
      projection.pixelDistance(startX, startY, endX, endY);

      android.util.Log.d("AnimationController", "distance: " + Double.toString(distance)
                + "(" + Double.toString(startX) + ", "
                + Double.toString(startY) + "), ("
                + Double.toString(endX) + ", "
                + Double.toString(endY) + ")");
      
      isPanAnimation= follow;

      slideAnimation.setScale(distance);
      slideAnimation.setDuration(400);
      slideAnimation.setListener(
                           new PanAnimationListener(Math.toDegrees(radians), endX, endY));
      animatedView.startAnimation(slideAnimation);

   } // animatePan(double, double, double, double, boolean)

   public final void animateScale(float startScale, AnimationUpdateListener listener)
   {
      // Duration grows with the scale's magnitude at 200 ms per unit: startScale -1.5 gives 300
      // ms.
      scaleAnimation.setDuration((int)((float)200. * Math.abs(startScale)));
      scaleAnimation.setDistance(startScale);

      scaleAnimation.setListener(listener);

      animatedView.startAnimation(scaleAnimation);

   } // animateScale(float, AnimationUpdateListener)

   public final void zoomIn(int xOffset, int yOffset, boolean moveRequested, int size)
   {
      // Only an idle controller takes a new target; a zoom requested while one is running keeps
      // the old target and compounds the weights below.
      if (isAnimating() == false)
      {
         this.moveRequested = false;
         zoomAnimation.setDefaults();
         this.targetX = xOffset;
         this.targetY = yOffset;
         this.moveRequested = moveRequested;
      } // end if

      if (cancelRequested)
      {
         cancelRequested = false;
      } // end if

      zoomAnimation.mode= 4; // zoom in
      zoomAnimation.startWeight= zoomAnimation.currentWeight;
      // Multiplies the end weight by 2 * size: endWeight 1.0 with size 1 becomes 2.0, and a second
      // call during the same zoom makes it 4.0.
      zoomAnimation.endWeight= zoomAnimation.endWeight * 2.0F * size;

      startZoom();

   } // zoomIn(int, int, boolean, int)

   public final void fling(boolean linear, float velocityX, float velocityY)
   {

      android.util.Log.d("AnimationController", "velocity by X: " + Float.toString(velocityX)
               + ", velocity by Y: " + Float.toString(velocityY));

      isPanAnimation= true;
      flingAnimation.setDuration((long)400);
      flingAnimation.setRepeatCount(Animation.INFINITE);
      flingAnimation.setListener(new FlingAnimationListener(velocityX, velocityY));
      animatedView.startAnimation(flingAnimation);

   } // fling(boolean, float, float)

   public final void zoomOut(int xOffset, int yOffset, boolean moveRequested, int size)
   {
      if (isAnimating() == false)
      {
         this.moveRequested = false;
         zoomAnimation.setDefaults();
         this.targetX = xOffset;
         this.targetY = yOffset;
         this.moveRequested = moveRequested;
      } // end if

      if (cancelRequested)
      {
         cancelRequested = false;
      } // end if

      zoomAnimation.mode= 5; // zoom out
      zoomAnimation.startWeight= zoomAnimation.currentWeight;
      // Mirror of zoomIn: endWeight 1.0 with size 1 becomes 0.5, and with size 2 it becomes 0.25.
      zoomAnimation.endWeight/= 2 * size;

      startZoom();

   } // zoomOut(int, int, boolean, int)

   public final boolean isDistanceInRange(double startX, double startY, double endX, double endY)
   {
      double distance=
      projection.pixelDistance(startX, startY, endX, endY);
      // Exclusive bounds in pixels: a distance of exactly 15 or exactly 1500 is out of range.
      return 15.0 < distance && distance < 1500.0;
   } // isDistanceInRange(double, double, double, double)

   /**
    * A running zoom is finished through onAnimationComplete, which applies its final scale; the
    * state is then always reset and the view invalidated, and completed is cleared again, so
    * isCompleted reports false after this call.
    */
   public final void completeAnimationNow()
   {
      android.util.Log.d("AnimationController", "completeAnimationNow");
      if (isAnimating() == true)
      {

         zoomAnimation.resetIfRunning();
         onAnimationComplete();
         android.util.Log.d("AnimationController", "completeAnimationNow - complete");
         this.mapView.setRefreshPending(true);
      }
      zoomAnimation.setDefaults();
      stopAnimation(true);
      completed = false;
   } // completeAnimationNow()
   
   public final boolean isCompleted()
   {
      return completed;
   } // isCompleted()

   public final void clearCompleted()
   {
      completed = false;
   } // clearCompleted()

   public final boolean isZooming()
   {
      return (animationState & IN_ZOOM_ANIMATION) != 0;
   }

   public final boolean isPanning()
   {
      return (animationState & IN_SCALE_ANIMATION) != 0;
   }

   public final int getTargetX()
   {
      return this.targetX;
   }

   public final int getTargetY()
   {
      return this.targetY;
   }

   public final void startDelay()
   {
      // Only configures the zoom animation as a 500 ms hold; nothing here starts it.
      zoomAnimation.mode= 3; // delay
      zoomAnimation.setDuration(zoomAnimation.holdDuration= 500);

      android.util.Log.d("ZoomAnimation", "delay() - starting");     
   }

   public final void onAnimationComplete()
   {

      // The completion work runs only while an animation is marked running; the weight reset and
      // moveRequested clearing at the end happen in every case.
      if (isAnimating() == true)
      {
         android.util.Log.d("AnimationController", "animationComplete");
         completed = true;
         mapView.setDrawListener(scrollListener);
         projection.setMapView(mapView);

         // Applies the accumulated endWeight around the target point captured when the zoom
         // started.
         mapView.getRenderThread().applyScale(zoomAnimation.endWeight,
                                         new int[]{targetX,targetY});
         
         // The redraw callback is installed only for the duration of the refresh below and removed
         // right after it.
         mapView.getRenderThread().setRenderCallback(new RenderThread.RenderCallback()
         {
            @Override
            public final void onComplete()
            {
                owner.mapView.getRenderThread().redraw();
            } // onComplete()
            
            private AnimationController owner= AnimationController.this;
         } // InnerRenderCallback
         );

         // Non-accelerated maps refresh through MapEngine; accelerated ones refresh on the render
         // thread and flag a redraw.
         if (mapView.isAccelerated() == false)
         {
            mapView.refresh(false, true);
         }
         else
         {
            mapView.getRenderThread().refresh(true, false);
            mapView.setRedrawRequested(true);
         }
         mapView.getRenderThread().setRenderCallback((RenderThread.RenderCallback)null);
      }


      zoomAnimation.setDefaults();
      moveRequested = false;
   } // onAnimationComplete()

   public final float getZoomOffset()
   {
      return this.zoomAnimation.getWeight();
   }

   /**
    * Drops the references to the view, map, viewport and animations; most other methods
    * dereference these fields, so the controller is not usable after this call.
    */
   public final void destroy()
   {
      slideAnimation = null;
      flingAnimation = null;
      fadeAnimation = null;
      zoomAnimation = null;
      animatedView = null;
      projection = null;
      mapView = null;
      scaleAnimation = null;
   }

   public final float getScale()
   {
      return zoomAnimation.getWeight();
   }

   public final boolean isAnimating()
   {
      return animationState != 0;
   }

   /**
    * Common end point of the animation paths: clears the state bits, the view's animation and
    * cancelRequested, resets the pan, fling and scale animations, and invalidates the view only
    * when asked.
    */
   public final void stopAnimation(boolean invalidate)
   {
      animationState= 0;

      animatedView.clearAnimation();
      slideAnimation.reset();
      cancelRequested = false;
      flingAnimation.reset();
      scaleAnimation.reset();

      if (invalidate) animatedView.invalidate();
   } // stopAnimation(boolean)

} // AnimationController
