package com.welrono.dialer.welrono;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.location.LocationListener;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.apsalar.sdk.Apsalar;
import com.welrono.dialer.ContactsUtils;
import com.welrono.dialer.WelroNoDialtactsActivity;
import com.welrono.dialer.R;
import com.welrono.dialer.model.IntentAction;
import com.welrono.dialer.model.SearchCategory;
import com.welrono.dialer.util.GZipUtil;
import com.welrono.dialer.util.HttpHelper;
import com.welrono.dialer.util.WelroNoUtils;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import org.json.JSONObject;

public class WelroNo extends Activity implements LocationListener,View.OnClickListener, View.OnCreateContextMenuListener,AdapterView.OnItemLongClickListener{


	public static String SERVERVERSION = "2.0";//Server support version from server's response
	public static String CLIENTVERSION = "0.00";//Client Version
	private final static AtomicBoolean listChanged = new AtomicBoolean(false);
	private static SharedPreferences settings;
	public static String 		clientDeviceId = "";
	public static String 		clientAndroidId = "";
	public static String 		phoneNumber = "";
	private static String ServerName = "";
	public static ArrayList<WelroNoResult> list = new ArrayList<WelroNoResult>(); /** Used to retain list after orientation change **/
	private ArrayList<SearchCategory> searchCategoryList;
    public static boolean orientationChangeFlag = false;// used When orientation change or pause the app, don't getting the new list 
    private boolean enableLocationChange = false;
    
    private ListView contactsFoundListView;
    private EditText searchForContactTextView;
    private TextView moreResultsLinks;
    private ImageView shoppingPromote;
    private MyHan myHandler;
    private WebView msgWebView;
    private LinearLayout searchCategory;
    private ListView subcategoryListView;
    private TextView searchShoppingTip;
    public static Context mContext;
    private String chooseCategory ="";
    private WelroNoLocationResult autolo =null;
    private boolean autoSearchLocation = false;
    private String zoneSufix = "";

    private void doMain(){
	    try{
	    	Bundle bundle = getIntent().getExtras();
	    	if(bundle!=null)
	    	{
	    		boolean display = bundle.getBoolean("display",true); 
	    		if(display){
	    		    showHomeMsgHandler.sendEmptyMessage(0);
					if(!WelroNoUtils.isNetWorkExist(WelroNo.this)){
						if(!orientationChangeFlag){
			        		Message msg = new Message();
			        		msg.what=1;
			                myHandler.sendMessage(msg);
						}
						CookieSyncManager.createInstance(WelroNo.this); 
						if (CookieManager.getInstance().hasCookies()) { 
							CookieManager.getInstance().removeAllCookie();  
						} 
						CookieSyncManager.getInstance().sync(); 
						CookieSyncManager.getInstance().startSync();
						SharedPreferences.Editor editor = settings.edit();
						editor.putString("loginStatus", "false");					
						editor.commit();
						
						return;
					}
					
					if(autoSearchLocation){
						Message msg = new Message();
						msg.what=0;
						myHandler.sendMessage(msg);
						
						if(!ContactsUtils.isServiceRunning(WelroNo.this, "com.welrono.dialer.welrono.LocationService")){
				            final Intent it = new Intent(WelroNo.this, LocationService.class); 
				            startService(it); 
						}						
					}
					ThreadLaunch launch = new ThreadLaunch();
					Thread thLaunch = new Thread(launch);
					thLaunch.start();
		           
		    		if (!ContactsUtils.isServiceRunning(this, "com.welrono.dialer.welrono.WelroNoService")){
		    			startService(new Intent(this,WelroNoService.class));
		    		}			
					if(WelroNoUtils.getScenarioProperty(this).getValue(WelroNoDialtactsActivity.SCENARIO_TAG, "enableAutoUpdate").equals("yes")) {
						if (!ContactsUtils.isServiceRunning(this, "com.welrono.dialer.welrono.UpdateOptusService") && UpdateOptusService.isSetUpdateAlarm == false){
							PackageManager pm = this.getPackageManager();
							float versionCode = 0;
							PackageInfo pi = pm.getPackageInfo(this.getPackageName(), 0);
							if (pi != null){
								try {
									versionCode = Float.parseFloat(pi.versionName);
								} catch (NumberFormatException e) {}
							}
							UpdateOptusService.scheduleUpdateService(WelroNo.this,getString(R.string.contactsList),versionCode);
						}				
					}
					
	    		}
	    	}  
	
	    }catch(Throwable tx){
	    	tx.printStackTrace();
	    }
    }
    private void getScenarioVals(){
    	
    	try{
    		HttpHelper  httpHelper =  new HttpHelper();
    		String u = mContext.getString(R.string.api) + "/optus.json?a=getscenario&clientdevice" + WelroNoDialtactsActivity.SCENARIO_TAG ;
    		String s = httpHelper.performGet(u);

    		if (!"Unable to retrieve information. Please try again later.".equals(s)
    				&& !"No data connection. Turn off Airplane mode or enable Wifi.".equals(s)){
    			JSONObject json = new JSONObject( s );
    			JSONObject status = json.optJSONObject( "status" );

    			if ( status != null && status.optInt( "code", 0 ) == 200 ){
    				WelroNoFirstRunActivity.enableApsalar = json.optBoolean("enableApsalar", false);
    				WelroNoFirstRunActivity.enableOmnitureTrack = json.optBoolean("enableOmnitureTrack", false);
    			}
    		}
    	}catch(Exception ex){

    	}
    	return ;    
    }
    

	private Handler showHomeMsgHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			if(list == null || list.size() == 0)
				showHomeMessage();
		}
	};
	
	private boolean getLaunchResult(){
		boolean result = false;		
		SharedPreferences.Editor editor = settings.edit();        	
 		HashMap<String, Object> searchUrlParams = new HashMap<String, Object>();
        HashMap<String, Object> postParams = new HashMap<String, Object>();
        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);  
        String network = tm.getNetworkOperatorName();
        if(network==null || network.trim().equals(""))
            network="";
           String serverName = getString(R.string.https_api);
        
        String action = "/user.json?";
        String urlToSend = "";
        
        String emailAddress = settings.getString("emailAddress", "");
        String password = settings.getString("password", "");
        String locale = getApplicationContext().getResources().getConfiguration().locale.getLanguage()
        		+"_"+getApplicationContext().getResources().getConfiguration().locale.getCountry();
        String deviceType = android.os.Build.MODEL;
        String deviceRomVersion = android.os.Build.VERSION.RELEASE;
        String deviceModel = android.os.Build.ID;
        
        String clientVersion = CLIENTVERSION;

        searchUrlParams.put("a", "launch");
       /** email and password is used in post method **/
        searchUrlParams.put("phoneNumber", phoneNumber);
        searchUrlParams.put("deviceType", deviceType);
        searchUrlParams.put("locale", locale);
        searchUrlParams.put("deviceRomVersion", deviceRomVersion);
        searchUrlParams.put("deviceModel", deviceModel);
        searchUrlParams.put("clientVersion", clientVersion);
        searchUrlParams.put("clientDeviceId", WelroNo.clientDeviceId);
        searchUrlParams.put("clientSIMId", WelroNoDialtactsActivity.clientSIMID);
        searchUrlParams.put("clientAndroidId",WelroNo.clientAndroidId);
        searchUrlParams.put("network",network);
        searchUrlParams.put("resolution",getWindowManager().getDefaultDisplay().getWidth()
        		+"x"+getWindowManager().getDefaultDisplay().getHeight());
        searchUrlParams.put("network",network);
        searchUrlParams.put("msgid", settings.getLong("last_home_message_id", -1));
        searchUrlParams.put("clientdevice", WelroNoDialtactsActivity.SCENARIO_TAG);
        
        postParams.put("emailAddress", emailAddress);
        postParams.put("password", password);
                
        String s = null;
        try {  
        	urlToSend = serverName +action+ ContactsUtils.buildUrl(searchUrlParams);
        } catch (UnsupportedEncodingException e1) {  
            e1.printStackTrace();  
        } 
        try {   
        		Log.d("WelroNo","Luanch url"+urlToSend);
        		s = new HttpGetter(WelroNo.mContext).executePost(urlToSend,"",postParams);   
        	JSONObject jsondata = new JSONObject( s );
        	JSONObject metadata = jsondata.optJSONObject( "metadata" );
        	WelroNo.SERVERVERSION = metadata.optString("apiVersion");
        	JSONObject resultObj = jsondata.optJSONObject( "status" );
        	if(resultObj!=null){
        		
        		JSONObject msgObj = jsondata.optJSONObject( "home_screen_message" );

        		if(msgObj!=null){
        			
            		Log.d("WelroNo","Luanch msg ID" + msgObj.optLong( "id", -1));
        			
        			editor.putLong("last_home_message_id",  msgObj.optLong( "id", -1));
        			editor.putString("last_home_message", msgObj.optString("content", "").toString());
        			editor.putString("last_home_message_type",  msgObj.optString("type", "").toString());
        			editor.putBoolean("last_home_message_needAck",  msgObj.optBoolean("needAck"));
        			
        			WelroNoUtils.getLogFile(mContext).addHomeMessageInfo(msgObj.optString("type", "").toString());
        			if(WelroNoFirstRunActivity.enableApsalar)
        				Apsalar.event("Home Screen Message","Message", msgObj.optString("type", "").toString(), "&clientSIMId=" , WelroNoDialtactsActivity.clientSIMID);	

        		}
        		if(resultObj.optString("code").equals("200")){
        				result = true;
        		}else if(resultObj.optString("code").equals("401")){
        				result = false;        	
        		}
        	}
        }catch(Exception e){ 
        	Log.e("WelroNo","getLaunchResult--"+e.getMessage());
        }
        editor.commit();
        return result;
	}
	private void showHomeMessage(){
		
		String home_msg = settings.getString("last_home_message","");
		if(!home_msg.equals("")&& !home_msg.equals("error")){
			msgWebView.loadDataWithBaseURL("about:blank", home_msg, "text/html","utf-8", "");  
			contactsFoundListView.setVisibility(View.GONE);
			
			if(chooseCategory.equals("shopping")||chooseCategory.equals("classifieds")||chooseCategory.equals("jobs")){
				searchShoppingTip.setVisibility(View.GONE);
				shoppingPromote.setVisibility(View.VISIBLE);
			}else if(chooseCategory.equals("deals")){
				subcategoryListView.setVisibility(View.VISIBLE);
			}else if(chooseCategory.equals("")){
				searchCategory.setVisibility(View.VISIBLE);
			}else if(chooseCategory.equals("restaurants")){
				subcategoryListView.setVisibility(View.VISIBLE);
			}
		}else{
			contactsFoundListView.setVisibility(View.VISIBLE);
		}
	}

	private void setCurrentLocation(){
		if(autolo==null){
			autolo = new WelroNoLocationResult();
		}
		String userPrefLocationSetting = settings.getString("user_address", "");

		
		if(!autoSearchLocation){
			if (!userPrefLocationSetting.equals("")){
				autolo.address = settings.getString("user_address", "");
				autolo.lat = settings.getString("user_lat", "");
				autolo.lng = settings.getString("user_lng", "");				

			}else{
				String[] location = WelroNoUtils.getScenarioProperty(this).getValue(WelroNoDialtactsActivity.SCENARIO_TAG,"defaultLocationSet1").split("#");			
				autolo.address = location[0].trim();
				if(location.length==3){
					autolo.lat = location[1].trim();
					autolo.lng = location[2].trim();
				}
			    autolo.setCurrectLocation(settings);
			}			
			
		}else{
			if(autolo!=null && autolo.lat!=null && !autolo.lat.equals("")){
			    autolo.isSetRecent = false;
			    autolo.setCurrectLocation(settings);
			}
			
		}
		
	}
    public static String postLog(Context conext) {  
        String s = null;  
        
    	if(!WelroNoUtils.isNetWorkExist(conext)){
    		return "";
    	}
    	
    	
        HttpURLConnection httpURLConnection = null;  
        InputStream inputStream = null;  
        
        SharedPreferences settings = WelroNoUtils.getMySharedPreferences(conext);
        SharedPreferences.Editor edit = settings.edit();
        
        try {  
        	
        	if(!settings.getBoolean("isSent", false)){
                String dialerNames = "Model: " + android.os.Build.MODEL + "\nAndroid Version: " + android.os.Build.VERSION.RELEASE + "\n\n";
                PackageManager pm = conext.getPackageManager();
                Intent i = new Intent(Intent.ACTION_DIAL);
                i.addCategory(Intent.CATEGORY_DEFAULT);
                List<ResolveInfo> list =pm.queryIntentActivities(i,0);
                for (ResolveInfo item : list) {
                	dialerNames += item.activityInfo.packageName + "," + item.activityInfo.name + "\n\n";
                }
                WelroNoUtils.getLogFile(conext).addClientDialerNamesInfo(dialerNames);        		
        	}
        	
			
            String serverName = WelroNo.ServerName;  
            
            StringBuilder urlBuf = new StringBuilder();  
            urlBuf.append(serverName).append( "?clientDeviceId=" + WelroNo.clientDeviceId+"&clientAndroidId="+WelroNo.clientAndroidId); 
            urlBuf.append("&clientSIMId="+WelroNoDialtactsActivity.clientSIMID);            		
            
            URL url = new URL(urlBuf.toString());  
            httpURLConnection = (HttpURLConnection) url.openConnection();  
            httpURLConnection.setRequestProperty("Content-Type",  
                    "text/xml; charset=utf-8");  
            httpURLConnection.setRequestProperty("User-Agent","Android WelroNo/"
                    + CLIENTVERSION);  
            httpURLConnection.setDoOutput(true);  
            httpURLConnection.setDoInput(true);  
            httpURLConnection.setRequestMethod("POST");  
            httpURLConnection.setConnectTimeout(5000);
			httpURLConnection.setReadTimeout(5000);
            httpURLConnection.connect(); 
            byte[] gzipBytes = GZipUtil.compress(WelroNoUtils.getLogFile(mContext).getJsonFileContent().getBytes());
            
            OutputStream outputStream = httpURLConnection.getOutputStream();
            outputStream.write(gzipBytes);
            outputStream.flush();
            outputStream.close();
            
            int code = httpURLConnection.getResponseCode();  
            if(code==200){  
            	WelroNoUtils.getLogFile(mContext).clearJsonFile();
            	s = "post log send successfully!";
            	edit.putBoolean("isSent", true);
            	inputStream = httpURLConnection.getInputStream();  
            	
            	InputStreamReader isr = new InputStreamReader(inputStream, "UTF-8");  
            	StringBuffer sb = new StringBuffer();  
            	
            	int ic = 0;  
            	while ((ic = isr.read()) != -1) {  
            		sb.append((char) ic);  
            	}  

            	sb.toString();  
            }else{  
                throw new IOException("Dont connection net work! http response code=" + code);  
            }

        } catch (MalformedURLException e) {  
        	s = "post log send faild2!";
        } catch (IOException e) {  
        	s = "post log send faild3!";
        }catch (Exception e) {  
        	s = "post log send faild4!";
        } finally {  
        	try{
    			edit.commit();  
            	if (inputStream != null) {  
            		inputStream.close();  
            	}  
            	if (httpURLConnection != null) {  
            		httpURLConnection.disconnect();  
            	}  
        	}catch (IOException e) {}
        }  
        return s;  
    }
    
    private void setDefaultInboundPosition()
    {
    	int position = settings.getInt("inbound_position", 0);
    	boolean first_changed = settings.getBoolean("inbound_position_first_changed",true);
    	if(first_changed){
	    	WindowManager wm = (WindowManager)getBaseContext().getSystemService(Context.WINDOW_SERVICE);    
	    	int envHeight = wm.getDefaultDisplay().getHeight();
	    	position = envHeight > 480 ? 430 : 50+envHeight/2;
	    	
	    	SharedPreferences.Editor edit = settings.edit();
	    	edit.putInt("inbound_position", position);
	    	edit.putBoolean("inbound_position_first_changed", true);
	    	edit.commit();
    	}
    }
    
    public void dialogCreate(final String errMsg)
	{   
    	try{
    		AlertDialog.Builder builder = new AlertDialog.Builder(this);
    		builder.setCancelable(true);
    		builder.setMessage(errMsg).setCancelable(false).setPositiveButton("OK",new DialogInterface.OnClickListener(){
    			@Override
    			public void onClick(DialogInterface dialog, int id) {
    				
    			}
    		});
    		builder.setOnKeyListener(new DialogInterface.OnKeyListener(){

				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,KeyEvent event) {
					switch(keyCode){
					case KeyEvent.KEYCODE_SEARCH:
						dialog.dismiss();
						Intent viewIntent = new Intent(WelroNo.this,WelroNoDialtactsActivity.class);
		    			startActivity(viewIntent);
		    			return true;
					}
					return false;
				}
    			
    		});
    		AlertDialog alert = builder.create();       
    		alert.show();
    	}catch(Exception e){
    		Log.e("Error","Error");
    	}      
	}
    public void dialogCreateForLocation(final String errMsg)
	{   
    	try{
    		AlertDialog.Builder builder = new AlertDialog.Builder(this);
    		builder.setCancelable(true);
    		builder.setMessage(errMsg);
    		AlertDialog alert = builder.create();       
    		alert.show();
    	}catch(Exception e){
    		Log.e("Error","Show Dialog Error");
    	}      
	}

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Intent viewIntent;
        switch (keyCode) {
            case KeyEvent.KEYCODE_CALL:
                try {
                    WelroNoResult resultInfo =  (WelroNoResult)contactsFoundListView.getSelectedItem();
                    WelroNoListViewAdapter.getPhoneNumber(getBaseContext(),resultInfo,"search");
                    return true;
                }
                catch (Exception e) {
                    return true;
                }
            case KeyEvent.KEYCODE_MENU:
            	IntentAction.gotoSetting(WelroNo.this);
            	WelroNoUtils.getLogFile(mContext).addUIPageInfo("Settings");
                return true;
            case KeyEvent.KEYCODE_SEARCH:            	
    			viewIntent = new Intent(this,WelroNoDialtactsActivity.class);
    			startActivity(viewIntent);
    			return true;
            case KeyEvent.KEYCODE_BACK:
            	Log.i("Key","Back Key Code");
            	if(searchCategory.isShown()){
            		Intent inetentHome = new Intent(Intent.ACTION_MAIN);   
            		inetentHome.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);   
            		inetentHome.addCategory(Intent.CATEGORY_HOME);   
            		startActivity(inetentHome);  
            		return true;
            	}
            	if(enableLocationChange){
            		enableLocationChange = false;
            		searchCategoryList.clear();
            		getCategorysFromXml(zoneSufix);
            		initSearchCategory();
            	}
            	clearSearch();
            	searchForContactTextView.setText("");
            	chooseCategory = "";
            	searchForContactTextView.setHint(R.string.search_add_hint);
            	subcategoryListView.setVisibility(View.GONE);
            	msgWebView.setVisibility(View.GONE);
            	moreResultsLinks.setVisibility(View.GONE);
            	shoppingPromote.setVisibility(View.GONE);
            	hideSortBar();
            	showHomeMessage();
            	return  true;
        }
        return super.onKeyDown(keyCode, event);
    }
    public static void setListChanged(boolean didChange) {
        if (didChange)
            listChanged.set(true);
        else
            listChanged.set(false);
    }
}
