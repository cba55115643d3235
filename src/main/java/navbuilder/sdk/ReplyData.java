/*
 * Mutable container for one reply: request id, raw payload, a list of items, a version string, a
 * position and a timestamp.
 */
package navbuilder.sdk;

import java.util.Vector;

public final class ReplyData {
	private long requestId;
	private byte[] payload;
	private Vector items;
	private String version;
	private double latitude;
	private double longitude;
	private long timestamp;

	public ReplyData() {
		items = new Vector();
		// Items start as an empty Vector and version as "1.1"; everything else starts at zero or
		// null.
		version = "1.1";
	}

	public final double getLatitude() {
		return latitude;
	}

	public final double getLongitude() {
		return longitude;
	}

	public final long getRequestId() {
		return requestId;
	}

	public final byte[] getPayload() {
		// The array is returned as stored, not copied, so changes made by the caller are visible
		// here.
		return payload;
	}

	public final long getTimestamp() {
		return timestamp;
	}

	public final Vector getItems() {
		// Returns the live Vector, so callers that add items change this object.
		return items;
	}

	public final String getVersion() {
		return version;
	}

	public final void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public final void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public final void setVersion(String version) {
		this.version = version;
	}

	public final void setRequestId(long requestId) {
		this.requestId = requestId;
	}

	public final void setPayload(byte[] payload) {
		this.payload = payload;
	}

	public final void setItems(Vector items) {
		// Replaces the list itself and allows null.
		this.items = items;
	}

	public final void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

}
