/*
 * Stream connection built on java.net.URL. openOutputStream collects the request body in memory,
 * and openInputStream opens the URL, sends that body if any, and wraps the response. The wrapper
 * counts bytes and throws at end of stream when fewer arrived than the announced Content-Length.
 * The GeoLocation methods return fixed values: zero, null, false, or an empty Vector.
 */
package navbuilder.sdk;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.Vector;

public class UrlStreamConnection implements StreamConnection, GeoLocation
{
	private OutputStream out;
	
	private HostConfig2 endpoint;
	
	/**
	 * contentLength comes from the response header and is -1 when unknown; bytesRead is counted by
	 * the inner stream and reset on each openInputStream.
	 */
	private int contentLength, bytesRead;
	
	/**
	 * A non-static inner class, so it updates the outer connection's counters directly.
	 */
	protected final class LengthCheckedStream extends InputStream
	{
		public LengthCheckedStream(InputStream wrapped)
		{
			super();
			this.wrapped = wrapped;
		}
		
		private InputStream wrapped;
		
		@Override
		public final int available() throws IOException
		{
			return wrapped.available();
		}
		
		@Override
		public final void close() throws IOException
		{
			wrapped.close();
		}
		
		// fail if the stream ended before the announced content length
		private void checkLength() throws IOException
		{
			// Example: Content-Length 1000 and the stream ends after 600 bytes gives an
			// IOException on the read that sees -1. An unknown length of -1 never fails this
			// check.
			if (bytesRead < contentLength)
			{
				throw new IOException();
			}
		}
		
		@Override
		public final void mark(int readLimit)
		{
			wrapped.mark(readLimit);
		}
		
		@Override
		public final boolean markSupported()
		{
			return wrapped.markSupported();
		}
		
		@Override
		public final int read() throws IOException
		{
			int rv = wrapped.read();
			if (rv == -1)
			{
				checkLength();
			} else
			{
				++bytesRead;
			}
			return rv;
		}
		
		@Override
		public final int read(byte[] b) throws IOException
		{
			int rv = wrapped.read(b);
			if (rv == -1)
			{
				checkLength();
			} else
			{
				bytesRead += rv;
			}
			return rv;
		}
		
		@Override
		public final int read(byte[] b, int off, int len) throws IOException
		{
			return wrapped.read(b, off, len);
		}
		
		@Override
		public final synchronized void reset() throws IOException
		{
			wrapped.reset();
		}
		
		@Override
		public final long skip(long n) throws IOException
		{
			return wrapped.skip(n);
		}
	}
	
	/**
	 * The URLConnection and the returned input stream are not closed here, so callers close that
	 * stream themselves.
	 */
	@Override
	public final void close() throws IOException
	{
		// no real connection is held here; only the output buffer is closed
		if (out != null)
		{
			out.close();
		}
	}
	
	@Override
	public final OutputStream openOutputStream() throws IOException
	{
		// Each call replaces the buffer, so only bytes written to the last one are sent.
		out = new ByteArrayOutputStream();
		return out;
	}
	
	@Override
	public final InputStream openInputStream() throws IOException
	{
		// The host name is used as the whole URL string, and each call opens a new connection.
		URL url = new URL(endpoint.getHostName());
		URLConnection con = url.openConnection();
		// The body must be written before this call. Setting doOutput turns an HTTP GET into a
		// POST.
		if (out != null)
		{
			con.setDoOutput(true);
			OutputStream body = con.getOutputStream();
			body.write(((ByteArrayOutputStream) out).toByteArray());
			body.close();
		}
		contentLength = con.getContentLength();
		bytesRead = 0;
		InputStream inStream = new BufferedInputStream(new LengthCheckedStream(con.getInputStream()), 8192);
		// Only an empty HTTP response has its status checked. A non-200 code then becomes an
		// IOException carrying the message and code, e.g. "Not Found 404".
		if (contentLength == 0 && con instanceof HttpURLConnection)
		{
			HttpURLConnection httpcon = (HttpURLConnection) con;
			if (httpcon.getResponseCode() != 200)
			{
				throw new IOException(httpcon.getResponseMessage() + " " + httpcon.getResponseCode());
			}
		}
		return inStream;
	}
	
	@Override
	public short getAccuracy2()
	{
		return 4;
	}
	
	public int getAccuracy()
	{
		return 0;
	}
	
	public String getId()
	{
		return null;
	}
	
	@Override
	public double getLatitude()
	{
		return 0;
	}
	
	public double getLength()
	{
		return 0;
	}
	
	@Override
	public double getLongitude()
	{
		return 0;
	}
	
	public byte[] getRouteID()
	{
		return null;
	}
	
	public long getTime()
	{
		return 0;
	}
	
	public String getType()
	{
		return null;
	}
	
	public String getRoadName()
	{
		return null;
	}
	
	public double getDistance()
	{
		return 0;
	}
	
	public boolean isValid()
	{
		return false;
	}
	
	public boolean isDirty()
	{
		return false;
	}
	
	public PhoneNumber getCoordinates()
	{
		return null;
	}
	
	public Vector getSegments()
	{
		return new Vector(2);
	}
	
	public Location3 getStartPoint()
	{
		return null;
	}
	
	public Location3 getEndPoint()
	{
		return null;
	}
	
}
