/*
 * Sends a reverse-geocode request for one map position and relays the outcome to a callback.
 * addParams writes the scale and a point position into the request XML. The child-request
 * callbacks forward progress, errors and end states to the listener, always passing the shared
 * buffer, and the terminal ones clear it afterwards. onResponse parses a "location" element into a
 * stored result.
 */
package navbuilder.sdk;

import com.jalnetec.nb.NBException;

public final class ReverseGeocodeHandler extends BaseNetworkRequest {

    private Location2 location;
    private RequestCallback listener;
    private MapPosition params;
    /**
     * Passed with every listener call and cleared only after a terminal callback has notified the
     * listener.
     */
    private GeocodeRequest3 buffer;

    ReverseGeocodeHandler(
            MapPosition position, GeocodeRequest3 buffer, RequestCallback listener) {

        this.listener = listener;
        this.params   = position;
        this.buffer   = buffer;
    }

    @Override
    public final void onChildProgress(ServerRequest child, int progress) {

        super.onChildProgress(child, progress);

        listener.onRequestProgress(progress, buffer);
    }

    @Override
    public final void onChildFailure(ServerRequest child, NBException e) {

        super.onChildFailure(child, e);

        listener.onRequestError(e, buffer);

        // Cleared after the error is reported, so the listener still receives the buffer as it
        // was.
        buffer.clear();
    }

    @Override
    public final void onResponse(ServerRequest child, Node response) {

        Node anchor = XmlUtil.findChild(response, "location");

        if (anchor != null) {

            // The parsed location is kept in this field and also wrapped in the result handed to
            // the listener.
            this.location = new LocationCodec(anchor).toLocation();

            this.listener.onResponse(new LocationResult(location), buffer);

            // Completion is signalled only after the result has been delivered.
            this.listener.onRequestComplete(buffer);

        }
        else {

            // A response without a location element is treated as a failure with code 2009 and
            // reported like a child failure.
            NBException e = new NBException(2009);

            super.onChildFailure(child, e);

            listener.onRequestError(e, buffer);
        }

        // Runs on both branches, so the buffer is cleared whether parsing succeeded or failed.
        buffer.clear();
    }

    @Override
    protected final String getType() {

        return "reverse-geocode";
    }
 
    @Override
    public final void addParams(XmlElement container) {

        // Scale is written on the container itself; the coordinates go inside a nested position
        // element marked as the point variant.
        Logger.putFloat(container, "scale", params.getScale());

        XmlElement child = new XmlElement("position");

        XmlUtil2.putEncoded(child, "variant", "point");

        child.addChild(new GeoPoint2(params.getLatitude(), params.getLongitude()).toXml());

        container.addChild(child);
    }

    @Override
    public final void onChildComplete(ServerRequest child) {

        super.onChildComplete(child);

        listener.onRequestCancelled(buffer);

        buffer.clear();
    }

    @Override
    public final void onChildFinished(ServerRequest child) {

        super.onChildFinished(child);

        listener.onRequestTimedOut(buffer);

        buffer.clear();
    }
}
