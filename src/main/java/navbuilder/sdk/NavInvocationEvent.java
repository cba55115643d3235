package navbuilder.sdk;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Represents an event that requests a device to navigate to a destination.
 */
public final class NavInvocationEvent {
	/**
	 * Event type: 1 without destination, 2 with destination and route options
	 */
	private int type;

	/**
	 * Sticky flag
	 */
    private boolean sticky;

    /**
     * Human readable application name
     */
	private String name;
	
    /**
     * Identifies the carrier in the event route request.
     */
    private String carrier;
    
	/**
	 * Label to be shown by destination device
	 */
	private String label;

	/**
	 * Route options to reach the requested destination.
	 */
	private RouteOptions routeOptions;
	
	/**
	 * Specifies the geographical location that the requesting application
	 * desires to navigate towards.
	 * @see Place2
	 */
	private Place2 destination;
    
    /**
     * Leaves every field at its default so read can fill them from the stream.
     */
    private NavInvocationEvent(){}//needed for read method 
    
    private NavInvocationEvent(String name, String carrier, String label){
    	this.name = name;
    	this.carrier = carrier;
    	this.label = label;
    }
    
	/**
	 * Creates a new <code>NavInvocationEvent</code> instance. The event
	 * requests the destination device to navigate to the specified
	 * destination place via the specified route.
	 * 
	 * @param name human readable application name
	 * @param label event label
	 * @param destination requested destination
	 * @param routeOptions route options to reach the destination
	 */
	public NavInvocationEvent(String name, String carrier, String label, Place2 destination,
			RouteOptions routeOptions) {
		
		this(name, carrier, label);

		requireNonNull(destination, "destination cannot be null");
		requireNonNull(routeOptions, "routeOptions cannot be null");
		
		this.routeOptions = routeOptions;
		this.destination = destination;
		// Type 2 always carries non-null destination and route options; sticky stays false.
		type = 2;
	}
	
	/**
	 * Creates a new <code>NavInvocationEvent</code> instance without a
	 * destination or route options.
	 * @param name human readable application name
	 * @param label event label
	 * @param sticky sticky flag
	 */
	public NavInvocationEvent(String name, String carrier, String label, boolean sticky){
		this(name, carrier, label);
		this.sticky = sticky;
		
		// Type 1 leaves destination and route options null.
		type = 1;
	}

	
	/**
	 * Fails with IllegalArgumentException rather than NullPointerException.
	 */
	private static void requireNonNull(Object ref, String error) {
		if (ref == null) {
			throw new IllegalArgumentException(error);
		}
	}
    
	/**
	 * Writes a <code>NavInvocationEvent</code> to the indicated
	 * <code>DataOutputStream</code> in a versioned binary format. The data
	 * written can be consumed using the <code>read</code> method.
	 * 
	 * @throws IOException
	 *             if an I/O error occurs.
	 * @see #read(java.io.DataInputStream)
	 */
	/*package*/ static void write(DataOutputStream out, NavInvocationEvent evt) throws IOException {
		// Layout after the version: type, name, carrier, label, sticky, optional waypoint, then a
		// presence flag and the route options. read must consume fields in exactly this order.
		out.writeInt(1); // save data format version

		out.writeInt(evt.type);
		// writeUTF throws on a null string, so name, carrier and label must be non-null to
		// serialize.
		out.writeUTF(evt.name);
		out.writeUTF(evt.carrier);
		out.writeUTF(evt.label);
        out.writeBoolean(evt.sticky);
		ConnectionFactory2.writeOptionalWaypoint(out, evt.destination);		
		final RouteOptions routeOptions = evt.routeOptions;
        // The boolean tells read whether route options follow, so a type 1 event round-trips with
        // null.
        out.writeBoolean(routeOptions != null);
        if (routeOptions != null) {
            routeOptions.write(out);
        }
    }

	/**
	 * Constructs an <code>NavInvocationEvent</code> instance initialized
	 * with the data present in the indicated data input stream. It is
	 * assumed that the data in the input stream was written by an
	 * <code>NavInvocationEvent</code> instance that was previously passed
	 * to the <code>write</code> method.
	 * 
	 * @throws IOException
	 *             if an I/O error occurs.
	 * @see #write(java.io.DataOutputStream, NavInvocationEvent)
	 */
	/*package*/ static NavInvocationEvent read(DataInputStream in) throws IOException {
		NavInvocationEvent evt = new NavInvocationEvent(); //constructor for reading 
		final int dataFormatVersion = in.readInt();
		// Only version 1 is understood; any other value stops reading before fields are consumed.
		if (dataFormatVersion != 1) {
			throw new IOException("Unsupported data format version.  "
					+ "NavInvocationEvent only supports version 1.");
		}

		evt.type = in.readInt();
		evt.name = in.readUTF();
		evt.carrier = in.readUTF();
		evt.label = in.readUTF();
        evt.sticky = in.readBoolean();

		evt.destination = ConnectionFactory2.readOptionalWaypoint(in);
		// Reads route options only when the flag written by write is true, otherwise leaves them
		// null.
		evt.routeOptions = in.readBoolean() ? RouteOptions.read(in) : null;

		return evt;
	}
	
	/**
	 * Returns the human readable application name
	 * @return name
	 */
	public final String getName(){
		return name;
	}
	
	/**
	 * Returns the event label
	 * @return label
	 */
	public final String getLabel(){
		return label;
	}
	
	/**
	 * Returns the 'sticky' flag for this NavInvocationEvent.
	 * @return sticky
	 */
	public final boolean isSticky(){
	    return sticky;
	}
	
	/**
	 * Returns the carrier string for this NavInvocationEvent.
	 * @return carrier
	 */
	public final String getCarrier(){
	    return carrier;
	}
	/**
	 * Returns the event type
	 * @return eventType
	 */
	public final int getType(){
		return type;
	}

	/**
	 * Returns the event destination
	 * @return destination
	 */	
	public final Place2 getDestination() {
		return this.destination;
	}
	
	/**
	 * Returns the event route options
	 * @return routeOptions
	 */
    public final RouteOptions getRouteOptions() {
    	return this.routeOptions;
    }
}
