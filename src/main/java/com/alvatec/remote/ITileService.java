/*
 * Defines a binder interface for storing, fetching and clearing tile data by string key, usable
 * inside one process or across processes. Stub is the receiving side: a service subclasses it and
 * implements the three methods, and onTransact unpacks each incoming call. Proxy is the calling
 * side: each method writes the interface token and arguments, sends a numbered transaction and
 * reads back any exception and result. Transaction codes 1, 2 and 3 link putTile, getTile and
 * reset on both sides and must stay in step.
 */
package com.alvatec.remote;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ITileService
extends IInterface
{
   public abstract byte[] getTile(String key)
   throws RemoteException;

   public abstract void putTile(String key, byte[] data)
   throws RemoteException;

   public abstract void reset()
   throws RemoteException;

   public static abstract class Stub
   extends Binder
   implements ITileService
   {
      public Stub()
      {
         // Registering the descriptor lets queryLocalInterface find this object when a caller
         // shares its process.
         this.attachInterface(this, "com.alvatec.remote.ITileService");
      }

      public static ITileService asInterface(IBinder binder)
      {
         ITileService result;
         if(binder == null)
            result = null;
         else
         {
            // A local match is returned directly, avoiding parcels; any other binder is wrapped in
            // a Proxy.
            IInterface proxyIInterface = binder.queryLocalInterface("com.alvatec.remote.ITileService");
            if(proxyIInterface != null && proxyIInterface instanceof ITileService)
               result = (ITileService)proxyIInterface;
            else
               result = new Proxy(binder);
         }

         return result;
      }

      public boolean onTransact(int code, Parcel source, Parcel out, int flag)
      throws RemoteException
      {
    
         boolean result;
         switch(code)
         {
         case 2:
            // Rejects callers whose parcel does not start with this interface's token, as written
            // by Proxy.
            source.enforceInterface("com.alvatec.remote.ITileService");
            byte[] tile = this.getTile(source.readString());
            // writeNoException precedes the payload so Proxy's readException sees success before
            // it reads the array.
            out.writeNoException();
            out.writeByteArray(tile);
            result = true;
            break;         
         case IBinder.INTERFACE_TRANSACTION /* 1598968902 */:
            out.writeString("com.alvatec.remote.ITileService");
            result = true;
            break;
         case 1:
            source.enforceInterface("com.alvatec.remote.ITileService");
            // The key is read before the array because Proxy writes them in that order.
            this.putTile(source.readString(), source.createByteArray());
            out.writeNoException();
            result = true;
            break;
         case 3:
            source.enforceInterface("com.alvatec.remote.ITileService");
            this.reset();
            out.writeNoException();
            result = true;
            break;
         default:
            // Other codes go to Binder's default handling.
            result = super.onTransact(code, source, out, flag);
         }

         return result;
      }

      private final static class Proxy
      implements ITileService
      {
         private IBinder binder;

         Proxy(IBinder nbiBinder)
         {
            this.binder = nbiBinder;
         }

         public final IBinder asBinder()
         {
            return this.binder;
         }

         public final byte[] getTile(String key)
         throws RemoteException
         {
            Parcel proxyDataOut = Parcel.obtain();
            Parcel proxyDataRet = Parcel.obtain();

            byte[] result;
            try
            {
               proxyDataOut.writeInterfaceToken("com.alvatec.remote.ITileService");
               proxyDataOut.writeString(key);
               // Flag 0 makes this a two-way call that blocks until the remote side has written
               // the reply.
               this.binder.transact(2, proxyDataOut, proxyDataRet, 0);
               // Rethrows any exception the remote side wrote in place of writeNoException.
               proxyDataRet.readException();
               result = proxyDataRet.createByteArray();
            }
            finally
            {
               // Both parcels return to the pool even when transact or readException throws.
               proxyDataRet.recycle();
               proxyDataOut.recycle();
            }

            return result;
         }

         public final void putTile(String key, byte[] data)
         throws RemoteException
         {
            Parcel proxyDataOut = Parcel.obtain();
            Parcel proxyDataRet = Parcel.obtain();

            try
            {
               proxyDataOut.writeInterfaceToken("com.alvatec.remote.ITileService");
               proxyDataOut.writeString(key);
               proxyDataOut.writeByteArray(data);
               this.binder.transact(1, proxyDataOut, proxyDataRet, 0);
               proxyDataRet.readException();
            }
            finally
            {
               proxyDataRet.recycle();
               proxyDataOut.recycle();
            }

         }

         public final void reset()
         throws RemoteException
         {
            Parcel proxyDataOut = Parcel.obtain();
            Parcel proxyDataRet = Parcel.obtain();

            try
            {
               proxyDataOut.writeInterfaceToken("com.alvatec.remote.ITileService");
               this.binder.transact(3, proxyDataOut, proxyDataRet, 0);
               proxyDataRet.readException();
            }
            finally
            {
               proxyDataRet.recycle();
               proxyDataOut.recycle();
            }

         }
      }
   }
}
