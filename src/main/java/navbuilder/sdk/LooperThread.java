package navbuilder.sdk;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;

/**
 * Thread running its own message loop; runnables can be posted to it.
 *
 */
public final class LooperThread extends Thread {
    private Handler handler;
    private final List<Runnable> pending = new ArrayList<Runnable>();
    
    /**
     * Posts a Runnable and returns immediately.
     * @param r The Runnable that will be executed.
     */
    public final void post(Runnable r) {
    	// Posts made before run() has created the handler are queued and posted once it exists.
    	Handler h;
    	synchronized (pending) {
    		h = handler;
    		if(h == null) {
    			pending.add(r);
    			return;
    		}
    	}
    	h.post(r);
    }
    
    @Override
    public final void run() {
        // The looper must be prepared on this thread before the Handler is created, so the handler
        // is bound to this thread's queue.
        Looper.prepare();
        Handler h = new Handler() {
        	@Override
        	public final void handleMessage(Message msg) {        		
            }
        };
        synchronized (pending) {
            this.handler = h;
            for (Runnable p : pending) {
                h.post(p);
            }
            pending.clear();
        }
        Looper.loop();
    }
    
}
