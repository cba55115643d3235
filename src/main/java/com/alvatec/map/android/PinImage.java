/*
 * Holds a pin bitmap and its integer tip position; every field can be changed through setters,
 * with no checks, so a null image is kept as given.
 */
package com.alvatec.map.android;

import android.graphics.Bitmap;

public class PinImage
{
	private Bitmap 	image;
	private int 	tipX;
	private int 	tipY;
	
	public PinImage()
	{
	    // The image starts null and the tip at (0, 0).
	    this(0, 0, null);
	}
	
	public PinImage(int tipX, int tipY, Bitmap image)
	{
		this.tipX	= tipX;
		this.tipY	= tipY;
		this.image 	= image;
	}
	
	public Bitmap getImage()
	{
		return image;
	}
	
	public int getTipX()
	{
		return tipX;
	}

	public int getTipY()
	{
		return tipY;
	}
	
	public void setImage(Bitmap image)
	{
		this.image = image;
	}
	
	public void setTipX(int tipX)
	{
		this.tipX = tipX;
	}
	
	public void setTipY(int tipY)
	{
		this.tipY = tipY;
	}
}
