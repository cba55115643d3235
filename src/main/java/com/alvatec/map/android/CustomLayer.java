/*
 * Base of the layer handles; its package-private constructor keeps direct instances inside this
 * package.
 */
package com.alvatec.map.android;

/**
 * A layer added to a map by the application: a map layer ({@link MapLayer}) or a POI layer
 * ({@link POILayer}). It is a handle; the map view looks up its internal layer by identity.
 */
public class CustomLayer {
    CustomLayer() {
    }
}
