/*
 * Binder interface for a QA log upload service: start, cancel and poll an upload, ask whether QA
 * logging is enabled, and register a listener. Stub ties a local implementation to the interface.
 * Proxy sends each method as one blocking transaction through a shared helper, which adds the
 * listener binder only for setListener and reads a boolean only for the two queries.
 */
package com.alvatec.remote.qalog;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface of the QA log upload service; QALogClient reaches it through Stub.Proxy.
 */
public interface IQALogUploadHandler
extends IInterface {
	void startRequest()
	throws RemoteException;

	void cancelRequest()
	throws RemoteException;

	boolean isRequestInProgress()
	throws RemoteException;

	boolean isQalogEnabled()
	throws RemoteException;

	void setListener(QALogUploadListener listener)
	throws RemoteException;

	abstract class Stub
	extends Binder
	implements IQALogUploadHandler {
		/**
		 * Interface token sent first in every call; this string and the codes below must match on
		 * both ends.
		 */
		private static final String DESCRIPTOR = "com.alvatec.remote.qalog.IQALogUploadHandler";
		static final int TRANSACTION_startRequest = 1;
		static final int TRANSACTION_cancelRequest = 2;
		static final int TRANSACTION_isRequestInProgress = 3;
		static final int TRANSACTION_isQalogEnabled = 4;
		static final int TRANSACTION_setListener = 5;

		public Stub() {
			// Lets a same-process lookup by DESCRIPTOR return this object itself rather than a
			// proxy.
			this.attachInterface(this, DESCRIPTOR);
		}

		public IBinder asBinder() {
			return this;
		}

		static final class Proxy
		implements IQALogUploadHandler {
			private IBinder binder;

			Proxy(IBinder binder) {
				this.binder = binder;
			}

			public final IBinder asBinder() {
				return binder;
			}

			private boolean call(int code, IInterface listener) throws RemoteException {
				Parcel parcel = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					parcel.writeInterfaceToken(DESCRIPTOR);
					if (code == TRANSACTION_setListener) {
						parcel.writeStrongBinder(listener != null ? listener.asBinder() : null);
					}
					// Flag 0 makes the call block until the reply parcel has been filled.
					binder.transact(code, parcel, reply, 0);
					// Rethrows any exception the remote implementation reported, before a result
					// is read.
					reply.readException();
					// The code test comes first, so readInt runs only for the two queries; void
					// calls such as startRequest always yield false.
					return (code == TRANSACTION_isRequestInProgress || code == TRANSACTION_isQalogEnabled)
							&& reply.readInt() != 0;
				} finally {
					reply.recycle();
					parcel.recycle();
				}
			}

			public final void startRequest() throws RemoteException {
				call(TRANSACTION_startRequest, null);
			}

			public final void cancelRequest() throws RemoteException {
				call(TRANSACTION_cancelRequest, null);
			}

			public final boolean isRequestInProgress() throws RemoteException {
				return call(TRANSACTION_isRequestInProgress, null);
			}

			public final boolean isQalogEnabled() throws RemoteException {
				return call(TRANSACTION_isQalogEnabled, null);
			}

			public final void setListener(QALogUploadListener listener) throws RemoteException {
				call(TRANSACTION_setListener, listener);
			}
		}
	}
}
