package com.alvatec.map.search.image;

import com.jalnetec.nb.NavSession;
import com.alvatec.common.NBIContext;
import com.alvatec.common.NBIObject;
import com.alvatec.map.search.SearchRequest;

import navbuilder.sdk.CouponImageRequestListener;
import navbuilder.sdk.ImageLoadTask;
import navbuilder.sdk.ImageRef;
import navbuilder.sdk.NavigationSdk;
import navbuilder.sdk.ParamPair;
import navbuilder.sdk.ResultListener5;
import navbuilder.sdk.TrafficRequestHandler;

/**
 * Loads one image by URL. Construction prepares the loader and startRequest sends it.
 */
public class LoadImageRequest extends SearchRequest implements NBIObject {

    private ImageRef imageRequest;
    private ResultListener5 loader;

    /**
     * Constructs a LoadImageRequest and request for an image from the server
     * @param context The context instance of the navbuilder application.
     * @param imageUrl A url used to retrieve the image. Image urls can be found in the Event objects.
     * @param listener The event listener of response.
     * @throws IllegalArgumentException
     */
    public LoadImageRequest(NBIContext context, String imageUrl, LoadImageListener listener) throws IllegalArgumentException{
        // Reports the first null argument in order: context, imageUrl, listener. The URL's content
        // is not checked.
        if (null == context || null == imageUrl || null == listener) {
            if (null == context) {
                throw new IllegalArgumentException("context is null");
            } else if (null == imageUrl) {
                throw new IllegalArgumentException("imageURL is null");
            } else {
                throw new IllegalArgumentException("listener is null");
            }
        }
        
        imageRequest = new ImageRef(imageUrl);
        
        // The returned value is discarded; calling it has no effect beyond the call itself.
        context.getInternalObject();
        
        ImageLoadTask imgListener = new ImageLoadTask(this, listener);
        CouponImageRequestListener requestListener = new CouponImageRequestListener(imgListener);
        NavSession engineInstance = NavigationSdk.getEngine();
        TrafficRequestHandler reqHandlerImage = new TrafficRequestHandler(requestListener);
        // The loader is built against the current engine, which may be null here because it is
        // never checked.
        loader = ParamPair.newImageSearch(reqHandlerImage, engineInstance);
    }


    @Override
    public void cancelRequest() {
        loader.cancelRequest();
    }


    @Override
    public Object getInternalObject() {
        return imageRequest;
    }


    @Override
    public boolean isRequestInProgress() {
        return loader.isRequestInProgress();
    }


    /**
     * Starting hands the image reference to the loader's onResult.
     */
    @Override
    public void startRequest() {
        loader.onResult(imageRequest);
    }

}
