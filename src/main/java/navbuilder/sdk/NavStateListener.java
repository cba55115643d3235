/*
 * Listener told of a start or stop, given a ResultSource.
 */
package navbuilder.sdk;

import com.jalnetec.nb.NBListener;

public interface NavStateListener
    extends NBListener
{
    public void onStarted(ResultSource location);
    public void onStopped(ResultSource location);
}
