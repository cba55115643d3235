/*
 * Contract for a network session: it supplies the connection factory, request properties and
 * server host, keeps AsyncTask2 and ServerRequest listeners, and exposes the request body,
 * response stream, state, status and error reporting.
 */
package navbuilder.sdk;

import com.jalnetec.nb.NBException;

import java.io.InputStream;

public interface NetworkSession {
	
	ConnectionFactory3 getConnection();

	RequestConfig getProperties();

	int getIntProperty(String s);

	void addListener(AsyncTask2 task);

	void removeListener(AsyncTask2 task);

	void markActivity();

	void flushWaiting();

	void setError(NBException ex);

	HostConfig2 getServerInfo();

	void shutdown();

	byte[] getBody();

	InputStream getInputStream();

	void removeListener(ServerRequest request);

	void addListener(ServerRequest request);

	Project getRequestInfo();

	int getState();

	int getStatus();
}
