/*
 * Holds no fields; both constructors accept arguments but keep nothing.
 */
package navbuilder.sdk;

public class Viewport 
{
	public Viewport()
	{
	}
	
	public Viewport(double latitude, int zoom, double longitude, double span, int h,
					int w) 
	{
	}
}
