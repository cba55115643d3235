/*
 * Builds connections for a host config. openConnection picks a secure or a plain stream from the
 * TLSMODE property, and openChannel gives an HttpConnection only when Android reports some network
 * as connected. Static helpers store a double in a long attribute as its raw IEEE bits.
 */
package navbuilder.sdk;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.IOException;
import java.net.UnknownHostException;

public class ConnectionFactory implements ConnectionFactory3
{
	
	private boolean useTls;
	private Context context;
	
	public ConnectionFactory()
	{
	}
	
	/**
	 * openChannel reads system services from this context, so that path needs this constructor.
	 */
	public ConnectionFactory(Context context)
	{
		this.useTls = false;
		this.context = context;
	}
	
	public static double readDouble(Node node, String name)
	{
		// Reinterprets the stored long as IEEE bits, e.g. 4607182418800017408 reads back as 1.0,
		// the exact inverse of writeDouble.
		return Double.longBitsToDouble(MatrixData.getLongAttribute(node, name));
	}
	
	public static void writeDouble(XmlElement xml, String name, double val)
	{
		MatrixData.putLongAttribute(xml, name, Double.doubleToLongBits(val));
	}
	
	@Override
	public final StreamConnection openConnection(HostConfig2 config) throws SecurityException, IOException
	{
		String tlsmode = config.getProperty("TLSMODE");
        // Any non-empty value selects TLS whatever it says; a missing or empty property gives a
        // plain connection.
        if(tlsmode != null && !"".equals(tlsmode))
		{
			return new SecureConnection(config,context);
		} 
		else
		{
			return new PlainConnection(config,context);
		}
		
	}
	
	@Override
	public final HttpConnection openChannel(HostConfig2 config) throws SecurityException, IOException
	{
		ConnectivityManager cmgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo[] info = cmgr.getAllNetworkInfo();
		boolean haveConnection = false;
		// need to connect now. if there isn't an open connection, we are dead.
		if (info != null)
		{
			// Once any network reports connected, haveConnection stays true for the rest of the
			// loop.
			for (NetworkInfo i : info)
            {
                if (!haveConnection && !i.isConnected())
                {
                    // still no connection
                }
                else
                {
                    haveConnection = true;
                }
            }
		}
		if (!haveConnection)
		{
			// Reached when the network list is null or no entry is connected.
			throw new UnknownHostException("No network available");
		}
		return new HttpConnection(config);
	}
	
}
