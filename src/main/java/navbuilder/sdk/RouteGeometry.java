/*
 * Decodes a compact byte encoding of a polyline into fixed-point latitude and longitude arrays and
 * answers geometric queries on it. decode fills the per-point coordinates, the length and bearing
 * of each segment, and a bounding envelope. Coordinates are kept as ints and divided by 186413.51
 * wherever doubles are needed. boundsContain and segmentNear test a point against the envelope or
 * one segment with a margin that widens in longitude at higher latitudes. getPoint reads one point
 * through single-element output arrays, and append2 joins two geometries into a new one. An empty
 * geometry has zero points and -999 for every envelope edge.
 */
package navbuilder.sdk;

public final class RouteGeometry {

	/**
	 * Receives the bearing from GeoMath.distanceAndBearing during decode; it is static, so all
	 * instances share it.
	 */
	private static final double[] scratch = new double[1];

	/* Route data. */
	private int pointCount;
	private int[] lats;
	private int[] lons;
	/**
	 * Segment length times 10, truncated, stored at the segment's starting point; getPoint divides
	 * it by 10 again, and the last point's entry stays 0.
	 */
	private int[] segmentSteps;
	/**
	 * Bearing of the segment that starts at each point; the last point holds -999.
	 */
	private double[] headings;

	/* Data envelope (bounding box). */
	private double minLat;
	private double minLon;
	private double maxLat;
	private double maxLon;

	public RouteGeometry() {
		reset();
	}

	public RouteGeometry(byte[] data) {
		reset();
		if (data != null) {
			decode(data);
		}
	}

	/**
	 * Longitude margin multiplier. Absolute latitude below 50 gives 1, below 75 gives 2, anything
	 * else 3; for example, -60 gives 2.
	 */
	private static int latBand(double lat) {
		if (lat < 0) {
			lat = -lat;
		}
		return (lat < 50 ? 1 : (lat < 75 ? 2 : 3));
	}

	private void reset() {
		pointCount = 0;
		minLat = -999;
		minLon = -999;
		maxLat = -999;
		maxLon = -999;
	}

	private void decode(byte[] encodedData) {
		int i;
		int offset;
		int coordShiftBits;
		double lat;
		double lon;
		double lastLat;
		double lastLon;

		// the high nibble of the last byte is the width of each coordinate delta
		int width = encodedData[encodedData.length - 1] >> 4;
		// Any other width is rejected, including a negative one, which arises when the byte's top
		// bit is set because Java sign-extends it before the shift.
		if (width != 2 && width != 4) {
			throw new IllegalArgumentException("Width is invalid");
		}

		// If it's two bytes for coodinates,
		// there's a 16 bits of delta for each lat&lon pair
		pointCount = (encodedData.length - 1 - 8) / (width << 1) + 1;

		// The layout is 8 bytes for the first point, then a latitude delta and a longitude delta
		// of width bytes each per further point, then the trailing width byte. For width 2 and 17
		// bytes, pointCount is (17 - 9) / 4 + 1 = 3.
		lats = new int[pointCount];
		lons = new int[pointCount];
		segmentSteps = new int[pointCount];
		headings = new double[pointCount];

		// The first point is two absolute ints at offsets 0 and 4; every later point is a delta
		// from the one before it.
		lats[0] = NumericUtil.readInt(encodedData, 0);
		lons[0] = NumericUtil.readInt(encodedData, 4);
		segmentSteps[0] = 0;
		headings[0] = -999;
		lastLat = (double) lats[0] / 186413.51;
		lastLon = (double) lons[0] / 186413.51;

		// compute the envelope
		minLat = lastLat;
		maxLat = lastLat;
		minLon = lastLon;
		maxLon = lastLon;

		if (width == 2) {
			// coordShiftBits holds the byte offset of the longitude delta within each pair, equal
			// to width; each step advances offset by twice that.
			coordShiftBits = 2; // shift here is used to get the lon delta offset;
		} else {
			coordShiftBits = 4;
		}

		offset = 8;
		for (i = 1; i < pointCount; i++) {
			if (width == 2) {
				lats[i] = lats[i - 1] + NumericUtil.readShort(encodedData, offset);
				lons[i] = lons[i - 1] + NumericUtil.readShort(encodedData, offset + coordShiftBits);
			} else if (width == 4) {
				lats[i] = lats[i - 1] + NumericUtil.readInt(encodedData, offset);
				lons[i] = lons[i - 1] + NumericUtil.readInt(encodedData, offset + coordShiftBits);
			} else {
				throw new IllegalArgumentException("Width is invald");
			}
			offset += coordShiftBits << 1;

			lat = (double) lats[i] / 186413.51;
			lon = (double) lons[i] / 186413.51;

			if (lat < minLat) {
				minLat = lat;
			}
			if (lat > maxLat) {
				maxLat = lat;
			}
			if (lon < minLon) {
				minLon = lon;
			}
			if (lon > maxLon) {
				maxLon = lon;
			}

			// A segment's length and bearing go to the index of its starting point. The end
			// point's heading is set to -999, so the final point keeps that value.
			segmentSteps[i - 1] = (int) (10 * GeoMath.distanceAndBearing(lastLat, lastLon, lat, lon, scratch));
			headings[i - 1] = scratch[0];
			headings[i] = -999;
			lastLon = lon;
			lastLat = lat;
		}
	}

	public final double getLat(final int index) {
		return lats[index] / 186413.51;
	}

	public final double getLon(final int index) {
		return lons[index] / 186413.51;
	}

	public final RouteGeometry append2(final RouteGeometry another) {
		RouteGeometry result = new RouteGeometry();

		// The points of this come first, then those of another; the envelope is the min/max of
		// both.
		result.pointCount = this.pointCount + another.pointCount;
		result.lats = new int[result.pointCount];
		result.lons = new int[result.pointCount];
		result.segmentSteps = new int[result.pointCount];
		result.headings = new double[result.pointCount];

		for (int i = 0; i < result.pointCount; i++) {
			if (i < this.pointCount) {
				result.lats[i] = this.lats[i];
				result.lons[i] = this.lons[i];
				result.segmentSteps[i] = this.segmentSteps[i];
				result.headings[i] = this.headings[i];
			} else {
				result.lats[i] = another.lats[i - this.pointCount];
				result.lons[i] = another.lons[i - this.pointCount];
				result.segmentSteps[i] = another.segmentSteps[i - this.pointCount];
				result.headings[i] = another.headings[i - this.pointCount];
			}
		}

		result.minLat = Math.min(this.minLat, another.minLat);
		result.maxLat = Math.max(this.maxLat, another.maxLat);
		result.minLon = Math.min(this.minLon, another.minLon);
		result.maxLon = Math.max(this.maxLon, another.maxLon);

		return result;
	}

	/**
	 * False for an empty geometry. Otherwise the point must lie within margin of the envelope in
	 * latitude and within band times margin in longitude. For example, at latitude 60 with margin
	 * 0.01, longitude may pass the envelope by up to 0.02.
	 */
	public final boolean boundsContain(final double lat, final double lon, final double margin) {
		int band = latBand(lat);
		return
			pointCount != 0 &&
			!(lat < minLat - margin ||   // Lat out of bounds.
			lat > maxLat + margin ||
			lon < minLon - band * margin || // Lon out of bounds.
			lon > maxLon + band * margin);
	}

	public final boolean segmentNear(final int segmentIndex, final double lat, final double lon, final double margin) {
		int band = latBand(lat);
		// The last point starts no segment, so index pointCount - 1 or beyond returns false.
		if (segmentIndex + 1 >= pointCount) {
			return false;
		}
		// Convert everything to fixed-point integers.
		int iMargin = (int) (margin * 186413.51);
		int iLat = (int) (lat * 186413.51);
		int iLon = (int) (lon * 186413.51);

		// The segment's own box is widened the same way as in boundsContain; margin and point were
		// truncated to fixed point, so fractions below one unit are dropped.
		int segMinLat = Math.min(lats[segmentIndex], lats[segmentIndex + 1]);
		int segMaxLat = Math.max(lats[segmentIndex], lats[segmentIndex + 1]);
		int segMinLon = Math.min(lons[segmentIndex], lons[segmentIndex + 1]);
		int segMaxLon = Math.max(lons[segmentIndex], lons[segmentIndex + 1]);

		return !(	iLat < segMinLat - iMargin ||   // Lat out of bounds.
			iLat > segMaxLat + iMargin ||
			iLon < segMinLon - band * iMargin || // Lon out of bounds.
			iLon > segMaxLon + band * iMargin
		);
	}


	public final boolean getPoint(final int index, double[] lat, double[] lon, double[] step, double[] heading) {
		// An index past the end fills every non-null output with -999, or 0 for step, and returns
		// false.
		if (index >= pointCount) {
			if (lon != null) {
				lon[0] = -999;
			}
			if (lat != null) {
				lat[0] = -999;
			}
			if (step != null) {
				step[0] = 0;
			}
			if (heading != null) {
				heading[0] = -999;
			}
			return false;
		}
		// Coordinates are written only when both lat and lon arrays are given.
		if (lat != null && lon != null) {
			int rlat = lats[index];
			int rlon = lons[index];

			lat[0] = (double) rlat / 186413.51;
			lon[0] = (double) rlon / 186413.51;
		}
		if (step != null) {
			step[0] = (double) segmentSteps[index] / 10;
		}
		if (heading != null) {
			heading[0] = headings[index];
		}
		return true;
	}

	public final int size() {
		return pointCount;
	}

	@Override
	public final String toString() {
		StringBuffer strBuf = new StringBuffer();
		int i;

		strBuf.append("Lat: ");
		// Prints the raw fixed-point ints, not the divided values.
		for (i = 0; i < lats.length; i++) {
			strBuf.append(lats[i]).append(" ");
		}

		strBuf.append("\n").append("Lon: ");
		for (i = 0; i < lons.length; i++) {
			strBuf.append(lons[i]).append(" ");
		}

		strBuf.append("\n").append("Heading: ");
		for (i = 0; i < headings.length; i++) {
			strBuf.append(headings[i]).append(" ");
		}

		strBuf.append("\n");

		return strBuf.toString();
	}
}
