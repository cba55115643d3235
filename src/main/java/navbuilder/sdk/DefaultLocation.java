/*
 * Implements GeoLocation with fixed readings, latitude and longitude 0 and accuracy 3, plus a
 * points vector that starts empty and is returned by reference.
 */
package navbuilder.sdk;

import java.util.Vector;

public class DefaultLocation
    implements GeoLocation
{
	private Vector points;
	public Vector getPoints()
	{
		return points;
	}

	public DefaultLocation()
	{
		points = new Vector();
	}

	@Override
	public final double getLatitude()
	{
		return 0;
	}

	@Override
	public final double getLongitude()
	{
		return 0;
	}

	@Override
	public final short getAccuracy2()
	{
		return 3;
	}
}
