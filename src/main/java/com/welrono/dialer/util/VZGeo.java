/*
 * Runs address lookups (forward geocoding) and coordinate lookups (reverse geocoding) through the
 * NBI map library and hands the answer back synchronously as a WelroNoLocationResult. Each public
 * lookup builds a fresh listener, starts the request and then blocks on that listener's one-shot
 * CountDownLatch. The library's callbacks fill the listener's result fields and release the latch.
 * Error, timeout, cancel and empty-result callbacks set the result to null before releasing it, so
 * callers must check for null.
 */
package com.welrono.dialer.util;

import android.content.Context;
import android.util.Log;

import com.alvatec.common.NBIContext;
import com.alvatec.common.NBIContextListener;
import com.alvatec.common.NBIException;
import com.alvatec.common.NBIRequest;
import com.alvatec.map.data.MapLocation;
import com.alvatec.map.geocode.GeocodeInformation;
import com.alvatec.map.geocode.GeocodeListener;
import com.alvatec.map.geocode.GeocodeRequest;
import com.alvatec.map.geocode.ReverseGeocodeInformation;
import com.alvatec.map.geocode.ReverseGeocodeListener;
import com.alvatec.map.geocode.ReverseGeocodeRequest;
import com.welrono.dialer.welrono.WelroNo;
import com.welrono.dialer.welrono.WelroNoLocationResult;

import java.util.concurrent.CountDownLatch;

public class VZGeo {

	WelroNoLocationResult result = new WelroNoLocationResult();
	String API_KEY = "YOUR_API_KEY";
	NBIContext nContext;
	int MAX_RESULT = 1;
	String GEO_ZERO = "0,0";
	Context appContext;
	
	
	/**
	 * Uses whatever WelroNo.mContext holds at the moment of construction as the Android context
	 * for the NBI session.
	 */
	public VZGeo() {
	
		appContext = WelroNo.mContext;
		nContext = new NBIContext(appContext, API_KEY, null);
	}
	
	public VZGeo(Context context) {
		appContext = context;
		nContext = new NBIContext(appContext,API_KEY,null);
	}
	
	/**
	 * Blocks the calling thread until the geocode callback, a timeout, a cancel or an error
	 * releases the latch. Each call gets its own listener, so concurrent calls do not share a
	 * result.
	 */
	public WelroNoLocationResult getLocationfromAddress(String address) {
		
		GeoCodeListener geoListner = new GeoCodeListener();
		GeocodeRequest geoRequest = new GeocodeRequest(nContext,address,"USA",10,geoListner);
		geoRequest.startRequest();
		// The fields of the returned result are written before countDown() on the callback side,
		// and the latch makes those writes visible here after await() returns.
		geoListner.waitForCompletion();
		// Null when the request timed out, was cancelled, failed, returned zero matches or the
		// wait was interrupted.
		return geoListner.result;
	}
	
	/*
	 * Requires latitude and longitude as double
	 */
	public WelroNoLocationResult getLocationfromCoordinates(double latitude,double longitude) {
			
			ReverseGeoCodeListener rgeoListner = new ReverseGeoCodeListener();
			ReverseGeocodeRequest rgeoRequest = new ReverseGeocodeRequest(nContext,latitude,longitude,true,rgeoListner);
			Log.i("VZ","Request Started at first level");
			rgeoRequest.startRequest();
			Log.i("VZ","Initiate wait for completeion");
			rgeoListner.waitForCompletion();
			return rgeoListner.result;
		}
	
	
	
	/**
	 * Collects one reverse-geocode answer into its own result and opens its latch exactly once per
	 * outcome, whether that is success, timeout, cancel or error.
	 */
	public class ReverseGeoCodeListener implements ReverseGeocodeListener{
		
		public WelroNoLocationResult result = new WelroNoLocationResult();
		public CountDownLatch countdown;
		
		public ReverseGeoCodeListener() {
			
			countdown = new CountDownLatch(1);
			
		}

		/**
		 * An interrupt is swallowed here, so the caller gets whatever the result holds at that
		 * moment, possibly with unfilled fields.
		 */
		public void waitForCompletion()  {
			
			Log.i("VZ","Wait For Completion");
			try {
				if(countdown !=null)
					countdown.await();
			}
			catch(InterruptedException e) {
				
			}
		}
		
		@Override
		public void onRequestStart(NBIRequest nbirequest){ 
			
			Log.i("VZ","Request Started");
			}
			
			/**
			 * Timeout, cancel and error all null the result and then release the waiter; without
			 * the countDown() the caller would block forever.
			 */
			@Override
			public void onRequestTimeOut(NBIRequest nbirequest)
			{
				Log.i("VZ","Request Timedout");
				result = null;
				if(countdown != null)
					countdown.countDown();
				}
			

			@Override
			public void onRequestCancelled(NBIRequest nbirequest)
			{
				Log.i("VZ","Request Cancelled");
				result = null;
				if(countdown != null)
					countdown.countDown();
				}
			

			/**
			 * Does not release the latch, so completion alone does not end the wait; the data
			 * arrives through onReverseGeocode.
			 */
			@Override
			public void onRequestComplete(NBIRequest nbirequest)
			{
				Log.i("VZ","Request Completed");
				}

			@Override
			public void onRequestError(NBIException nbiexception, NBIRequest nbirequest)
			{
				Log.i("VZ","Request Error");
				result = null;
				if(countdown != null)
					countdown.countDown();
				}

			@Override
			public void onRequestProgress(int i, NBIRequest nbirequest)
			{
				Log.i("VZ","Request Progress");
			}

			/**
			 * Builds a display address from the non-empty parts: city "Austin", state "TX",
			 * country "USA" gives "Austin, TX, USA", and an empty state gives "Austin, USA".
			 */
			@Override
			public void onReverseGeocode(ReverseGeocodeInformation reversegeocodeinformation, ReverseGeocodeRequest reversegeocoderequest)
			{
					Log.i("VZ","Request OnGeoCode");
					MapLocation ml = null;
					ml = reversegeocodeinformation.getMapLocation();
					result.city = ml.getCity();
					result.country= ml.getCountry();
					result.state = ml.getState();
					result.zipCode = ml.getPostalCode();
					result.lat = Double.toString(ml.getLatitude());
					result.lng = Double.toString(ml.getLongitude());
					
					if(!"".equals(ml.getCity()))
						result.address = ml.getCity() + ", ";
					if(!"".equals(ml.getState()))
						result.address += ml.getState() + ", ";
					result.address += ml.getCountry();
					Log.i("VZ","Request - "+result.address);
					countdown.countDown();
					
				}
	};
	
	public class NBIListener implements NBIContextListener {

		@Override
		public void onError(NBIException nbiexception) {
			Log.i("VZ","Error:"+nbiexception.getMessage());
			
		}
		
	}
	
	public class GeoCodeListener implements GeocodeListener
	{
		public WelroNoLocationResult result = new WelroNoLocationResult();
		public CountDownLatch countdown;
		
		public GeoCodeListener() {
			
			countdown = new CountDownLatch(1);
			
		}

		/**
		 * Unlike the reverse listener, an interrupt here discards the result, so the caller
		 * receives null.
		 */
		public void waitForCompletion()  {
			
			try {
				if(countdown !=null)
					countdown.await();
			}
			catch(InterruptedException e) {
				result = null;
			}
		}
		
		
		@Override
		public void onRequestStart(NBIRequest nbirequest){ 
			
			Log.i("VZ","Request Started");
			}

			
		@Override
		public void onRequestTimeOut(NBIRequest nbirequest)
		{
			Log.i("VZ","Request Timedout");
			result = null;
			if(countdown != null)
				countdown.countDown();
		}
			

		@Override
		public void onRequestCancelled(NBIRequest nbirequest)
			{
				Log.i("VZ","Request Cancelled");
				result = null;
				if(countdown != null)
					countdown.countDown();
			}
			

		@Override
		public void onRequestComplete(NBIRequest nbirequest)
			{
				Log.i("VZ","Request Completed");
				
			}

		@Override
		public void onRequestError(NBIException nbiexception, NBIRequest nbirequest)
			{
			Log.i("VZ","Request Error");
			result = null;
			if(countdown != null)
				countdown.countDown();
			}

		@Override
		public void onRequestProgress(int i, NBIRequest nbirequest)
		{
			Log.i("VZ","Request Progress");
		}

		/**
		 * A result count of zero or less yields null; otherwise only the first location, at index
		 * 0, is used, even when several matched.
		 */
		@Override
		public void onGeocode(GeocodeInformation geocodeinformation, GeocodeRequest geocoderequest)
		{
				Log.i("VZ","Request OnGeoCode");
				if(geocodeinformation.getResultCount()<=0) {
					Log.i("VZ","Request - No Results");
					result = null;
					if(countdown != null)
						countdown.countDown();
				}
				else {
					MapLocation ml = geocodeinformation.getMapLocation(0);
					// This full address is kept only when the city is empty; a non-empty city
					// replaces it with the "city, state, country" form built below.
					result.address 		= ml.getAddress();
					result.city			= ml.getCity();
					result.country		= ml.getCountry();
					result.state		= ml.getState();
					result.zipCode		= ml.getPostalCode();
					result.lat			= Double.toString(ml.getLatitude());
					result.lng			= Double.toString(ml.getLongitude());
					if(!"".equals(ml.getCity()))
						result.address = ml.getCity() + ", ";
					if(!"".equals(ml.getState()))
						result.address += ml.getState() + ", ";
					result.address += ml.getCountry();
					Log.i("VZ","Request - "+result.address);
					countdown.countDown();
				}
			}
	};
}
