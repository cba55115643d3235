/*
 * A started background service that refreshes data from the server and stops itself once every
 * task has finished. onCreate bumps a launch counter in shared preferences and reads network and
 * device identifiers. onStart resets the completion flags and starts worker threads that download
 * source icons and tour files, plus an optional thread that checks linked accounts by posting
 * stored credentials. Each worker sets its static flag and calls doStopService, which stops the
 * service once all four flags are true. The icon and tour downloads each store the server's
 * lastUpdated value so the next request can send it back.
 */
package com.welrono.dialer.welrono;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.welrono.dialer.ContactsUtils;
import com.welrono.dialer.WelroNoDialtactsActivity;
import com.welrono.dialer.R;
import com.welrono.dialer.inbound.AreaCodeAdapter;
import com.welrono.dialer.model.ScenarioProperty;
import com.welrono.dialer.util.CBase64;
import com.welrono.dialer.util.WelroNoUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class WelroNoService extends Service  {
	public static final String WELRONO_SERVICE = "welroNoService";
	public static final String WELRONO_SERVICE_GGVOICE = "GGVOICE";
	public static final String WELRONO_SERVICE_ICON = "ICON";
	public static final String WELRONO_SERVICE_LAUNCH = "LAUNCH";
	public static final String LOG_TAG = "Location Service";
	public static final String TAG = "WelroNoService";
	private SharedPreferences settings;
	private int launchNumber = 0;
	private String network = "";
	private String phoneNumber = "";
	private String clientDeviceId = "";
	private String clientAndroidId = "";
	/**
	 * Completion flags are static and are set from several worker threads; doStopService reads all
	 * four.
	 */
	private static boolean launchDone = false;
	private static boolean iconDone = false;
	private Context mContext;
	private ScenarioProperty scenario;
	private static boolean ggvoiceDone = false;
	private static boolean tourDataDone = false;
	
	@Override
	public void onCreate() {
		super.onCreate();
		mContext = getBaseContext();
		try {
			settings = WelroNoUtils.getMySharedPreferences(mContext);
			// The counter is incremented and committed on every service creation; a missing key
			// reads as 0, so the first run stores 1.
			launchNumber = settings.getInt("launchNumber", 0);
			SharedPreferences.Editor editor = settings.edit();
			editor.putInt("launchNumber", (launchNumber + 1));
			editor.commit();
			
			launchDone = true;
			iconDone = false;
			tourDataDone = false;
			ggvoiceDone = false;
			
			TelephonyManager tm = (TelephonyManager) this.getSystemService(Service.TELEPHONY_SERVICE);
			network = tm.getNetworkOperatorName();
			if (network == null || network.trim().equals("")) {network = "";}
			
			phoneNumber = tm.getLine1Number();
			// Only the hash of the line number is kept, as a decimal string; an absent number
			// stays empty.
			if (phoneNumber == null || phoneNumber.trim().equals("")) {phoneNumber = "";} else {phoneNumber = Integer.toString(phoneNumber.hashCode());}
			
			clientDeviceId = tm.getDeviceId(); 
			if (clientDeviceId == null || clientDeviceId.trim().equals("")) {clientDeviceId = "";}
			
			clientAndroidId = Settings.Secure.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID);
		} catch (Exception e) {
			Log.e(TAG, ""+e.getMessage());
		}
	}
	
	
	@Override
	public void onStart(final Intent intent, final int startId) {
		try {
			// Flags are reset here as well as in onCreate, because onStart runs for every start
			// request while onCreate runs once per instance.
			launchDone = true;
			iconDone = false;
			tourDataDone = false;
			ggvoiceDone = false;
			
			 ThreadLatestIcon icon = new ThreadLatestIcon();
			 Thread thLatestIcon = new Thread(icon);
			 thLatestIcon.setPriority(Thread.MIN_PRIORITY);
			 thLatestIcon.start();
			 
			 ThreadLatestTourData tour = new ThreadLatestTourData();
			 Thread thLatestTour = new Thread(tour);
			 thLatestTour.setPriority(Thread.MIN_PRIORITY);
			 thLatestTour.start();
			 
			 scenario = new ScenarioProperty(this);
			 // When the scenario disables the account check, its flag is set at once so
			 // doStopService does not wait for a thread that never runs.
			 if (scenario.getValue(WelroNoDialtactsActivity.SCENARIO_TAG,"enableGoogleVoice").equals("yes")) {
				 ThreadGoogleVoice chkGV = new ThreadGoogleVoice(mContext, settings, ggVoiceHandler);
				 Thread thChkGV = new Thread(chkGV);
				 thChkGV.setPriority(Thread.MIN_PRIORITY);
				 thChkGV.start();
			 } else {
				 ggvoiceDone = true;
			 }
			
		} catch (Exception e) {
			Log.e(TAG,"onStart--"+e.getMessage());
		}
	}
	
	/**
	 * Every task calls this when it finishes; it stops the service only when the launch, icon,
	 * account-check and tour flags are all true.
	 */
	public void doStopService() {
		if (launchDone && iconDone && ggvoiceDone && tourDataDone) {
			stopSelf();
		}
	}
	
	/**
	 * Receives the account-check thread's empty message on the thread that created the handler,
	 * then marks that task done.
	 */
	private Handler ggVoiceHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			ggvoiceDone = true;
			doStopService();
		}
	};
	
	/**
	 * Requests services.json with the stored icon_lastUpdated value, or the bundled default on
	 * first run, together with the device identifiers. Each returned service carries a name and
	 * Base64 image data, which is written as source_<name>.png in app-private storage after any
	 * old file is deleted. The new lastUpdated is saved only when the response has a services
	 * array, and any failure is only logged.
	 */
	public void getLatestIcon() {
	    String serverName = this.getString(R.string.api);
	    String lastUpdate = "";
	    
	    if (settings.getString("icon_lastUpdated", "").equals("")) {lastUpdate = this.getString(R.string.lastUpdated);} else {lastUpdate=settings.getString("icon_lastUpdated", "");}
	    String action = "/services.json?iconSize=45&lastUpdated="+lastUpdate+"&clientDeviceId="+clientDeviceId+
	    "&clientAndroidId="+clientAndroidId+"&clientSIMId="+WelroNoDialtactsActivity.clientSIMID+"&clientdevice="+WelroNoDialtactsActivity.SCENARIO_TAG;
	    
	    String urlToSend = serverName + action;
	    try {
	        HttpGetter getter = new HttpGetter(mContext);
	        String response = getter.executeGet(urlToSend,"");
			JSONObject jsondata = new JSONObject(response);
			
			JSONArray services = jsondata.optJSONArray("services");
			String lastUpdatedFromServer = jsondata.optString("lastUpdated");
			if (services != null) {
				int len = services.length();
				for (int i=0;i<len;i++){ 
					String sname = services.optJSONObject(i).optString("name");
					String filename = "source_"+sname+".png";
					String imgData = services.optJSONObject(i).optString("data");
					byte[] imgByte = CBase64.decode(imgData.replaceAll("\n", ""));
					
					File mySourceFile = new File(this.getFilesDir().getAbsolutePath(), filename);
					if (mySourceFile.exists()) {
						mySourceFile.delete();
					}
					FileOutputStream fos =openFileOutput(filename, Context.MODE_PRIVATE);
					fos.write(imgByte);
					fos.close();
				}
			    
			    SharedPreferences.Editor editor = settings.edit();
			    editor.putString("icon_lastUpdated", lastUpdatedFromServer);
			    editor.commit();
			}
		
		} catch (Exception e) {
			Log.e(TAG,"getLatestIcon--"+e.getMessage());
		}
		
		
		
	}
	
	/**
	 * Asks the server which linked accounts exist for an email and password. It uses the
	 * constructor arguments when an email is given and the stored emailAddress and password
	 * otherwise. It writes googlevoice_available and gmail_available, with false for a missing
	 * account, a non-200 status or a request failure, and then sends message 0 to the handler
	 * unless an exception escapes before that.
	 */
	public static class ThreadGoogleVoice implements Runnable {

		private Context ct;
		private SharedPreferences prefs;
		private Handler handler;
		private String password;
		private String email;
		
		public ThreadGoogleVoice(Context ct, SharedPreferences prefs, String email, String password, Handler handler) {
			this.ct = ct;
			this.prefs = prefs;
			this.email = email;
			this.password = password;
			this.handler = handler;
		}
		
		/**
		 * Without an email, run reads the credentials from prefs.
		 */
		public ThreadGoogleVoice(Context ct, SharedPreferences prefs, Handler handler) {
			this.ct = ct;
			this.prefs = prefs;
			this.handler = handler;
		}
		
		@Override
		public void run() {
			try {
				
				SharedPreferences.Editor editor = prefs.edit();
			    HashMap<String, Object> searchUrlParams = new HashMap<String, Object>();
				HashMap<String, Object> postParams = new HashMap<String, Object>();
				
				String serverName = this.ct.getString(R.string.https_api);
			    String action = "/user.json?";
			    String urlToSend = "";
			    String emailAddress = "";
				String password = "";
				
				if (email != null && !"".equals(email)) {
					emailAddress = email;
					password = this.password;
				} else {
					emailAddress = prefs.getString("emailAddress","");
					password = prefs.getString("password","");
				}
				// With no email there is nothing to check, so both flags are cleared and the
				// handler is told at once.
				if (emailAddress == null || "".equals(emailAddress)) {	
					editor.putBoolean("googlevoice_available", false);
					editor.putBoolean("gmail_available", false);
					
					editor.commit();
				    this.handler.sendEmptyMessage(0);
				
				} else {
					searchUrlParams.put("a", "isgvenabled");
					postParams.put("emailAddress", emailAddress);
					postParams.put("password", password);
					
					try {
						urlToSend = serverName + action + ContactsUtils.buildUrl(searchUrlParams);
					} catch (UnsupportedEncodingException e1) {
						e1.printStackTrace();
					}
					
					try {
						HttpGetter getter = new HttpGetter(this.ct);
						String response = getter.executePost(urlToSend,"",postParams);
						JSONObject jsondata = new JSONObject(response);
						
						JSONObject resultObj = jsondata.optJSONObject("status");
						if (resultObj != null) {
							
							// Only a status code of exactly "200" counts; the account flags then
							// come from linked_accounts, and each defaults to false.
							if (resultObj.optString("code").equals("200")) {
								JSONObject linkedAccount = jsondata.optJSONObject("linked_accounts");
								if (linkedAccount != null) {
									editor.putBoolean("googlevoice_available", linkedAccount.optBoolean("google_voice", false));
									editor.putBoolean("gmail_available", linkedAccount.optBoolean("google", false));
								} else {
									editor.putBoolean("googlevoice_available", false);
									editor.putBoolean("gmail_available", false);
								}
							} else {
								editor.putBoolean("googlevoice_available", false);
								editor.putBoolean("gmail_available", false);
							}
						} else {
							editor.putBoolean("googlevoice_available", false);
							editor.putBoolean("gmail_available", false);
						}
					
					} catch (Exception e) {
						editor.putBoolean("googlevoice_available", false);
						editor.putBoolean("gmail_available", false);
					}
					editor.commit();
				    this.handler.sendEmptyMessage(0);
				}
			} catch (Exception e) {
				Log.e(TAG,"ThreadGoogleVoice--"+e.getMessage());
			}
			
		}
		
	}
	
	
	/**
	 * Optionally initializes the area code database, downloads icons, and sends the terms
	 * agreement if Agree_terms_sent is not set. The icon flag is set after the try, so the task is
	 * marked done even when a step throws.
	 */
	public class ThreadLatestIcon implements Runnable {
	
		@Override
		public void run() {
			try {
				// onStart starts this thread before it assigns scenario, so the field may still be
				// null here.
				if (scenario == null) {scenario = new ScenarioProperty(WelroNoService.this);}
				if (scenario.getValue(WelroNoDialtactsActivity.SCENARIO_TAG,"isSearchAreaCodeFromDb").equals("yes")) {
					AreaCodeAdapter.initDB(mContext);
				}
				
				getLatestIcon();
				
				boolean agree_terms_sent = settings.getBoolean("Agree_terms_sent",false);
			    // Both worker threads make this check, so doAgreeTerms may be called from either
			    // one.
			    if (!agree_terms_sent) {
			    	WelroNoFirstRunActivity.doAgreeTerms(mContext, settings, getString(R.string.api)); 
			    }
			    
			} catch (Exception e) {
				Log.e(TAG, "ThreadLatestIcon--"+e.getMessage());
			}
			iconDone = true;
			doStopService();
		}	
		
	}
	
	/**
	 * Downloads tour files and then makes the same terms check; tourDataDone is set even when an
	 * exception occurs.
	 */
	public class ThreadLatestTourData implements Runnable {
		
		@Override
		public void run() {
			try {
				getLatestTourData();
				boolean agree_terms_sent = settings.getBoolean("Agree_terms_sent",false);
			    if (!agree_terms_sent) {
			    	WelroNoFirstRunActivity.doAgreeTerms(mContext, settings, getString(R.string.api)); 
			    }
			    
			} catch (Exception e) {
				Log.e(TAG, "ThreadLatesttttourtourTOUR--"+e.getMessage());
			}
			tourDataDone = true;
			doStopService();
		}	
		
	}
	
	public void onDestroy() {
		
	}
	
	/**
	 * Returns null, so clients cannot bind; the service is only started.
	 */
	public IBinder onBind(Intent arg) {
		return null;
	}
	
	/**
	 * Builds the request from the tourapi string with the stored tour_lastUpdated value (or the
	 * bundled default), the scenario tag and the installed versionName. Unlike icons, each file is
	 * saved under the service's name exactly as sent. tour_lastUpdated is updated only when a
	 * services array is present.
	 */
	public void getLatestTourData() {
	    String lastUpdate = "";
	    
	    if (settings.getString("tour_lastUpdated", "").equals("")) {lastUpdate = this.getString(R.string.lastUpdated);} else {lastUpdate=settings.getString("tour_lastUpdated", "");}
	    
	    
	    PackageManager manager = this.getPackageManager();
        PackageInfo info;
		try {
			info = manager.getPackageInfo(this.getPackageName(), 0);
			String clientVersion = info.versionName;
	    Log.d("WelroNoService", "client version " + clientVersion);
	    String action = getString(R.string.tourapi)+"&lastUpdated="+lastUpdate+"&clientdevice="+WelroNoDialtactsActivity.SCENARIO_TAG+"&clientversion="+clientVersion;
	    
	    String urlToSend = action;
	        HttpGetter getter = new HttpGetter(mContext);
	        String response = getter.executeGet(urlToSend,"");
			JSONObject jsondata = new JSONObject(response);
			
			JSONArray services = jsondata.optJSONArray("services");
			String lastUpdatedFromServer = jsondata.optString("lastUpdated");
			if (services != null) {
				
				int len = services.length();
				
				for (int i=0;i<len;i++){ 
					String sname = services.optJSONObject(i).optString("name");
			
					String imgData = services.optJSONObject(i).optString("data");
					byte[] imgByte = CBase64.decode(imgData.replaceAll("\n", ""));
					
					File mySourceFile = new File(this.getFilesDir().getAbsolutePath(), sname);
					if (mySourceFile.exists()) {
						mySourceFile.delete();
					}
					FileOutputStream fos =openFileOutput(sname, Context.MODE_PRIVATE);
					fos.write(imgByte);
					fos.close();
				}
			    
			    SharedPreferences.Editor editor = settings.edit();
			    editor.putString("tour_lastUpdated", lastUpdatedFromServer);
			    editor.commit();
			}
		} catch (Exception e) {
			Log.e(TAG,"getLatestTOUR--"+e.getMessage());
		}	
	}
	
}
