/*
 * Binder interface for the seven upload events a QA log service sends to its client: start,
 * progress, completion, failure, cancellation, time-out and upload completion. Stub reads each
 * incoming transaction, checks the interface token and calls the matching method on its subclass;
 * Proxy writes the token and arguments and sends them one-way. Each transaction code and argument
 * layout in onTransact must match what Proxy writes for the same method.
 */
package com.alvatec.remote.qalog;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.alvatec.remote.ErrorParcel;

public interface QALogUploadListener
extends IInterface {
	void onRequestComplete()
	throws RemoteException;

	void onRequestStart()
	throws RemoteException;

	void onRequestFailed(ErrorParcel errParcel)
	throws RemoteException;

	void onRequestCancelled()
	throws RemoteException;

	void onRequestTimedOut()
	throws RemoteException;

	void onRequestProgress(int progressValue)
	throws RemoteException;

	void uploadComplete(String statusCode, int dataSize)
	throws RemoteException;

	abstract class Stub
	extends Binder
	implements QALogUploadListener {
		private static final String DESCRIPTOR = "com.alvatec.remote.qalog.IQALogUploadListener";
		/**
		 * The codes are wire values shared with the sending side; they need not follow declaration
		 * order, only stay equal to what Proxy sends.
		 */
		static final int TRANSACTION_onRequestComplete = 2;
		static final int TRANSACTION_onRequestStart = 1;
		static final int TRANSACTION_onRequestFailed = 3;
		static final int TRANSACTION_onRequestCancelled = 6;
		static final int TRANSACTION_onRequestTimedOut = 4;
		static final int TRANSACTION_onRequestProgress = 5;
		static final int TRANSACTION_uploadComplete = 7;

		public Stub() {
			// attachInterface registers this object under the descriptor so queryLocalInterface in
			// the same process returns it; the literal must equal DESCRIPTOR and the strings
			// checked in onTransact.
			this.attachInterface(this, "com.alvatec.remote.qalog.IQALogUploadListener");
		}

		public IBinder asBinder() {
			return this;
		}

		public boolean onTransact(int i, Parcel parcel, Parcel parcel1, int j)
		throws RemoteException {
			// Every handled code returns true; only codes passed to Binder's default handling can
			// return false.
			boolean result = true;

			switch (i) {
			case INTERFACE_TRANSACTION: {
				parcel1.writeString("com.alvatec.remote.qalog.IQALogUploadListener");
				break;
			}
			case TRANSACTION_uploadComplete: {
				parcel.enforceInterface("com.alvatec.remote.qalog.IQALogUploadListener");
				
				// The status string is read before the int because Proxy's uploadComplete writes
				// them in that order.
				String key = parcel.readString();
				int length = parcel.readInt();
				uploadComplete(key, length);
				
				break;
			}
			case TRANSACTION_onRequestCancelled: {
				parcel.enforceInterface("com.alvatec.remote.qalog.IQALogUploadListener");
				onRequestCancelled();
				break;
			}
			case TRANSACTION_onRequestProgress: {
				parcel.enforceInterface("com.alvatec.remote.qalog.IQALogUploadListener");
				int i1 = parcel.readInt();
				onRequestProgress(i1);
				break;
			}
			case TRANSACTION_onRequestTimedOut: {
				parcel.enforceInterface("com.alvatec.remote.qalog.IQALogUploadListener");
				onRequestTimedOut();
				break;
			}
			case TRANSACTION_onRequestFailed: {
				parcel.enforceInterface("com.alvatec.remote.qalog.IQALogUploadListener");
				ErrorParcel errorParcel = null;
				
				// A 0 flag means the sender passed null, so onRequestFailed then receives null.
				if(parcel.readInt() != 0)
					errorParcel = ErrorParcel.CREATOR.createFromParcel(parcel);
				
				onRequestFailed(errorParcel);
				
				break;
			}
			case TRANSACTION_onRequestComplete: {
				parcel.enforceInterface("com.alvatec.remote.qalog.IQALogUploadListener");
				onRequestComplete();
				break;
			}
			case TRANSACTION_onRequestStart: {
				parcel.enforceInterface("com.alvatec.remote.qalog.IQALogUploadListener");
				onRequestStart();
				break;
			}
			default: {
				// Codes outside 1 to 7, other than the interface query, go to Binder's default
				// handling.
				result = super.onTransact(i, parcel, parcel1, j);
			}
			}

			return result;
		}

		private static final class Proxy
		implements QALogUploadListener {
			private IBinder binder;

			Proxy(IBinder binder) {
				this.binder = binder;
			}

			@Override
			public final void onRequestFailed(ErrorParcel errorparcel)
			throws RemoteException {
				// Parcels come from the framework pool and are recycled in finally even when
				// transact throws.
				Parcel parcel = Parcel.obtain();
				try {
					parcel.writeInterfaceToken("com.alvatec.remote.qalog.IQALogUploadListener");
					
					if(errorparcel != null) {
						parcel.writeInt(1);
						errorparcel.writeToParcel(parcel, 0);
					} else {
						parcel.writeInt(0);
					}
					
					// One-way: the call returns without waiting, no reply is read, and a failure
					// inside the receiver is not reported back here.
					binder.transact(TRANSACTION_onRequestFailed, parcel, null, Binder.FLAG_ONEWAY);
				} finally {
					parcel.recycle();
				}
			}

			public final void onRequestComplete()
			throws RemoteException {
				Parcel parcel = Parcel.obtain();
				try {
					parcel.writeInterfaceToken("com.alvatec.remote.qalog.IQALogUploadListener");
					binder.transact(TRANSACTION_onRequestComplete, parcel, null, Binder.FLAG_ONEWAY);
				} finally {
					parcel.recycle();
				}
			}

			public final IBinder asBinder() {
				return binder;
			}

			public final void onRequestCancelled()
			throws RemoteException {
				Parcel parcel = Parcel.obtain();
				try {
					parcel.writeInterfaceToken("com.alvatec.remote.qalog.IQALogUploadListener");
					binder.transact(TRANSACTION_onRequestCancelled, parcel, null, Binder.FLAG_ONEWAY);
				} finally {
					parcel.recycle();
				}
			}

			public final void onRequestTimedOut()
			throws RemoteException {
				Parcel parcel = Parcel.obtain();
				try {
					parcel.writeInterfaceToken("com.alvatec.remote.qalog.IQALogUploadListener");
					binder.transact(TRANSACTION_onRequestTimedOut, parcel, null, Binder.FLAG_ONEWAY);
				} finally {
					parcel.recycle();
				}
			}

			public final void onRequestStart()
			throws RemoteException {
				Parcel parcel = Parcel.obtain();
				try {
					parcel.writeInterfaceToken("com.alvatec.remote.qalog.IQALogUploadListener");
					binder.transact(TRANSACTION_onRequestStart, parcel, null, Binder.FLAG_ONEWAY);
				} finally {
					parcel.recycle();
				}
			}

			/**
			 * The progress value is sent as given; no range is enforced on either side.
			 */
			public final void onRequestProgress(int i)
			throws RemoteException {
				Parcel parcel = Parcel.obtain();
				try {
					parcel.writeInterfaceToken("com.alvatec.remote.qalog.IQALogUploadListener");
					parcel.writeInt(i);
					binder.transact(TRANSACTION_onRequestProgress, parcel, null, Binder.FLAG_ONEWAY);
				} finally {
					parcel.recycle();
				}
			}

			public final void uploadComplete(String s, int i)
			throws RemoteException {
				Parcel parcel = Parcel.obtain();
				try {
					parcel.writeInterfaceToken("com.alvatec.remote.qalog.IQALogUploadListener");
					// A null status string is written and read back as null by the Parcel string
					// methods.
					parcel.writeString(s);
					parcel.writeInt(i);
					binder.transact(TRANSACTION_uploadComplete, parcel, null, Binder.FLAG_ONEWAY);
				} finally {
					parcel.recycle();
				}
			}
		}
	}
}
