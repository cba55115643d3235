/*
 * NBListener extension with one callback that receives a StoreList and a RouteListener3.
 */
package navbuilder.sdk;

import com.jalnetec.nb.NBListener;

public interface SearchListener extends NBListener {
    void onResult(StoreList sr, RouteListener3 gr);
}
