package com.welrono.dialer.welrono;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.welrono.dialer.WelroNoDialtactsActivity;
import com.welrono.dialer.R;
import com.welrono.dialer.contactAPI.ContactAPI;
import com.welrono.dialer.model.OnNetContactModel;
import com.welrono.dialer.model.ScenarioProperty;
import com.welrono.dialer.util.HttpHelper;
import com.welrono.dialer.util.JSONFileUtil;
import com.welrono.dialer.util.WelroNoUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONObject;

/**
 * Background service that sends the contacts' phone numbers to the on-net lookup URL page by page
 * and stores each number's status. Alarms restart it for retries and repeat rounds, and it stops
 * itself after each round.
 */
public class OptusOnNetService extends Service {

	public final static String TAG = "WelroNoOptusService";

    public static final boolean debug = false;
	/**
	 * The firsted request time you request the server
	 */
	public static long firstSuccessTime = 0;
	
	/**
	 * The time the last request round was completed
	 */
	public long completeTime = 0;
	/**
	 * next update time
	 */
	public long nextUpdateTime = 0;
	
	/**
	 * Interval between two regular update rounds
	 */
	private long normalRepeartTime = 12 * 60 * 60 * 1000;
	
	/**
	 * Delay before retrying after a failure
	 */
	private long errorRepeartTime = 5 * 60 * 1000;
	
	/**
	 * scenario obj
	 */
	private ScenarioProperty scenario;

	/**
	 * The offset will act as pointer in database.
	 */
	private static int offset = 0;

	/**
	 * The request url from ** server.
	 */
	private String url = "";

	/**
	 * The request limit number from ** server.
	 */
	private int limitQueryNumbers = -1;

	/**
	 * The request limit time duration from ** server.
	 */
	private int limitTime = 12;

	/**
	 * Number of phone numbers fetched per request.
	 */
	private int pageSize = 20;

	/**
	 * The interval time between every two request.
	 */
	private long waitPerRequestTime = 30000;

	/**
	 * The amount of queried numbers
	 */
	public static int queriedNumbers = 0;

	/**
	 * When true, a retry or repeat alarm has been set.
	 */
	public static boolean isSetAlarm = false;

	/**
	 * When true, the 12 hours alarm has been set.
	 */
	public static boolean isSet12HoursAlarm = false;

	/**
	 * Service instance returned by getPhoneService().
	 */
	private static OptusOnNetService welroNoOptusService = null;

	/**
	 * keep context instance in memory.
	 */
	private Context mContext;

	@Override
	public void onStart(Intent intent, int startId) {
		try {
			WelroNoUtils.log(debug, TAG, "\n\n\n\nonStart", "####################################################", "i");
            WelroNoUtils.log(debug, TAG, "", "start", "i");
			WelroNoUtils.log(debug, TAG, "", "offset:" + offset, "i");

            // Cleared on every start; setRetryClock sets it again whenever this round schedules a
            // new alarm.
            isSetAlarm = false;

			mContext = getApplicationContext();

			init();

			if (!WelroNoUtils.isNetWorkExist(mContext)) {
				long currentTime = System.currentTimeMillis();
				// Retry with retry=true, so the static offset is kept and the next start resumes
				// at the same page.
				setRetryClock(0, currentTime + errorRepeartTime, 0, true);
				WelroNoUtils.log(debug, TAG, "onStart", "no network faild retry in:" + WelroNoUtils.getLocaleTime(currentTime + errorRepeartTime), "e");
			} else {
				QueryRunThread queryRunThread = new QueryRunThread();
				queryRunThread.execute();
			}

		} catch (Exception e) {
			WelroNoUtils.log(debug, TAG, "onStart", "error" + e.getMessage().toString(), "e");
		}

	}
	
	private void init() {

		try {
			scenario = new ScenarioProperty(mContext);
			url = scenario.getValue(WelroNoDialtactsActivity.SCENARIO_TAG, "networkIndicationAPI");

			// Hours are converted to milliseconds, so 12 gives 43,200,000. A parse failure here
			// also skips the next assignment, leaving both fields at their defaults.
			normalRepeartTime = (Long.parseLong(scenario.getValue(
					WelroNoDialtactsActivity.SCENARIO_TAG, "autoUpdateNetworkIndicationInHours")) * 60 * 60 * 1000);
			
			// Hours are converted to milliseconds, as above.
			errorRepeartTime = (Long.parseLong(scenario.getValue(
					WelroNoDialtactsActivity.SCENARIO_TAG, "updateNetworkIndicationRetryInHours")) * 60 * 60 * 1000);
			
		} catch (Exception e) {
			WelroNoUtils.log(debug, TAG, "init", "faild", "i");
		}
		
		WelroNoUtils.log(debug, TAG, "init", "success", "i");
	}

	/**
	 * Parse the raw json data then store the result in the database.
	 * 
	 */
	public Boolean requestOptusServer() {
		WelroNoUtils.log(debug, TAG, "requestOptusServer", "queriedNumbers:" + queriedNumbers, "i");

		// Make sure the fetch number never exceeds the limit number
		if (limitQueryNumbers == 0) {
			firstSuccessTime = System.currentTimeMillis();
			completeTime = System.currentTimeMillis();

			WelroNoUtils.log(debug, TAG, "requestOptusServer", "limitQueryNumbers == 0", "i");

			return true;
		} else if (queriedNumbers + 1 > limitQueryNumbers && limitQueryNumbers != -1) {
			firstSuccessTime = System.currentTimeMillis();
			completeTime = System.currentTimeMillis();
			WelroNoUtils
					.log(debug,
							TAG,
							"requestOptusServer",
							"queriedNumbers + 1 > limitQueryNumbers && limitQueryNumbers != -1" + queriedNumbers
									+ "-" + limitQueryNumbers, "i");

			return true;
		}

		ContentResolver cr = mContext.getContentResolver();
		ContactAPI mContact = ContactAPI.getAPI();
		mContact.setCr(cr);

		// get all phone numbers counts local database
		int totalCount = mContact.getAllPhoneNumbers();
		WelroNoUtils.log(debug, TAG, "requestOptusServer", "total count:" + totalCount, "i");

		if (totalCount > 0) {
			try {

				// Each pass fetches one page starting at the static offset, which then grows by
				// pageSize, and i becomes offset + 1. With 45 numbers and pageSize 20, pages start
				// at 0, 20 and 40, then i reaches 61 and the loop ends.
				for (int i = offset; i < totalCount; i = offset + 1) {

					// Stop fetching as soon as the limit numbers are reached
					if ((queriedNumbers + 1 > limitQueryNumbers && limitQueryNumbers != -1)) {
						completeTime = System.currentTimeMillis();
						WelroNoUtils
								.log(debug,
										TAG,
										"requestOptusServer",
										"for: queriedNumbers + 1 > limitQueryNumbers && limitQueryNumbers != -1"
												+ queriedNumbers + "-" + limitQueryNumbers, "i");

						return true;
					} else {
						Boolean flag = doFetch(0, offset);
						if (!flag) {
							return false;
						}												
														
					}	
					
					// i is 0 only on the first pass of a round that began at offset 0, so
					// firstSuccessTime marks the start of a full scan, not a resumed one.
					if (i == 0) {
						firstSuccessTime = System.currentTimeMillis();
						WelroNoUtils.log(debug, TAG, "requestOptusServer",
								"firstSuccessTime: " + WelroNoUtils.getLocaleTime(firstSuccessTime), "i");
					}

					offset += pageSize;
				}

				completeTime = System.currentTimeMillis();
								
				WelroNoUtils.log(debug, TAG, "requestOptusServer",
						"completeTime: " + WelroNoUtils.getLocaleTime(completeTime), "i");

				return true;

			} catch (Exception e) {
				WelroNoUtils.log(debug, TAG, "requestOptusServer", "" + e.toString(), "e");
				return false;
			}

		} else {
			WelroNoUtils.log(debug, TAG, "requestOptusServer", "no match data in local db", "i");
		}

		// An empty contact store still counts as a completed round, so the repeat clock is
		// scheduled.
		firstSuccessTime = System.currentTimeMillis();
		completeTime = System.currentTimeMillis();

		return true;
	}

	/**
	 * Do fetching data from server, and save the result to database.
	 * 
	 * @param start
	 *            - Unused
	 * @param offset
	 *            - The current position of the cursor in the row set.
	 */
	private boolean doFetch(int start, int offset) {
		boolean ret = false;

		ContentResolver cr = mContext.getContentResolver();
		ContactAPI mContact = ContactAPI.getAPI();
		mContact.setCr(cr);

		// fetch request is sent as post
		Map<String, String> params = new HashMap<String, String>();

		WelroNoUtils.log(debug, TAG, "", "-------------- doFetch start ------------------", "i");

		ArrayList<OnNetContactModel> phoneNumbers = mContact.getPhoneNumbersFor20(offset, pageSize);
		WelroNoUtils.log(debug, TAG, "doFetch", phoneNumbers.size() + "{phoneNumber:contactId}"
				+ phoneNumbers.toString(), "i");
		// An empty page sends no request but still returns true, so the caller moves on.
		if (phoneNumbers.size() > 0 && phoneNumbers != null) {

			// -1 means there is no query limit
			String paraMapList = getURLParameter(phoneNumbers,
					limitQueryNumbers == -1 ? pageSize : limitQueryNumbers - queriedNumbers);

			if (paraMapList != null && !"".equals(paraMapList)) {

				WelroNoUtils.log(debug, TAG, "doFetch", "request -- " + paraMapList.split(",").length + ":"
						+ paraMapList, "i");

				params.put("query", paraMapList);

				if (!requestOptusURl(url, params, phoneNumbers)) {
					WelroNoUtils.log(debug, TAG, "doFetch", "get wrong", "e");
					WelroNoUtils.log(debug, TAG, "", "-------------- doFetch end ------------------", "i");
					return ret;
				}

				// The count grows by the numbers actually sent, after duplicates and unformattable
				// ones are dropped, not by the page size.
				queriedNumbers = queriedNumbers + paraMapList.split(",").length;

				WelroNoUtils.log(debug, TAG, "queriedNumbers", Integer.toString(queriedNumbers), "i");
			}

		}

		WelroNoUtils.log(debug, TAG, "", "-------------- doFetch end ------------------", "i");

		ret = true;

		return ret;
	}

	/**
	 * request the optus url
	 * 
	 * @param path
	 *            the optus url
	 * @param params
	 *            post parameters
	 * @param phones
	 *            the numbers whose status is stored
	 * @return boolean
	 */
	public boolean requestOptusURl(String path, Map<String, String> params, ArrayList<OnNetContactModel> phones) {

		WelroNoOptusAdapter adapter = new WelroNoOptusAdapter(mContext);
		
		boolean result = false;
		
		HttpHelper httpHelper = new HttpHelper();
		try {
			if (WelroNoUtils.isNetWorkExist(mContext)) {
				String json = httpHelper.performPost(path, params);

				// On failure HttpHelper returns these messages in place of a body. They are
				// treated as failure so they are never parsed as JSON.
				if("Unable to retrieve information. Please try again later.".equals(json) || "No data connection. Turn off Airplane mode or enable Wifi.".equals(json)){
					WelroNoUtils.log(debug, TAG, "requestOptusURl", "faild to get data or no connection", "e");
				} else {
				
					WelroNoUtils.log(debug, TAG, "requestOptusURl", "response:" + json, "i");
	
					JSONObject jsonObj = new JSONObject(json);
	
					String optusStatus = "";
					
					for (int i =0; i<phones.size() ; i++){

						// The response is keyed by the formatted number. A number the query
						// skipped (one that does not format, or past the quota) has no key and
						// no status is stored for it.
						if (!jsonObj.has(OptusOnNetService.getAOptusStyleNumber(phones.get(i).phone))) {
							continue;
						}
						optusStatus = jsonObj.optString(OptusOnNetService.getAOptusStyleNumber(phones.get(i).phone));
						
						adapter.insertRecord(WelroNoDialtactsActivity.SCENARIO_TAG, 
								phones.get(i).contactId, phones.get(i).phone, optusStatus);
					}
					
					
					result = true;
				
				}
				
			} else {
				WelroNoUtils.log(debug, TAG, "requestOptusURl", "no-network", "e");
			}			
		} catch (Exception e) {
			WelroNoUtils.log(debug, TAG, "requestOptusURl", "" + e.toString(), "e");
		}
		return result;
	}

	/**
	 * Set clock for executing the service's task again
	 */
	public void startRepeatClock() {

		WelroNoUtils.log(debug, TAG, "startRepeatClock", "firstSuccessTime:" + WelroNoUtils.getLocaleTime(firstSuccessTime), "i");
		WelroNoUtils.log(debug, TAG, "startRepeatClock", "completeTime:" + WelroNoUtils.getLocaleTime(completeTime), "i");
		// If the last round spanned more than the normal interval, another round starts at once
		// from offset 0 instead of waiting. On success that round calls this method again.
		if ((completeTime - firstSuccessTime) > normalRepeartTime) {
			
			WelroNoUtils.log(debug, TAG, "startRepeatRequest", "execute: now " + WelroNoUtils.getLocaleTime(completeTime), "i");
			
			// Initialize the offset
			offset = 0;
			boolean result = requestOptusServer();
			
			if (result){
				
				startRepeatClock();
				
				JSONFileUtil jsonfile = WelroNoUtils.getJsonFileUtil(mContext);
				jsonfile.addOnNetTimeInfo(firstSuccessTime, completeTime, nextUpdateTime);
				
				WelroNoUtils.log(debug, TAG, "onPostExecute", "success", "i");
				
			} else{
				long currentTime = System.currentTimeMillis();
				setRetryClock(0, currentTime + errorRepeartTime, 0, true);
				
				WelroNoUtils.log(debug, TAG, "onPostExecute", "faild retry in:" 
						+ WelroNoUtils.getLocaleTime(currentTime + errorRepeartTime), "i");
			}
			
			stopSelf();

		} else {
			// Clear the count of query numbers
			queriedNumbers = 0;
			
		    Random rand = new Random();
	        
	        // Jitter of -15 to +14 whole minutes, so devices do not all hit the server at the same
	        // moment.
	        long randomTimeSlot = (rand.nextInt(30)-15)*60*1000;

			// The next round is counted from the start of the last full scan, not from its
			// completion.
			nextUpdateTime = firstSuccessTime + normalRepeartTime + randomTimeSlot;
			
			WelroNoUtils.log(debug, TAG, "startRepeatRequest", "next execute at: "
					+ WelroNoUtils.getLocaleTime(nextUpdateTime), "i");
			
			setRetryClock(0, nextUpdateTime, randomTimeSlot, false);

		}

	}

	/**
	 * Set a clock for executing the task later on
	 * 
	 * @param oncetimer
	 *            Set it as 0
	 * @param repeatbegintimer
	 *            The beginning time
	 * @param repeattime
	 *            The time interval between every two executions.
	 * @param retry
	 *            When false, the offset is reset
	 */
	public void setRetryClock(long oncetimer, long repeatbegintimer, long repeattime, boolean retry) {
		
		WelroNoUtils.log(debug, TAG, "setRetryClock", "success:"
				+ WelroNoUtils.getLocaleTime(repeatbegintimer), "i");
		
		isSetAlarm = true;

		Intent intent = new Intent(mContext, OptusOnNetService.class); 		
		
		// Retries keep the offset so the scan resumes at the failed page; scheduled repeats
		// restart from the first page.
		if(!retry){
			offset = 0;
		}
		
		// The same intent and request code 0 with FLAG_UPDATE_CURRENT give one shared
		// PendingIntent, so a new alarm replaces any earlier one.
		PendingIntent sender = PendingIntent.getService(mContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager am = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);

		// A one-shot alarm; repeattime is not used here.
		am.set(AlarmManager.RTC_WAKEUP, repeatbegintimer, sender);
	}

	public void set12HoursClock(long repeatbegintimer, long repeattime) {

		isSet12HoursAlarm = true;

		Intent intent = new Intent(mContext, OptusOnNetBootCompleted.class); 
		PendingIntent sender = PendingIntent.getBroadcast(mContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager am = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
		// The old alarm is cancelled first so only one repeating broadcast alarm exists.
		am.cancel(sender);
		am.setRepeating(AlarmManager.RTC_WAKEUP, repeatbegintimer, repeattime, sender);
		WelroNoUtils.log(debug, TAG, "set12HoursClock", "set 12 hours clock at : "
				+ WelroNoUtils.getLocaleTime(repeatbegintimer), "i");
	}

	/**
	 * Get remote content (optus server url, query limited), batch size (query
	 * frequency in a time duration) And send back to optus service.
	 */
	class QueryRunThread extends AsyncTask<Void, Void, Boolean> {

		@Override
		protected Boolean doInBackground(Void... params) {
			try {
				// getOptusAPIUrl catches its own errors and returns defaults. A failed config
				// fetch therefore sets url to "" and limitQueryNumbers to -1.
				OptusRemoteObject ro = getOptusAPIUrl(url);

				url = ro.url;
				limitQueryNumbers = ro.limitQueryNumbers;
				limitTime = ro.limitTime;
				
				WelroNoUtils.log(debug, TAG, "doInBackground", "get config info from server:\nurl: " + url
						+ "\nlimit: " + limitQueryNumbers, "i");

			} catch (Exception e) {
				WelroNoUtils.log(debug, TAG, "QueryRunThread", 
						"Optus service start ============= error"
						+ e.getMessage().toString(), "e");
			}

			// This runs even when the config fetch failed; the request step then uses whatever url
			// is set.
			return requestOptusServer();

		}

		@Override
		protected void onPostExecute(Boolean result) {
			if (result) {
				
				startRepeatClock();
				
				JSONFileUtil jsonfile = WelroNoUtils.getJsonFileUtil(mContext);
				jsonfile.addOnNetTimeInfo(firstSuccessTime, completeTime, nextUpdateTime);
				
				WelroNoUtils.log(debug, TAG, "onPostExecute", "success", "i");
			} else{
				long currentTime = System.currentTimeMillis();
				setRetryClock(0, currentTime + errorRepeartTime, 0, true);
				
				WelroNoUtils.log(debug, TAG, "onPostExecute", "faild retry in:" 
						+ WelroNoUtils.getLocaleTime(currentTime + errorRepeartTime), "e");
			}
			
			// The service ends after every round; the alarm set above starts it again.
			stopSelf();
		}
	}

	/**
	 * Given remote url
	 * 
	 * @param url
	 *            path appended to the api address
	 * @return optus server url, number of query limit, limit time
	 */
	private OptusRemoteObject getOptusAPIUrl(String url) {
		OptusRemoteObject ro = new OptusRemoteObject();

		try {
			HttpHelper httpHelper = new HttpHelper();
			
			String u =  mContext.getString(R.string.api) + url;			
			
			String s = httpHelper.performGet(u);
			
			if(!"Unable to retrieve information. Please try again later.".equals(s) && !"No data connection. Turn off Airplane mode or enable Wifi.".equals(s)){
			
				JSONObject json = new JSONObject(s);
	
				JSONObject status = json.optJSONObject("status");
	
				if (status != null) {
					int code = status.optInt("code", 0);
					// Values are taken only when the status code is 200; otherwise the defaults
					// are returned.
					if (code == 200) {
						ro.url = json.optString("url", "");
						ro.limitQueryNumbers = json.optInt("limit", -1);
						ro.limitTime = json.optInt("limitTime", 12);
		
					}
				}
	
				WelroNoUtils.log(debug, TAG, "getOptusAPIUrl", "success", "i");
			}

		} catch (Exception e) {
			WelroNoUtils.log(debug, TAG, "getOptusAPIUrl", "" + e.toString(), "e");
		}
		return ro;
	}

	public Service getPhoneService() {
		return welroNoOptusService;
	}

	/**
	 * given phone numbers, return the string splited by comma
	 * 
	 * @param phones
	 *            given phone numbers
	 * @param restNumbers
	 *            the amount of numbers that may still be queried
	 * @return String splited by comma
	 */
	public String getURLParameter(ArrayList<OnNetContactModel> phones, int restNumbers) {

		String returnStr = "";
		
		int intLoop = phones.size();

		// A quota of pageSize or more allows the whole page.
		if (restNumbers < pageSize) {
			intLoop = restNumbers;
		}
		
		try {
			StringBuilder sb = new StringBuilder();
			if (phones.size() > 0 && !phones.isEmpty()) {
				String optusStylePhoneNumer = "";
				
				for (int i = 0; i < phones.size(); i++) {
					if (i + 1 <= intLoop) {										
						optusStylePhoneNumer = OptusOnNetService.getAOptusStyleNumber(phones.get(i).phone);
						
						// Numbers that do not format are skipped, as are numbers whose text
						// already appears in the joined string.
						if (!"".equals(optusStylePhoneNumer)
								&& !returnStr.contains(optusStylePhoneNumer)) {
							sb.append(optusStylePhoneNumer + ",");
						
							// This keeps the joined list without its trailing comma after every
							// append.
							returnStr = sb.substring(0, sb.length() - 1);
						}						
					}
				}
			}
		} catch (Exception e) {
			WelroNoUtils.log(debug, TAG, "getURLParameter", "" + e.toString(), "e");
		}
		
		return returnStr;
	}

	/**
	 * Change the Australia phone number to Optus standard
	 * 
	 * @param phones
	 *            Orginal number
	 * @return Optus phone number
	 */
	public static String getAOptusStyleNumber(String phones) {
		String lastNumber = "";

		if (phones != null && !"".equals(phones)) {
			try {

				String s = phones.replaceAll(" ", "");

				// clean the phone number data
				if (s.contains("-")) {
					s = s.replaceAll("-", "");
				}
				if (s.contains("(")) {
					s = s.replaceAll("\\(", "");
				}
				if (s.contains(")")) {
					s = s.replaceAll("\\)", "");
				}

				int len = s.length();

				// "+61 412-345-678" gives "61412345678" and "0412 345 678" gives "61412345678".
				// Any other form returns "".
				if (s.startsWith("+614")) {
					lastNumber = s.replaceAll("\\+", "");

				} else if (s.startsWith("04")) {
					String number = s.substring(2, len);
					lastNumber = "614" + number;
				}

			} catch (Exception e) {
				WelroNoUtils.log(debug, TAG, "getAOptusStyleNumber", "" + e.getMessage(), "e");
			}
		}

		return lastNumber;
	}

	/**
	 * Class for getting optus server url, query limit times, and limit time duration
	 */
	class OptusRemoteObject {
		public String url = "";
		public int limitQueryNumbers = -1;
		public int limitTime = 12;
	}

	/**
	 * The same intent and request code as setRetryClock match its PendingIntent, so the pending
	 * retry or repeat alarm is removed.
	 */
	public void cancerClock() {
		Intent intent = new Intent(mContext, OptusOnNetService.class); 
		PendingIntent sender = PendingIntent.getService(mContext, 0, intent, 0);
		AlarmManager am = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
		am.cancel(sender);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	private final IBinder mBinder = new Binder() {
		@Override
		protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			return super.onTransact(code, data, reply, flags);
		}
	};
}
