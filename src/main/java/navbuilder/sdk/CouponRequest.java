/*
 * Builds the coupon-request element of an outgoing request from a RecordHolder, appending the
 * record options, iterator, slice settings and finally the location, in that order.
 */
package navbuilder.sdk;

public final class CouponRequest extends CouponHandler {
    private RecordHolder coupon;
    
    public CouponRequest(RecordHolder holder, RequestListener3 iListener) {
        super(holder, iListener);
        // The same holder is kept here so that addParams can read it later.
        coupon = holder;
    }

    @Override
    public final void addParams(XmlElement root) {
        
        XmlElement element = new XmlElement("coupon-request");
        root.addChild(element);
        
        PersistentTileCache.addOptions(element, coupon.getRecord() );
        PersistentTileCache.addIterator(element, coupon);
        PersistentTileCache.addSliceEnforcement(element, coupon);
        
        // finally, add a location to the request.
        PersistentTileCache.addLocation(element, coupon.getParameters());
    }
}
