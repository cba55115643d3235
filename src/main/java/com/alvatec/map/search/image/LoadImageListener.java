/*
 * Adds onLoadImage to the NBIListener callbacks, passing the LoadImageInformation together with
 * its request.
 */
package com.alvatec.map.search.image;

import com.alvatec.common.NBIListener;

/**
 * LoadImageListener receives the result of a LoadImageRequest: the image downloaded.
 */
public interface LoadImageListener extends NBIListener
{

	public void onLoadImage( LoadImageInformation information, LoadImageRequest request );

}
