/*
 * Keeps a single registry of bound Android services, each entry wrapping the caller's
 * ServiceConnection with the intent action and Context used, so that a lost service can be bound
 * again. bindService resolves the action to a service, binds to it explicitly and records the
 * wrapper when binding succeeds, and unbindService drops that entry. When a connected wrapper
 * reports a disconnect, every recorded entry is unbound and its caller notified, then all are
 * rebound in order. On the first failed rebind, an error is posted to the listener on the main
 * thread and the registry is emptied.
 */
package navbuilder.sdk;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.alvatec.remote.ServiceStateListner;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public final class ServiceBinder
{

    private static ServiceBinder instance = null;

    /**
     * Returns false when no service resolves for the action; otherwise returns the result of
     * bindService.
     */
    private static boolean bindConnection(BoundConnection connection)
    {
        Intent intent = new Intent(connection.action);
        // A service is bound by an explicit intent (API 21 on): the service that the action
        // resolves to; with none there is nothing to bind.
        List<ResolveInfo> rs = connection.mContext.getPackageManager().queryIntentServices(intent, 0);
        if (rs == null || rs.isEmpty())
            return false;
        // If several services match the action, the first resolved one is the one bound.
        intent.setComponent(new ComponentName(rs.get(0).serviceInfo.packageName, rs.get(0).serviceInfo.name));
        return connection.mContext.bindService(intent, connection, Context.BIND_AUTO_CREATE);
    }

    /**
     * True when at least one service resolves for the action.
     */
    private static boolean hasServices(BoundConnection conn)
    {
        boolean rt = false;
        PackageManager pm = conn.mContext.getPackageManager();
        Intent intent = new Intent(conn.action);
        List<ResolveInfo> rs = pm.queryIntentServices(intent, 32);
        if (rs != null && !rs.isEmpty())
        {
            rt = true;
        }

        return rt;
    }

    public static ServiceBinder getInstance()
    {
        if (instance == null)
        {
            instance = new ServiceBinder();
        }

        return instance;
    }

    private ServiceStateListner serviceListener = null;

    /**
     * Holds only wrappers whose bind succeeded, in the order they were added.
     */
    private Vector<BoundConnection> connections = new Vector<BoundConnection>();

    private ServiceBinder()
    {
    }

    /**
     * Empties the registry from the front; each caller's own delegate is told about the
     * disconnect, the wrapper is unbound, and a fresh copy with connected false is returned for
     * rebinding. Every delegate receives the same component name.
     */
    public final Vector<BoundConnection> disconnectAll(ComponentName name)
    {
        Vector<BoundConnection> rt = new Vector<BoundConnection>();
        BoundConnection conn = null;
        while (!connections.isEmpty())
        {
            conn = connections.remove(0);
            conn.delegate.onServiceDisconnected(name);
            conn.mContext.unbindService(conn);
            rt.add(new BoundConnection(conn));
            conn.connected = false;
        }

        return rt;
    }

    /**
     * An existing wrapper is reused only when both the action matches and the delegate is the same
     * instance. For example, two calls with the same action and connection bind that wrapper twice
     * but leave a single registry entry.
     */
    public final boolean bindService(String action, Context ctx, ServiceConnection c)
    {
        boolean rt = false;
        BoundConnection conn = null;
        boolean existed = false;
        for (BoundConnection exist : connections)
        {
            if (exist.action.equals(action))
            {
                if (exist.delegate == c)
                {
                    conn = exist;
                    existed = true;
                    break;
                }
            }
        }

        if (!existed)
        {
            conn = new BoundConnection(c, action, ctx);
        }

        rt = bindConnection(conn);
        if (rt)
        {
            if (!existed)
            {
                // A new wrapper is recorded only after a successful bind, so a failed call leaves
                // the registry unchanged.
                connections.add(conn);
            }
        }
        return rt;
    }

    /**
     * Unbinds the entry recorded for the ServiceConnection and removes it from the registry.
     */
    public final void unbindService(ServiceConnection c)
    {
        // Only the first entry for the connection is removed, and the loop stops right after
        // removal so iteration does not go on over the changed Vector; an unknown connection is
        // ignored.
        for (BoundConnection conn : connections)
        {
            if (conn.delegate == c)
            {
                connections.remove(conn);
                conn.mContext.unbindService(conn);
                break;
            }
        }
    }

    public final void setServiceListener(ServiceStateListner listener)
    {
        serviceListener = listener;
    }

    /**
     * Inner class so that it can reach the singleton's registry, listener and disconnectAll.
     */
    private final class BoundConnection implements ServiceConnection
    {

        ServiceConnection delegate = null;
        String action = null;
        Context mContext = null;
        /**
         * Set by onServiceConnected; it decides whether a disconnect callback triggers the rebind
         * logic.
         */
        boolean connected = false;

        public BoundConnection(ServiceConnection d, String a, Context c)
        {
            delegate = d;
            action = a;
            mContext = c;
        }

        public BoundConnection(BoundConnection conn)
        {
            delegate = conn.delegate;
            action = conn.action;
            mContext = conn.mContext;
        }

        @Override
        public final void onServiceConnected(ComponentName name, IBinder service)
        {
            delegate.onServiceConnected(name, service);
            connected = true;
        }

        @Override
        public final void onServiceDisconnected(ComponentName name)
        {
            if (connected)
            {
                // Clearing the flag first means a repeat disconnect callback for this wrapper does
                // nothing.
                connected = false;
                Vector<BoundConnection> vt = disconnectAll(name);
                BoundConnection conn = null;
                Iterator<BoundConnection> it = vt.iterator();
                while (it.hasNext())
                {
                    conn = it.next();
                    // If any dropped action no longer resolves to a service, it returns with
                    // nothing rebound and the registry left empty.
                    if (!hasServices(conn))
                    {
                        return;
                    }
                }

                // rebind; on the first failure notify the listener and drop all connections
                while (!vt.isEmpty())
                {
                    conn = vt.remove(0);
                    boolean status = bindConnection(conn);
                    if (!status)
                    {
                        if (serviceListener != null)
                        {
                            Runnable run = new Runnable()
                            {

                                @Override
                                public final void run()
                                {
                                    // Checked again because the listener may be cleared before the
                                    // posted runnable runs.
                                    if (serviceListener != null)
                                    {
                                        serviceListener.onServiceError(10001);
                                    }
                                }

                            };

                            // Posting to the main looper runs the listener callback on the main
                            // thread.
                            Handler mHandler = new Handler(Looper.getMainLooper());
                            mHandler.post(run);
                        }

                        // Drops the copies that were not yet tried, then unbinds and notifies the
                        // ones already rebound, leaving the registry empty.
                        vt.removeAllElements();
                        for (BoundConnection c : connections)
                        {
                            c.delegate.onServiceDisconnected(name);
                            c.mContext.unbindService(c);
                        }

                        connections.removeAllElements();

                        break;
                    } else
                    {
                        // A successful rebind goes back into the registry.
                        connections.add(conn);
                    }
                }
            }
        }
    }

}
