/*
 * Routes start and stop notifications. Status 51 passes a ResultSource to the NavStateListener's
 * onStarted, status 52 passes one to onStopped, and any other status goes to the base adapter.
 */
package navbuilder.sdk;

import com.jalnetec.nb.NBException;
import com.jalnetec.nb.NBRequest;

public final class PoiResponseHandler extends RequestListenerAdapter3 {
    public PoiResponseHandler(NavStateListener listener) {
        super(listener);
    }

    @Override
    public final void onResponse(NBRequest request, int status,
                                 NBException exception, int informationCode, Object data) {
        switch (status) {
            // Each case has its own block, so both can declare a local named set.
            case 51: {
                ResultSource set = (ResultSource) data;

                // The listener is inherited and may be null; in that case the notification is
                // dropped.
                if (this.listener != null) {
                    ((NavStateListener) this.listener).onStarted(set);
                }
                break;
            }
            case 52: {
                ResultSource set = (ResultSource) data;
                if (this.listener != null) {
                    ((NavStateListener) this.listener).onStopped(set);
                }
                break;
            }
            default: {
                super.onResponse(request, status, exception, informationCode, data);
            }
        }
    }
}
