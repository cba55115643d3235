package com.welrono.dialer.welrono;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.location.LocationListener;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.apsalar.sdk.Apsalar;
import com.flurry.android.FlurryAgent;
import com.welrono.dialer.WelroNoDialtactsActivity;
import com.welrono.dialer.R;
import com.welrono.dialer.util.Either;
import com.welrono.dialer.util.FlurryUtil;
import com.welrono.dialer.util.WelroNoUtils;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import org.json.JSONObject;

public class WelroNo extends Activity implements LocationListener, View.OnClickListener,
	View.OnCreateContextMenuListener, AdapterView.OnItemLongClickListener {

	public static boolean localSearching = false;
	
	public static ArrayList<WelroNoResult> list = new ArrayList<WelroNoResult>();
	public static ArrayList<WelroNoResult> listRemoteRecent = new ArrayList<WelroNoResult>();
	
	private static String Search_Text = "";
	private static String Search_No_Result_Found = "";
	private static String Search_No_Result_Found_Category = "";
	private static String SMART_SERVICE_NAME = "smartwp";
		
	private LinearLayout searchCategory;
	private EditText searchForContactTextView;
	private ListView contactsFoundListView;
	private ListView subcategoryListView;
	private TextView searchTextTitle;
	public static HashMap<String,Bitmap> productIcons;

	private ProgressBar searchProgressSpinSmall;
	private ProgressDialog progressDialog = null;
	public String progressDialogText ="";

	public Intent notificationIntent = null;
	public NotificationManager mNotificationManager = null;
	public boolean isNotified = false;
	public Boolean isUpdateAvailable = false;
	
	private WelroNoListViewAdapter listAdapter;
	private WelroNoSectionListViewAdapter sectionAdapter;
	private WebView msgWebView;
	private TextView moreResultsLinks;
	private String orderRmoteDataSource;
	
	public boolean enableProgressDialog = true;
	public String subCategoryText = "";
	public String categoryName = "";
	
	private String inputSearchText = "";
	private String chooseCategory = "";
	private String lastSearchType;
	private int launchNumber = 0;
	public static Context mContext;
	
	private ArrayList<String> toggleTag;
	private AsyncTask<String, Integer, Either<Exception, HashMap<String, ArrayList<WelroNoResult>>>> remoteSearch;
	private HashMap<String, SearchInfo> searchInfo = new HashMap<String, SearchInfo>(); 
	
	private static SharedPreferences settings;

	class SearchInfo {
		public SearchInfo(String keyWord, boolean isLocalFinished,
				boolean isRemoteFinished) {
			super();
			this.keyWord = keyWord;
			this.isLocalFinished = isLocalFinished;
			this.isRemoteFinished = isRemoteFinished;
		}
		public String keyWord;
		public boolean isLocalFinished;
		public boolean isRemoteFinished;
		
		public boolean isFinished() {
			return isLocalFinished && isRemoteFinished;
		}
	}
	
	/**
	 * A debounce timer for the search box. Only onFinish acts, firing the remote search for
	 * whatever inputSearchText holds at that moment.
	 */
	public class SearchCountDown extends CountDownTimer {

		public SearchCountDown(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			kickOffSearches(inputSearchText);
		}

		@Override
		public void onTick(long millisUntilFinished) {
		}

		/**
		 * Any pending search is stopped before a new remote task replaces the remoteSearch
		 * reference.
		 */
		private void kickOffSearches(String searchText) {
			stopChickSearch();
			
			remoteSearch = new WelroNoSearchRemote().execute(searchText);
		}
	}

	private Handler showHomeMsgHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The home message is shown only if no results have arrived by the time the launch
			// thread posts.
			if (list == null || list.size() == 0)
				showHomeMessage();
		}
	};
	private Handler mLoadIconHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}
	};
	/**
	 * Private class to search through local address book contacts.
	 */
	private class WelroNoSearchLocal extends AsyncTask<String, Integer, ArrayList<WelroNoResult>> {
		private String keyWord = "";
		protected ArrayList<WelroNoResult> doInBackground(String... searchCh) {
			keyWord = searchCh[0];
			ArrayList<WelroNoResult> ret = searchLocalContacts(keyWord);
			return ret;
		}

		protected void onPostExecute(ArrayList<WelroNoResult> servicesMap) {
			
			// While a category is chosen, the local search only marks itself done. The remote task
			// owns the display in that mode.
			if (!chooseCategory.equals("")) {
				searchInfo.get(inputSearchText).isLocalFinished = true;
				return;
			}

			// For a one-character keyword with no sort tags and no local search running, a
			// not-found message is shown at once. The wait for the remote side is skipped in that
			// case.
			if (keyWord.length() == 1) {
				searchProgressSpinSmall.setVisibility(View.GONE);
				searchTextTitle.setText(Search_Text);
				if (toggleTag.size() == 0
						&& keyWord.length() == 1 && !localSearching) {
					// Show the not-found message
					if (!WelroNoUtils
							.isNetWorkExist(WelroNo.this)) {
						showNotFoundMessage(keyWord,
								getString(R.string.noDataConnection));
					} else {
						showNotFoundMessage(keyWord,
								Search_No_Result_Found);
					}
					return;
				}
			}

			// The SearchInfo for this keyword gates the refresh. Only when both the local and the
			// remote flag are true does this task go on; otherwise it returns and leaves the
			// redraw to the later task.
			SearchInfo curInfo = searchInfo.get(keyWord);
			if (!curInfo.isFinished()) {
				synchronized(searchInfo) {
					return;
				}
			}
			
			// An emptied search box wins over any late result. Every shared list and the icon
			// cache are cleared and the sort bar is hidden.
			if ("".equals(searchForContactTextView.getText().toString())) {
				listAdapter.clear();
				sectionAdapter.notifyDataSetChanged();
				list.clear();
				productIcons.clear();
				toggleTag.clear();
				hideSortBar();
			} else {
				try {

					initSortBar();
					list.clear();
					listAdapter.clear();
					sectionAdapter.notifyDataSetChanged();
					productIcons.clear();
					((BaseAdapter) contactsFoundListView.getAdapter())
							.notifyDataSetChanged();
					
					if (searchInfo.containsKey(keyWord)) {
						searchInfo.get(keyWord).isRemoteFinished = true;
					}
					
					// Results for a keyword the user has since typed past are dropped. The
					// keyword's SearchInfo entry is removed, so only the current input text keeps
					// bookkeeping.
					if (!inputSearchText.equals(keyWord)) {
						searchInfo.remove(keyWord);
						return;
					}
					
					// The last sort the user picked is reapplied first. Failing that, the smart
					// service tag is preferred over the remote data source when choosing a
					// default.
					if (inSortBar(lastSearchType)) {
						sortResult(lastSearchType);
						setSelectColor(lastSearchType);
					} else if (list.size() < 1 && toggleTag.size() > 0) {
						//Sort order for list shown
						if (inSortBar(SMART_SERVICE_NAME)) {
							sortResult(SMART_SERVICE_NAME);
							setSelectColor(SMART_SERVICE_NAME);
						} else if (inSortBar(orderRmoteDataSource)) {
							sortResult(orderRmoteDataSource);
							setSelectColor(orderRmoteDataSource);
						}
					}

					searchProgressSpinSmall.setVisibility(View.GONE);
					searchTextTitle.setText(Search_Text);
					subcategoryListView.setVisibility(View.GONE);
					searchCategory.setVisibility(View.GONE);
					msgWebView.setVisibility(View.GONE);
					moreResultsLinks.setVisibility(View.GONE);
					contactsFoundListView.setVisibility(View.VISIBLE);

					// No sort tags and no results means nothing was found. The message depends on
					// whether a network is present, and the category panel comes back in place of
					// the list.
					if (toggleTag.size() == 0 && list.size() == 0) {
						if (!WelroNoUtils
								.isNetWorkExist(WelroNo.this)) {
							Toast.makeText(WelroNo.this,
									getString(R.string.noDataConnection),
									Toast.LENGTH_SHORT).show();
						} else {

							Toast.makeText(WelroNo.this,
									Search_No_Result_Found, Toast.LENGTH_SHORT)
									.show();
						}
						contactsFoundListView.setVisibility(View.GONE);
						searchCategory.setVisibility(View.VISIBLE);
					}
					
					Log.i("smart","========>>locate finish");
				} catch (Exception e) {
				}

				if (WelroNoFirstRunActivity.enableApsalar == true) {
					Apsalar.event("Search",
							"SearchTerm",
							inputSearchText,
							"Location",
							settings.getString("user_address",
									""), "Lat",
							settings.getString("user_lat", ""),
							"Lng",
							settings.getString("user_lng", ""));
				}

				Map<String, String> flurryMap = new HashMap<String, String>();

				flurryMap.put("keyWord", keyWord);
				FlurryAgent.logEvent(FlurryUtil.SEARCH_USE_KEYWORD, flurryMap);
				
				FlurryAgent.logEvent(FlurryUtil.SEARCH_SEARCH);
			}
		}
	}

	/**
	 * Private class to search through WelroNo servers.
	 */
	private class WelroNoSearchRemote 
			extends AsyncTask<String, Integer, Either<Exception, HashMap<String, ArrayList<WelroNoResult>>>> {
		private String keyWord = "";
		protected Either<Exception, HashMap<String, ArrayList<WelroNoResult>>> doInBackground(String... searchCh) {
			keyWord = searchCh[0];
			return searchRemoteResources(keyWord);
		}

		/**
		 * The progress dialog appears only for a category search, and only when
		 * enableProgressDialog is set. The flag is reset to true afterwards, so clearing it
		 * suppresses the dialog for exactly one search.
		 */
		protected void onPreExecute() {
			if (!chooseCategory.equals("") && enableProgressDialog == true) {
				progressDialog = ProgressDialog.show(
						WelroNo.this, "",
						progressDialogText, true, true);
			}
			enableProgressDialog = true;
		}

		protected void onPostExecute(
				Either<Exception, HashMap<String, ArrayList<WelroNoResult>>> maybeResultsMap) {
			

			synchronized (searchInfo) {
				// Both tasks must finish before either touches the result lists. A null here means
				// the keyword has no SearchInfo entry and would throw before any UI work.
				SearchInfo curInfo = searchInfo.get(keyWord);
				if (!curInfo.isFinished()) {
					return;
				}
			}
			
			// Only non-empty small-image URLs are packed to the front of params. Slots past index
			// i stay null, yet the full array still goes to the download task.
			int size = listRemoteRecent.size();
			String[] params = new String[size];
			int i = 0;
			for (WelroNoResult res : listRemoteRecent) {
				if (res.getSmallImage() != null && !"".equals(res.getSmallImage())) {
					params[i] = res.getSmallImage();
					i ++;
				}
			}
			
			if (params != null && params.length > 0) {
				new DownloadImageTask().execute(params);
			}
			
			if ("".equals(searchForContactTextView.getText().toString())) {
				list.clear();
				sectionAdapter.notifyDataSetChanged();
				toggleTag.clear();
				productIcons.clear();
				hideSortBar();
			} else if (WelroNoUtils.getScenarioProperty(WelroNo.this).getValue(
					WelroNoDialtactsActivity.SCENARIO_TAG, "showAcxionOnly").equals("no")) {
					 updateRemoteList(keyWord, maybeResultsMap);
			} else {
				try {

					initSortBar();
					listAdapter.clear();
					sectionAdapter.notifyDataSetChanged();
					list.clear();
					productIcons.clear();
					
					if (searchInfo.containsKey(keyWord)) {
						searchInfo.get(keyWord).isRemoteFinished = true;
					}
					
					if (!inputSearchText.equals(keyWord)) {
						searchInfo.remove(keyWord);
						return;
					}
					
					if (inSortBar(lastSearchType)) {
						sortResult(lastSearchType);
						setSelectColor(lastSearchType);
					} else if (list.size() < 1 && toggleTag.size() > 0) {
						if (inSortBar(SMART_SERVICE_NAME)) {
							sortResult(SMART_SERVICE_NAME);
							setSelectColor(SMART_SERVICE_NAME);
						} else if (inSortBar(orderRmoteDataSource)){
							sortResult(orderRmoteDataSource);
							setSelectColor(orderRmoteDataSource);
						}
					}

					searchProgressSpinSmall.setVisibility(View.GONE);
					searchTextTitle.setText(Search_Text);
					subcategoryListView.setVisibility(View.GONE);
					searchCategory.setVisibility(View.GONE);
					msgWebView.setVisibility(View.GONE);
					moreResultsLinks.setVisibility(View.GONE);
					contactsFoundListView.setVisibility(View.VISIBLE);

					if (toggleTag.size() == 0 && list.size() == 0) {
						if (!WelroNoUtils
								.isNetWorkExist(WelroNo.this)) {
							Toast.makeText(WelroNo.this,
									getString(R.string.noDataConnection),
									Toast.LENGTH_SHORT).show();
						} else {
							// A different not-found text is used when the search came from a
							// category.
							if (chooseCategory.equals("")) {
								Toast.makeText(WelroNo.this,
										Search_No_Result_Found, Toast.LENGTH_LONG)
										.show();
							} else {
								Toast.makeText(WelroNo.this,
										Search_No_Result_Found_Category,
										Toast.LENGTH_LONG).show();
							}
						}
					}
					
					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
					Log.i("smart","=======>>remote finish");
					
					//log the selected category
					if (!chooseCategory.equals("")) {
						Map<String, String> flurryMap = new HashMap<String, String>();
						if (!subCategoryText.equals("")) {
							flurryMap.put(FlurryUtil.SUBCATEGORY_SELECTED, subCategoryText);
						}
						flurryMap.put(FlurryUtil.KEYWORD_USED, inputSearchText);
						FlurryAgent.logEvent(categoryName + " " + FlurryUtil.CATEGORY_SELECTED,
								flurryMap);
					}
					
					// The category labels are cleared so the next free-text search is not logged
					// as a category pick.
					subCategoryText = "";
					categoryName = "";
					
				} catch (Exception e) {
				}
				
				if (WelroNoFirstRunActivity.enableApsalar == true) {
					Apsalar.event("Search",
							"SearchTerm",
							inputSearchText,
							"Location",
							settings.getString("user_address",
									""), "Lat",
							settings.getString("user_lat", ""),
							"Lng",
							settings.getString("user_lng", ""));
				}

				Map<String, String> flurryMap = new HashMap<String, String>();

				flurryMap.put("keyWord", keyWord);
				FlurryAgent.logEvent(FlurryUtil.SEARCH_USE_KEYWORD, flurryMap);
				
				FlurryAgent.logEvent(FlurryUtil.SEARCH_SEARCH);
			}
		}

		@Override
		protected void onCancelled() {
			hideSortBar();
		}
	}

//runs in the background
	public class ThreadLoadAImage implements Runnable {
		private ArrayList<WelroNoResult> results = null;

		public ThreadLoadAImage(ArrayList<WelroNoResult> results) {
			this.results = results;
		}

		@Override
		public void run() {
			// Looper.loop blocks this thread until its looper quits. The message to
			// mLoadIconHandler is sent only after that, or after an early return or an exception.
			try {
				Looper.prepare();
				if (results == null)
					return;
				for (WelroNoResult result : results) {
					if ("Address Book".equals(result.getServiceName()))
						continue;
				}
				Looper.loop();
			} catch (Exception e) {
				Log.e("WelroNo", e.getMessage());
			}
			mLoadIconHandler.sendEmptyMessage(0);
		}

	}
//counts the launch and stores the login status
	public class ThreadLaunch implements Runnable {
		@Override
		public void run() {
			try {
				// The stored launch count is read before being incremented. launchNumber therefore
				// equals 1 on the second launch, and only that value reports 1 to the log file.
				launchNumber = settings.getInt("launchNumber", 0);
				SharedPreferences.Editor editor = settings.edit();
				editor.putInt("launchNumber", launchNumber + 1);
				editor.commit();
				boolean result = getLaunchResult();
				showHomeMsgHandler.sendEmptyMessage(0);
				WelroNoUtils.getLogFile(mContext).setLaunch(
						launchNumber == 1 ? 1 : 0);
				// The login status is kept as the string "true" or "false", not as a boolean
				// preference.
				if (result) {
					editor.putString("loginStatus", "true");
					editor.commit();
				} else {
					editor.putString("loginStatus", "false");
					editor.commit();
				}

				getScenarioVals();
			} catch (Exception e) {
				Log.e("WelroNo","ThreadLaunch--" + e.getMessage());
			}

		}

	}
private class DownloadImageTask extends AsyncTask<String, Void, HashMap<String,Bitmap> > {
		@Override
		protected HashMap<String, Bitmap> doInBackground(String... urls) {
			// The shared icon map is cleared and refilled in place from the background thread.
			// publishProgress after each URL lets the adapters redraw as each icon lands.
			WelroNo.productIcons.clear();
			for (String url : urls) {
				Bitmap result = WelroNo.getBitmapFromURL(url);
				WelroNo.productIcons.put(url, result);
				publishProgress();
			}
			return  WelroNo.productIcons;
		}
			
		protected void onProgressUpdate(Void... values) {
			listAdapter.notifyDataSetChanged();
			sectionAdapter.notifyDataSetChanged();
		
			super.onProgressUpdate(values);
		}
		protected void onPostExecute(HashMap<String, Bitmap> result) {
			productIcons = result;
		}
	}

class UpdateNotification extends AsyncTask<String, Integer, Void>{
	String clientVersion = "";
	@Override
	protected Void doInBackground(String... params) {
		clientVersion = params[0];
		// The notification is posted at most once per activity instance, guarded by isNotified.
		if(isNotified==false){
			 String notificationUrl="";
				try{
					String serverName = getString(R.string.updateapi);
					final String action=new StringBuilder("&clientdevice=").append(WelroNoDialtactsActivity.SCENARIO_TAG).append("&clientversion=").append(clientVersion).toString();
					final String urlToSend=new StringBuilder(serverName).append(action).toString();
					Log.d("WelroNo",urlToSend);
					String s= new HttpGetter(WelroNo.this).getSearchData(urlToSend,"");
					// An empty response leaves isUpdateAvailable as it was. A missing key or a
					// wrong JSON type is caught and only logged.
					if(s.equals("")){
						Log.d("WelroNo","No response from API");
					}
					else{
						JSONObject jsondata = new JSONObject(s);
						JSONObject results = (JSONObject) jsondata.get("results");
						isUpdateAvailable = (Boolean) results.get("updateavailable");
						notificationUrl = (String) results.get("notificationurl");
						Log.d("WelroNo Response:","UpdateAvailable " + "? "+Boolean.toString(isUpdateAvailable)+", NotificationUrl = "+notificationUrl);
					}
				}catch(Exception e){
					Log.e("Exception", e.getMessage());
				}
			if(isUpdateAvailable && !isNotified){
				String ns = Context.NOTIFICATION_SERVICE;
				mNotificationManager = (NotificationManager) getSystemService(ns);
				int icon = R.drawable.icon;        // icon from resources
				String SCENARIO = WelroNoDialtactsActivity.SCENARIO_TAG.equals("smart")?"Locate":"WelroNo";
				CharSequence tickerText = SCENARIO+" new version is available!";              // ticker-text
				long when = System.currentTimeMillis();         // notification time            
				Notification notification = new Notification(icon, tickerText, when);
				Context context = getApplicationContext();      // application Context
				CharSequence contentTitle = "A new version is available";  // notification title
				CharSequence contentText = "Click to download the new "+SCENARIO+" app";
				
				// The URL from the response is percent-decoded before parsing, so an encoded link
				// from the server becomes a usable view intent.
				notificationIntent = new Intent(Intent.ACTION_VIEW,Uri.parse(Uri.decode(notificationUrl)));
				
				PendingIntent contentIntent = PendingIntent.getActivity(context, 0,notificationIntent, 0); 
				// The notification clears itself when tapped and alerts only the first time id 1
				// is posted.
				notification.flags |= Notification.FLAG_AUTO_CANCEL;
				notification.flags |= Notification.FLAG_ONLY_ALERT_ONCE;                 
				
				notification.setLatestEventInfo(context, contentTitle, contentText,
				                contentIntent);             
				mNotificationManager.notify(1, notification);	
				isNotified = true;
			}
		}
		return null;
	}
}
	public static class XadNotify implements Runnable {
		/**
		 * notifyUrl is static. Every XadNotify shares it, and the last one constructed sets the
		 * URL that all instances send.
		 */
		private static String notifyUrl;
		private Context ctx;

		XadNotify(Context aContext, String url){
			ctx = aContext;
			notifyUrl = url;
		}

		@Override
		public void run() {
			try{
				String s = new HttpGetter(ctx).executeGet(notifyUrl, "");
				Log.d("WelroNo","notify url:" +notifyUrl+": "+s);
			}catch (Exception e) {
				Log.e("WelroNo","Failed on sending notification to "+notifyUrl,e);
			}
		}

	}
	
}
