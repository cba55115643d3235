/*
 * CustomLayer subclass with a public constructor; it adds no fields or methods.
 */
package com.alvatec.map.android;

/**
 * Handle of a POI (pin) layer, returned by {@link MapView#addPOILayer}. Pins are added to the map
 * under it with {@link MapView#addPin(POILayer, Pin, boolean, boolean)}.
 */
public class POILayer extends CustomLayer {
    public POILayer() {
    }
}
