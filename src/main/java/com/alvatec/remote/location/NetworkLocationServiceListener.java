/*
 * Binder interface by which a location service reports fixes, errors and provider state to a
 * client. Stub receives transactions and dispatches them by code to the three methods a subclass
 * implements; Proxy does the reverse, writing the interface token and arguments and sending a
 * one-way transaction. Both sides must agree on the descriptor, the transaction codes and the
 * argument order, or calls are rejected or misread.
 */
package com.alvatec.remote.location;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface NetworkLocationServiceListener extends IInterface {
	void onLocationUpdate(LocationFixParcel fixParcel) throws RemoteException;

	void onLocationError(int errorCode) throws RemoteException;
	
	void providerStateChanged(int state) throws RemoteException;
	
	abstract class Stub extends Binder implements NetworkLocationServiceListener {
	    /**
	     * enforceInterface compares this with the token each Proxy writes first, so both ends must
	     * use the same string.
	     */
	    private static final String DESCRIPTOR = "com.alvatec.remote.location.INetworkLocationServiceListener";
	    /**
	     * Codes are matched by number, not by declaration order; Stub and Proxy share these
	     * constants, but a separately built peer must use the same values.
	     */
	    static final int TRANSACTION_onLocationUpdate = 1;
	    static final int TRANSACTION_onLocationError = 3;
	    static final int TRANSACTION_providerStateChanged = 2;
	    
	    public Stub() {
	        attachInterface(this, DESCRIPTOR);
	    }

	    /**
	     * Returns the local object when the binder lives in this process and implements the
	     * interface, else wraps it in a Proxy; a null binder gives null.
	     */
	    public static NetworkLocationServiceListener asInterface(IBinder obj) {
	        if (obj == null) {
	            return null;
	        }
	        IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
	        if ((iin != null) && ((iin instanceof NetworkLocationServiceListener))) {
	            return (NetworkLocationServiceListener)iin;
	        }
	        return new Proxy(obj);
	    }

	    public IBinder asBinder() {
	        return this;
	    }

	    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
	        switch (code) {
		        // Answers the framework's descriptor query with the interface name.
		        case INTERFACE_TRANSACTION: {
		            reply.writeString(DESCRIPTOR);
		            return true;
		        }
		        case TRANSACTION_onLocationUpdate: {
		            data.enforceInterface(DESCRIPTOR);
		            
		            LocationFixParcel fix = null;
		            // A leading int of 0 marks a null fix and nothing more is read; any other
		            // value means the fix fields follow.
		            if (data.readInt() != 0) {
		            	fix = LocationFixParcel.CREATOR.createFromParcel(data);
		            } // else fix is null
		            
		            onLocationUpdate(fix);
		            
		            return true;
		        }
		        case TRANSACTION_providerStateChanged: {
		        	data.enforceInterface(DESCRIPTOR);
		        	int state = data.readInt();
		        	providerStateChanged(state);
		        	return true;
		        }
		        case TRANSACTION_onLocationError: {
		        	data.enforceInterface(DESCRIPTOR);
		        	int error = data.readInt();
		        	onLocationError(error);
		        	return true;
		        }
	        }
	        // Unknown codes fall through to Binder's default handling.
	        return super.onTransact(code, data, reply, flags);
	    }

	    private static final class Proxy implements NetworkLocationServiceListener {
	        private IBinder mRemote;

	        Proxy(IBinder remote) {
	            mRemote = remote;
	        }

	        public IBinder asBinder() {
	            return mRemote;
	        }

	        @Override
	        public final void onLocationUpdate(LocationFixParcel fixParcel)
	                throws RemoteException {
	            Parcel data = Parcel.obtain();
	            try {
	                data.writeInterfaceToken(DESCRIPTOR);
	                if (fixParcel != null) {
	                    data.writeInt(1);
	                    fixParcel.writeToParcel(data, 0);
	                } else {
	                    data.writeInt(0);
	                }
	                // FLAG_ONEWAY returns without waiting for the receiver, which is why no reply
	                // parcel is passed and a failure on the far side is not reported back.
	                mRemote.transact(TRANSACTION_onLocationUpdate, data, null, Binder.FLAG_ONEWAY);
	            } finally {
	                // The pooled parcel is recycled even when transact throws.
	                data.recycle();
	            }
	        }
	        
	        public final void providerStateChanged(int state)
	        	throws RemoteException {
	        	
	        	Parcel data = Parcel.obtain();
	        	try {
	        		data.writeInterfaceToken(DESCRIPTOR);
	        		data.writeInt(state);
                    mRemote.transact(TRANSACTION_providerStateChanged, data, null, Binder.FLAG_ONEWAY);
	        	} finally {
	        		data.recycle();
	        	}
	        }
	        
	        public final void onLocationError(int errorCode)
	        	throws RemoteException {
	        	
	        	Parcel data = Parcel.obtain();
	        	try {
	        		data.writeInterfaceToken(DESCRIPTOR);
	        		data.writeInt(errorCode);
                    mRemote.transact(TRANSACTION_onLocationError, data, null, Binder.FLAG_ONEWAY);
	        	} finally {
	        		data.recycle();
	        	}
	        }
	    }
	}
}
