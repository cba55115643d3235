/*
 * Parcelable creator for LocationFixParcel: each fix is built empty and then filled by
 * readFromParcel, which must consume the fields in their written order; newArray supplies the
 * typed array.
 */
package com.alvatec.remote.location;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds a LocationFixParcel from a Parcel.
 */
final class LocationFixParcelCreator
implements Parcelable.Creator<LocationFixParcel> {
	public final LocationFixParcel createFromParcel(Parcel parcel) {
		LocationFixParcel fix = new LocationFixParcel();
		fix.readFromParcel(parcel);
		return fix;
	}

	public final LocationFixParcel[] newArray(int size) {
		return new LocationFixParcel[size];
	}
}
