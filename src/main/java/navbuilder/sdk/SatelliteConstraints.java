package navbuilder.sdk;

public interface SatelliteConstraints {

	/**
	 * Gets the maximum amount of satellites
	 * 
	 * @return maximum amount of allowed satellites
	 */
	public int getMaxSatellites();

}
