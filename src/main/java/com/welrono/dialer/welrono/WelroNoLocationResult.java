/*
 * Holds one resolved location and persists it to SharedPreferences. The address and related fields
 * are written under "user_*" keys as the current location. An up-to-ten-slot recent list is kept
 * under "userPrefLocation{1..10}_*" keys, with slot 1 holding the newest entry. setCurrectLocation
 * writes the current location and then, if isSetRecent is set, calls setRecentLocations. That
 * method first tries changePosition to move an existing match to the front, and only otherwise
 * pushes a new entry in.
 */
package com.welrono.dialer.welrono;

import android.content.SharedPreferences;

public class WelroNoLocationResult {

	public String address;
	public String lat;
	public String lng;
	public String latLabel;
	public String lngLabel;
	public String lat_lng_source;
	public String city;
	public String state;
	public String zipCode;
	public String country;
	public String countryCode;
	public String detectType;
	public long fixTime;
	public String fixTimeLabel;
	public float accuracy;
	public String error;
	public boolean isSetRecent;
	
	public boolean gps;
	public boolean allProviderDisabled;
	public boolean auto;
	
	/**
	 * String fields start empty rather than null, so the save methods and the empty-error test
	 * below work on a fresh instance. gps, auto and isSetRecent default to true.
	 */
	public WelroNoLocationResult(){
		address = "";
		lat = "";
		lng = "";
		latLabel = "";
		lngLabel = "";
		lat_lng_source = "";
		city = "";
		state = "";
		zipCode = "";
		country = "";
		countryCode = "";
		detectType = "";
		fixTime = 0;
		fixTimeLabel = "";
		accuracy = 0;
		error = "";
		gps = true;
		isSetRecent=true;
		allProviderDisabled = false;
		auto = true;
	}
	
	public void setCurrectLocation(SharedPreferences settings){
		// Nothing is saved while error holds text. Only address, lat, lng, city, state, zipCode,
		// country and detectType are saved; labels, fixTime and accuracy are not.
		if(error==null || error.equals("")){
			SharedPreferences.Editor editor =  settings.edit();
			
			//for current location
			editor.putString("user_address", address);
			editor.putString("user_lat", lat);
			editor.putString("user_lng", lng);
			editor.putString("user_city", city);
			editor.putString("user_state", state);
			editor.putString("user_zipCode", zipCode);
			editor.putString("user_country", country);
			editor.putString("user_detectType", detectType);
			
			editor.commit();
			
			// The current location is committed before the recent list is touched, so the
			// recent-list update runs against stored data that already includes it.
			if(isSetRecent){
				setRecentLocations(settings);
            }
		}
	}
	
	public void setRecentLocations(SharedPreferences settings){
		SharedPreferences.Editor editor =  settings.edit();
		//for location
		if(!changePosition(settings)){
			editor.putString("userPrefLocation" + 1 + "_address", address);
			editor.putString("userPrefLocation" + 1 + "_lat", lat);
			editor.putString("userPrefLocation" + 1 + "_lng", lng);
			editor.putString("userPrefLocation" + 1 + "_city", city);
			editor.putString("userPrefLocation" + 1 + "_state", state);
			editor.putString("userPrefLocation" + 1 + "_zipCode", zipCode);
			editor.putString("userPrefLocation" + 1 + "_country", country);
			editor.putString("userPrefLocation" + 1 + "_detectType", detectType);
			
			// Reads come from settings, which still holds the old values until commit. Each slot i
			// therefore receives the old slot i-1, and the old slot 10 is dropped. For example,
			// old entries A,B,C in slots 1–3 become new,A,B,C.
			for(int i=2; i<11; i++){
				editor.putString("userPrefLocation" + i + "_address", settings.getString("userPrefLocation" + (i-1) + "_address",""));
				editor.putString("userPrefLocation" + i + "_lat", settings.getString("userPrefLocation" + (i-1) + "_lat",""));
				editor.putString("userPrefLocation" + i + "_lng", settings.getString("userPrefLocation" + (i-1) + "_lng",""));
				editor.putString("userPrefLocation" + i + "_city", settings.getString("userPrefLocation" + (i-1) + "_city",""));
				editor.putString("userPrefLocation" + i + "_state", settings.getString("userPrefLocation" + (i-1) + "_state",""));
				editor.putString("userPrefLocation" + i + "_zipCode", settings.getString("userPrefLocation" + (i-1) + "_zipCode",""));
				editor.putString("userPrefLocation" + i + "_country", settings.getString("userPrefLocation" + (i-1) + "_country",""));
				editor.putString("userPrefLocation" + i + "_detectType", settings.getString("userPrefLocation" + (i-1) + "_detectType",""));
			}
			editor.commit();
		}
	}
	
	public boolean changePosition(SharedPreferences settings){
		SharedPreferences.Editor editor =  settings.edit();
		int pos = 0;
		// This finds the first slot whose address equals the current one. An empty address matches
		// the first empty slot, which then counts as a hit.
		for(int i=1; i<11; i++){
			if(settings.getString("userPrefLocation" + i + "_address","").equals(address)){
				pos=i;
				break;
			}
		}
		
		if(pos!=0){
			// Only slots 1..pos-1 shift down by one. For example, with pos=3, slot 2 takes the old
			// slot 1 and slot 3 takes the old slot 2; with pos=1 nothing shifts. Slots after pos
			// are untouched.
			for(int i=2; i<(pos+1); i++){
				editor.putString("userPrefLocation" + i + "_address", settings.getString("userPrefLocation" + (i-1) + "_address",""));
				editor.putString("userPrefLocation" + i + "_lat", settings.getString("userPrefLocation" + (i-1) + "_lat",""));
				editor.putString("userPrefLocation" + i + "_lng", settings.getString("userPrefLocation" + (i-1) + "_lng",""));
				editor.putString("userPrefLocation" + i + "_city", settings.getString("userPrefLocation" + (i-1) + "_city",""));
				editor.putString("userPrefLocation" + i + "_state", settings.getString("userPrefLocation" + (i-1) + "_state",""));
				editor.putString("userPrefLocation" + i + "_zipCode", settings.getString("userPrefLocation" + (i-1) + "_zipCode",""));
				editor.putString("userPrefLocation" + i + "_country", settings.getString("userPrefLocation" + (i-1) + "_country",""));
				editor.putString("userPrefLocation" + i + "_detectType", settings.getString("userPrefLocation" + (i-1) + "_detectType",""));
			}
			
			// The current values then overwrite slot 1, replacing the matched entry's old data
			// with the fresh fields.
			editor.putString("userPrefLocation" + 1 + "_address", address);
			editor.putString("userPrefLocation" + 1 + "_lat", lat);
			editor.putString("userPrefLocation" + 1 + "_lng", lng);
			editor.putString("userPrefLocation" + 1 + "_city", city);
			editor.putString("userPrefLocation" + 1 + "_state", state);
			editor.putString("userPrefLocation" + 1 + "_zipCode", zipCode);
			editor.putString("userPrefLocation" + 1 + "_country", country);
			editor.putString("userPrefLocation" + 1 + "_detectType", detectType);
			
			editor.commit();
			return true;
		}
		return false;
	}
	
	public void deleteLocation(int position, SharedPreferences settings){
		SharedPreferences.Editor editor =  settings.edit();
		// Each slot from position to 10 takes the stored value of the next slot. Slot 10 reads
		// slot 11, which this class never writes, so it gets the "" default. A position of 11 or
		// more changes nothing.
		for(int i=position; i<11; i++){
			editor.putString("userPrefLocation" + i + "_address", settings.getString("userPrefLocation" + (i+1) + "_address",""));
			editor.putString("userPrefLocation" + i + "_lat", settings.getString("userPrefLocation" + (i+1) + "_lat",""));
			editor.putString("userPrefLocation" + i + "_lng", settings.getString("userPrefLocation" + (i+1) + "_lng",""));
			editor.putString("userPrefLocation" + i + "_city", settings.getString("userPrefLocation" + (i+1) + "_city",""));
			editor.putString("userPrefLocation" + i + "_state", settings.getString("userPrefLocation" + (i+1) + "_state",""));
			editor.putString("userPrefLocation" + i + "_zipCode", settings.getString("userPrefLocation" + (i+1) + "_zipCode",""));
			editor.putString("userPrefLocation" + i + "_country", settings.getString("userPrefLocation" + (i+1) + "_country",""));
			editor.putString("userPrefLocation" + i + "_detectType", settings.getString("userPrefLocation" + (i+1) + "_detectType",""));
		}
		
		editor.commit();
	}
	
	public String getAllLocations(SharedPreferences settings){
		String listLocation = "";
		for(int i=1; i<11; i++){
			String addr = settings.getString("userPrefLocation" + i + "_address","");
			String lat = settings.getString("userPrefLocation" + i + "_lat","");
			String lng = settings.getString("userPrefLocation" + i + "_lng","");
			// A slot is listed if any of address, lat or lng is non-empty. Each entry has the form
			// "n: addr, lat, lng" followed by a blank line, and the result is "" when no slot
			// qualifies.
			if(!addr.equals("") || !lat.equals("") || !lng.equals("")){
				listLocation+= i + ": "+ addr + ", " + lat + ", " + lng +"\n\n";
			}
		}
		return listLocation;
	}
}
