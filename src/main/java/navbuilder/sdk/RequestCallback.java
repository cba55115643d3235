/*
 * Callback that receives a located response together with the request that produced it.
 */
package navbuilder.sdk;

import com.jalnetec.nb.NBListener;

public interface RequestCallback extends NBListener {
    public void onResponse(Locatable response, AbstractRequest2 poinfo);
}
