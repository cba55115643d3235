/*
 * Posts a Runnable through the shared MainThreadExecutor instance.
 */
package navbuilder.sdk;

public class UiPoster {
    public void postToUi(Runnable callback) {
        MainThreadExecutor.getInstance().post(callback);
    }
}
