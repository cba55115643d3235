/*
 * Result with one Image and, unlike most results, no NBIInformation members.
 */
package com.alvatec.map.search.image;

import com.alvatec.map.data.Image;

/**
 * LoadImageInformation represents the image returned by a load image request.
 */
public interface LoadImageInformation
{

	public Image getImage();

}
