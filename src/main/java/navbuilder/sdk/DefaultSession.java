/*
 * A TcpNetwork session whose two-argument constructor passes false as the data-connection flag.
 */
package navbuilder.sdk;

public final class DefaultSession extends TcpNetwork {

    public DefaultSession (ServiceFactory sf, AppContext context) {
        this(sf, context, false);
    }

    public DefaultSession(ServiceFactory sf, AppContext context, boolean dataConnection) {
        super(sf, context, dataConnection);
    }
}
