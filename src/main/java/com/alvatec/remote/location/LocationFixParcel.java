/*
 * Carries a navbuilder GpsFix across a binder call by writing its twelve fields into a Parcel and
 * rebuilding a new GpsFix from them on the other side. readFromParcel and writeToParcel must use
 * the same field order and types, since a Parcel holds no field names; the name goes through
 * TimedEntry's nullable-string helpers.
 */
package com.alvatec.remote.location;

import android.os.Parcel;
import android.os.Parcelable;

import navbuilder.sdk.GpsFix;
import navbuilder.sdk.TimedEntry;

public final class LocationFixParcel
implements Parcelable {
	/**
	 * Only readFromParcel assigns this; on a new instance getLocation returns null until then.
	 */
	private GpsFix location;

	public static final Creator<LocationFixParcel> CREATOR = new LocationFixParcelCreator();

	public final int describeContents() {
		return 0;
	}

	public final GpsFix getLocation() {
		return this.location;
	}

	/**
	 * Builds a fresh GpsFix each time, so a fix read earlier is replaced rather than changed.
	 */
	public final void readFromParcel(Parcel parcel) {
		this.location = new GpsFix();
		this.location.setAltitude(parcel.readDouble());
		this.location.setGpsTime(parcel.readLong());
		this.location.setHeading(parcel.readDouble());
		this.location.setHorizontalVelocity(parcel.readDouble());
		this.location.setLatitude(parcel.readDouble());
		this.location.setLongitude(parcel.readDouble());
		this.location.setNumberOfSatellites(parcel.readInt());
		this.location.setStatus(parcel.readInt());
		this.location.setValid(parcel.readInt());
		this.location.setAccuracy(parcel.readInt());
		this.location.setLocationType(parcel.readInt());
		this.location.setName(TimedEntry.readNullableString(parcel));
	}

	public final void writeToParcel(Parcel parcel, int i) {
		parcel.writeDouble(this.location.getAltitude());
		parcel.writeLong(this.location.getGpsTime());
		parcel.writeDouble(this.location.getHeading());
		parcel.writeDouble(this.location.getHorizontalVelocity());
		parcel.writeDouble(this.location.getLatitude());
		parcel.writeDouble(this.location.getLongitude());
		parcel.writeInt(this.location.getNumberOfSatellites());
		parcel.writeInt(this.location.getStatus());
		parcel.writeInt(this.location.getValid());
		parcel.writeInt(this.location.getAccuracy());
		parcel.writeInt(this.location.getLocationType());
		TimedEntry.writeNullableString(parcel, this.location.getName());
	}
}
