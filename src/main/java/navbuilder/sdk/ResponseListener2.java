/*
 * Single callback that carries a response with its request id, error, state and context.
 */
package navbuilder.sdk;

import com.jalnetec.nb.NBException;
import com.jalnetec.nb.NBRequest;

public interface ResponseListener2
{
	void onResponse(NBRequest response, int requestId, NBException error, int state, Object requestCtx);
};
