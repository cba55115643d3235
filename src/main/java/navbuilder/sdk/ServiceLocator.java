/*
 * Each of three getters first looks up a service instance from the application context and returns
 * the superclass's result only when that lookup gives null. createRouteService instead binds a QA
 * log client to the given listener and has no fallback.
 */
package navbuilder.sdk;

import android.content.Context;
import com.alvatec.remote.location.GPSLocationServiceConnection;
import com.alvatec.remote.location.LocationServiceManager;
import com.alvatec.remote.qalog.QALogClient;

/**
 * Uses the remote services bound to the application context where available
 * and falls back to the defaults of {@link XmlUtil} otherwise.
 */
public final class ServiceLocator extends XmlUtil {

	public ServiceLocator(Context _context) {
		super(_context);
	}

	@Override
	public final ServiceStatus createRouteService(RequestListener2 logger) {
		// A null listener returns null without binding anything.
		if (logger == null) {
			return null;
		}

		return QALogClient.bind(logger, getApplicationContext());
	}

	@Override
	public final GpsDevice getImageService() {

		// If the connection lookup gives null, the superclass default is used instead.
		GpsDevice gpsDevice = GPSLocationServiceConnection.getInstance(getApplicationContext());
		if (null == gpsDevice) {
			return super.getImageService();
		}

		return gpsDevice;
	}

	@Override
	public final NetworkInfo2 getTripService() {

		NetworkInfo2 jsrNetworkInfo = TileServiceClient.getInstance(getApplicationContext());
		if (null == jsrNetworkInfo) {
			return super.getTripService();
		}
		return jsrNetworkInfo;
	}

	@Override
	public final LocationRequestCallback getTransitService() {

		LocationRequestCallback locationRequestCallback = LocationServiceManager.getInstance(getApplicationContext());
		if (null == locationRequestCallback) {
			return super.getTransitService();
		}

		return locationRequestCallback;
	}
}
