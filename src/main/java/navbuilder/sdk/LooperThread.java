package navbuilder.sdk;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Thread running its own message loop; runnables can be posted to it.
 *
 */
public final class LooperThread extends Thread {
    private Handler handler;
    
    /**
     * Posts a Runnable and returns immediately.
     * @param r The Runnable that will be executed.
     */
    public final void post(Runnable r) {
    	// Posts made before run() has created the handler are silently dropped.
    	if(handler != null) {
    		handler.post(r);
    	}
    }
    
    @Override
    public final void run() {
        // The looper must be prepared on this thread before the Handler is created, so the handler
        // is bound to this thread's queue.
        Looper.prepare();
        this.handler = new Handler() {
        	@Override
        	public final void handleMessage(Message msg) {        		
            }
        };
        Looper.loop();
    }
    
}
