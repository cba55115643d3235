package navbuilder.sdk;

import com.jalnetec.nb.BaseListener;

/**
 * Receives a response together with the request that produced it.
 */
public interface RequestCallback extends BaseListener {
    public void onResponse(Locatable response, AbstractRequest2 poinfo);
}
