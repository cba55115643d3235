/*
 * CustomLayer subclass with no state or behaviour of its own.
 */
package com.alvatec.map.android;

/**
 * Handle of a tile map layer, returned by {@link MapView#addMapLayer}.
 */
public class MapLayer extends CustomLayer {
    public MapLayer() {
    }
}
