/*
 * Listener that receives a DetailsHolder result together with a ResultListener5 reference.
 */
package navbuilder.sdk;

import com.jalnetec.nb.NBListener;

public interface GeocodeCallback extends NBListener {
	void onResult(DetailsHolder detailsholder, ResultListener5 resultlistener5);
}
