package com.alvatec.map.android;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.view.ViewGroup;

/**
 * This class contains the logic to handle the display of default buttons
 * The enabled states are defined in media file
 */
final class MapControls {
  /* Button layout margins */
  private int buttonGap;
  private int bottomMargin;
  private int rightMargin;

  MapView mapView;
  MapButton zoomInButton;
  MapButton zoomOutButton;
  MapButton trafficShowButton;
  MapButton trafficHideButton;

  boolean trafficEnabled;

  private Context mContext;

  MapControls(Context context, MapView surface) {
    mapView = surface;
    mContext = context;

    // Margins and the gap are fixed at 7 density-independent pixels, so on a display with density
    // 2.0 each becomes 14 physical pixels, truncated to int.
    float scale = context.getResources().getDisplayMetrics().density;
    buttonGap = (int) (scale * 7);
    rightMargin = (int) (scale * 7);
    bottomMargin = (int) (scale * 7);
  }

  /**
   * Sets up the appearance of a button using pre-set media resources, attaches its listener
   * and adds it to the map view
   * 
   * @param context
   *          Application context
   * @param button
   *          Button instance
   * @param hotIcon
   *          Icon for pressed state
   * @param disableIcon
   *          Icon for disabled state
   * @param normalIcon
   *          Icon for default state
   * @param listener
   *          OnClickListener that does something when the button is clicked
   */
  private void configureButton(Context context, MapButton button, String hotIcon,
      String disableIcon, String normalIcon, View.OnClickListener listener) {
    // All three icons come from the map surface's resource manager rather than Android resources,
    // so the names passed in must match files that manager knows.
    Bitmap icon = mapView.getMapSurface().getResourceManager().getBitmap(hotIcon);
    BitmapDrawable hot = new BitmapDrawable(context.getResources(), icon);
    icon = mapView.getMapSurface().getResourceManager().getBitmap(disableIcon);
    BitmapDrawable disable = new BitmapDrawable(context.getResources(), icon);
    icon = mapView.getMapSurface().getResourceManager().getBitmap(normalIcon);
    BitmapDrawable normal = new BitmapDrawable(context.getResources(), icon);

    // StateListDrawable picks the first state set that matches, so pressed must come before
    // disabled and the empty catch-all set must stay last or it would shadow the others.
    StateListDrawable drawables = new StateListDrawable();
    drawables.addState(new int[] {android.R.attr.state_pressed}, hot);
    drawables.addState(new int[] {-android.R.attr.state_enabled}, disable);
    drawables.addState(new int[] {}, normal);
    button.setImageDrawable(drawables);
    // The background is fixed to the normal icon and does not track the pressed or disabled state.
    button.setBackgroundDrawable(normal);

    button.setOnClickListener(listener);

    ViewGroup.LayoutParams params =
        new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    button.setLayoutParams(params);
    // Each call adds a new child to the map view, so a button must be configured only once;
    // createButtons guards this with its null checks.
    mapView.addView(button);
  }

  /**
   * Enables and disables zoom buttons based on zoom level
   */
  final void updateZoomButtons() {
    int zoomLevel = mapView.getMapSurface().getZoomLevel();
    int maxLevel = mapView.getMapSurface().getMaxZoomLevel();
    int minLevel = mapView.getMapSurface().getMinZoomLevel();

    // A button is disabled exactly at the limit, e.g. with max level 20 the zoom-in button turns
    // off once the level reaches 20.
    zoomInButton.setEnabled(zoomLevel < maxLevel);
    zoomOutButton.setEnabled(zoomLevel > minLevel);
  }

  /**
   * Shows either the hide traffic button (traffic visible) or the show traffic button (traffic not visible)
   */
  final void updateTrafficButtons() {
    // With trafficEnabled false both traffic buttons keep whatever visibility they already have.
    if (trafficEnabled) {
      // Exactly one of the two traffic buttons is visible at a time, and both are laid out at the
      // same spot, so toggling visibility swaps them in place.
      if (mapView.getMapSurface().isTrafficLayerVisible()) {
        trafficHideButton.setVisibility(View.GONE);
        trafficShowButton.setVisibility(View.VISIBLE);
      } else {
        trafficShowButton.setVisibility(View.GONE);
        trafficHideButton.setVisibility(View.VISIBLE);
      }
    }
  }

  /**
   * Safe to call repeatedly: each button is created and added to the map view only if it does not
   * exist yet, then the enabled and visible states are refreshed.
   */
  public final void createButtons() {
    Context context = mContext;
    if (zoomOutButton == null) {
      zoomOutButton = new MapButton(context);

      configureButton(context, zoomOutButton, "zoomout_hot.png", "zoomout_disabled.png",
          "zoomout.png", new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
              mapView.getMapSurface().zoomOut(true, true);
              updateZoomButtons();
            }
          });
    }

    if (zoomInButton == null) {
      zoomInButton = new MapButton(context);

      configureButton(context, zoomInButton, "zoomin_hot.png", "zoomin_disabled.png",
          "zoomin.png", new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
              mapView.getMapSurface().zoomIn(true, true);
              updateZoomButtons();
            }
          });
    }

    // The button named hide turns traffic on when clicked, and the button named show turns it off;
    // updateTrafficButtons pairs its visibility to match, so both must be changed together.
    if (trafficHideButton == null) {
      trafficHideButton = new MapButton(context);

      configureButton(context, trafficHideButton, "traffic_hide_hot.png", "traffic_disabled.png",
          "traffic_hide.png", new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
              mapView.getMapSurface().showTrafficLayer(true);
              mapView.getMapSurface().showTrafficIncidentsLayer(true);
              updateTrafficButtons();
            }
          });
    }

    if (trafficShowButton == null) {
      trafficShowButton = new MapButton(context);
      configureButton(context, trafficShowButton, "traffic_hot.png", "traffic_disabled.png",
          "traffic_show.png", new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
              mapView.getMapSurface().showTrafficLayer(false);
              mapView.getMapSurface().showTrafficIncidentsLayer(false);
              updateTrafficButtons();
            }
          });
    }

    // The state refresh runs after all four buttons exist, since the update methods dereference
    // them without null checks.
    updateZoomButtons();
    updateTrafficButtons();

  }

  /**
   * Assumes createButtons has already run; the update methods dereference every button field
   * without a null check.
   */
  final void refresh() {
    updateZoomButtons();
    updateTrafficButtons();
  }

  /**
   * Called when map surface is being laid out. Arranges zoom and traffic buttons
   * within control panel located at bottom right corner.
   * 
   * @param width
   *          Width of map surface
   * @param height
   *          Height of map surface
   */
  protected final void layoutButtons(int width, int height) {
    // Buttons are placed right to left from the bottom-right corner, each one's left edge becoming
    // the right edge of the next.
    int right = width - rightMargin;
    int bottom = height - bottomMargin;

    if (zoomInButton != null) {
      int left = right - zoomInButton.getMeasuredWidth();
      int top = bottom - zoomInButton.getMeasuredHeight();
      zoomInButton.layout(left, top, right, bottom);
      right = left;
    }

    if (zoomOutButton != null) {
      int left = right - zoomOutButton.getMeasuredWidth();
      int top = bottom - zoomOutButton.getMeasuredHeight();
      zoomOutButton.layout(left, top, right, bottom);
      right = left;
    }

    if (trafficHideButton != null && trafficShowButton != null) {
      boolean isMarginRequired = false;

      // These checks dereference the zoom buttons without a null test, so this branch relies on
      // them existing whenever the traffic buttons do.
      boolean zoomInVisible = zoomInButton.getVisibility() == View.VISIBLE;
      boolean zoomOutVisible = zoomOutButton.getVisibility() == View.VISIBLE;
      if (zoomInVisible || zoomOutVisible) {
        isMarginRequired = true;
      }

      if (isMarginRequired) {
        right = right - buttonGap;
      } else {
        // When no zoom button is visible, the traffic buttons move back to the right margin
        // instead of leaving the empty gap.
        right = width - rightMargin;
      }

      // Both traffic buttons share the same right and bottom edges; only one is visible at a time,
      // so they do not overlap on screen.
      int left = right - trafficHideButton.getMeasuredWidth();
      int top = bottom - trafficHideButton.getMeasuredHeight();
      trafficHideButton.layout(left, top, right, bottom);

      left = right - trafficShowButton.getMeasuredWidth();
      top = bottom - trafficShowButton.getMeasuredHeight();
      trafficShowButton.layout(left, top, right, bottom);
    }
  }
}
