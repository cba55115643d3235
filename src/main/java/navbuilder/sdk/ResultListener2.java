/*
 * Callback that receives a ResultList with the FuelSearchRequest that produced it.
 */
package navbuilder.sdk;

import com.jalnetec.nb.NBListener;

public interface ResultListener2 extends NBListener
{
	void onResult(ResultList result, FuelSearchRequest searchRequest);
}
