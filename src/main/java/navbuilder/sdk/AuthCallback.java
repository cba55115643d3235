/*
 * Callback interface that delivers the Analytics configuration when an authentication exchange
 * completes.
 */
package navbuilder.sdk;

/**
 * This interface class defines the callback function for receiving the authentication result.
 *
 */
public interface AuthCallback extends com.jalnetec.nb.NBListener {
	public void onAuthComplete(Analytics config);
}
