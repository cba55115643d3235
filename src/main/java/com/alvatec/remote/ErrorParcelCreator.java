/*
 * Parcelable creator for ErrorParcel: each instance starts empty and is filled by readFromParcel,
 * so that method must read the fields in the order they were written.
 */
package com.alvatec.remote;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds an ErrorParcel from a Parcel.
 */
final class ErrorParcelCreator
implements Parcelable.Creator<ErrorParcel>
{
   public final ErrorParcel createFromParcel(Parcel in)
   {
      ErrorParcel parcel = new ErrorParcel();
      parcel.readFromParcel(in);
      return parcel;
   }

   public final ErrorParcel[] newArray(int size)
   {
      return new ErrorParcel[size];
   }
}
