/*
 * Starts a coupon request when a record holder arrives, and turns the server reply into a
 * StoreCouponList for the listener. onRoute wraps the holder in a CouponRequest with this object
 * as its callback and starts it. onResponse pairs each store-coupon-data child's parsed store with
 * its parsed coupons, attaches the iteration result and hands the list to listener3. Every outcome
 * of onResponse ends in a notifyComplete call.
 */
package navbuilder.sdk;

import com.jalnetec.nb.NBException;
import com.jalnetec.nb.NavSession;

import java.util.Enumeration;
import java.util.Vector;

/**
 * A <code>CouponSearchRequest</code> requests coupons and passes the parsed store and coupon data
 * to its listener.
 *
 */
public final class CouponSearchRequest extends AsyncRequest implements RouteListener2
{
    private CouponRequest requestBody;
    private ResponseListener3 listener3;
    
    public CouponSearchRequest(ResponseListener3 iListener, NavSession ctx) {
        super(iListener, ctx);
        listener3 = iListener;
    }
    
    @Override
    public final void onRoute(RecordHolder holder) {
        requestBody = new CouponRequest(holder, this);
        super.start(requestBody);
    }
    
    @Override
    public final void onResponse(ServerRequest sr, Node n) {
        NBException nbException = null;
        try {
            
            // Called before any parsing step that can throw.
            super.clearInProgress();
            StoreCouponList listResult = new StoreCouponList();
            
            Enumeration storeCouponList = n.getChildrenNamed("store-coupon-data");
            while (storeCouponList.hasMoreElements()) {
                Node storeCouponData = (Node)storeCouponList.nextElement();
                CouponCollection collection = new CouponCollection();
                collection.coupons = new Vector();
                collection.store = RetailerStore.fromXml(XmlUtil.findChild(storeCouponData, "store-data"));
                
                Enumeration couponList = storeCouponData.getChildrenNamed("coupon-data");
                while (couponList.hasMoreElements()) {
                    Coupon2 coupon = Coupon2.fromNode((Node)couponList.nextElement());
                    collection.coupons.addElement(coupon);             
                }
                
                listResult.coupons.addElement(collection);
            }
            
            listResult.setResponse( PersistentTileCache.parseIterResult( n ) );
            
            this.listener3.onResult(listResult, this);
            
        } catch (Exception ex) {
            // Any exception, including one raised inside the listener callback, becomes an
            // NBException with code 66, which notifyComplete below reports.
            nbException = new NBException(66, ex);
        } catch (Error error) {
            // Errors still report completion, without an exception, before being rethrown.
            super.notifyComplete(null);
            throw error;
        }
        super.notifyComplete(nbException);
    }
}
