package navbuilder.sdk;

/**
 * An immutable class representing a traffic segment.
 **/
public final class TrafficSegment {

	private String location;
	private String color;
	private double speed;
	private double freeFlowSpeed;
	private int generation;
	private int type;
	private long timestamp;

	/**
	 * Creates a Traffic segment.
	 */
	public TrafficSegment(Node details, int generation, int type, long timestamp) {
		this.generation = generation;
		this.type = type;
		this.timestamp = timestamp;
		// Missing text fields become empty strings rather than null.
		location = XmlUtil2.getTextOrEmpty(details, "location");
		color = XmlUtil2.getTextOrEmpty(details, "color");
		speed = ConnectionFactory.readDouble(details, "speed");
		freeFlowSpeed = ConnectionFactory.readDouble(details, "free-flow-speed");
	}

	/**
	 * Returns the geometrical location of the segment.
	 */
	public final String getLocation() {
		return location;
	}

	/**
	 * Returns the type of the segment.
	 */
	public final int getType() {
		return type;
	}

	/**
	 * Returns the segment's timestamp field
	 */
	public final long getTimestamp() {
		return timestamp;
	}

	/**
	 * Returns the segment's color
	 */
	public final String getColor() {
		return color;
	}

	/**
	 * Returns the speed in segment
	 */
	public final double getSpeed() {
		return speed;
	}

	/**
	 * Returns the free flow speed in segment
	 */
	public final double getFreeFlowSpeed() {
		return freeFlowSpeed;
	}

	/**
	 * Returns the segment's generation
	 */
	public final int getGeneration() {
		return generation;
	}

	/**
	 * Returns a label like "old historical" or "new realtime" depending on the type and generation
	 */
	public final String getStatusLabel() {
		// Generation 0 reads "old" and any other value "new"; type 0 reads "historical" and any
		// other "realtime", which has no trailing space.
		return new StringBuffer()
			.append(generation == 0 ? "old " : "new ")
			.append(type == 0 ? "historical " : "realtime")
			.toString();
	}

	/**
	 * Returns the internal details of the segment.
	 */
	@Override
	public final String toString() {
		// The timestamp is left out of this text.
		return new StringBuffer()
			.append(location)
			.append(' ')
			.append(color)
			.append(' ')
			.append(speed)
			.append(' ')
			.append(freeFlowSpeed)
			.append(' ')
			.append(generation)
			.append(' ')
			.append(type)
			.toString()
			;
	}
}
