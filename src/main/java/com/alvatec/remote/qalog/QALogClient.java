/*
 * Client for a remote QA log upload service, presented as a StartableRequest. bind starts an
 * asynchronous binding and returns the client, or null if the bind is refused;
 * QALogServiceConnection later fills in handler and registers listener, whose callbacks reach
 * callback. Until handler is set, cancelRequest, isActive and isRequestInProgress throw
 * IllegalStateException, while isQalogEnabled and isServiceAvailable return false.
 */
package com.alvatec.remote.qalog;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.RemoteException;

import navbuilder.sdk.RequestListener2;
import navbuilder.sdk.ServiceStatus;
import navbuilder.sdk.StartableRequest;

public final class QALogClient
extends StartableRequest
implements ServiceStatus {
	private ServiceConnection connection;
	/**
	 * listener, handler and callback are package-private because QALogServiceConnection sets
	 * handler and registers listener, and QALogUploadCallback calls callback.
	 */
	QALogUploadListener listener = new QALogUploadCallback(this);
    IQALogUploadHandler handler;
    RequestListener2 callback;
    private Context mContext;
    
    private QALogClient(RequestListener2 listener, Context context) {
        this.connection = new QALogServiceConnection(this);
        this.callback = listener;
        this.mContext = context;
	}
    
    public static QALogClient bind(RequestListener2 listener, Context context) {
        QALogClient client = new QALogClient(listener, context);
        Intent intent = new Intent(IQALogUploadHandler.class.getName());
        boolean bound = client.mContext.bindService(intent, client.connection, 1);    
        return (bound) ? client : null;
    }
    
    /**
     * Throws whatever the state; callers reach it only when handler is null.
     */
    private static void checkConnected()
    throws IllegalStateException {
        throw new IllegalStateException("QALog service connection has not been established");
    }

	@Override
	public final void startRequest()
	throws IllegalStateException {
	}
	
	public final void cancelRequest() {
		if(this.handler != null) {
			try {
				this.handler.cancelRequest();
			} catch(RemoteException cause) {
		        // Binder failures are rethrown unchecked, unlike isQalogEnabled, which logs any
		        // exception and returns false.
		        throw new RuntimeException(cause);
			}
		} else {
			QALogClient.checkConnected();
		}
	}
	
	@Override
	public final boolean isActive() {
		boolean result = false;
		
		if (this.handler != null) {
			try {
				result = this.handler.isRequestInProgress();
			} catch (RemoteException cause) {
				throw new RuntimeException(cause);
			}
		} else {
			QALogClient.checkConnected();
		}
		
		return result;
	}
	
	@Override
	public final boolean isQalogEnabled() {
		boolean result = false;
		if (this.handler != null) {
			try {
				result = this.handler.isQalogEnabled();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		return result;
	}

	public final boolean isRequestInProgress() {
		boolean result = false;
		if (this.handler != null) {
			try {
				result = this.handler.isRequestInProgress();
			} catch (RemoteException cause) {
				throw new RuntimeException(cause);
			}
		} else {
			QALogClient.checkConnected();
		}
		
		return result;
	}

	public final boolean isServiceAvailable() {
		return this.handler != null;
	}
}
