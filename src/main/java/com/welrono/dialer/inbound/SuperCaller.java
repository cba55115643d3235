/*
 * Broadcast receiver that prepares call-state monitoring for the inbound popup unless a
 * do-not-disturb preference is set. It caches the context and TelephonyManager in static fields
 * and resets the static per-number telData map when isON is false. Otherwise it logs an event for
 * the latest number while the call state is 2, and registers a call-state listener once per
 * process.
 */
package com.welrono.dialer.inbound;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.welrono.dialer.R;
import com.welrono.dialer.util.JSONFileUtil;

import java.util.HashMap;
import java.util.LinkedHashMap;

public class SuperCaller extends BroadcastReceiver 
{
	public static HashMap<String, TelData> telData = new LinkedHashMap<String, TelData>();
	private JSONFileUtil jsonfile;
	public static Context mContext;
	public static TelephonyManager mTelephonyMgr;
	private int wifiStatus=1;
	private static boolean flagListen = false;
	private TeleListener tele;
	SharedPreferences preferences;

	@Override
	public void onReceive(Context context, Intent intent) 
	{
		mContext = context;
		preferences = context.getSharedPreferences("phonetellprefs", Context.MODE_PRIVATE);
		
		// If either flag is set, the broadcast is ignored entirely.
		if(preferences.getBoolean("ddmode", false) ||preferences.getBoolean("dontdisturbstate", false))
		{		
		}
		else{
		if(mTelephonyMgr==null)
		{	
			mTelephonyMgr = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
		}
		
		try
		{
			ConnectivityManager cwjManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE); 	

			if(cwjManager.getActiveNetworkInfo() == null
					|| !cwjManager.getActiveNetworkInfo().isAvailable())
			{
				// wifiStatus drops to 0 when there is no usable active network and stays 0 for
				// this receiver instance; if the check throws, it keeps its last value.
				wifiStatus = 0;
			}
		} catch (Exception ex){
			//Don't check wifi status.
		}

		if(tele==null)
		{			
			tele=new TeleListener();
			// The listener receives the network status only when it is first created.
			tele.wifiStatus=wifiStatus;			
		}
		
		if(!preferences.getBoolean("isON", false))	
		{
			
			telData = null;
			telData = new LinkedHashMap<String, TelData>();
			
		}
		else
		{		
			//Call back for auto respond setting
			if(mTelephonyMgr.getCallState()==2)
			{
				try{
					// LinkedHashMap keeps insertion order, so the last key is the number most
					// recently added as a new key.
					Object[] call = telData.keySet().toArray();
					if(call.length > 0){
						String  strphone= (String) call[call.length-1];
						if(strphone!=null){
						CallBackActivity.logInboundEvent(mContext,strphone,1,0,0,preferences.getString("emailAddress", ""),mContext.getString(R.string.Auto_respond_smscontent));
						}
					}
				}catch(Exception ex){
				}
			}
			if(!flagListen)
			{
				mTelephonyMgr.listen(tele, PhoneStateListener.LISTEN_CALL_STATE);
				// flagListen is static, so the listener is registered once per process even though
				// tele belongs to this instance.
				flagListen = !flagListen;
			}
		}}
	}
}
