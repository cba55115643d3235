/*
 * Declares an Android service that does nothing and offers no binding interface.
 */
package com.welrono.dialer.util;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class EmptyService extends Service {
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
