/*
 * Package-private ProxPoiRequest that adds no behaviour and passes its request and listener to the
 * superclass.
 */
package navbuilder.sdk;

final class SimpleTask extends ProxPoiRequest {
    SimpleTask(SearchRequest2 request, RequestListener3 listener) {
        super(request, listener);
    }
}
