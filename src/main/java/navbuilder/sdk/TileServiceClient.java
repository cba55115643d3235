/*
 * Client-side ServiceConnection that binds to a remote ITileService and exposes its get, put and
 * reset tile calls through NetworkInfo2. The singleton is stored only when binding succeeds, and
 * the binder interface arrives later in onServiceConnected. Until then, or after a disconnection,
 * the tile calls do nothing or return null. A disconnection also clears the singleton, so the next
 * getInstance binds again.
 */
package navbuilder.sdk;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.alvatec.remote.ITileService;

public final class TileServiceClient implements ServiceConnection, NetworkInfo2 {
    private static TileServiceClient instance = null;
    private ITileService service;
    private Context mContext;

    private TileServiceClient(Context context) {
        // The application context is kept rather than the caller's, so the client does not hold on
        // to a shorter-lived context.
        this.mContext = context.getApplicationContext();
    }

    /**
     * Returns null when binding fails, and a later call tries again. A successful result may not
     * be connected yet, so tile calls can still be no-ops for a while.
     */
    public static NetworkInfo2 getInstance(Context context) {
        if (instance == null) {
            TileServiceClient client = new TileServiceClient(context);
            if (ServiceBinder.getInstance().bindService("com.alvatec.remote.ITileService", client.mContext, client)) {
                instance = client;
            }
        }

        return instance;
    }

    @Override
    public final void setCacheSize(int value) throws WrappedRuntimeException {
    }

    @Override
    public final byte[] getTile(String name) throws WrappedRuntimeException {
        // Null when the service is not connected or the remote call fails; a RemoteException is
        // printed and not rethrown.
        byte[] data = null;

        if (this.service != null) {
            try {
                data = this.service.getTile(name);
            } catch (RemoteException rr) {
                rr.printStackTrace();
            }
        }

        return data;
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder remote) {
        // Converts the binder into a typed proxy; from here on the tile calls reach the remote
        // service.
        this.service = ITileService.Stub.asInterface(remote);
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        this.service = null;
        // Clearing the singleton lets the next getInstance create and bind a new client.
        instance = null;
    }

    @Override
    public final void open() throws WrappedRuntimeException {
    }

    @Override
    public final void putTile(String name, byte[] data) throws WrappedRuntimeException {
        // Same pattern as getTile: nothing happens while disconnected, and remote failures are
        // printed, not rethrown.
        if (this.service != null) {
            try {
                this.service.putTile(name, data);
            } catch (RemoteException rr) {
                rr.printStackTrace();
            }
        }

    }

    @Override
    public final void reset() {
        if (this.service != null) {
            try {
                this.service.reset();
            } catch (RemoteException rr) {
                rr.printStackTrace();
            }
        }

    }
}
