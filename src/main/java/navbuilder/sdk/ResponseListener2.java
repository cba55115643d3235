package navbuilder.sdk;

import com.jalnetec.nb.NBException;
import com.jalnetec.nb.RequestHandler;

public interface ResponseListener2
{
	void onResponse(RequestHandler response, int requestId, NBException error, int state, Object requestCtx);
};
