/*
 * Latitude/longitude pair with a scale that the constructor sets to 1.0, and no shown method
 * changes any field.
 */
package navbuilder.sdk;

public final class MapPosition
{
	private double latitude;

	private double longitude;

	private float scale;

	public MapPosition(double lat, double lon)
	{
		scale = (float) 1.0;
		latitude = lat;
		longitude = lon;
	}

	public final double getLatitude()
	{
		return latitude;
	}

	public final double getLongitude()
	{
		return longitude;
	}

	public final float getScale()
	{
		return scale;
	}
}
