/*
 * Relays map lifecycle events to callback tasks and keeps a list of listeners. The constructor
 * registers the relay with its RequestHandler before creating the list. onResume and onPause post
 * start and stop tasks on the shared dispatcher rather than acting directly. destroy tears down
 * the handler and drops the list, after which addListener or getListeners cannot be used.
 */
package navbuilder.sdk;

import java.util.Vector;

public class MapEventRelay implements MapEventListener {
    private Vector listeners = null;
    private RequestHandler engine;

    private MapEventRelay() {
    }

    public MapEventRelay(RequestHandler handler)
    {
        engine = handler;
        engine.handle(this);
        listeners = new Vector();
    }

    /**
     * Package-level access to the listener Vector itself, not a copy; it returns null after
     * destroy.
     */
    static Vector getListeners(MapEventRelay relay)
    {
        return relay.listeners;
    }

    // The code argument is not used; status 1 is always requested.
    public final Response getStatus(byte code)
    {
        return engine.respond((byte)1);
    }

    public synchronized final void addListener(MapEventListener listener)
    {
        // The containment check keeps each listener at most once; the method is synchronized so
        // check and add happen together.
        if(!listeners.contains(listener))
            listeners.addElement(listener);
    }

    public final void destroy()
    {
        engine.destroy();
        listeners.removeAllElements();
        // Once nulled, a later addListener throws NullPointerException, so destroy must be the
        // last call.
        listeners = null;
    }

    // --------------------- Interface MapEventListener ------------------

    @Override
    public final void onResume() 
    {
    	// The start task receives this relay and runs later on the shared dispatcher, not during
    	// onResume.
    	SharedDispatcher.getInstance().postDelayed(new StartCallbacksTask(this));
    }

    @Override
    public final void onPause()
    {
    	SharedDispatcher.getInstance().postDelayed(new StopCallbacksTask(this));
    }

    // --------------------- End MapEventListener ---------------------------
}
