/*
 * Defines, in Binder form, the callback interface a location service uses to report back. Stub
 * receives incoming transactions on the listening side and dispatches them by code to the four
 * abstract methods. Proxy turns calls on a remote binder into one-way transactions. Both sides
 * must agree on the codes (1 location changed, 2 provider state, 3 error, 4 fix status) and on the
 * interface descriptor written before each payload.
 */
package com.alvatec.remote.location;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface GPSLocationServiceListener extends IInterface
{
  public static abstract class Stub extends Binder implements GPSLocationServiceListener
  {
      public Stub()
      {
          // Attaching the descriptor lets queryLocalInterface find this object when the caller and
          // the listener share a process.
          attachInterface(this, "com.alvatec.remote.location.IGPSLocationServiceListener");
      }
      
      public static GPSLocationServiceListener asInterface(IBinder obj)
      {
          // A null binder maps to null, a local Stub is returned as itself so calls skip
          // marshalling, and any other binder is wrapped in a Proxy.
          if (obj == null)
              return null;
          IInterface iin = obj.queryLocalInterface("com.alvatec.remote.location.IGPSLocationServiceListener");
          if (iin != null && iin instanceof GPSLocationServiceListener) {
              return (GPSLocationServiceListener)iin;
          }
          return new Proxy(obj);
      }
      
      public IBinder asBinder()
      {
          return this;
      }
      
      public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException
      {
          LocationFixParcel fix = null;
          // No reply data is written for codes 1 to 4, matching the Proxy's one-way calls that
          // pass no reply parcel.
          switch (code) {
          case 1:
              data.enforceInterface("com.alvatec.remote.location.IGPSLocationServiceListener");
              // A leading int marks presence: 0 means a null fix, and any other value means a
              // LocationFixParcel follows.
              if (data.readInt() != 0)
                  fix = LocationFixParcel.CREATOR.createFromParcel(data);
              else
                  fix = null;
              onLocationChanged(fix);
              return true;
          case 2:
              data.enforceInterface("com.alvatec.remote.location.IGPSLocationServiceListener");
              providerStateChanged(data.readInt());
              return true;
          case 3:
              data.enforceInterface("com.alvatec.remote.location.IGPSLocationServiceListener");
              onLocationError(data.readInt());
              return true;
          case 4:
              data.enforceInterface("com.alvatec.remote.location.IGPSLocationServiceListener");
              onFixStatusChanged(data.readInt());
              return true;
          // This is IBinder.INTERFACE_TRANSACTION; the reply holds only the descriptor.
          case 1598968902:
              reply.writeString("com.alvatec.remote.location.IGPSLocationServiceListener");
              return true;
          }
          // Codes not handled above fall through to Binder's default handling.
          return super.onTransact(code, data, reply, flags);
      }
      
      private static final class Proxy implements GPSLocationServiceListener
      {
          private IBinder remote;
          
          Proxy(IBinder binder)
          {
              remote = binder;
          }
          
          public final void onLocationChanged(LocationFixParcel fix) throws RemoteException
          {
              Parcel data = Parcel.obtain();
              try {
                  data.writeInterfaceToken("com.alvatec.remote.location.IGPSLocationServiceListener");
                  if (fix != null) {
                      data.writeInt(1);
                      fix.writeToParcel(data, 0);
                  } else {
                      data.writeInt(0);
                  }
                  // Flag 1 is IBinder.FLAG_ONEWAY: transact returns without waiting, so no reply
                  // is read and exceptions in the listener are not reported back to the caller.
                  remote.transact(1, data, null, 1);
              } finally {
                  data.recycle();
              }
          }
          
          public IBinder asBinder()
          {
              return remote;
          }
          
          public void onFixStatusChanged(int status) throws RemoteException
          {
              Parcel data = Parcel.obtain();
              try {
                  data.writeInterfaceToken("com.alvatec.remote.location.IGPSLocationServiceListener");
                  data.writeInt(status);
                  // Same one-way pattern with a single int payload; the code must stay 4 to match
                  // onFixStatusChanged in onTransact.
                  remote.transact(4, data, null, 1);
              } finally {
                  data.recycle();
              }
          }
          
          public void onLocationError(int errorCode) throws RemoteException
          {
              Parcel data = Parcel.obtain();
              try {
                  data.writeInterfaceToken("com.alvatec.remote.location.IGPSLocationServiceListener");
                  data.writeInt(errorCode);
                  remote.transact(3, data, null, 1);
              } finally {
                  data.recycle();
              }
          }
          
          public void providerStateChanged(int state) throws RemoteException
          {
              Parcel data = Parcel.obtain();
              try {
                  data.writeInterfaceToken("com.alvatec.remote.location.IGPSLocationServiceListener");
                  data.writeInt(state);
                  // Code 2 pairs with providerStateChanged in onTransact; swapping numbers here
                  // would deliver the state to the wrong callback.
                  remote.transact(2, data, null, 1);
              } finally {
                  data.recycle();
              }
          }
      }
  }

  void onLocationChanged(LocationFixParcel fix) throws RemoteException;

  void onFixStatusChanged(int status) throws RemoteException;

  void onLocationError(int errorCode) throws RemoteException;
  
  void providerStateChanged(int state) throws RemoteException;
}
