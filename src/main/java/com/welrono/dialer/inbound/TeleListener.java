/*
 * Reacts to phone call state changes by showing a caller-information popup while a number rings
 * and opening a call-back screen when that call goes idle or offhook. On the first ring of a
 * number it stores an empty TelData entry in the shared SuperCaller.telData map, then starts a
 * phonebook lookup thread, an optional remote HTTP lookup thread and a RingListener poller. The
 * poller waits until both lookups flag completion, picks a name and address, and posts them once
 * to the popup's views. A TimeoutTask posted for 13 seconds later marks the remote side finished,
 * and the idle or offhook branch reads the entry back and removes it.
 */
package com.welrono.dialer.inbound;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.apsalar.sdk.Apsalar;
import com.welrono.dialer.ContactsUtils;
import com.welrono.dialer.WelroNoDialtactsActivity;
import com.welrono.dialer.R;
import com.welrono.dialer.welrono.HttpGetter;
import com.welrono.dialer.welrono.WelroNoFirstRunActivity;
import com.welrono.dialer.welrono.TurningService;
import com.welrono.dialer.util.JSONFileUtil;
import com.welrono.dialer.util.LongToast;
import com.welrono.dialer.util.WelroNoUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

public class TeleListener extends PhoneStateListener {
	static final String UNKNOWN_NUMBER = "-1";
	static final String PRIVATE_NUMBER = "-2";
	static final String PAYPHONE_NUMBER = "-3";
	/**
	 * Static and reloaded on every state change; createDialog reads it, so it relies on
	 * onCallStateChanged having set it first.
	 */
	private static SharedPreferences preferences;
	/**
	 * Poller for the number currently ringing, or null when none runs.
	 */
	private RingListener mThread;
	private Handler mTimeoutHandler;
	/**
	 * Set by the phonebook thread when the phonebook returned an address, then read and cleared by
	 * the poller thread.
	 */
	private boolean addressForAreaName = false;
	private String INBOUND_HELP_MSG = "";
	private boolean inbound_help_clicked= false;
	private LongToast mLongToast;
	private Context mContext;
	/**
	 * Latest remote lookup thread, kept so a newer ring or the timeout can interrupt it.
	 */
	private DataStateListener searchRemote;
	private JSONFileUtil jsonfile;
	private String url;
	public int wifiStatus = 1;
	private Toast mToast;
	/**
	 * Popup views written by createDialog and updated by the poller's handler; they stay null if
	 * no popup was ever created, which the handler checks.
	 */
	private TextView title;
	private TextView blank;
	private TextView help;
	private TextView text;
	private int pos;
	private boolean inboundflag;
	
	public TeleListener() {
		super();
	}

	@Override
	public void onCallStateChanged(int state, String incomingNumber) {
		// SuperCaller.mContext must be set before the first state change arrives. The new Handler
		// binds to the looper of the thread delivering this callback, so TimeoutTask later runs
		// there.
		mContext = SuperCaller.mContext;
		mTimeoutHandler = new Handler();
		preferences = mContext.getSharedPreferences("phonetellprefs",	Context.MODE_PRIVATE);
		// Either do-not-disturb flag skips all handling, including stopping a running poller.
		if(preferences.getBoolean("ddmode", false) || preferences.getBoolean("dontdisturbstate", false)) {
			return;
		}

		jsonfile = WelroNoUtils.getLogFile(mContext);
		inbound_help_clicked = preferences.getBoolean("inbound_help_clicked",false);
		url = mContext.getString(R.string.api);
		// The position help text is loaded only until the help has been clicked once.
		if(!inbound_help_clicked){
			INBOUND_HELP_MSG = mContext.getString(R.string.inbound_position_help);
		}
		
		// Any poller from an earlier state change is told to stop first, unless a number already
		// known rings again.
		if(mThread != null && !(state == TelephonyManager.CALL_STATE_RINGING && SuperCaller.telData.containsKey(incomingNumber))){
			// A repeat ring for a known number falls outside this condition and keeps its running
			// poller.
			mThread.shutDown();
			mThread = null;
		}
		
		try {
			super.onCallStateChanged(state, incomingNumber);
			boolean autostart = preferences.getBoolean("autostart", false);
			boolean isON = preferences.getBoolean("isON", false);
			// Popup and call-back handling run only when both autostart and isON are true.
			inboundflag = (autostart && isON);
			
			if (inboundflag) {
				// The idle and offhook states come without a number: they end the call that rang.
				if (state != TelephonyManager.CALL_STATE_RINGING && (incomingNumber == null || incomingNumber.equals("")) && !SuperCaller.telData.isEmpty()) {
					// Takes the last key in the map's iteration order: with entries A then B, a
					// state change with no number is treated as B's.
					Object[] call = SuperCaller.telData.keySet().toArray();
					incomingNumber = (String) call[call.length-1];
				}
				// An empty number or one with lowercase letters resets everything: popup hidden,
				// poller stopped and the map replaced by a new empty one.
				if (incomingNumber == null || incomingNumber.equals("") || incomingNumber.matches(".*[a-z]+.*")) {
					if(mLongToast != null) {
						mLongToast.hide();
					}
					if(mThread != null){
						mThread.shutDown();
						mThread = null;
					}
					SuperCaller.telData = new LinkedHashMap<String, TelData>();
					return;
				}
				switch (state) {
				case TelephonyManager.CALL_STATE_IDLE:
				case TelephonyManager.CALL_STATE_OFFHOOK:
					if(mLongToast != null){
						mLongToast.hide();
					}
					if(mThread !=null){
						mThread.shutDown();
						mThread = null;
					}
					
					// Only a number stored by the ringing branch opens the call-back screen; any
					// other number just hides the popup.
					if(SuperCaller.telData.containsKey(incomingNumber)){
					TelData td = SuperCaller.telData.get(incomingNumber);
					
					Log.w("WelroNo", "Inbound--call idle");
					if(inboundflag){
						Intent intent = new Intent(mContext, CallBackActivity.class);
						// The extra marks that the name came from the local phonebook lookup.
						if(!td.mCallerNameFromLocal.equals("")){
							intent.putExtra("CallerNameFromLocal", true);
						}
						intent.putExtra("CallerNumber", incomingNumber);
						intent.putExtra("CallerName", td.mName);
						intent.putExtra("CallerMail", td.mEmail);
						// Joins the chosen name with both remote address lines, one per line.
						intent.putExtra("CallerInfo", td.mName+"\n"+td.mCallerAddressFromRemote+"\n"+td.mCallerAddressFromRemote2);
						intent.putExtra("NewCallFlag", true);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						mContext.startActivity(intent);
					}
					Log.w("WelroNo", "Inbound--call idle end...");
					TurningService.inboundflag = false;
					// Removing the entry ends any poller loop for this number, and a later state
					// change finds no entry to open the screen with.
					SuperCaller.telData.remove(incomingNumber);
					}
					break;
				case TelephonyManager.CALL_STATE_RINGING:
					// Repeated ringing events for the same number are skipped, so lookups start
					// once per call.
					if (!SuperCaller.telData.containsKey(incomingNumber)) {
						String isShowInboundPopup = WelroNoUtils.getScenarioProperty(mContext).getValue(WelroNoDialtactsActivity.SCENARIO_TAG, "isShowInboundPopup");
						if (isShowInboundPopup.equals("yes")) {
							createDialog();
						}
						// The entry must be in the map before the threads and TimeoutTask are
						// built, since each looks it up by number (RingListener and TimeoutTask
						// already in their constructors).
						TelData tdata = new TelData();
						SuperCaller.telData.put(incomingNumber, tdata);
						new PhoneBookDataListener(incomingNumber).start();
						
						String isSearchContactFromRemote = WelroNoUtils.getScenarioProperty(mContext).getValue(WelroNoDialtactsActivity.SCENARIO_TAG, "isSearchContactFromRemote");
						if (isSearchContactFromRemote.equals("yes")) {
							if(searchRemote != null) {
								searchRemote.interrupt();
							}
							searchRemote = new DataStateListener(incomingNumber);
							searchRemote.start();
							Log.w("WelroNo", "Inbound--search remote");
							
						}else if(SuperCaller.telData!=null){
							// Without remote search the server flag is set at once, so the poller
							// waits only on the phonebook lookup.
							TelData td = SuperCaller.telData.get(incomingNumber);
							if(td != null) {
								td.isReturnFromServer = true;
							}
						}
						Log.w("WelroNo", "Inbound--runing");
						// At most one poller runs; a still-set mThread keeps the old one.
						if(mThread == null){
							mThread = new RingListener(incomingNumber);
							mThread.start();
						}
						
						/*
						 * 13 seconds later, treat the remote search as finished
						 * if it has not brought back information.
						 */
						mTimeoutHandler.postDelayed(new TimeoutTask(incomingNumber), 13000);
					}
					break;
				}
			}

		} catch (Exception e) {
			// Any failure is printed and dropped, so the map and popup may be left partly updated.
			e.printStackTrace();
		}
	}
	
	/**
	 * Reads the stream line by line, appending a newline after each line including the last, and
	 * closes the stream in every case; on a read error it returns what was read so far. The reader
	 * uses the platform default charset.
	 */
	public String convertStreamToString(InputStream is) {
		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		StringBuilder sb = new StringBuilder();
		String line = null;
		try {
			while ((line = reader.readLine()) != null) {
				sb.append(line + "\n");
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return sb.toString();
	}
	
	/**
	 * Builds the popup from pop_layout and shows it through LongToast with a placeholder text; the
	 * title stays hidden until the poller posts a name.
	 */
	private void createDialog(){
		
		LayoutInflater inflater =(LayoutInflater)mContext.getSystemService("layout_inflater");
		View v = inflater.inflate(R.layout.pop_layout, null);
	    LinearLayout outerLayout = (LinearLayout)v.findViewById(R.id.outer);
	    outerLayout.setBackgroundColor(0);
		
	    
       	title = (TextView) v.findViewById(R.id.title);
        title.setTextSize(18);
        // Alpha 219 of 255 gives a mostly opaque white behind each line.
        title.setBackgroundColor(Color.argb(219,255,255,255));
        title.setTypeface(Typeface.DEFAULT,Typeface.BOLD);
        
		text = (TextView) v.findViewById(R.id.text);
        text.setTextSize(14);
        text.setBackgroundColor(Color.argb(219,255,255,255));
        
        blank = (TextView) v.findViewById(R.id.blank);
        blank.setTextSize(8);
        blank.setBackgroundColor(Color.argb(219,255,255,255));
        
		help = (TextView) v.findViewById(R.id.help);
		help.setTextSize(9);
		help.setBackgroundColor(Color.argb(219,255,255,255));
		if(inbound_help_clicked == false){
			help.setVisibility(View.VISIBLE);
		}
		
		WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getWidth();
		int envHeight = wm.getDefaultDisplay().getHeight();

		// A stored 0 means no position yet: on a 1280-pixel-high display it becomes 1280/2+50 =
		// 690, saved and used as the offset from the bottom edge.
		pos = preferences.getInt("inbound_position",0);
		if(pos == 0){
			pos = (envHeight/2)+50;
			SharedPreferences.Editor editor = preferences.edit();
			editor.putInt("inbound_position",pos);
			editor.commit();
		}

		mToast = new Toast(SuperCaller.mContext);
        mToast.setView(v);
        mToast.setGravity(Gravity.BOTTOM, 0, pos);
        
        mLongToast= new LongToast(mContext, mToast);
        mLongToast.show(-1);
		text.setText(R.string.getting_information);
		title.setVisibility(View.GONE);

	}
	
	
	
	/**
	 * Looks the caller up in the local phonebook and the area-code table, then flags the local
	 * side finished.
	 */
	private class PhoneBookDataListener extends Thread {
		private String phoneNumber = "";
        private String tellno="";
        private String areaCode="";
		public PhoneBookDataListener(String phoneNumber)
		{
			tellno = phoneNumber;
			areaCode = reverse(phoneNumber); //get 910 in US tellno
			// Only the last seven digits go to the phonebook lookup, e.g. "9105551234" becomes
			// "5551234"; tellno keeps the full number as the map key.
			int length = phoneNumber.length();
			if(length>7){
			  phoneNumber= phoneNumber.substring(length-7);
			}
			this.phoneNumber =  phoneNumber;
		}
		
		/**
		 * Returns the three digits just before the last seven, or "" for nine digits or fewer:
		 * "9105551234" reversed is "4321555019", characters 7 to 9 give "019", reversed again
		 * "910".
		 */
		public String reverse(String phoneNumber){
			String result="";
			int length = phoneNumber.length();
			if(length > 9){
				char[] chars= new char[length];
				for (int i = 0; i < length; i++) {
		            chars[i] = phoneNumber.charAt(length -1 - i);
		        }
		        result  =  new String(chars);
		        result=result.substring(7,length);
		        
		        length =3;
		        chars= new char[length];
		        for (int i = 0; i < length; i++) {
		            chars[i] = result.charAt(2 - i);
		        }
		        result  =  new String(chars);
			}
			return result;
		}
		
		public void run() {		
            
			// The entry is fetched when the thread runs, after onCallStateChanged has stored it.
			TelData td = SuperCaller.telData.get(tellno);
			// Numbers of nine digits or fewer skip both lookups but still flag completion below.
			if(tellno!=null && tellno.length()>9 && areaCode!=null && !areaCode.equals("")){
			
				try {
					
					String areaName = "";
	                String isShowHotLineInSearch = WelroNoUtils.getScenarioProperty(mContext).getValue(WelroNoDialtactsActivity.SCENARIO_TAG, "isShowHotLineInSearch");
	                if (isShowHotLineInSearch.equals("yes")) {
	                	AreaCodeAdapter area = new AreaCodeAdapter(mContext);
	                	areaName = area.getAreaName(areaCode);
	                	area.close();
	    			}
	                
	                PhoneBookAbstract mPhoneBook = PhoneBookAbstract.getInstance();
					PhonebookEntry result = mPhoneBook.getInfo(mContext, phoneNumber);
					
					if(td!=null){
						
						// Local name and mail are reset to empty before filling; the area name is
						// only a fallback address that a phonebook address replaces.
						td.mCallerNameFromLocal = "";
						td.mCallerMailFromLocal = "";
						if(areaName!=null && !areaName.equals("")){
							td.mCallerAddressFromLocal = areaName;
						}
						
						if(result != null) {
							td.mCallerNameFromLocal = (result.name == null) ? "" : result.name;
							if(result.address!=null && !result.address.equals("")){
								td.mCallerAddressFromLocal = result.address;
							    addressForAreaName = true;
							}
						}
					}
				}catch(Exception e){
				}
			}
		    // Set even when a lookup threw, so the poller never waits on a failed local lookup.
		    if(td!=null){
             	td.isReturnFromLocal = true;
            }
	    }

	}
	
	/**
	 * Queries the remote service for the number and stores the name and address lines it returns.
	 */
	private class DataStateListener extends Thread{
		   private String phoneNumber;
		   
		   public DataStateListener(String phoneNumber) {
			   this.phoneNumber = phoneNumber;
		   }
		   
		   public void run(){
			    TelData td = SuperCaller.telData.get(phoneNumber);
				String clientDeviceId = "";
				String clientAndroidId = "";
				
				try{
					TelephonyManager tm = (TelephonyManager)mContext.getSystemService(Context.TELEPHONY_SERVICE);
					clientDeviceId = tm.getDeviceId();
					// Device and Android ids become empty strings when absent or when reading them
					// throws.
					if (clientDeviceId == null || clientDeviceId.trim().equals("")){
						clientDeviceId = "";
					}
					clientAndroidId = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
					if (clientAndroidId == null) {
						clientAndroidId = "";
					}
				}catch(Exception e){
					
				}
					
				HashMap<String, Object> searchUrlParams = new HashMap<String, Object>();
				searchUrlParams.put("a", "is");
				searchUrlParams.put("qry", phoneNumber);
				
				String sessionCookieStr1 = "";
				String result = "";
				// The query carries both ids, the SIM id and the parameters a=is and qry=number,
				// appended to the configured API base URL.
				String action = "/incoming.plain?"+"clientDeviceId="+clientDeviceId+
						"&clientAndroidId="+clientAndroidId + "&clientSIMId=" +WelroNoDialtactsActivity.clientSIMID+"&";
				HttpGetter getter;
				String urlToSend = "";
				
				try {
					urlToSend = url + action + ContactsUtils.buildUrl(searchUrlParams);
				} catch (UnsupportedEncodingException e1) {
					e1.printStackTrace();
				}
				
				try {
						getter = new HttpGetter(mContext);
						result = getter.executeGet(urlToSend, sessionCookieStr1);
						// A response containing "No information found" is treated like an empty
						// one.
						if (!result.equals("")) {
							if (result.contains("No information found")) {
								result = "";
							}
						}

					if(!result.equals("") && result!=null  ){
						String[] returnLines  = result.split("\n");
							String callname = "";
							String address = "";
							String address2 = "";
							if(returnLines.length>0)
								callname = returnLines[0];
							// The address is taken only when the response has at least three
							// lines; a trailing ", " is trimmed from it, while address2 keeps the
							// line as received.
							if(returnLines.length>2){
								address = returnLines[1];
								if(address.endsWith(", ")) address = address.substring(0, address.length()-2);
								address2 = returnLines[1];
							}
							
							 if (td!=null) {
								 td.mCallerNameFromRemote = callname;
								 td.mCallerAddressFromRemote = address;
								 td.mCallerAddressFromRemote2 = address2;
							 }
					}
				} catch (Exception e) {
				}
	                
				
				// Set whether or not the request worked, so the poller can finish.
				if (td!=null) {
					td.isReturnFromServer = true;			
				}
		}
	}
	
	/**
	 * Polls the shared entry every 500 ms while the number still rings, choosing name, address and
	 * mail, and posts one update to the popup once both lookups are done.
	 */
	private class RingListener extends Thread {
		private String toastTitle = "";
		private String toastMessage = "";
		private String telno = "";
		private TelData td;
		private final AtomicBoolean isShutDown = new AtomicBoolean(false);

		public RingListener(String telno) {
			this.telno = telno;
			if(SuperCaller.telData!=null)
				td = SuperCaller.telData.get(this.telno);
		}

		/**
		 * Created in the constructor, so the handler runs on the thread that built this poller and
		 * touches the popup views there.
		 */
		private Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				if (title == null || text == null) {
					return;
				}
				if (toastTitle != null && !toastTitle.equals("")) {
					title.setVisibility(View.VISIBLE);
					title.setText(toastTitle);
					
				}
				if (toastMessage != null && !toastMessage.equals("")) {
					text.setVisibility(View.VISIBLE);
					text.setText(toastMessage);
					// With no information found, the title is cleared and hidden.
					if(toastMessage.equals("No information found.")){
						title.setText(null);
						title.setVisibility(View.GONE);
					}
					
				}
				
				// "NULL" means a name exists but no address, so the text line is hidden.
				if(toastMessage.equals("NULL")){
					text.setText(null);
					text.setVisibility(View.GONE);
				}
			}
		};

		public void shutDown() {
			isShutDown.set(true);
		}

		
		/**
		 * The loop exits when shut down, when the entry leaves the map or when the call stops
		 * ringing.
		 */
		public void run() {
			while (isShutDown.get() == false && td != null && 
					SuperCaller.telData != null && SuperCaller.telData.containsKey(telno) &&
					SuperCaller.mTelephonyMgr.getCallState() == TelephonyManager.CALL_STATE_RINGING) {
				
					if (!td.mCallerNameFromLocal.equals("")) {
						toastTitle = td.mCallerNameFromLocal;
						td.mName = td.mCallerNameFromLocal;
					} else if (!td.mCallerNameFromRemote.equals("")) {
						toastTitle = td.mCallerNameFromRemote;
						td.mName = td.mCallerNameFromRemote;
					}
					// The local address wins over the remote one only on the pass that sees the
					// flag, since it is cleared right after; otherwise a local area name is used
					// only when no remote address exists.
					if (!td.mCallerAddressFromLocal.equals("") && addressForAreaName) {
						toastMessage = td.mCallerAddressFromLocal;
						td.mAddress = td.mCallerAddressFromLocal;
					} else if (!td.mCallerAddressFromRemote.equals("")) {
						toastMessage = td.mCallerAddressFromRemote;
						td.mAddress = td.mCallerAddressFromRemote;
					} else if (!td.mCallerAddressFromLocal.equals("")) {
						toastMessage = td.mCallerAddressFromLocal;
						td.mAddress = td.mCallerAddressFromLocal;
					}
					addressForAreaName = false;
					
					if (!td.mCallerMailFromLocal.equals("")) {
						td.mEmail = td.mCallerMailFromLocal;
					} else if (!td.mCallerMailFromRemote.equals("")) {
						td.mEmail = td.mCallerMailFromRemote;
					}
					
					// Keeps waiting until both lookup flags are set; an interrupted sleep just
					// retries.
					if (!td.isReturnFromLocal || !td.isReturnFromServer || SuperCaller.mTelephonyMgr.getCallState() != TelephonyManager.CALL_STATE_RINGING) {
						try {
							Thread.sleep(500);
						} catch (Exception e) {
							continue;
						}
						continue;
					}
										
					// With no local name, no local address and no remote name the popup shows "No
					// information found."; with a name but no address at all it gets "NULL".
					if(td.mCallerNameFromLocal.equals("") && td.mCallerAddressFromLocal.equals("") && td.mCallerNameFromRemote.equals("")){
						toastMessage = "No information found.";
					}else{
						if(td.mCallerAddressFromLocal.equals("") && td.mCallerAddressFromRemote.equals("")) toastMessage = "NULL";
					}
					
					try {
						if(WelroNoFirstRunActivity.enableApsalar){
							// When analytics is enabled, the number and the chosen title are sent
							// as a "Caller ID" event.
							Apsalar.event("Caller ID", "Number", telno, "Name", toastTitle,"&clientSIMId=",WelroNoDialtactsActivity.clientSIMID);
						}
					} catch (Exception e) {

					}
					// One update is posted, then the loop ends.
					handler.sendEmptyMessage(0);
					break;
				
				
			}

		}
	}
	
	/**
	 * Marks the remote lookup as finished and stops the remote search
	 * thread if it is still running.
	 */
	private class TimeoutTask extends Thread {

		private String telno = "";
		private TelData td;
		public TimeoutTask(String telno) {
			this.telno = telno;
			td = SuperCaller.telData.get(this.telno);
		}

		/**
		 * Posted to a Handler, so run executes on that handler's looper thread rather than as a
		 * started thread.
		 */
		public void run() {
			if (td!=null) {
				td.isReturnFromServer = true;
			}
            if (searchRemote!=null) {
            	searchRemote.interrupt();
			}
			
		}
	}

}
