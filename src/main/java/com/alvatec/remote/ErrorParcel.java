/*
 * Carries an NBException across a parcel as its error code followed by its message, which may be
 * null.
 */
package com.alvatec.remote;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalnetec.nb.NBException;

import navbuilder.sdk.TimedEntry;

/**
 * Parcelable wrapper for passing an NBException.
 * 
 */
public final class ErrorParcel
implements Parcelable
{
   public static final Creator<ErrorParcel> CREATOR;
   private NBException error; 

   
   public final int describeContents()
   {
      // No file descriptors are written, so the content flags are zero.
      return 0;
   }

   public final NBException getException()
   {            
      return this.error;      
   }

   public final void readFromParcel(Parcel in)
   {
      // Reads must follow the order writeToParcel uses: the int code first, then the nullable
      // string.
      int code = in.readInt();
      String message = TimedEntry.readNullableString(in);
      this.error = new NBException(code, message);   
   }

   public final void writeToParcel(Parcel out, int flag)
   {
      out.writeInt(this.error.getErrorCode());
      TimedEntry.writeNullableString(out, this.error.getMessage());      
   }

   static
   {      
      CREATOR = new ErrorParcelCreator();
   }
}
