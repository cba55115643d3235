/*
 * Connects QALogClient to the QA log service: on connect it stores the handler in the client and
 * registers the client's upload listener, and on disconnect it clears the handler so the client's
 * connection checks throw again.
 */
package com.alvatec.remote.qalog;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

final class QALogServiceConnection
implements ServiceConnection {
	private QALogClient client;
	
	QALogServiceConnection(QALogClient parent) {
      this.client = parent;
    }

	public final void onServiceConnected(ComponentName componentname, IBinder ibinder) {
		IQALogUploadHandler iqalogUpHan;
	    if(ibinder == null)
	        iqalogUpHan = null;
	    else {
	        // Uses the service object directly when it is in this process, otherwise a binder
	        // proxy.
	        IInterface iin = ibinder.queryLocalInterface("com.alvatec.remote.qalog.IQALogUploadHandler");
	        if(iin != null && iin instanceof IQALogUploadHandler)
	            iqalogUpHan = (IQALogUploadHandler)iin;
	        else
	            iqalogUpHan = new IQALogUploadHandler.Stub.Proxy(ibinder);
	    }
	    this.client.handler = iqalogUpHan;
	    try {
	    	this.client.handler.setListener(this.client.listener);
	    } catch(RemoteException remote) {
	    	remote.printStackTrace();
	    }
	}

	public final void onServiceDisconnected(ComponentName componentname) {
		this.client.handler = null;
	}
}
