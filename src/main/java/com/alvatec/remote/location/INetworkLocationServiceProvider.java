/*
 * Describes a network location service as a Binder interface. The service extends Stub to decode
 * numbered transactions, and a client holding the remote binder uses Proxy to encode the same
 * calls. init passes a NetworkLocationServiceListener binder with a string, requestLocationFix and
 * isInProgress return booleans, cancel passes a listener, and onLocationError forwards an int
 * code. Every call is two-way: the Proxy waits for the reply and reads its exception header, which
 * the Stub writes after the method returns.
 */
package com.alvatec.remote.location;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface INetworkLocationServiceProvider extends IInterface
{          
  public static abstract class Stub extends Binder implements INetworkLocationServiceProvider
  {
      public Stub()
      {
          // Registers the descriptor that each transaction's interface token is checked against.
          attachInterface(this, "com.alvatec.remote.location.INetworkLocationServiceProvider");
      }

      public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException
      {
          boolean ret = false;
          switch (code) {
          case 1:
              data.enforceInterface("com.alvatec.remote.location.INetworkLocationServiceProvider");
              // Java evaluates arguments left to right, so the binder is read before the string,
              // matching the Proxy's write order.
              init(NetworkLocationServiceListener.Stub.asInterface(data.readStrongBinder()), data.readString());
              reply.writeNoException();
              return true;
          case 2:
              data.enforceInterface("com.alvatec.remote.location.INetworkLocationServiceProvider");
              // Booleans return as int 1 or 0 after the exception header.
              ret = requestLocationFix();
              reply.writeNoException();
              reply.writeInt(ret ? 1 : 0);
              return true;
          case 3:
              data.enforceInterface("com.alvatec.remote.location.INetworkLocationServiceProvider");
              ret = isInProgress();
              reply.writeNoException();
              reply.writeInt(ret ? 1 : 0);
              return true;
          case 4:
              data.enforceInterface("com.alvatec.remote.location.INetworkLocationServiceProvider");
              // The listener binder is rebuilt through
              // NetworkLocationServiceListener.Stub.asInterface, as in init.
              cancel(NetworkLocationServiceListener.Stub.asInterface(data.readStrongBinder()));
              reply.writeNoException();
              return true;
          case 5:
              data.enforceInterface("com.alvatec.remote.location.INetworkLocationServiceProvider");
              // Code 5 reads a single int and replies with only the exception header.
              onLocationError(data.readInt());
              reply.writeNoException();
              return true;
          // IBinder.INTERFACE_TRANSACTION replies with the descriptor alone.
          case 1598968902:
              reply.writeString("com.alvatec.remote.location.INetworkLocationServiceProvider");
              return true;
          }
          // Unlisted codes go to Binder's default handler.
          return super.onTransact(code, data, reply, flags);
      }
      
      static final class Proxy implements INetworkLocationServiceProvider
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
          
          public final void cancel(NetworkLocationServiceListener listener) throws RemoteException
          {
              Parcel data = Parcel.obtain();
              Parcel reply = Parcel.obtain();
              try {
                  data.writeInterfaceToken("com.alvatec.remote.location.INetworkLocationServiceProvider");
                  // A null listener is written as a null binder.
                  data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                  remote.transact(4, data, reply, 0);
                  reply.readException();
              } finally {
                  reply.recycle();
                  data.recycle();
              }
          }
          
          public final void init(NetworkLocationServiceListener listener, String tmp) throws RemoteException
          {
              Parcel data = Parcel.obtain();
              Parcel reply = Parcel.obtain();
              try {
                  data.writeInterfaceToken("com.alvatec.remote.location.INetworkLocationServiceProvider");
                  data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                  // The string follows the binder so the Stub reads them in the same order.
                  data.writeString(tmp);
                  remote.transact(1, data, reply, 0);
                  reply.readException();
              } finally {
                  reply.recycle();
                  data.recycle();
              }
          }
          
          public final boolean isInProgress() throws RemoteException
          {
              boolean result = false;
              Parcel data = Parcel.obtain();
              Parcel reply = Parcel.obtain();
              try {
                  data.writeInterfaceToken("com.alvatec.remote.location.INetworkLocationServiceProvider");
                  // Flag 0 makes transact block until the service has answered.
                  remote.transact(3, data, reply, 0);
                  reply.readException();
                  // Any nonzero int reads as true.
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
          
          public final void onLocationError(int errorCode) throws RemoteException
          {
              Parcel data = Parcel.obtain();
              Parcel reply = Parcel.obtain();
              try {
                  data.writeInterfaceToken("com.alvatec.remote.location.INetworkLocationServiceProvider");
                  data.writeInt(errorCode);
                  // The caller waits until the service's handler has returned before continuing.
                  remote.transact(5, data, reply, 0);
                  reply.readException();
              } finally {
                  reply.recycle();
                  data.recycle();
              }
          }
          
          public final boolean requestLocationFix() throws RemoteException
          {
              boolean result = false;
              Parcel data = Parcel.obtain();
              Parcel reply = Parcel.obtain();
              try {
                  data.writeInterfaceToken("com.alvatec.remote.location.INetworkLocationServiceProvider");
                  // Code 2 pairs with requestLocationFix in onTransact.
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
      }
  }

  /**
   * Implemented by the service's Stub subclass and by Proxy; the codes in onTransact are the wire
   * contract for these five methods.
   */
  void cancel(NetworkLocationServiceListener listener) throws RemoteException;
  
  void init(NetworkLocationServiceListener listener, String tmp) throws RemoteException;
  
  boolean isInProgress() throws RemoteException;
  
  void onLocationError(int errorCode) throws RemoteException;
  
  boolean requestLocationFix() throws RemoteException;
}
