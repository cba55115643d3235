/*
 * Draws a single position marker on the map and, when compass mode is on, turns it to the device
 * heading taken from the orientation sensor or from a fixed heading value. The constructor puts
 * the marker at the owner's map center and builds a sensor listener that writes the marker's
 * bearing and asks for a redraw. setCompassActive and setVisible switch that listener on and off
 * through setSensorListening. updateLocation moves the marker, and draw projects it to the screen
 * with the current ZoomTile, draws the accuracy circle and draws the icon unless it is
 * highlighted. When highlighted, drawPins draws the icon instead. Touch, selection and pin lookup
 * all work on this one marker, matched by its index.
 */
package navbuilder.sdk;

import android.content.Context;
import android.graphics.Canvas;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.alvatec.common.NBIContext;
import com.alvatec.map.android.Pin;
import com.alvatec.map.data.Coordinates;
import com.alvatec.map.data.Rectangle;

import java.util.List;

/**
 * A map overlay that shows a position marker together with the orientation
 * of the device.
 *
 */
public final class HeadingOverlay extends PinOverlay {
    private boolean showHeading = true;

    /**
     * Accuracy radius in meters; set by updateLocation and used both to scale the accuracy circle
     * and to decide whether the icon is drawn.
     */
    private int detailRadius = 250;

    /**
     * A value of -1 means follow the sensor; any other value is used as the bearing on each sensor
     * event.
     */
    private double headingOverride = -1;

    /**
     * Fetched on the first call to setSensorListening and cleared by destroy.
     */
    private SensorManager sensorManager = null;

    private SensorEventListener sensorListener;

    private PinMarker marker = new PinMarker(this);

    protected HeadingOverlay(NBIContext c, String name, DrawContext m, MapViewState s) {
        super(c, name, m, s);

        marker.setLatitude(getOwner().getCenterLatitude());
        marker.setLongitude(getOwner().getCenterLongitude());

        sensorListener = new SensorEventListener() {
            // Time of the last accepted event, used to handle at most one event every 250 ms.
            private long lastUpdateMs = 0;

            // Last sensor bearing written to the marker, used as the reference for the 4 degree
            // threshold.
            private float lastHeading = 0;

            @Override
            public final void onSensorChanged(SensorEvent event) {
                // Events that arrive within 250 ms of the last accepted one are dropped entirely,
                // so they cause no redraw.
                if (SystemClock.elapsedRealtime() > (lastUpdateMs + 250)) {
                    if (headingOverride == -1) {
                        //only update if the heading is more than
                        //4 degrees off, this way we wont change
                        //the heading when you are stationary but also not be
                        //too far off ....
                        if (Math.abs(event.values[0] - lastHeading) > 4) {
                            marker.bearing = event.values[0];
                            lastHeading = event.values[0];
                        }

                    }
                    else {
                        // A fixed heading wins over every sensor reading until setHeading(-1)
                        // switches back to the sensor.
                        marker.bearing = (float) headingOverride;
                    }

                    // Requests a redraw on every accepted event, even when the bearing did not
                    // change.
                    requestRedraw(HeadingOverlay.this, null);
                    lastUpdateMs = SystemClock.elapsedRealtime();
                }
            }

            @Override
            public final void onAccuracyChanged(Sensor sensor, int accuracy) {
                // Not used
            }
        };
    }

    /**
     * Registers the shared listener with the first orientation sensor, or unregisters it. On a
     * device with no orientation sensor, enabling does nothing and raises no error.
     */
    private void setSensorListening(boolean enable) {
        if (sensorManager == null) {
            sensorManager =
                (SensorManager) ((NavigationSdk) getNbiContext ().getInternalObject ()).getContext().getSystemService(Context.SENSOR_SERVICE);
        }

        List<Sensor> sensors =
            sensorManager.getSensorList(Sensor.TYPE_ORIENTATION);

        if (enable && sensors.size() > 0) {
            sensorManager.registerListener(
                    sensorListener,
                    sensors.get(0),
                    SensorManager.SENSOR_DELAY_NORMAL);
        }
        else if (!enable) {
            sensorManager.unregisterListener(sensorListener);
        }
    }

    /**
     * Once destroy has cleared the listener, compass mode is forced off. The sensor only runs
     * while the overlay is also visible.
     */
    public final void setCompassActive(boolean state) {
        if (sensorListener == null) {
            state = false;
        }

        marker.setArrowMode(state);
        setSensorListening(state && isVisible());
    }

    @Override
    public final boolean isTouchable() {
        return isVisible();
    }

    /**
     * Marker place info and tracking are reset only when the position really changes. The radius
     * is stored on every call, and the result is always 0.
     */
    public final int updateLocation(Coordinates coords, int radius) {

        if (coords.getLatitude() != marker.getLatitude()
            || coords.getLongitude() != marker.getLongitude()) {
            marker.setLatitude(coords.getLatitude());
            marker.setLongitude(coords.getLongitude());
            marker.getPin ().setValidPlaceInfo(false);
            marker.setTrackingState(false, false);
        }

        detailRadius = radius;

        return 0;
    }
    // update the screen location for this pin on each new
    // draw....
    @Override
    public final void draw(Canvas canvas, Rectangle boundingRect, boolean selectLayer) {
        // An invisible overlay draws nothing, neither the circle nor the icon.
        if (!isVisible()) {
            return;
        }

        ZoomTile zoomTile = (ZoomTile) getViewport();
        int[] screenOffset = new int[2];

        // The select layer uses offset coordinates, while normal drawing uses plain screen
        // coordinates.
        if (selectLayer) {
            zoomTile.latLonToScreenOffset(marker.getLatitude(), marker.getLongitude(), screenOffset);
        } else {
            zoomTile.latLonToScreen(marker.getLatitude(), marker.getLongitude(), screenOffset);
        }

        if (showHeading) {
            double lat = marker.getLatitude();
            marker.getLongitude();

            // Rescales the tile for the marker latitude and accuracy radius before the scale level
            // is read.
            zoomTile.updateScale(lat, detailRadius);

            int zoomLevel = zoomTile.getScaleLevel();

            ZoomTile childTile = zoomTile.getChild();
            AnimationController ac = getAnimationController();
            // During a zoom animation the level is taken between the child and parent levels, for
            // example parent 12, child 14 and offset 0.5 give (12-14)*0.5+14 = 13. The int cast
            // truncates toward zero, so offset 0.25 gives (int)(-0.5)+14 = 14.
            if (ac != null && ac.isZooming () && childTile != null) {
                int childLevel = childTile.getScaleLevel();
                zoomLevel =
                        (int) ((zoomTile.getScaleLevel() - childTile.getScaleLevel()) *
                               ac.getZoomOffset()) +
                               childLevel;
            }

            marker.updatePosition(this);
            marker.drawAccuracyCircle(canvas, zoomLevel);
        }


        int zoom = getEngine().convertZoomLevel(getZoomLevel());
        // The icon is drawn here only when it is not highlighted and either the converted zoom is
        // 10 or less or the radius is 500 m or less. Otherwise the drawn state is cleared so hit
        // tests fail.
        if(!marker.highlighted && (zoom <= 10 || detailRadius <= 500 ))
            this.marker.drawIcon(canvas, boundingRect, this, false);
        else
            this.marker.resetDrawn(false);
    }

    @Override
    public final boolean onDown(MotionEvent ev) {
        int x = (int) ev.getX ();
        int y = (int) ev.getY ();

        // A press hits either the drawn pin itself or, when highlighted, its wider pin area.
        return marker.isPointOnPin(x, y) || handleTap(x, y);
    }

    @Override
    public final void onDrag(int x, int y) {
        if (handleTap(x, y)) {
            getEventDispatcher().onPinTouched(marker.index, true);
        }
    }

    @Override
    public final void drawPins(Canvas canvas, Rectangle boundingRect, boolean selectLayer) {
        if (!isVisible()) {
            return;
        }
        // The highlighted marker is drawn only from here, never from draw.
        if( this.marker.highlighted)
            this.marker.drawIcon(canvas, boundingRect, this, false);
    }

    @Override
    public final boolean selectPin(int pinId, boolean touched) {
        boolean rc =false;
        // Selection happens only for a drawn, not yet highlighted marker with the given id. The
        // owner's other selections are cleared first.
        if(marker.isPinDrawn() && !this.marker.highlighted && (marker.index == pinId)) {
            ((MapPinLayerManager)getOwner()).deselectAll();
            marker.setTrackingState(true, true);
            rc = true;
        }
        return rc;
    }

    @Override
    public final boolean handleMotion(MotionEventWrapper ev) {
        // Not used
        return false;
    }

    @Override
    public final void setVisible(boolean state) {
        super.setVisible(state);

        // The sensor runs only for icon type 5 while visible; hiding always unregisters.
        setSensorListening(marker.iconType == 5 && state);
    }


    @Override
    public final int findPinAt(int x, int y) {
        int index = -1;

        // The marker index is returned only when the event dispatcher's onPinTouched returns
        // false.
        if (marker.isPointOnPin(x, y)) {
            if (!getEventDispatcher().onPinTouched(marker.index, false)) {
                 index = marker.index;
            }
        }

        return index;
    }

    @Override
    public final Pin getPin(int index) {
        if (marker.index == index) {
            return marker.getPin ();
        }
        return null;
    }

    /**
     * Returns two corner points around the marker, the first with the larger latitude and smaller
     * longitude and the second the reverse. With a radius of 0 or less both equal the marker
     * position.
     */
    public final Coordinates[] getBoundsPoints(int radius) {
        Coordinates result[] = {
                new Coordinates(marker.getLatitude(), marker.getLongitude()),
                new Coordinates(marker.getLatitude(), marker.getLongitude()) };

        if (radius > 0) {
            double earthRadius = 6371302.0; // This is the average radius in
                                            // meters
            double distanceRadian = radius / earthRadius;
            double latRadian = marker.getLatitude() * Math.PI / 180;
            double longRadian = marker.getLongitude() * Math.PI / 180;
            double y = 0;

            // acos(cos(d)) equals d for d between 0 and pi, so latitude moves by the angular
            // distance converted to degrees.
            y = (latRadian + Math.acos(Math.cos(distanceRadian))) * 180
                    / Math.PI;
            // At latitude 0 this reduces to acos(cos(d)), so longitude also moves by d.
            double x = (longRadian - Math.acos((Math.cos(distanceRadian) - Math
                    .sin(latRadian) * Math.sin(latRadian))
                    / (Math.cos(latRadian) * Math.cos(latRadian))))
                    * 180 / Math.PI;

            result[0].setLatitude(y);
            result[0].setLongitude(x);

            y = (latRadian - Math.acos(Math.cos(distanceRadian)))
                    * 180 / Math.PI;
            x = (longRadian + Math.acos((Math.cos(distanceRadian) - Math
                    .sin(latRadian) * Math.sin(latRadian))
                    / (Math.cos(latRadian) * Math.cos(latRadian))))
                    * 180 / Math.PI;

            result[1].setLatitude(y);
            result[1].setLongitude(x);
        }

        return result;
    }


    @Override
    protected final int getSelectedIndex() {
        if (marker.highlighted) {
            return marker.index;
        }
        return -1;
        }

    @Override
    public final void destroy() {
        // Unregisters only if the sensor was ever set up, then drops both references so
        // setCompassActive cannot turn the sensor on again.
        if ((sensorListener != null) && (sensorManager != null)) {
            sensorManager.unregisterListener (sensorListener);
        }
        sensorManager = null;
        sensorListener = null;
        super.destroy ();
    }

    @Override
    protected final void clearSelection() {
        if(marker.highlighted) {
            marker.setTrackingState(false,true);
        }
    }

    @Override
    protected final Pin getSelectedPin() {
        if (marker.highlighted) {
            return marker.getPin();
        } else
            return null;
    }
    /**
     * Handle tap events
     */
    @Override
    protected final boolean handleTap(int x, int y) {
        // A tap counts only on a highlighted marker, within its pin area.
        if (marker.highlighted && marker.isPointInPinArea(x, y)) {
            return true;
        }
        return false;
    }

    public final void setHeading(double heading) {
        // Pass -1 to go back to the sensor heading; the value takes effect on the next accepted
        // sensor event.
        headingOverride = heading;
    }

    public final Coordinates getPosition() {
        return new Coordinates(marker.getLatitude(), marker.getLongitude());
    }

}
