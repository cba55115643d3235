/*
 * Describes the GPS location service as a Binder interface, with both ends of the wire format.
 * Stub, extended by the service, unpacks each numbered transaction, calls the matching method and
 * writes the result. Proxy, used by clients that hold a remote binder, writes the same call and
 * reads the reply. Every call is two-way: the Proxy blocks in transact, the Stub writes a
 * no-exception header and then any result, and the Proxy reads that header back before the result.
 * Listeners travel as binders and are rebuilt on the service side with
 * GPSLocationServiceListener.Stub.asInterface.
 */
package com.alvatec.remote.location;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IGPSLocationServiceProvider extends IInterface
{
  public static abstract class Stub extends Binder implements IGPSLocationServiceProvider
  {
      
      public Stub()
      {
          // This descriptor must match the one GPSLocationServiceConnection queries and the token
          // each Proxy call writes, or enforceInterface rejects the call.
          attachInterface(this, "com.alvatec.remote.location.IGPSLocationServiceProvider");
      }

      public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException
      {
          LocationFixParcel fix = null;
          switch (code)
          {
          case 1:
              // Code 1 carries one long, read in the order the Proxy wrote it, and returns only
              // the exception header.
              data.enforceInterface("com.alvatec.remote.location.IGPSLocationServiceProvider");
              getOneFix(data.readLong());
              reply.writeNoException();
              return true;
          case 2:
              data.enforceInterface("com.alvatec.remote.location.IGPSLocationServiceProvider");
              // asInterface yields the listener object itself when it lives in this process and a
              // new Proxy otherwise; a null binder becomes a null listener.
              boolean ret = register(GPSLocationServiceListener.Stub.asInterface(data.readStrongBinder()));
              reply.writeNoException();
              // Booleans travel as an int, 1 for true and 0 for false, while the Proxy treats any
              // nonzero value as true.
              reply.writeInt(ret ? 1 : 0);
              return true;
          case 3:
              data.enforceInterface("com.alvatec.remote.location.IGPSLocationServiceProvider");
              ret = requestLocationFix();
              reply.writeNoException();
              reply.writeInt(ret ? 1 : 0);
              return true;
          case 4:
              data.enforceInterface("com.alvatec.remote.location.IGPSLocationServiceProvider");
              ret = stopLocationFix();
              reply.writeNoException();
              reply.writeInt(ret ? 1 : 0);
              return true;
          case 5:
              data.enforceInterface("com.alvatec.remote.location.IGPSLocationServiceProvider");
              // The long result goes after the exception header, matching readException then
              // readLong in the Proxy.
              long tmp = getTimeSinceLastFix();
              reply.writeNoException();
              reply.writeLong(tmp);
              return true;
          case 6:
              data.enforceInterface("com.alvatec.remote.location.IGPSLocationServiceProvider");
              
              fix = getLastLocationFix();
              reply.writeNoException();
              // A leading int flags whether a fix follows; flag 1 passed to writeToParcel is
              // Parcelable.PARCELABLE_WRITE_RETURN_VALUE, marking the object as a return value.
              if (fix != null) {
                  reply.writeInt(1);
                  fix.writeToParcel(reply, 1);
              } else {
                  reply.writeInt(0);
              }
              return true;
          case 7:
              data.enforceInterface("com.alvatec.remote.location.IGPSLocationServiceProvider");
              ret = isEnabled();
              reply.writeNoException();
              reply.writeInt(ret ? 1 : 0);
              return true;
          case 8:
              data.enforceInterface("com.alvatec.remote.location.IGPSLocationServiceProvider");
              // Status and satellite count (code 10) are raw ints that this layer passes through
              // without interpreting.
              int val = getGpsStatus();
              reply.writeNoException();
              reply.writeInt(val);
              return true;
          case 9:
              data.enforceInterface("com.alvatec.remote.location.IGPSLocationServiceProvider");
              ret = isGpsWarm();
              reply.writeNoException();
              reply.writeInt(ret ? 1 : 0);
              return true;
          case 10:
              data.enforceInterface("com.alvatec.remote.location.IGPSLocationServiceProvider");
              val = getNumberOfSatellites();
              reply.writeNoException();
              reply.writeInt(val);
              return true;
          case 11:
              data.enforceInterface("com.alvatec.remote.location.IGPSLocationServiceProvider");
              // Unregister uses code 11 rather than a number next to register's code 2; the Proxy
              // uses the same 11.
              unregister(GPSLocationServiceListener.Stub.asInterface(data.readStrongBinder()));
              reply.writeNoException();
              return true;
          case 1598968902:
              // IBinder.INTERFACE_TRANSACTION answers a descriptor query with the interface name
              // and no exception header.
              reply.writeString("com.alvatec.remote.location.IGPSLocationServiceProvider");
              return true;
          }
          // Codes not listed go to Binder's default handler.
          return super.onTransact(code, data, reply, flags);
      }
      
      static final class Proxy implements
         IGPSLocationServiceProvider
     {
          private IBinder remote;
          
          Proxy(IBinder binder)
         {
             remote = binder;
         }
          
         public final IBinder asBinder()
         {
             return remote;
         }
          
         public final int getGpsStatus() throws RemoteException
         {
             // Both parcels come from Parcel's pool and are recycled in finally, including when
             // transact or readException throws.
             Parcel data = Parcel.obtain();
             Parcel reply = Parcel.obtain();
             try {
                 data.writeInterfaceToken("com.alvatec.remote.location.IGPSLocationServiceProvider");
                 // Flag 0 makes this a blocking call; readException rethrows any exception
                 // recorded in the reply before the int is read.
                 remote.transact(8, data, reply, 0);
                 reply.readException();
                 return reply.readInt();
             } finally {
                 reply.recycle();
                 data.recycle();
             }
         }
         
         public final LocationFixParcel getLastLocationFix() throws RemoteException
         {
             Parcel data = Parcel.obtain();
             Parcel reply = Parcel.obtain();
             LocationFixParcel tmp  = null;
             try {
                 data.writeInterfaceToken("com.alvatec.remote.location.IGPSLocationServiceProvider");
                 remote.transact(6, data, reply, 0);
                 reply.readException();
                 // The marker int decides whether a fix is unpacked; 0 gives null, matching the
                 // Stub's encoding in code 6.
                 if (reply.readInt() != 0)
                     tmp = LocationFixParcel.CREATOR.createFromParcel(reply);
                 else
                     tmp = null;
             } finally {
                 reply.recycle();
                 data.recycle();
             }
             return tmp;
         }
         
         public final int getNumberOfSatellites() throws RemoteException
         {
             Parcel data = Parcel.obtain();
             Parcel reply = Parcel.obtain();
             try {
                 data.writeInterfaceToken("com.alvatec.remote.location.IGPSLocationServiceProvider");
                 remote.transact(10, data, reply, 0);
                 reply.readException();
                 return reply.readInt();
             } finally {
                 reply.recycle();
                 data.recycle();
             }
         }
         
         public final void getOneFix(long tmp) throws RemoteException
         {
             Parcel data = Parcel.obtain();
             Parcel reply = Parcel.obtain();
             try {
                 data.writeInterfaceToken("com.alvatec.remote.location.IGPSLocationServiceProvider");
                 // The long argument is the only payload; the reply holds just the exception
                 // header.
                 data.writeLong(tmp);
                 remote.transact(1, data, reply, 0);
                 reply.readException();
             } finally {
                 reply.recycle();
                 data.recycle();
             }
         }
         
         public final long getTimeSinceLastFix() throws RemoteException
         {
             Parcel data = Parcel.obtain();
             Parcel reply = Parcel.obtain();
             try {
                 data.writeInterfaceToken("com.alvatec.remote.location.IGPSLocationServiceProvider");
                 remote.transact(5, data, reply, 0);
                 reply.readException();
                 // Read as a long, matching writeLong in the Stub; reading an int here would
                 // misread the reply.
                 return reply.readLong();
             } finally {
                 reply.recycle();
                 data.recycle();
             }
         }
         
         public final boolean isEnabled() throws RemoteException
         {
             boolean result = false;
             Parcel data = Parcel.obtain();
             Parcel reply = Parcel.obtain();
             try {
                 data.writeInterfaceToken("com.alvatec.remote.location.IGPSLocationServiceProvider");
                 remote.transact(7, data, reply, 0);
                 reply.readException();
                 // Any nonzero int counts as true, so a Stub writing 1 or 0 round-trips exactly.
                 if (reply.readInt() != 0)
                     result = true;
                 else
                     result = false;
             } finally {
                 reply.recycle();
                 data.recycle();
             }
             return result;
         }
         
         public final boolean isGpsWarm() throws RemoteException
         {
             boolean result = false;
             Parcel data = Parcel.obtain();
             Parcel reply = Parcel.obtain();
             try {
                 data.writeInterfaceToken("com.alvatec.remote.location.IGPSLocationServiceProvider");
                 remote.transact(9, data, reply, 0);
                 reply.readException();
                 if (reply.readInt() != 0)
                     result = true;
                 else
                     result = false;
             } finally {
                 reply.recycle();
                 data.recycle();
             }
             return result;
         }
         
         public final boolean register(GPSLocationServiceListener listener) throws RemoteException
         {
             boolean result = false;
             Parcel data = Parcel.obtain();
             Parcel reply = Parcel.obtain();
             try {
                 data.writeInterfaceToken("com.alvatec.remote.location.IGPSLocationServiceProvider");
                 // A null listener is sent as a null binder, which asInterface on the Stub side
                 // turns back into null.
                 data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                 remote.transact(2, data, reply, 0);
                 reply.readException();
                 if (reply.readInt() != 0)
                     result = true;
                 else
                     result = false;
             } finally {
                 reply.recycle();
                 data.recycle();
             }
             return result;
         }
         
         public final boolean requestLocationFix() throws RemoteException
         {
             boolean result = false;
             Parcel data = Parcel.obtain();
             Parcel reply = Parcel.obtain();
             try {
                 data.writeInterfaceToken("com.alvatec.remote.location.IGPSLocationServiceProvider");
                 remote.transact(3, data, reply, 0);
                 reply.readException();
                 if (reply.readInt() != 0)
                     result = true;
                 else
                     result = false;
             } finally {
                 reply.recycle();
                 data.recycle();
             }
             return result;
         }
         
         public final boolean stopLocationFix() throws RemoteException
         {
             boolean result = false;
             Parcel data = Parcel.obtain();
             Parcel reply = Parcel.obtain();
             try {
                 data.writeInterfaceToken("com.alvatec.remote.location.IGPSLocationServiceProvider");
                 // Code 4 pairs with stopLocationFix in onTransact; the result comes back as an
                 // int after the header.
                 remote.transact(4, data, reply, 0);
                 reply.readException();
                 if (reply.readInt() != 0)
                     result = true;
                 else
                     result = false;
             } finally {
                 reply.recycle();
                 data.recycle();
             }
             return result;
         }
         
         public final void unregister(GPSLocationServiceListener listener) throws RemoteException
         {
             Parcel data = Parcel.obtain();
             Parcel reply = Parcel.obtain();
             try {
                 data.writeInterfaceToken("com.alvatec.remote.location.IGPSLocationServiceProvider");
                 // Same binder encoding as register, but sent under code 11.
                 data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                 remote.transact(11, data, reply, 0);
                 reply.readException();
             } finally {
                 reply.recycle();
                 data.recycle();
             }
         }
     }
   }

  /**
   * Implemented by the service's Stub subclass and by Proxy; the code each method has in
   * onTransact and the Proxy is the wire contract.
   */
  int getGpsStatus() throws RemoteException;
   
 LocationFixParcel getLastLocationFix() throws RemoteException;
 
 int getNumberOfSatellites() throws RemoteException;
 
 /**
  * The long is passed through unchanged; GPSLocationServiceConnection wraps it in a
  * GetOneFixRequest when no service is bound.
  */
 void getOneFix(long tmp) throws RemoteException;
 
 long getTimeSinceLastFix() throws RemoteException;
 
 boolean isEnabled() throws RemoteException;
 
 boolean isGpsWarm() throws RemoteException;
 
 /**
  * Returns the service's result, which GPSLocationServiceConnection does not check.
  */
 boolean register(GPSLocationServiceListener listener) throws RemoteException;
 
 boolean requestLocationFix() throws RemoteException;
 
 boolean stopLocationFix() throws RemoteException;
 
 void unregister(GPSLocationServiceListener listener) throws RemoteException;
  
}
