package navbuilder.sdk;

import com.jalnetec.nb.BaseListener;

/**
 * Listener for results of a fuel search, delivered together with the originating request.
 */
public interface ResultListener2 extends BaseListener
{
	void onResult(ResultList result, FuelSearchRequest searchRequest);
}
