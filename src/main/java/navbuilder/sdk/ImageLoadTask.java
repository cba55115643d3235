/*
 * Adapts a result callback for image loading: each DetailsHolder result is wrapped in a
 * CouponImageInfo and passed, with mRequest cast to LoadImageRequest, to mListener cast to
 * LoadImageListener.
 */
package navbuilder.sdk;

import com.alvatec.map.search.image.LoadImageListener;
import com.alvatec.map.search.image.LoadImageRequest;

public final class ImageLoadTask extends RequestListenerAdapter implements GeocodeCallback {
    public ImageLoadTask(LoadImageRequest request, LoadImageListener listener) {
        super(request, listener);
    }

    @Override
    public final void onResult(DetailsHolder data, ResultListener5 context) {
    	 
    	( (LoadImageListener) mListener).onLoadImage(
                 new CouponImageInfo(data),
                 (LoadImageRequest) mRequest);
    }
}
