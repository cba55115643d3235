/*
 * Stand-in for the shared tile cache of the SDK's service app (action
 * com.alvatec.remote.ITileService, client navbuilder.sdk.TileServiceClient): it keeps the tiles
 * in memory by key.
 */
package com.alvatec.remote.service;

import android.os.IBinder;

import com.alvatec.remote.ITileService;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

final class TileService extends ITileService.Stub {
    private final Map<String, byte[]> tiles = Collections.synchronizedMap(new HashMap<String, byte[]>());

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    public byte[] getTile(String key) {
        return tiles.get(key);
    }

    @Override
    public void putTile(String key, byte[] data) {
        tiles.put(key, data);
    }

    @Override
    public void reset() {
        tiles.clear();
    }
}
