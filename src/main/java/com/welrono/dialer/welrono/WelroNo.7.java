package com.welrono.dialer.welrono;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.location.LocationListener;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.provider.Contacts;
import android.speech.RecognizerIntent;
import android.util.Log;
import android.view.ContextMenu;
import android.view.View;
import android.webkit.CookieManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.apsalar.sdk.Apsalar;
import com.flurry.android.FlurryAgent;
import com.omniture.android.AppMeasurement;
import com.welrono.dialer.ContactsUtils;
import com.welrono.dialer.WelroNoDialtactsActivity;
import com.welrono.dialer.R;
import com.welrono.dialer.android20.ContactsContract;
import com.welrono.dialer.util.Either;
import com.welrono.dialer.util.FlurryUtil;
import com.welrono.dialer.util.WelroNoUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.concurrent.atomic.AtomicBoolean;

public class WelroNo extends Activity implements LocationListener,
		View.OnClickListener, View.OnCreateContextMenuListener, AdapterView.OnItemLongClickListener
		{
	/* application is on foreground */
	private boolean isFront = true;
	/* variables used for records for usage */
	public static int numOfClicked = 0;
	public static int numOfRes = 0;
	public static int numOfDialed = 0;
	public static int numOfPrivate = 0;
	public static int numOfPublic = 0;
	public static int numOfLocal = 0;
	public static int numOfFacebook = 0;
	public static int numOfMon = 0;
	public static int numOfMonClicked = 0;
	public static  String loginUrl = "";
	private static final AtomicBoolean listChanged = new AtomicBoolean(false);
	/**
	 * Build.VERSION.SDK is a string, so it is parsed once here and compared as an int against 5
	 * further down.
	 */
	public static int sdkVersion = Integer.parseInt(Build.VERSION.SDK);
	public static boolean isFavUpdated = false;
    // Views displayed by the application
    private EditText searchForContactTextView;
	private ProgressBar loading;
	private ProgressBar searchProgressSpinSmall;
	public static Context mContext;
	/* shared preferences to store location info */
	private static SharedPreferences settings;
	
	/* result items */
	private WelroNoListViewAdapter listAdapter;
	private WelroNoSectionListViewAdapter sectionAdapter;
	private int selectPosition;

	// launch activityy when the application is launched
	private InitThread initThread ;


	/* threads for auto search */
	private SearchCountDown searchCD = new SearchCountDown(2000L, 1000L);
	
	private Timer timer ;
	public boolean launchFlag = false;
	public Intent notificationIntent = null;
	public NotificationManager mNotificationManager = null;
	public Boolean isUpdateAvailable = false;
	private String oldSearchText = "";
	private String inputSearchText = "";

	private ListView contactsFoundListView;
	
	private MyHan myHandler;
	
	/* flag of orientation changing */
	public static boolean orientationChangeFlag = false;
	/* constants used */
	private static String SMART_SERVICE_NAME = "smartwp";
	private static String Search_Text_Begin = "";

	private DontDisturbSwitchReceiver dndBR;
	public static ArrayList<String> incrementalList = new ArrayList<String>();
	private AsyncTask<String, Integer, Either<Exception, HashMap<String, ArrayList<WelroNoResult>>>> chickLetSearch;
	private boolean locationFromCurrentPage;

	public static void sendApsalarLocationChangeLog(String location,
			String lat, String lng) {
		// aps log.
		if (WelroNoFirstRunActivity.enableApsalar) {
			Apsalar.event("User Location", "Location", location, "Lat", lat,
					"Lng", lng, "&clientSIMId=",
					WelroNoDialtactsActivity.clientSIMID);
		}

	}

 

	class InitThread extends Thread {

		@Override
		public void run() {
			doMain();
			Log.i("inintThread","inintThreadDone!!!");
			// Request code 11 matches the branch in onActivityResult that cancels notification 1
			// once the update screen returns RESULT_OK.
			if (isUpdateAvailable) {
				if (!isNotified) {
					startActivityForResult(notificationIntent, 11);
				} else {
					stopService(notificationIntent);
				}
			}
		}

	}
	/* List used to show the results */
	public static ArrayList<WelroNoResult> list = new ArrayList<WelroNoResult>();
	/* total result list which given by server */
	public static ArrayList<WelroNoResult> listData = new ArrayList<WelroNoResult>();
	/* incremental result list given by server */
	public static ArrayList<WelroNoResult> listRemoteTemp = new ArrayList<WelroNoResult>();
	public static ArrayList<WelroNoResult> listLocalRecent = new ArrayList<WelroNoResult>();
	public static ArrayList<WelroNoResult> listRemoteRecent = new ArrayList<WelroNoResult>();
	// searchbar show when search is conduct
	private LinearLayout sortBar;
	public static HashMap<String, Bitmap> productIcons;
	public static boolean isFromSetLocationPage=false;
	private String lastSearchType;


	@Override
	public void onLocationChanged(Location location) {
		
		
	}

	@Override
	public void onProviderDisabled(String provider) {
		addlog("\n\n++ provider disabled ++ \n\n");
	}

	@Override
	public void onProviderEnabled(String provider) {
		addlog("\n\n++ provider enabled ++ \n\n");
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
		if (status == 0) {
			addlog("\n\n-- status unavailable -- \n\n");
		} else if (status == 1) {
			addlog("\n\n-- status trying to Connect -- \n\n");
		} else if (status == 2) {
			addlog("\n\n-- status available -- \n\n");
		}
		
	}

	/**
	 * Fire an intent to start the speech recognition activity.
	 */
	private void startVoiceRecognitionActivity() {
		FlurryAgent.logEvent(FlurryUtil.VOICE_SEARCH);
		Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
		intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
				RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
		intent.putExtra(RecognizerIntent.EXTRA_PROMPT, "Speak now");
		startActivityForResult(intent, 1234);
	}

	/**
	 * Handle the results from the recognition activity.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 1234 is the request code used in startVoiceRecognitionActivity; only the first
		// recognised phrase is used, and a missing result list is swallowed by the catch.
		if (requestCode == 1234
				&& resultCode == RESULT_OK) {
			// Put the first phrase the recognizer heard into the search box
			try {
				ArrayList<String> matches = data
						.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
				if (matches.size() > 0) {
					searchForContactTextView.setText(matches.get(0));
				}
			} catch (Exception e) {

			}

		}
		// Notification id 1 is the same id cancelled in onDestroy when an update is available.
		if (requestCode == 11 && resultCode == RESULT_OK) {
			mNotificationManager
					.cancel(1);			
		}

	}
	@Override
	public void onResume() {
		super.onResume();
		isFront = true;
		// When another screen flagged the list as changed, the current query is rerun from empty
		// lists so stale results and icons are not shown; the flag is cleared afterwards in both
		// cases.
		if (listChanged.get()) {
			Log.i("Test", "List Changed");
			if(inputSearchText.length()>0){
				stopChickSearch();
				stopSearch();
				listAdapter.clear();
				sectionAdapter.notifyDataSetChanged();
				list.clear();
				productIcons.clear();
				listData.clear();
				incrementalList.clear();
				listRemoteRecent.clear();
				listLocalRecent.clear();
				listRemoteTemp.clear();
				searchCD.cancel();
				hideSortBar();
				listAdapter.notifyDataSetChanged();
				((BaseAdapter) contactsFoundListView.getAdapter())
						.notifyDataSetChanged();
				search(inputSearchText);
			}
			listAdapter.notifyDataSetChanged();
			((BaseAdapter) contactsFoundListView.getAdapter())
					.notifyDataSetChanged();
			setListChanged(false);			
		}
		if(isFromSetLocationPage  ){

			// The label is rewritten only when it differs from the stored address, which also
			// marks the location as no longer coming from this page.
			if(!locationBarTitle.getText().equals(ContactsUtils.getAddressNameLabel(this))){
				locationBarTitle.setText(ContactsUtils.getAddressNameLabel(this));		
				locationFromCurrentPage = false;
			}
						
			if(WelroNoFirstRunActivity.enableApsalar)
				sendApsalarLocationChangeLog(settings.getString(
						"user_address", ""), settings.getString(
						"user_lat", ""), settings.getString(
						"user_lng", ""));
			isCurrent = 0;
			isFromSetLocationPage=false;
		}
		// launchFlag keeps onResume from starting a second InitThread for the same activity
		// instance.
		if(! launchFlag){			
			initThread = new InitThread();
			initThread.start();
			launchFlag = true;
		}

	}
	
	@Override
	protected void onDestroy() {
		// The init thread is interrupted only if still running, then dropped so it is not reused.
		if (initThread != null) {
			if (initThread.isAlive()) {
				initThread.interrupt();
			}
			initThread = null;
		}
		// The usage record is written only when a search was made, and it must come before
		// resetLog(), which zeroes every counter it reads.
		if (!oldSearchText.equals("")) {
			WelroNoUtils.getLogFile(mContext).addSearchInfo(oldSearchText, isVoice,
					isScroll, numOfRes, numOfClicked, numOfDialed,
					numOfPrivate, numOfPublic, numOfLocal,
					settings.getString("emailAddress", ""), numOfFacebook,
					numOfMon, numOfMonClicked,
					settings.getString("user_address", ""),
					settings.getString("user_city", ""),
					settings.getString("user_state", ""),
					settings.getString("user_zipCode", ""),
					settings.getString("user_country", ""),
					settings.getString("user_lat", ""),
					settings.getString("user_lng", ""));

		}
		orientationChangeFlag = false;
		resetLog();
		listAdapter.clear();
		sectionAdapter.notifyDataSetChanged();
		list.clear();
		productIcons.clear();
		listData.clear();
		listRemoteTemp.clear();
		// Each receiver must have been registered earlier in this instance, because unregistering
		// one that is not registered throws.
		unregisterReceiver(dndBR);
		unregisterReceiver(screenReceiver);
		unregisterReceiver(locationReceiver);
		if (timer != null) {
			timer.cancel();
		}
		Intent it = new Intent(this, LocationService.class);
		stopService(it);
		Intent it1 = new Intent(this, WelroNoService.class);
		stopService(it1);
		if(isUpdateAvailable){
  			stopService(notificationIntent);
			mNotificationManager
			.cancel(1);
		}
		super.onDestroy();
	}

	public static boolean deleteDir(File dir) {
		if (dir.isDirectory()) {
			String[] children = dir.list();
			// Children are deleted depth-first because a directory can only be deleted once it is
			// empty; the first child that fails to delete stops the walk and returns false,
			// leaving the rest in place.
			for (int i = 0; i < children.length; i++) {
				boolean success = deleteDir(new File(dir, children[i]));
				if (!success) {
					return false;
				}
			}
		}
		// The directory is now empty so delete it
		return dir.delete();
	}

	public void resetLog() {
		numOfClicked = 0;
		numOfRes = 0;
		numOfDialed = 0;
		numOfPrivate = 0;
		numOfPublic = 0;
		numOfLocal = 0;
		numOfFacebook = 0;
		numOfMon = 0;
		numOfMonClicked = 0;
		isVoice = 0;
		isScroll = 0;
	}

	private void dndUpdate(){
		
	}

	private int isVoice = 0;
	private int isScroll = 0;
	private int isCurrent = 0;
	private TextView locationBarTitle;
	private AppMeasurement appMeasurement;

	public class ThreadLoadAImage implements Runnable {
		private ArrayList<WelroNoResult> results;
		public ThreadLoadAImage(ArrayList<WelroNoResult> list){
			results=list;
		}
		@Override
		public void run() {
			try {
				Looper.prepare();
				if(results==null)
					return;
				for (WelroNoResult result : results) {
					if( !"Address Book".equals(result.getServiceName()) ){
					}
				}
				Looper.loop();
			} catch (Exception e) {
				Log.e("WelroNo", e.getMessage());
			}
			mLoadIconHandler.sendEmptyMessage(0);

		}
	}

	private boolean checkIsInNetwork(Context ctx, String contactId) {
		boolean result = false;
		try {
			// Any failure here, including a non-numeric or missing expiry value, is caught below
			// and the method reports false.
			String strTime =WelroNoUtils.getScenarioProperty(this).getValue(WelroNoDialtactsActivity.SCENARIO_TAG, "networkIndicationExpireHours");
			// The hour count is cast to long before multiplying so the millisecond value cannot
			// overflow int; for example "24" hours gives 24 * 60 * 60 * 1000 = 86,400,000 ms.
			long time = (long) Integer.parseInt(strTime) * 60 * 60 * 1000;
			WelroNoOptusAdapter adapter = new WelroNoOptusAdapter(ctx);
			result = adapter.chkStatusByContactId(
					WelroNoDialtactsActivity.SCENARIO_TAG, contactId,
					"NON_OPTUS", time);
		} catch (Exception e) {
			Log.e("WelroNo", "" + e.getMessage());
		}
		return result;
	}

	private void appMeasurementInit() {
		appMeasurement = new AppMeasurement(getApplication()); // creates empty
																// ::AppMeasurement::
																// class tracker
		// Set the properties on the tracker - these properties relate directly
		// to
		// variables in Omniture Adobe Analytics / SiteCatalyst
		appMeasurement.account = "optus";
		appMeasurement.pageName = "app:dial:android:search:home";
		appMeasurement.prop1 = "app:dial";
		appMeasurement.track();
		appMeasurement.clearVars();
	}
	private void sortResult(String dataSource){
		// The what value selects the action in myHandler: 2 chicklet view, 3 sort, 4 show bar, 5
		// hide bar; keep these codes in step with the handler.
		Message msg = new Message();
		msg.what = 3;
		msg.obj = dataSource;
		myHandler.sendMessage(msg);
		
	}
	private void hideSortBar() {
		// Nothing is posted when the sort bar has not been looked up yet.
		if (sortBar != null) {
			Message msg = new Message();
			msg.what = 5;
			myHandler.sendMessage(msg);
		}
	}

	private void showSortBar() {
		Message msg = new Message();
		msg.what = 4;
		myHandler.sendMessage(msg);
	}
	
	private void sortViewControl(String tag) {		
		Message msg = new Message();
		msg.what = 2;
		msg.obj = tag;
		myHandler.sendMessage(msg);
	}
	@Override
	public void onClick( final View v ) {		
		try {
			contactsFoundListView.setSelection(contactsFoundListView
					.getFirstVisiblePosition());
			// All sort-bar buttons are cleared before the tapped one is highlighted.
			initSortBar();		
			v.setBackgroundColor(R.color.smart_blue);
			v.setBackgroundResource(R.layout.chicklet_border);
			String tag = (String) v.getTag();
			listAdapter.clear();
			listAdapter.notifyDataSetChanged();
			list.clear();
			loading.setVisibility(View.GONE);
			((BaseAdapter) contactsFoundListView.getAdapter())
					.notifyDataSetChanged();
			boolean isSearch = false;
			// Sources whose results are already held, being the smart service, the address book
			// and anything in incrementalList, are only re-sorted locally; any other tag starts a
			// remote chicklet search after stopping the previous one.
			if (tag.equals(SMART_SERVICE_NAME) || tag.equals("Address Book")) {
				isSearch = true;
			} else if (incrementalList.contains(tag)) {
				isSearch = true;
			}
			if (!isSearch) {
				searchProgressSpinSmall.setVisibility(View.GONE);
				contactsFoundListView.setVisibility(View.INVISIBLE);
				if (chickLetSearch != null) {
					stopChickSearch();
				}	
				chickLetSearch = new WelroNoSearchChickletRemote();
				chickLetSearch.execute(tag);				
			} else {				
				sortResult(tag);
				contactsFoundListView.setSelection(0);
			}
			lastSearchType = (String) v.getTag();
			Map<String, String> flurryMap = new HashMap<String, String>();
			flurryMap.put("selectSource", tag);
			FlurryAgent.logEvent(FlurryUtil.SEARCH_TOGGLE, flurryMap);
		} catch (Exception e) {
		}
	}
 
	private void initSortBar() {
		for (int i = 0; i < sortBar.getChildCount(); i++) {		
			sortBar.getChildAt(i).setBackgroundColor(0);			
		}
		
	}

	private void sortBarInit() {
		sortBar = (LinearLayout) findViewById(R.id.sortBar);
	}

	public void checkNetworkIcon() {
		new Thread(new ThreadLoadAImage(list)).start();
	}

	private void setBackImage(ImageView img, String servicename) {
		try {
			// Icon lookup order: a downloaded file under iconPath, then a bundled drawable with
			// the lowercased name, then source_unknown. For a service "Maps" it tries
			// source_Maps.png, then R.drawable.source_maps.
			String sid ="source_"+servicename;
			
			String fpath = WelroNoDialtactsActivity.iconPath + "/" + sid + ".png";
			if( new File( fpath ).exists() ){
				Bitmap bm = BitmapFactory.decodeFile( fpath );
				img.setImageBitmap( bm );
			}else{
				sid = sid.toLowerCase();
				if (isExist(sid)) {
					img.setImageResource(WelroNoUtils.getDrawableValue(sid,""));
				} else {
					img.setImageResource(R.drawable.source_unknown);
				}
			}
		} catch (Exception e) {
			Log.e("WelroNoListViewAdapter", "" + e.getMessage());
		}
	}

	private boolean isExist(String valName) {
		boolean flag = false;
		try {
			// Reflection on R.drawable checks whether a drawable with this name was compiled into
			// the app.
			R.drawable.class.getField(valName);
			flag = true;
		} catch (SecurityException e1) {
		} catch (NoSuchFieldException e1) {
		}
		return flag;
	}


	
	private void refreshLocation(){
		isFromSetLocationPage=true;
		SharedPreferences.Editor editor = settings.edit();
		// The auto-search flag is saved before the network check, so it is set even when no
		// connection is found.
		editor.putBoolean("auto_search_location", true);
		editor.commit();
        if(!WelroNoUtils.isNetWorkExist(this)) {    // Internet没有连接通
            Toast.makeText(this, getString(R.string.Location_NotFound_Message), Toast.LENGTH_LONG).show();
        } else {
        	locationBarTitle.setText(Search_Text_Begin);
			Intent it = new Intent(this, LocationService.class);
			// The service is stopped first so that startService delivers a fresh start with auto
			// set to false.
			stopService(it);
			it.putExtra("auto", false);
			startService(it);
        }

	
	}

	private boolean isLocal(WelroNoResult resultLocal) {
		// A result counts as local only when it has a database id other than "-1" and no page URL.
		return (resultLocal.getDbId() != null
				&& !resultLocal.getDbId().equals("-1") && (resultLocal
				.getPageURL() == null || resultLocal.getPageURL().equals("")));
	}
	private void addRemoteFaverites(WelroNoResult resultLocal) {
		try {
			WelroNoFavouriteAdapter fa = new WelroNoFavouriteAdapter(this);
			fa.open();
			String loginUrl = getString(R.string.domain) + "/login";
			String sessionCookieStr = CookieManager.getInstance().getCookie(
					loginUrl);
			String loginUser = settings.getString("emailAddress", "");
			if (sessionCookieStr != null
					&& sessionCookieStr.contains(loginUser)) {
			}
			// Favourites are owned by the signed-in email only while loginStatus is "true";
			// otherwise the owner is the empty string.
			String owner = settings.getString("loginStatus", "").equals("true") ? loginUser
					: ""; 
			resultLocal.setOwner(owner);
			// insertFavNew returning -1 is reported as an existing favourite; that -1 is still
			// stored as the result's database id.
			long id = fa.insertFavNew(resultLocal);
			isFavUpdated = true;
			resultLocal.setDbId(Long.toString(id));
			fa.close();
			if (id != -1) {
				Toast.makeText(
						getApplicationContext(),
						resultLocal.getTitle()
								+ " Added To Favorites!",
						Toast.LENGTH_SHORT).show();
			} else {				
				Toast.makeText(
						getApplicationContext(),
						resultLocal.getTitle()
								+ " Already A Favourite!",
						Toast.LENGTH_SHORT).show();
			}
		}catch( Exception e ){
			
		}
	}

	/**
	 * add/remove a contact from local favourites
	 */
	private void changeLocalFavourites(WelroNoResult resultLocal, int state, int selectedId) {
	
		// SDK levels below 5 only have the legacy Contacts.People provider, addressed by the
		// result's database id; newer levels update by the numeric contact id instead.
		if (sdkVersion < 5) { // Cupcake and below
			try {
				ContentResolver cr = getContentResolver();
				Uri uri = Uri.withAppendedPath(
						Contacts.People.CONTENT_URI, resultLocal.getDbId());
				ContentValues values = new ContentValues(1);
				values.put("starred", state);
				cr.update(uri, values, null, null);
			}catch (Exception e) {
				
			}
		} else { // Eclair and above  
			try {
				ContentResolver cr = getContentResolver();
				ContentValues values = new ContentValues();
				values.put("starred", state);
				// The id is an int, so building the selection by concatenation cannot inject other
				// SQL.
				String where = "_id=" + selectedId;
				cr.update(ContactsContract.Contacts.CONTENT_URI, values, where, null);
				isFavUpdated = true;
			} catch (Exception e) {
				
			}
		}

	}

	private void removeFavourites(WelroNoResult resultLocal) {
		WelroNoFavouriteAdapter fa = new WelroNoFavouriteAdapter(this);
		fa.open();
		String loginUrl = getString(R.string.domain) + "/login";
		String sessionCookieStr = CookieManager.getInstance().getCookie(loginUrl);
		String loginUser = settings.getString("emailAddress", "");
		if (sessionCookieStr != null && sessionCookieStr.indexOf(loginUser) > -1) {
		}
		String owner = settings.getString("loginStatus", "").equals("true") ? loginUser : "";
		resultLocal.setOwner(owner);
		String id = fa.checkFav(resultLocal);
		// checkFav returns the empty string when the result is not stored as a favourite for this
		// owner.
		if (!id.equals("")) {
			resultLocal.setDbId(id);
			if (fa.deleteFav(resultLocal.getDbId())) {
				Toast.makeText(
						getApplicationContext(),
						resultLocal.getTitle() + " Favorite Now Removed!",
						Toast.LENGTH_SHORT).show();
			} else {				
				Toast.makeText(
						getApplicationContext(),	
						resultLocal.getTitle() + " WARNING : Favorite NOT Removed!",
						Toast.LENGTH_SHORT).show();
			}
		} else {			
			Toast.makeText(getApplicationContext(),
					resultLocal.getTitle() + " NOT A Favorite!",
					Toast.LENGTH_SHORT).show();
		}
		fa.close();
		// The favourites flag is raised even when nothing was removed.
		isFavUpdated = true;
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		// The header uses the item at selectPosition, so the long-click position must be stored
		// before the menu is built.
		WelroNoResult result = (WelroNoResult) contactsFoundListView.getAdapter().getItem(selectPosition);
		menu.setHeaderTitle(result.getResultTitle());
		
		Map<String, String> flurryMap = new HashMap<String, String>();
		flurryMap.put("selectTitle", result.getResultTitle());
		FlurryAgent.logEvent(FlurryUtil.LONGPRESS_VIEW, flurryMap);
		Uri rawContactUri;
		// Local contacts use menu ids 1 to 6 and remote results 11 to 15; the item-selection
		// handling must use the same ids.
		if (isLocal(result)) {
			if (sdkVersion < 5) { // Cupcake and below
			
				Uri contactUri = ContentUris.withAppendedId(
						Contacts.People.CONTENT_URI, Integer.valueOf(result.getDbId()));
				rawContactUri = contactUri;
			} else { // Eclair and above
				
				// Edit and delete intents target the raw contact URI built from the same database
				// id.
				ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI,
						Integer.valueOf(result.getDbId()));
				rawContactUri = ContentUris.withAppendedId(ContactsContract.RawContacts.CONTENT_URI,
						Integer.valueOf(result.getDbId()));
			}

			menu.add(0, 1, 0, R.string.menu_call);
			menu.add(0, 2, 0, R.string.menu_sendSMS);

			boolean starState = result.getFaverState(mContext);
			if (!starState) {
				menu.add(0, 3, 0, R.string.menu_addStar);
			} else {
				menu.add(0, 4, 0, R.string.menu_removeStar);
			}

		
			menu.add(0, 5, 0, R.string.menu_editContact).setIntent(
					new Intent(Intent.ACTION_EDIT, rawContactUri));
			menu.add(0, 6, 0, R.string.menu_deleteContact).setIntent(
					new Intent(Intent.ACTION_DELETE, rawContactUri));
		} else {
			// Add-contact is offered only when no matching local contact exists.
			if( chkExistLocalContact(result).equals("") ){
				menu.add(0, 11, 0, R.string.Ringpage_menu_addContact);
			}
			menu.add(0, 12, 0,
					R.string.Searchpage_menu_share_sms);
			menu.add(0, 13, 0,
					R.string.Searchpage_menu_share_email);
			if (!result.getFaverState(mContext)) {
				menu.add(0, 15, 0,
						R.string.menu_removeStar);
			} else {
				menu.add(0, 14, 0,
						R.string.menu_addStar);
			}
		}
	}

}
