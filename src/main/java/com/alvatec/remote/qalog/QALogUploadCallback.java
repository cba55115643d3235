/*
 * Receives the QA log service's upload callbacks over binder and forwards each to the client's
 * RequestListener2, so that listener sees the same events the service reports.
 */
package com.alvatec.remote.qalog;

import android.os.RemoteException;

import com.alvatec.remote.ErrorParcel;

final class QALogUploadCallback
extends QALogUploadListener.Stub {
	private QALogClient client;

	QALogUploadCallback(QALogClient qalogclient) {
		super();
		this.client = qalogclient;
	}

	@Override
	public final void onRequestFailed(ErrorParcel errorparcel)
	throws RemoteException {
	    // The listener gets only the error code taken from the parcel's exception, not the parcel
	    // itself.
	    this.client.callback.onRequestError(errorparcel.getException().getErrorCode());
	}

	public final void onRequestComplete()
	throws RemoteException {
		this.client.callback.onRequestComplete();
	}

	public final void onRequestStart()
	throws RemoteException {
		this.client.callback.onRequestStart();
	}

	public final void onRequestCancelled()
	throws RemoteException {
		this.client.callback.onRequestCancelled();
	}

	public final void onRequestTimedOut()
	throws RemoteException {
		this.client.callback.onRequestTimedOut();
	}

	public final void onRequestProgress(int progress)
	throws RemoteException {
		this.client.callback.onRequestProgress(progress);
	}

	/**
	 * statusCode and dataPacket are passed through unchanged.
	 */
	public final void uploadComplete(String statusCode, int dataPacket)
	throws RemoteException {
		this.client.callback.uploadComplete(statusCode, dataPacket);
	}
}
