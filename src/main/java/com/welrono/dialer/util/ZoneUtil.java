/*
 * Tests whether a coordinate lies inside a rectangular region described by a comma-separated
 * string of two corner latitude/longitude pairs, with preset strings for several countries.
 */
package com.welrono.dialer.util;

public class ZoneUtil {
	public static String BOUNDS_US = "49.3457868, -124.7844079,24.7433195,-66.9513812";
	public static String BOUNDS_AU = "-43.9572000,112.5000000,-9.2065000,159.3320000";
	public static String BOUNDS_PH = "5.5,117,18.5,127";
	public static String BOUNDS_UK = "49.866667,-13.65,61.5,2.866667";
	public static String BOUNDS_CA = "83.110619,-52.620201,41.681019,-141.002701";

	/**
	 * Accepts the corners in either order and compares with strict inequalities, so edge points
	 * are outside. For BOUNDS_PH with latitude 14.6 and longitude 121, 5.5<14.6<18.5 and
	 * 117<121<127 give true. A non-numeric field prints a trace and returns false.
	 */
	public static boolean isInBounds(double latitude, double longitude , String bounds){
		boolean status = false;
		try{
			String[] bound = bounds.split(",");
			double nwlat =  Double.parseDouble(bound[0]);
			double nwlong = Double.parseDouble(bound[1]);
			double selat = Double.parseDouble(bound[2]);
			double selong = Double.parseDouble(bound[3]);
			if (nwlat > selat){
				
				if (latitude > selat && latitude < nwlat){
					if (nwlong > selong){
						if (longitude > selong && longitude < nwlong)
							status = true;
					}
					else{
						if (longitude > nwlong && longitude < selong)
							status = true;
					}
				}
			}
			else{
				if (latitude > nwlat && latitude < selat){
					if (nwlong > selong){
						if (longitude > selong && longitude < nwlong)
							status = true;
					}
					else{
						if (longitude > nwlong && longitude < selong)
							status = true;
					}
				}
			}
			
		}
		catch (NumberFormatException n){
			n.printStackTrace();
		}

		return status;
	}
}
