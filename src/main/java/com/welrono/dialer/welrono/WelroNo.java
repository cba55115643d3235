/*
 * Runs the main search screen: each keystroke starts a local address-book search and, after a
 * two-second pause, a server search, and both feed static result lists shown through a sectioned
 * list view. Per-keyword progress is kept in searchInfo, and whichever of the two AsyncTasks
 * finishes last rebuilds the visible list. A sort bar of per-source icons, built only through
 * MyHan messages so all view changes run on the UI thread in send order, lets the user filter rows
 * by data source and fetch a source on demand. The screen also applies location fixes broadcast by
 * LocationService, builds category tiles from a zone-specific XML asset, handles long-press
 * context actions on rows, and starts launch, update and logging work from background threads.
 */
package com.welrono.dialer.welrono;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.location.LocationListener;
import android.os.AsyncTask;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import com.omniture.android.AppMeasurement;
import com.welrono.dialer.ContactsUtils;
import com.welrono.dialer.WelroNoDialtactsActivity;
import com.welrono.dialer.R;
import com.welrono.dialer.model.SearchCategory;
import com.welrono.dialer.util.Either;
import com.welrono.dialer.util.WelroNoUtils;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.concurrent.atomic.AtomicBoolean;
import android.graphics.Color;
import android.view.Gravity;
import java.io.IOException;
import java.io.InputStream;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;
import android.content.ContentUris;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Contacts;
import android.provider.Settings;
import android.speech.RecognizerIntent;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View.OnClickListener;
import android.view.View.OnCreateContextMenuListener;
import android.view.View.OnKeyListener;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebViewClient;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import com.apsalar.sdk.Apsalar;
import com.flurry.android.FlurryAgent;
import android.provider.ContactsContract;
import com.welrono.dialer.util.FlurryUtil;
import java.util.List;
import java.util.Map;
import android.content.ContentResolver;
import android.database.Cursor;
import com.welrono.dialer.contactAPI.ContactAPISdk3;
import com.welrono.dialer.contactAPI.ContactAPISdk5;
import java.util.Set;
import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import org.json.JSONArray;
import org.json.JSONObject;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.webkit.CookieManager;
import com.welrono.dialer.model.IntentAction;
import com.welrono.dialer.util.GZipUtil;
import com.welrono.dialer.util.HttpHelper;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import android.content.ContentValues;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.os.Looper;
import android.view.ContextMenu;
import java.io.File;
import android.view.MenuItem;
import com.welrono.dialer.contactAPI.Contact;
import com.welrono.dialer.contactAPI.ContactAPI;
import android.text.Html;
import android.widget.ArrayAdapter;
import android.app.Notification;
import android.app.PendingIntent;

/**
 * LocationListener is used only to append provider events to loctest. View.OnClickListener handles
 * taps on sort-bar icons, because MyHan sets this activity as each icon's listener.
 * OnItemLongClickListener records the pressed row so the context menu can find it.
 */
public class WelroNo extends Activity implements LocationListener, View.OnClickListener, View.OnCreateContextMenuListener, AdapterView.OnItemLongClickListener
{   		
	private static final String TAG = "WelroNo";	
	/**
	 * Set to getBaseContext() in onCreate and kept static so background threads and static helpers
	 * such as logSearchTerm and ThreadLaunch can reach the log file and resources without the
	 * activity reference.
	 */
	public static Context mContext ;
	public static WelroNo instence;
	/**
	 * Small product images keyed by their URL. Each new search clears it, and DownloadImageTask
	 * fills it while images arrive and then replaces it with the task's own map.
	 */
	public static HashMap<String, Bitmap> productIcons;
	public static  String SERVERVERSION = "2.0";
	/**
	 * Replaced in onCreate by the package versionName and sent with search, launch and update
	 * requests, so "0.00" is only seen if the package lookup fails.
	 */
	public static  String CLIENTVERSION = "0.00"; 
	public static  String CHANNELID = "008";
   	public static  String loginUrl = "";  
   	public static  String DOMAIN = "";
   	public static boolean isRingepage = false;
   	public static boolean clearlist = false;
   	/**
   	 * Set through setListChanged when a context-menu action changes contacts or favourites;
   	 * onResume re-runs the current search while it is true and then clears it.
   	 */
   	private static final AtomicBoolean listChanged = new AtomicBoolean(false);
   	public static boolean isFromSetLocationPage = false;
   	public static boolean localSearching = false;
   	/**
   	 * Parsed once from the string form of the SDK level; branches below use it to choose between
   	 * the old Contacts provider (below 5) and ContactsContract (5 and above).
   	 */
   	public static int sdkVersion = Integer.parseInt(Build.VERSION.SDK);
   	public static String clientDeviceId ="";
   	public static String clientAndroidId = "";
   	/**
   	 * Holds the decimal String.hashCode of the line number after onCreate, or "" when the device
   	 * reports no number; the raw number is not kept here.
   	 */
   	public static String phoneNumber = "";
   	private static  String ServerName = "";
   	public static  String lastSearchTerm = "";
   	public static  String lastListingSource = "";
   	public static  String lastListingId = "";
   	public static  boolean isFavUpdated=false;
   	public static String searchPromoteText;

   	/**
   	 * Rows currently shown. listAdapter is built over this exact list, so every add or clear must
   	 * be followed by notifyDataSetChanged on the adapters for the screen to match.
   	 */
   	public static ArrayList<WelroNoResult> list =new ArrayList<WelroNoResult>();
	/**
	 * Snapshot of list taken on each row click, also appended to by refreshList for rows of type
	 * "Server"; the click handler uses its size to derive the index passed to the ring page.
	 */
	public static ArrayList<WelroNoResult> listData =new ArrayList<WelroNoResult>();
	/**
	 * Buffer for server rows that arrive before the local search has finished; refreshList and
	 * updateLocalList decide whether the buffer is appended to, merged into list or dropped.
	 */
	public static ArrayList<WelroNoResult> listRemoteTemp =new ArrayList<WelroNoResult>();
	/**
	 * Local address-book rows of the current search, kept so selecting the local toggle (MyHan
	 * case 3) or case 4 can put them back into list after the list was cleared.
	 */
	public static ArrayList<WelroNoResult> listLocalRecent =new ArrayList<WelroNoResult>();
	/**
	 * Remote rows of the latest search for every source at once; MyHan case 3 copies only the rows
	 * whose data source matches the chosen toggle, and chicklet fetches append to it.
	 */
	public static ArrayList<WelroNoResult> listRemoteRecent =new ArrayList<WelroNoResult>();
	/**
	 * URL of the last full remote search, saved before any servicenames parameter is added, so
	 * searchChickletRemoteResources can append exactly one source name to it.
	 */
	private static String chickletUrlToSend = "";
	public static String Unable_to_Retrieve_Information = "";
	public static String No_Data_Connection = "";
	private static String Search_Text_Begin = "";
	private static String Location_Location = "";
	private static String Search_Text = "";
	private static String Search_No_Result_Found = "";
	private static String Search_No_Result_Found_Category = "";
	private static String searchHint = "";
	
	public static final String GmailAvailable = "gmail_available";
	public static final String GoogleVoiceAvailable = "googlevoice_available";
	private static final String LINKINTAG = "linkedin";
	public static final String TRUE_LOCAL = "truelocal";
	/**
	 * STARED and UNSTARED mirror the values written into the "starred" column by
	 * changeLocalFavourites, where the context-menu branches pass the literals 1 and 0.
	 */
	static final int STARED = 1;
	static final int UNSTARED = 0;
	
	/**
	 * These ids match the literal item ids used by onCreateContextMenu and onContextItemSelected;
	 * changing one here does not change those switch cases.
	 */
	static final int MENU_ITEM_CALL = 1 ;
	static final int MENU_ITEM_TEXT_CONTACT = 2;
	static final int MENU_ITEM_ADD_CONTACT = 11;
	static final int MENU_ITEM_SEND_SMS = 12;
	static final int MENU_ITEM_SEND_EMAIL = 13;
	static final int MENU_ITEM_ADD_STAR = 3 ;
	static final int MENU_ITEM_REMOVE_STAR = 4;
    static final int MENU_ITEM_EDIT = 5;
    static final int MENU_ITEM_DELETE = 6;
	static final int MENU_ITEM_ADD_FAVER_STAR = 14;
	static final int MENU_ITEM_REMOVE_FAVER_STAR = 15;
	public static final boolean debug = false;	
	public static boolean showNewList=false;
	/**
	 * Per-search counters reported by logSearchTerm and onDestroy; resetLog sets them back to zero
	 * after each report.
	 */
	public static int numOfClicked=0;
	public static int numOfRes=0;
	public static int numOfDialed=0;
	public static int numOfPrivate=0;
	public static int numOfPublic=0;
	public static int numOfLocal=0;
	public static int numOfFacebook=0;
	public static int numOfMon=0;
	public static int numOfMonClicked=0;	
	/**
	 * Set on any configuration change; doMain skips the no-connection dialog while it is true, and
	 * onCreate and onDestroy clear it.
	 */
	public static boolean orientationChangeFlag = false;
	private static boolean isShowNetworkIndication = false;
	private static SharedPreferences settings;
	private static final String SEARCHCATEGORY = "search-category";
	private static final String SEARCHCATEGORYTITLE = "id";
	private static final String SEARCHCATEGORYCONTENT = "sub-category";
	private static final String SEARCHCATEGORYCONTENTS = "sub-categories";
	/**
	 * Tag of the local-results toggle. A server response with a non-empty "defultLocal" value
	 * replaces it, and that value stays for later searches because the field is static.
	 */
	private static String SMART_SERVICE_NAME = "smartwp";
	/**
	 * Data sources whose rows are already in listRemoteRecent; onClick shows such a source from
	 * memory instead of starting another fetch.
	 */
	public static ArrayList<String> incrementalList = new ArrayList<String>();
	public static final String DNDBROADCASTRECEIVER = "DNDBroadcastReceiver";
	public static final String DNDWHATBROADCAST = "dndwhatbroadcast";
	/**
	 * Keeps onResume from starting InitThread more than once per activity instance.
	 */
	public boolean launchFlag = false;
	private static final int VOICE_RECOGNITION_REQUEST_CODE = 1234;
	private ProgressDialog progressDialog = null;
	public String progressDialogText= "";
	public Intent notificationIntent = null;
    public NotificationManager mNotificationManager = null;
    public boolean isNotified = false;
    /**
     * Written by UpdateNotification on a background thread and read by InitThread and onDestroy to
     * decide whether the update intent must be handled.
     */
    public Boolean isUpdateAvailable = false;
	/**
	 * A category click shows its own progress dialog and sets this false, so
	 * WelroNoSearchRemote.onPreExecute skips a second dialog; that method sets it back to true.
	 */
	public boolean enableProgressDialog = true;
	public String subCategoryText = "";
	public String categoryName = "";
	/**
	 * Lets showInstallDialog open the installation progress dialog at most once per activity; it
	 * is set false when the dialog is shown.
	 */
	public boolean isSearchingLocation = true;	
	/**
	 * Set when the location label changes while a category is chosen; the back key then reloads
	 * the tiles for the new zone instead of reloading them mid-category.
	 */
	private boolean enableLocationChange = false;
	private boolean mShowKeyboard;
	private EditText searchForContactTextView;
	private ImageButton speak;
	private ImageButton kbDismissButton;
	private ListView contactsFoundListView;	
	private ListView subcategoryListView;
	private ScrollView categoryList;
	private LinearLayout sortBar;

	private TextView locationBarTitle;
	private TextView moreResultsLinks;

	private Button change;
	private WebView msgWebView;
	private ProgressBar loading;
	private ProgressBar searchProgressSpinSmall;
	private ImageView findMe;
	private ImageView imgDND;
	private ImageButton optusButton;
	private Drawable delete_all_image ; 
	private ImageView shoppingPromote;
	private TextView searchTextTitle;
	private TextView searchShoppingTip;
	
	private TextView txtFindMe;
	private DontDisturbSwitchReceiver dndBR;	
	private WelroNoListViewAdapter listAdapter;
	private WelroNoSectionListViewAdapter sectionAdapter;
	private String oldSearchText = "";
    /**
     * Trimmed text of the search field. Any search result whose keyword differs from it is treated
     * as stale and discarded by the update methods.
     */
    private String inputSearchText = "";
	/**
	 * Id of the chosen category, "" when none. A non-empty value makes the local search return
	 * nothing and sends the remote search to the category endpoint.
	 */
	private String chooseCategory = "";	
	private String searchCategoryQuery = "";    
	/**
	 * Debounce for remote searches: 2000 ms total, ticks ignored. The text watcher cancels and
	 * restarts it on each change, so the server is queried two seconds after the last keystroke,
	 * using inputSearchText as it is when the timer fires.
	 */
	private SearchCountDown searchCD = new SearchCountDown(2000, 1000);
	private Timer timer;	
	private InitThread initThread = null;	
	private InputMethodManager imm;
	/**
	 * Handles of running searches kept so stopSearch and stopChickSearch can cancel them before a
	 * new search starts.
	 */
	private AsyncTask<String, Integer, ArrayList<WelroNoResult>> localSearch;
	private AsyncTask<String, Integer, Either<Exception, HashMap<String,ArrayList<WelroNoResult>>>> chickLetSearch;
	private AsyncTask<String, Integer, Either<Exception, HashMap<String,ArrayList<WelroNoResult>>>> remoteSearch;
	/**
	 * Row position saved by onItemLongClick, which runs before the context menu is built, so both
	 * menu methods read the long-pressed row.
	 */
	private int selectPosition; 
	private boolean isUp = true; 
	private boolean isKeyDown = false;
	private boolean defaltLocalSource=true;
	private boolean locationFlag =false;
	private DndUpdateThread dndThread;
	private MyHan myHandler;
	private ArrayList<SearchCategory> searchCategoryList;
	private LinearLayout searchCategory;
	private boolean locationFromCurrentPage;
	private String orderRmoteDataSource;
	private String lastSearchType; 
	/**
	 * Latest location result built from LocationService broadcasts; mHandler saves it into
	 * preferences and the bar label.
	 */
	private WelroNoLocationResult autolo = null;

	private boolean autoSearchLocation = false;
	/**
	 * Newest-first text log of location events, bounded by addlog.
	 */
	private String loctest = "";
	private boolean isFront = true;
	/**
	 * Maps a toggle order number to a data source; icons are added to the sort bar in ascending
	 * key order, so the order numbers decide icon positions.
	 */
	private HashMap<Integer, String> showMap = new HashMap<Integer, String>();
	/**
	 * isVoice, isScroll and isCurrent are 0/1 flags written into the search and location logs.
	 */
	private int isVoice = 0;
	private int isScroll = 0;
	private int isCurrent = 0;
	private boolean isSearchSameWord = false;
	private int launchNumber=0;
	/**
	 * Suffix selecting the category asset, e.g. "_us" loads "category_us.xml" and "" loads
	 * "category.xml".
	 */
	private String zoneSufix = "";	

	//Tracks the state of each search, keyed by its search text
	private HashMap<String,SearchInfo> searchInfo = new HashMap<String,SearchInfo>();
	protected LocationHandler mLocationHandler;
	
	private AppMeasurement appMeasurement;
	/**
	 * Data sources that currently have a sort-bar icon; inSortBar checks it to pick which source
	 * to show after a search.
	 */
	private ArrayList<String> toggleTag;
	/**
	 * Last non-empty list notification URL from a remote response; MyHan case 3 sends it when the
	 * notifying service's toggle is shown.
	 */
	private String tempListNotifyUrl;

	/**
	 * Message payload for refreshList: type "Server" routes the row to the remote buffers, any
	 * other type (the local search uses "Local") to the visible list.
	 */
	class AContactObj {
		
		public AContactObj(String type,WelroNoResult obj)
		{
			this.type = type; 
			this.obj = obj;
		}
		public String type = "";
		public WelroNoResult obj; 
	}

	// define a thread to start updating
	class DndUpdateThread extends Thread {

		// Create the Handler
		Handler dndUpdateHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// mainHandler message is recieved, handle it
				dndUpdate();
			}
		};

		/**
		 * Only posts a message; the handler field was created while this thread object was being
		 * constructed, so it belongs to the constructing thread's looper and dndUpdate runs there,
		 * not on this new thread.
		 */
		public void run() {
			dndUpdateHandler.sendEmptyMessage(10);
		}
	}

	/**
	 * Registered in onCreate with DontDisturbService.DNDPERMISSION, so only senders holding that
	 * permission can deliver its broadcasts.
	 */
	class DontDisturbSwitchReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context arg0, Intent arg1) {
			arg1.getIntExtra("dndwhatbroadcast", 0);
		}

	}

	/**
	 * Runs the launch work of doMain off the UI thread; the update check below reads
	 * isUpdateAvailable as already set by UpdateNotification, which was started earlier in
	 * onCreate.
	 */
	class InitThread extends Thread {
		@Override
		public void run() {
			doMain();
			Log.i("inintThread", "inintThreadDone!!!");
			if (isUpdateAvailable) {
				if (!isNotified) {
					// Request code 11 is matched in onActivityResult, which cancels notification
					// id 1 when the user returns with RESULT_OK.
					startActivityForResult(notificationIntent, 11);
				} else {
					try {
						stopService(notificationIntent);
					} catch (IllegalArgumentException e) {
						Log.w(TAG, "stopService rejected the notification intent", e);
					}
				}
			}
		}
	}
	
	/**
	 * Debounce timer for remote searches; see searchCD for the timing.
	 */
	public class SearchCountDown extends CountDownTimer {

		public SearchCountDown(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// Reads inputSearchText at finish time, so only the text present two seconds after the
			// last change is sent to the server.
			kickOffSearches(inputSearchText);
		}

		@Override
		public void onTick(long millisUntilFinished) {
		}

		/**
		 * Stops any single-source fetch first, because a new remote search rebuilds the sort bar
		 * and toggle list that the fetch would update.
		 */
		private void kickOffSearches(String searchText) {
			stopChickSearch();
			
			remoteSearch = new WelroNoSearchRemote().execute(searchText);
		}
	}

		/**
		 * Completion state of one keyword. A one-character search is created with isRemoteFinished
		 * already true, since no remote search runs for it and isFinished must still become true
		 * when the local search ends.
		 */
		class SearchInfo {
        public String keyWord;
        public boolean isLocalFinished;
        public boolean isRemoteFinished;
        public SearchInfo(String keyWord, boolean isLocalFinished, boolean isRemoteFinished) {
            this.keyWord = keyWord;
            this.isLocalFinished = isLocalFinished;
            this.isRemoteFinished = isRemoteFinished;
        }
        public boolean isFinished() {
            return isLocalFinished && isRemoteFinished;
        }
    }
	
	/**
	 * Runs on the UI thread and receives each local row as searchLocalContacts finds it, so rows
	 * appear while the background query is still running.
	 */
	public Handler refreshList = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);			
			try{
				// Messages without a payload are ignored; any exception in this handler is
				// swallowed so one bad row does not stop later ones.
				if(null==msg.obj){
					return;
				}
				AContactObj temp = (AContactObj) msg.obj;
				// For server rows: if the local search for the current text has finished, the
				// buffer is cleared instead of grown, otherwise the row waits in listRemoteTemp;
				// in both cases it is recorded in listData.
				if("Server".equals(temp.type)){
					if (searchInfo.containsKey(inputSearchText) && searchInfo.get(inputSearchText).isLocalFinished){
						if(!listRemoteTemp.isEmpty())
						{
							listRemoteTemp.clear();
						}
										
				    } else {
						listRemoteTemp.add(temp.obj);
						
					}
			    listData.add(temp.obj);
				}else{				
					// A local row goes to listLocalRecent, so the local toggle can restore it
					// later, and to list, followed by a refresh so it shows at once.
					listLocalRecent.add(temp.obj);								
					list.add(temp.obj);	
					((BaseAdapter) contactsFoundListView.getAdapter()).notifyDataSetChanged();				
				}
			}catch(Exception e){
				
			}			
		}
	};
	
	/**
	 * Shows the home message only when nothing is listed, so a message posted by a background
	 * thread does not cover results that arrived meanwhile.
	 */
	private Handler showHomeMsgHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(list == null || list.size() == 0){
				showHomeMessage();
			}
		}
		
	};
	
	/**
	 * Applies autolo on the UI thread. what 0 replaces the address with "latLabel/lngLabel" before
	 * saving; any other what, as sent by locationReceiver with 1, also logs the location change.
	 */
	private Handler mHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			try{
				locationFromCurrentPage = true;
				isCurrent =1;
				if(autolo!=null){					
					if (msg.what == 0) {
						autolo.address = autolo.latLabel+"/"+autolo.lngLabel;
					}
					autolo.isSetRecent=false;
					autolo.setCurrectLocation(settings);
					// The label shows the saved user_address, falling back to the first
					// '#'-separated field of the scenario's default location, e.g.
					// "Sydney#-33.86#151.2" gives "Sydney".
					if(autolo.address!=null&&!autolo.address.equals("")){
						String[] location = WelroNoUtils.getScenarioProperty(WelroNo.this)
								.getValue(WelroNoDialtactsActivity.SCENARIO_TAG,"defaultLocationSet1").split("#");	
						locationBarTitle.setText(settings.getString("user_address", location[0].trim()));
					}
					if (msg.what != 0) {
						if (WelroNoFirstRunActivity.enableApsalar) {
							WelroNo.sendApsalarLocationChangeLog(autolo.address, autolo.lat, autolo.lng);
						}
						WelroNoUtils.getLogFile(WelroNo.this).addChangeLocationInfo("", autolo.address, autolo.city, autolo.state,
								autolo.zipCode, autolo.country, isCurrent, autolo.detectType,
								settings.getString("emailAddress", ""), autolo.lat, autolo.lng);
					}
				}				
			}catch(Exception e){
				
			}
			
		}
		
	};
	
	/**
	 * On screen-on, logs a wake-up and restarts location detection when auto location is enabled,
	 * a network exists and LocationService is not already running.
	 */
	private BroadcastReceiver screenReceiver = new BroadcastReceiver(){

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(Intent.ACTION_SCREEN_ON))
			{	//log wake up info
				WelroNoUtils.getLogFile(mContext).addAppStatusChangeInfo("wakeup");
				if (settings.getBoolean("auto_search_location", false) 
						&& WelroNoUtils.isNetWorkExist(WelroNo.this)
						&& !ContactsUtils.isServiceRunning(WelroNo.this,"com.welrono.dialer.welrono.LocationService")
				)
                {
					locationBarTitle.setText(Search_Text_Begin);
					Intent it = new Intent(WelroNo.this,LocationService.class);
					startService(it);
                }			
				
			}
		}
	};
	
	
	/**
	 * Handles three location outcomes from LocationService: failure restores the label, "success"
	 * starts a new autolo from the fix, and "address" completes it and hands it to mHandler.
	 */
	private BroadcastReceiver locationReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String result = intent.getStringExtra("locationResult");
			// On failure a toast is shown only when the screen is in front and the request was
			// manual ("auto" false); the label falls back to the saved or default address.
			if ("allProviderDisabled".equals(result) || "faild".equals(result)) {
				String autotext = "Auto Update";
				if (isFront) {
					boolean isAuto = intent.getBooleanExtra("auto", true);
					if (!isAuto) {
						Toast.makeText(WelroNo.this, getString(R.string.Location_NotFound_Message), Toast.LENGTH_LONG).show();
						autotext = "Manual Update";
					}
				}
					String[] location = WelroNoUtils.getScenarioProperty(WelroNo.this)
							.getValue(WelroNoDialtactsActivity.SCENARIO_TAG, "defaultLocationSet1").split("#");
					locationBarTitle.setText(settings.getString("user_address", location[0].trim()));
					addlog("Failed\n");
					addlog("\n.... " + autotext + " ....\n");			
			} else if ("success".equals(result)) {
				String lat = Double.toString(intent.getDoubleExtra("lat", 0.0));
				String lng = Double.toString(intent.getDoubleExtra("lng", 0.0));
				String latLabel = "";
				String lngLabel = "";
				// Labels keep the first ten characters, e.g. "-33.8688197" becomes "-33.868819"; a
				// shorter string such as "1.5" leaves the label "".
				if (lat.length() >= 10) {
					latLabel = lat.substring(0, 10);
				}
				if (lng.length() >= 10) {
					lngLabel = lng.substring(0, 10);
				}
				WelroNoLocationResult autoloNew = new WelroNoLocationResult();
				autolo = autoloNew;
				autolo.lat = lat;
				autolo.lng = lng;
				autolo.latLabel = latLabel;
				autolo.lngLabel = lngLabel;
				autolo.detectType = intent.getStringExtra("provider");
				autolo.fixTime = intent.getLongExtra("fixTime", 0);
				autolo.fixTimeLabel = ContactsUtils.getFixedTime(autolo.fixTime);
				if(!intent.getBooleanExtra("auto", true)){
					autolo.auto = false;
				}
			} else if ("address".equals(result)) {
				// Reuses the autolo created by the preceding "success" broadcast, so its fix time
				// label and auto flag carry over; a new object is made only if none exists.
				WelroNoLocationResult autoloNew;
				if (autolo == null) {
					autoloNew = new WelroNoLocationResult();
					autolo = autoloNew;
				}
				autolo.address = intent.getStringExtra("addressValue");
				autolo.country = intent.getStringExtra("country");
				autolo.countryCode = intent.getStringExtra("countrycode");
				autolo.state = intent.getStringExtra("state");
				autolo.city = intent.getStringExtra("city");
				autolo.zipCode = intent.getStringExtra("zipCode");
				autolo.error = intent.getStringExtra("error");
				autolo.lat = intent.getStringExtra("lat");
				autolo.lng = intent.getStringExtra("lng");
				locationFromCurrentPage = true;
				isCurrent = 1;
				String autotext = "Auto Update";
				if (!autolo.auto) {
					autotext = "Manual Update";
				}
				if (autolo.address != null && !autolo.address.equals("")) {
					addlog(autolo.address+"\n");
				}
				if (autolo.lat != null && !autolo.lat.equals("")) {
					addlog("Fixed: "+autolo.fixTimeLabel+"\n");
					addlog(autolo.lat + "/" + autolo.lng + "\n");
				}
				addlog(autolo.detectType + "\n");			
				addlog("\n.... " + autotext + " ....\n");
				autolo.isSetRecent = false;
				locationFlag = true;
				// Message 1 makes mHandler save the location and also log the change.
				mHandler.sendEmptyMessage(1);
			}
		}
	};

	/**
	 * Counts dial taps from result rows for the search log.
	 */
	private View.OnClickListener callItemListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

				numOfDialed++;
			
		}
	};
	
	
	/**
	 * Target of the completion message sent by ThreadLoadAImage.
	 */
	private Handler mLoadIconHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
		}
    };
    
    
	/**
	 * The flag set here is read by doMain to avoid showing the no-connection dialog again after a
	 * rotation.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {

		super.onConfigurationChanged(newConfig);
		orientationChangeFlag = true;
	}

	/**
	 * Parses the zone's category asset into searchCategoryList, appending to it, so callers clear
	 * the list before reloading. Each search-category element gives a title from its first id
	 * element and subcategory texts from the sub-category elements under its first sub-categories
	 * element.
	 */
	public void getCategorysFromXml(String zoneSufix) {

		InputStream inputStream = null;

		DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory
				.newInstance();

		try {
			DocumentBuilder db = documentBuilderFactory.newDocumentBuilder();
			// Example: zoneSufix "_ca" opens "category_ca.xml"; a missing asset throws
			// IOException, which is printed, and the list stays as it was.
			inputStream = getResources().getAssets().open(
					"category" + zoneSufix + ".xml");
			Document doc = db.parse(inputStream);
			Element ele = doc.getDocumentElement();
			NodeList rivers = ele.getElementsByTagName("search-category");
			for (int k = 0; k < rivers.getLength(); k++) {
				SearchCategory category = new SearchCategory();
				Element river = (Element) rivers.item(k);
				Element eTitle = (Element) river.getElementsByTagName("id")
						.item(0);
				String sTitle = eTitle.getFirstChild().getNodeValue();
				Element eContent = (Element) river.getElementsByTagName(
						"sub-categories").item(0);
				ArrayList<String> subCategories = new ArrayList<String>();
				// A category without a sub-categories element ends in this catch and keeps an
				// empty subcategory list; unreadable single entries are skipped by the inner
				// catch.
				try {
					NodeList contents = eContent
							.getElementsByTagName("sub-category");
					Log.d("title", sTitle);

					for (int i = 0; i < contents.getLength(); i++) {
						Element cElement = (Element) contents.item(i);

						try {
							String cContent = cElement.getFirstChild()
									.getNodeValue();
							Log.d("content", cContent);
							subCategories.add(cContent);

						} catch (Exception e) {
						}
					}
				} catch (Exception e) {
				}

				category.setCategoryTitle(sTitle);
				category.setSubCategories(subCategories);
				// Categories are added in document order, which is also the tile order in
				// initSearchCategory.
				searchCategoryList.add(category);
			}

		} catch (IOException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} finally {
			// the stream is still null when the builder or the asset could not be opened
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

	}

	/**
	 * Rebuilds the category tile grid with three tiles per row: full rows first, then one row for
	 * the remainder. Example: 8 categories give hstacks 2 and rmd 2, so rows of 3, 3 and 2.
	 */
	private void initSearchCategory() {

		LinearLayout lmain = new LinearLayout(this);
		lmain.setOrientation(LinearLayout.VERTICAL);
		lmain.setGravity(Gravity.CENTER);
		int BUTTON_HEIGHT = 30;
		int BUTTON_WIDTH = 90;
		int TILES_HEIGHT = 58;
		int TILES_WIDTH = 58;
		int hstacks = searchCategoryList.size() / 3;
		int rmd = searchCategoryList.size() % 3;
		for (int i = 0; i < hstacks; i++) {
			LinearLayout l = new LinearLayout(this);
			l.setGravity(Gravity.CENTER);
			for (int j = 0; j < 3; j++) {
				int index = i * 3 + j;
				SearchCategory sc = searchCategoryList.get(index);
				int iconid;
				// Icon name is "cat_" plus the lowercase title with spaces turned into
				// underscores, e.g. "Gas Prices" gives "cat_gas_prices".
				iconid = WelroNoUtils.getDrawableValue(
						"cat_"
								+ sc.getCategoryTitle().toLowerCase()
										.replaceAll(" ", "_"), "");
				LinearLayout ll = new LinearLayout(this);
				ll.setOrientation(LinearLayout.VERTICAL);
				ll.setGravity(Gravity.CENTER);
				ImageView m = new ImageView(this);
				TextView t = new TextView(this);
				t.setText("" + sc.getCategoryTitle());
				t.setTextSize((float) 16);
				t.setGravity(Gravity.CENTER);
				t.setTextColor(Color.WHITE);
				m.setBackgroundResource(iconid);
				LinearLayout.LayoutParams pimage = new LinearLayout.LayoutParams(
						TILES_WIDTH, TILES_HEIGHT);
				LinearLayout.LayoutParams ptext = new LinearLayout.LayoutParams(
						BUTTON_WIDTH, BUTTON_HEIGHT);
				LinearLayout.LayoutParams pcolumns = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				ll.addView(m, pimage);
				ll.addView(t, ptext);
				pcolumns.setMargins(5, 20, 5, 20);
				// The listener keeps the list index, so the tile and searchCategoryList must stay
				// in the same order until the grid is rebuilt.
				ll.setOnClickListener(new CategoryListener(index));
				l.addView(ll, pcolumns);
			}

			LinearLayout.LayoutParams prows = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			lmain.addView(l, prows);
		}
		if (rmd > 0) {

			LinearLayout lll = new LinearLayout(this);
			lll.setGravity(Gravity.CENTER);
			for (int k = 0; k < rmd; k++) {
				// Continues numbering after the full rows, e.g. with hstacks 2 the remainder tiles
				// use indices 6 and 7.
				int index = hstacks * 3 + k;
				SearchCategory sc = searchCategoryList.get(index);
				int iconid;
				iconid = WelroNoUtils.getDrawableValue(
						"cat_"
								+ sc.getCategoryTitle().toLowerCase()
										.replaceAll(" ", "_"), "");
				LinearLayout llll = new LinearLayout(this);
				llll.setOrientation(LinearLayout.VERTICAL);
				llll.setGravity(Gravity.CENTER);
				ImageView m = new ImageView(this);
				TextView t = new TextView(this);
				t.setText("" + sc.getCategoryTitle());
				t.setGravity(Gravity.CENTER);
				t.setTextSize((float) 16);
				t.setTextColor(Color.WHITE);
				m.setBackgroundResource(iconid);
				LinearLayout.LayoutParams pimage = new LinearLayout.LayoutParams(
						TILES_WIDTH, TILES_HEIGHT);
				LinearLayout.LayoutParams ptext = new LinearLayout.LayoutParams(
						BUTTON_WIDTH, BUTTON_HEIGHT);
				LinearLayout.LayoutParams pcolumns = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				llll.addView(m, pimage);
				llll.addView(t, ptext);

				llll.setOnClickListener(new CategoryListener(index));
				pcolumns.setMargins(5, 20, 5, 20);
				lll.addView(llll, pcolumns);
			}
			LinearLayout.LayoutParams prows = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			lmain.addView(lll, prows);
		}

		LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// Old tiles are removed before the new grid is added, so repeated calls after a location
		// change do not stack grids.
		categoryList.removeAllViews();
		categoryList.addView(lmain, p);
		msgWebView.setVisibility(View.GONE);
		moreResultsLinks.setVisibility(View.GONE);

	}

	/**
	 * Sets up the search screen in a fixed order: window features, version and update check,
	 * analytics, static identifiers, category data, views, listeners and receivers; later steps
	 * read values set by earlier ones.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// Window features must be requested before setContentView; calling it afterwards is
		// rejected by the platform.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN, WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		setContentView(R.layout.welrono_main);

		PackageManager manager = this.getPackageManager();
		PackageInfo info;

		try {
			info = manager.getPackageInfo(this.getPackageName(), 0);
			CLIENTVERSION = info.versionName;
			Log.d("WelroNo", "client version " + CLIENTVERSION);
		} catch (NameNotFoundException e1) {
		}

        // Uses CLIENTVERSION just read from the package info, so the update server sees the
        // installed version.
        new UpdateNotification().execute(CLIENTVERSION);

		searchCategoryList = new ArrayList<SearchCategory>();

		// omniture tracking
		if (WelroNoFirstRunActivity.enableOmnitureTrack) {
			appMeasurementInit();
		}
		// flurry traking.
		FlurryAgent.onPageView();
		// Preferences are stored in a static field that handlers, receivers and background threads
		// read throughout the class.
		settings = WelroNoUtils.getMySharedPreferences(this);

		// These statics let threads and static helpers reach the context and this activity.
		mContext = getBaseContext();
		instence = this;
		toggleTag = new ArrayList<String>();

		productIcons = new HashMap<String, Bitmap>();

		// populate localized strings
		Resources resources = this.getResources();

		No_Data_Connection = resources.getString(R.string.No_Data_Connection);
		Unable_to_Retrieve_Information = resources.getString(R.string.Unable_to_Retrieve_Information);
		Search_Text_Begin = resources.getString(R.string.search_text_begin);
		Location_Location = resources.getString(R.string.Location_Location);
		Search_Text = resources.getString(R.string.search_text);
		Search_No_Result_Found = resources.getString(R.string.search_No_Result_Found);
		Search_No_Result_Found_Category = resources.getString(R.string.search_No_Result_Found_Category);

		// Read once here; the list adapter decides from it whether to show the network indication.
		isShowNetworkIndication = WelroNoListViewAdapter.isShowNetworkIndication(this);

		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                phoneNumber = tm.getLine1Number();

		sortBarInit();

		// An empty or missing line number stays ""; otherwise only its String.hashCode, as decimal
		// text, is kept and sent in launch requests.
		if((phoneNumber == null) || (phoneNumber.trim().equals(""))){
			phoneNumber = "";
		} else {
			// make anonymous one-way hash for phone number
			phoneNumber = Integer.toString(phoneNumber.hashCode());
		}

		// Null or blank device ids become "" so URL building never appends the text "null".
		clientDeviceId = tm.getDeviceId();
		if ((clientDeviceId == null) || (clientDeviceId.trim().equals(""))) {
			clientDeviceId = "";
		}

                myHandler = new MyHan();
 		// The Android id is likewise normalised to "" when absent.
 		clientAndroidId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

		if(clientAndroidId == null){
			clientAndroidId = "";
		}

		// reset WelroNo log
		resetLog();

		// Passes this activity as the LocationListener, whose callbacks only append to loctest.
		mLocationHandler = new LocationHandler((LocationManager) getSystemService(LOCATION_SERVICE), this, this);

		try {
			CookieSyncManager.createInstance(this);

		} catch (Exception e) {

		}

        // loginUrl and DOMAIN come from string resources and are used by code elsewhere in the
        // package.
        loginUrl = getString(R.string.domain) + "/login";

        DOMAIN = getString(R.string.DOMAINNAME);

		searchPromoteText = getString(R.string.product_search_text);

		searchHint = getString(R.string.search_add_hint);

		isFromSetLocationPage = false;
		// doMain reads this to decide whether to start LocationService at launch.
		autoSearchLocation = settings.getBoolean("auto_search_location", true);
		orientationChangeFlag=false;

		// Chooses the category zone from the saved coordinates. When the zone is "_us" or "_ca",
		// the address label decides: any comma-separated part equal to "USA" or "US" after
		// removing spaces gives "_us", e.g. "Seattle, WA, USA"; otherwise "_ca". Errors keep the
		// previous suffix.
		try {
			zoneSufix = ContactsUtils.getZoneSufix(WelroNoUtils
					.getMySharedPreferences(getApplicationContext()).getString(
							"user_lat", ""), WelroNoUtils
					.getMySharedPreferences(getApplicationContext()).getString(
							"user_lng", ""));
			if (zoneSufix.equals("_us") || zoneSufix.equals("_ca")) {
				boolean isUSA = false;
				String[] countryArray = ContactsUtils.getAddressNameLabel(
						getApplicationContext()).split(",");
				for (int i = 0; i < countryArray.length; i++) {
					if (("USA".equals(countryArray[i].replaceAll(" ", "")))
							|| ("US".equals(countryArray[i].replaceAll(" ", "")))) {
						isUSA = true;
						break;
					}
				}
				if (isUSA) {
					zoneSufix = "_us";
				} else {
					zoneSufix = "_ca";
				}

			}
		} catch (Exception e) {

		}
		// Must run before initSearchCategory at the end of onCreate, which reads the list filled
		// here.
		getCategorysFromXml(zoneSufix);

		loading = (ProgressBar) findViewById(R.id.loading);

		searchShoppingTip = (TextView) findViewById(R.id.search_promote_text);
		shoppingPromote = (ImageView) findViewById(R.id.shopping_promote_image);
		moreResultsLinks = (TextView) findViewById(R.id.txt_more_yipit);
		delete_all_image = getResources().getDrawable(R.drawable.delete_all);
		contactsFoundListView = (ListView) findViewById(R.id.list_search_results);
		subcategoryListView = (ListView) findViewById(R.id.subcategory_list);
		kbDismissButton = (ImageButton) findViewById(R.id.button_dismiss_kb);
		speak = (ImageButton) findViewById(R.id.btn_speak);

		new LinearLayout.LayoutParams(
		LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

		searchForContactTextView = (EditText) findViewById(R.id.input_search_query);
		// Starts with no input type so the soft keyboard stays hidden; the field's touch listener
		// switches to plain text input on first touch.
		searchForContactTextView.setInputType(InputType.TYPE_NULL);

		searchTextTitle = (TextView) findViewById(R.id.search_title_text);

		txtFindMe = (TextView) findViewById(R.id.location_find_me);

		searchCategory = (LinearLayout) findViewById(R.id.search_category_list);

		categoryList = (ScrollView) findViewById(R.id.category_list);
		searchProgressSpinSmall = (ProgressBar) findViewById(R.id.progress_small);

		// setup listview adapter for search results
		list.clear();
		// The result lists and icon map are static and can hold entries from an earlier activity
		// instance, so they are emptied before the adapters are bound.
		productIcons.clear();
		// listAdapter wraps the static list; sectionAdapter wraps listAdapter and is what the
		// ListView uses, so list positions are section-adapter positions.
		listAdapter = new WelroNoListViewAdapter(this, list, callItemListener, "Search", appMeasurement);
		sectionAdapter = new WelroNoSectionListViewAdapter(this, listAdapter);
		contactsFoundListView.setAdapter(sectionAdapter);

		// setup title bar
		locationBarTitle = (TextView) findViewById(R.id.location_bar_title);

		msgWebView = (WebView) findViewById(R.id.msg_webview);
		change = (Button) findViewById(R.id.change);
		findMe = (ImageView) findViewById(R.id.imgToLocation);

		contactsFoundListView.setOnItemLongClickListener(this);
		contactsFoundListView.setOnCreateContextMenuListener(this);

		// restore previous location info
		locationBarTitle.setText(ContactsUtils.getAddressNameLabel(this));



		// Set background according to scenario.
		if (!"".equals(WelroNoUtils.getScenarioProperty(this).getValue(WelroNoDialtactsActivity.SCENARIO_TAG, "locationBarBackground"))) {
			((LinearLayout) findViewById(R.id.layoutLocationBar))
					.setBackgroundResource(WelroNoUtils.getDrawableValue(WelroNoUtils.getScenarioProperty(this).getValue(WelroNoDialtactsActivity.SCENARIO_TAG, "locationBarBackground"),"bg_location_bar"));
		}

		// Keep the sort bar hide if toggle button is no.
		if (!"no".equals(WelroNoUtils.getScenarioProperty(this).getValue(WelroNoDialtactsActivity.SCENARIO_TAG, "toggleButton"))) {
			// The sort bar is skipped only when the scenario sets toggleButton to "no".
			sortBarInit();
		}
		imm = (InputMethodManager) searchForContactTextView.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// JavaScript is enabled for the home message HTML loaded by showHomeMessage.
		msgWebView.getSettings().setJavaScriptEnabled(true);
		msgWebView.setBackgroundColor(Color.TRANSPARENT);
		// Links in the home message never load inside the WebView; they open FriendActivity with
		// device ids appended.
		msgWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {

			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				String localurl = url;
				if (url.contains("?")) {
					localurl += "&clientDeviceId=" + clientDeviceId
							+ "&clientAndroidId=" + clientAndroidId + "&clientSIMId=" + WelroNoDialtactsActivity.clientSIMID;
				} else {
					localurl += "?clientDeviceId=" + clientDeviceId
							+ "&clientAndroidId=" + clientAndroidId + "&clientSIMId=" + WelroNoDialtactsActivity.clientSIMID;
				}

				Intent intent = new Intent(WelroNo.this,
						FriendActivity.class);
				intent.putExtra("url", localurl);
				startActivity(intent);
				// Returning true tells the WebView the app handled the link itself.
				return true;
			}

		});
		msgWebView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Touching the message view hides the keyboard and records it as hidden.
				if (event.getAction() == MotionEvent.ACTION_UP) {

					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
					mShowKeyboard = false;
					isUp=true;
				}

				return false;
			}
		});


		// notifications from Do Not Disturb component
		IntentFilter dndfilter = new IntentFilter("DNDBroadcastReceiver");
		dndBR  = new DontDisturbSwitchReceiver();
		// Only senders holding the DND permission can reach this receiver.
		this.registerReceiver(dndBR, dndfilter, DontDisturbService.DNDPERMISSION, null);

		// notifications about screen turning on
		IntentFilter screenFilter = new IntentFilter();
		// Screen-on events trigger location refreshes through screenReceiver.
		screenFilter.addAction(Intent.ACTION_SCREEN_ON);
		this.registerReceiver(screenReceiver, screenFilter);

		// notifications about location change from service
		IntentFilter locationFilter = new IntentFilter("welroNoLoactionService");
		// Only broadcasts carrying exactly this action string reach locationReceiver; it is
		// unregistered in onDestroy with the other two receivers.
		this.registerReceiver(locationReceiver, locationFilter);


		// Both the icon and the text label call refreshLocation, which requests a manual fix.
		findMe.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				refreshLocation();
			}

		});
		txtFindMe.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				refreshLocation();
			}

		});
		change.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				isFromSetLocationPage = false;
				Intent settingsLocationViewIntent = new Intent(WelroNo.this, WelroNoLocationNew.class);
				// Opens the location picker with request code 0.
				startActivityForResult(settingsLocationViewIntent, 0);
			}
		});

        locationBarTitle.setOnLongClickListener(new OnLongClickListener() {

            @Override
            public boolean onLongClick(View arg0) {
                loctest.equals("");
                return false;
            }
        });

		// Every change of the location label recomputes the category zone; with no category chosen
		// the tiles are reloaded at once, otherwise the reload is left to the back key.
		locationBarTitle.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				try {
					zoneSufix = ContactsUtils.getZoneSufix(WelroNoUtils
							.getMySharedPreferences(getApplicationContext())
							.getString("user_lat", ""), WelroNoUtils
							.getMySharedPreferences(getApplicationContext())
							.getString("user_lng", ""));
					if (zoneSufix.equals("_us") || zoneSufix.equals("_ca")) {
						boolean isUSA = false;
						String[] countryArray = ContactsUtils
								.getAddressNameLabel(getApplicationContext())
								.split(",");
						for (int i = 0; i < countryArray.length; i++) {
							if (("USA".equals(countryArray[i].replaceAll(" ",
									""))) || ("US".equals(countryArray[i].replaceAll(" ", "")))) {
								isUSA = true;
								break;
							}
						}
						if (isUSA) {
							zoneSufix = "_us";
						} else {
							zoneSufix = "_ca";
						}

					}
				} catch (Exception e) {

				}
				// Clearing first keeps getCategorysFromXml from appending the new zone's
				// categories to the old ones.
				if (chooseCategory.equals("")) {
					searchCategoryList.clear();
					getCategorysFromXml(zoneSufix);
					initSearchCategory();
				} else {
					enableLocationChange = true;
				}
				// Called on each label change, so the installation dialog opens when the label
				// reads "Searching....." and closes once the stored status matches.
				showInstallDialog();
			}

		});
		searchForContactTextView.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Enter re-runs the search unless the same text is already being searched: it
				// proceeds when the text differs from inputSearchText, when no SearchInfo exists
				// for it, or when that search has finished.
				if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER
						&& event.getAction() == KeyEvent.ACTION_UP) {
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(searchForContactTextView.getWindowToken(), 0);
					// Uses search(), which starts the remote part at once instead of waiting for
					// the countdown.
					if(inputSearchText.length() >0 && (!inputSearchText.equals(searchForContactTextView.getText().toString().trim()) || ((!WelroNo.this.searchInfo.containsKey(inputSearchText))
							|| (WelroNo.this.searchInfo.containsKey(inputSearchText) && WelroNo.this.searchInfo.get(inputSearchText).isFinished())))){
						searchTextTitle.setText(Location_Location + " " + settings.getString("user_address", "") + "......");
						searchCD.cancel();
						stopSearch();
						list.clear();
						listAdapter.clear();
                        sectionAdapter.notifyDataSetChanged();
						productIcons.clear();
						listData.clear();
						listRemoteTemp.clear();
						search(inputSearchText);
					}
				}
				return false;
			}
		});
		// Main search trigger. Each change that passes the same-text guard cancels pending work,
		// resets results when no category is chosen, and starts a new local search, plus a
		// debounced remote one for two or more characters.
		searchForContactTextView.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				subcategoryListView.setVisibility(View.GONE);
				searchCategory.setVisibility(View.GONE);
				msgWebView.setVisibility(View.GONE);
				moreResultsLinks.setVisibility(View.GONE);
				contactsFoundListView.setVisibility(View.VISIBLE);
				// Repeated change events with unchanged trimmed text, e.g. adding a trailing
				// space, do not restart a search that is still running.
				if(!inputSearchText.equals(s.toString().trim()) || ((!WelroNo.this.searchInfo.containsKey(inputSearchText))
						|| (WelroNo.this.searchInfo.containsKey(inputSearchText) && WelroNo.this.searchInfo.get(inputSearchText).isFinished()))){
					inputSearchText = s.toString().trim();

					// The promotional text only gets the clear icon; it never starts a search.
					if (searchPromoteText.equals(inputSearchText)) {
						searchForContactTextView.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.delete_all,0);
					} else {
						shoppingPromote.setVisibility(View.GONE);
						if(inputSearchText.length()>0){
							searchForContactTextView.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.delete_all,0);
						}else{
							searchForContactTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
						}
						// The countdown and both tasks are stopped before new state is created, so
						// results from the previous text cannot run against the new lists.
						searchCD.cancel();
						stopSearch();
						// With a category chosen the lists are not reset here, because the
						// category flow fills the field itself and its search refills the lists.
						if(chooseCategory.equals("")){
							// clear results from previous search before initiating new one
							list.clear();
							listAdapter.clear();
							sectionAdapter.notifyDataSetChanged();
							productIcons.clear();
							listData.clear();
							listRemoteTemp.clear();
							incrementalList.clear();
							listRemoteRecent.clear();
							listLocalRecent.clear();
							hideSortBar();
							toggleTag.clear();
						}
						// An emptied field returns to the home message unless one of the listed
						// category ids is chosen, in which case that category's view stays.
						if (inputSearchText.length() == 0) {
							searchProgressSpinSmall.setVisibility(View.GONE);
							searchTextTitle
									.setText(Search_Text);
							if(!chooseCategory.equals("coffee") && !chooseCategory.equals("pizza") && !chooseCategory.equals("gas")
									&& !chooseCategory.equals("movies") && !chooseCategory.equals("pubs") && !chooseCategory.equals("take_out")){
								clearSearch();
								showHomeMessage();
							}
						} else {

							if (chooseCategory.equals("")) {
								// make spinner visible to start and center text
								// view
								searchProgressSpinSmall
										.setVisibility(View.VISIBLE);
							}
							searchTextTitle
									.setText(Location_Location
											+ " "
											+ settings.getString(
													"user_address", "")
											+ "......");

							// lastSearchTerm is a static copy of the current text.
							lastSearchTerm = inputSearchText;

							// Example: "p" records remote as finished and runs only the local
							// search; "pi" starts the two-second countdown for the remote search
							// as well.
							if(inputSearchText.length()!=1) {
								searchCD.start();
                                searchInfo.put(inputSearchText, new SearchInfo(inputSearchText, false, false));
							}else{
                                searchInfo.put(inputSearchText, new SearchInfo(inputSearchText, false, true));
							}
							// The local search is kept in localSearch so it can be stopped when
							// the user types again or clears the field. It starts once its
							// SearchInfo exists, which it marks finished.
							localSearch = new WelroNoSearchLocal().execute(inputSearchText);
						}
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		// Touching the field enables text input; a touch within the clear icon's width from the
		// right edge empties the field and all results. Example: a 480 px field with a 48 px icon
		// clears for x between 432 and 480.
		searchForContactTextView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				searchForContactTextView.setInputType(InputType.TYPE_CLASS_TEXT);
				final int image_width = delete_all_image.getIntrinsicWidth();
				int width = v.getWidth();
				float x = event.getX();
				// Setting the text to "" fires the text watcher too, which shows the home message
				// for the empty field.
				if(x > (width - image_width) && x < width){
					searchForContactTextView.setText("");
					searchForContactTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
					stopChickSearch();
					stopSearch();
					listAdapter.clear();
					sectionAdapter.notifyDataSetChanged();
					list.clear();
					productIcons.clear();
					toggleTag.clear();
					showMap.clear();
					hideSortBar();
				}
				return false;
			}
		});

		// Hides the keyboard when the user lifts a finger on the results list.
		contactsFoundListView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
					mShowKeyboard = false;
					isUp=true;
				}

				return false;
			}
		});
		contactsFoundListView.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Any scroll marks the current search as scrolled for the search log.
				isScroll = 1;
			}
		});

		// Opens a tapped row: address-book rows open the system contact card, all others open the
		// ring page, and every tap is logged.
		contactsFoundListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {
				// listData is refreshed from list so it matches what the user sees at the moment
				// of the tap.
				listData.clear();
				listData.addAll(list);
				// increment the click count
				numOfClicked++;
				WelroNoResult selection = (WelroNoResult)contactsFoundListView.getAdapter().getItem(position);

				// The event is logged only for banners other than "Local Business Results"; the
				// click notification below goes out for every row of this service.
				if ("xad".equals(selection.getServiceName()) && !"Local Business Results".equals(selection.getBanner())) {
					FlurryAgent.logEvent(FlurryUtil.XAD_CLICK_LIST);
				}

				if ("xad".equals(selection.getServiceName())) {
					String event = getString(R.string.clickNotify);
					// notify ad publisher of the click
					notifyXadEvent(WelroNo.this, selection.getNotificationUrl(), event);
				}

				// Builds a comma list with a trailing comma, e.g. numbers 111 and 222 give
				// "111,222,", stored under the "All : " key.
				String numberString = "";
				List<WelroNoResultNumber> numberList = selection.getNumbers();
				if (numberList != null && numberList.size() != 0) {
					for (WelroNoResultNumber resultNumber : numberList) {
						numberString += resultNumber.getNumber() + ",";
					}
				}
				selection.getNumbersMap().put("All : ", numberString);
				// check if the selected result is the Address Book in case that that selection brings up a ring page
				String serviceName = selection.getServiceName();
				// The pattern has no special characters, so this matches exactly the text "Address
				// Book".
				if (serviceName.matches("Address Book")) {
					final Intent i2;
					// pull path to the image from address book for contact selected by user
					int dbID = Integer.valueOf(selection.getDbId());
					// populate URI for selected contact
					Uri contact;
					// The contact URI comes from the old People table below SDK 5 and from
					// ContactsContract otherwise.
					if (sdkVersion < 5) {
						contact = ContentUris.withAppendedId(
								Contacts.People.CONTENT_URI, dbID);
					} else {
						contact = ContentUris.withAppendedId(
                                ContactsContract.Contacts.CONTENT_URI, dbID);
					}
					// setup the intent and fire selected contact card in address book
					i2 = new Intent(Intent.ACTION_VIEW, contact);

					startActivity(i2);
					
				} else {
					Intent resultDetailViewIntent;
					
					resultDetailViewIntent = new Intent(v.getContext(), WelroNoRingPage.class);

					// listData was just copied from list, so the subtraction is zero and the index
					// equals the section adapter's item id for the row.
					int index = (int)(sectionAdapter.getItemId(position)-(list.size()-listData.size()));
					resultDetailViewIntent.putExtra("selectedItemIndex", index);
					startActivity(resultDetailViewIntent);

					//flurry log
					Map<String, String> paramsMap = new HashMap<String, String>();
					paramsMap.put("searchResultName", selection.getResultTitle());
					paramsMap.put("dataSource", selection.getDataSource());
					FlurryAgent.logEvent(FlurryUtil.SEARCH_TO_RINGPAGE, paramsMap);
				}

				if (selection.getURL() != null && !selection.getURL().equals("")) {
					String url = selection.getURL();

				}

				// report selection to remote logging
				try {
					// Reporting failures are swallowed, since navigation has already happened.
					WelroNoRingPage.logRingPageEvent(WelroNo.this, selection, settings.getString("user_lat", ""),
							settings.getString("user_lng", ""), settings.getString("emailAddress", ""), "Search");

                    if(WelroNoFirstRunActivity.enableApsalar){
                        Apsalar.event("Search Clickthrough","ListingSource", selection.getServiceName(),"SearchTerm",inputSearchText,"Location",settings.getString("user_address",""),"Lat",settings.getString("user_lat", ""),"Lng",settings.getString("user_lng", ""),"ListingId",selection.getURL(),"CallRank",selection.getRanking(),"&clientSIMId=", WelroNoDialtactsActivity.clientSIMID);
                    }

				} catch (Exception e) {
					// ignore any error that happens while reporting remote
				}

				// save last reported listing
				lastListingSource = selection.getServiceName();
				// The last listing is stored statically for use outside this activity.
				lastListingId = selection.getURL();
			}
		});
		// Hides the keyboard and re-runs the current text with the same guard as the Enter key;
		// the promotional text is never searched.
		kbDismissButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(searchForContactTextView.getWindowToken(), 0);
				if (searchPromoteText.equals(inputSearchText)) {
					Log.e("WelroNo", "do not search" + inputSearchText);
				} else {

					if(inputSearchText.length() >0 && (!inputSearchText.equals(searchForContactTextView.getText().toString().trim()) || (!WelroNo.this.searchInfo.containsKey(inputSearchText)) || (WelroNo.this.searchInfo.containsKey(inputSearchText) && WelroNo.this.searchInfo.get(inputSearchText).isFinished()))){
						hideSortBar();
						searchTextTitle.setText(Location_Location + " "
								+ settings.getString("user_address", "") + "......");
						stopChickSearch();
						stopSearch();
						searchCD.cancel();
						listAdapter.clear();
						sectionAdapter.notifyDataSetChanged();
						list.clear();
						productIcons.clear();
						listData.clear();
						listRemoteTemp.clear();
						incrementalList.clear();
						listRemoteRecent.clear();
						listLocalRecent.clear();
						toggleTag.clear();
						// A one-character text runs only the local search, with remote marked
						// finished in advance.
						if (inputSearchText.length() == 1) {
							searchInfo.put(inputSearchText, new SearchInfo(inputSearchText, false, true));
							localSearch = new WelroNoSearchLocal().execute(inputSearchText);
						} else {
                            searchInfo.put(inputSearchText, new SearchInfo(inputSearchText, false, false));
							search(inputSearchText);
						}
					}

				}
			}
		});
		// Voice input appears only when the scenario enables it and some activity can handle
		// speech recognition; otherwise the button is disabled and hidden.
		if(WelroNoUtils.getScenarioProperty(this).getValue(WelroNoDialtactsActivity.SCENARIO_TAG, "isVoiceInputSearch").equals("yes")){

			// Check to see if a recognition activity is present
			PackageManager pm = getPackageManager();
			List<ResolveInfo> activities = pm.queryIntentActivities(new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), 0);
			if (activities.size() != 0) {
				speak.setVisibility(View.VISIBLE);
				// Clears results and stops searches before opening the recognizer, whose first
				// phrase later fills the field and starts a new search.
				speak.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						searchCD.cancel();
						listAdapter.clear();
						sectionAdapter.notifyDataSetChanged();
						list.clear();
						productIcons.clear();
						listData.clear();
						listRemoteTemp.clear();
						searchProgressSpinSmall.setVisibility(View.GONE);
						searchTextTitle.setText(Search_Text);
						stopChickSearch();
						stopSearch();
						startVoiceRecognitionActivity();
						isVoice=1;
					}
				});
			} else {
				speak.setEnabled(false);
				speak.setVisibility(View.GONE);
			}
		}

		// Tracking server name kept for logging.
		ServerName=this.getString(R.string.track_api);
		// Builds the tiles from the categories loaded above.
		initSearchCategory();

	}

	/**
	 * isFront false makes late search completions skip their toasts while the screen is in the
	 * background.
	 */
	@Override
	protected void onPause() {
		isFront = false;
		isFromSetLocationPage = false;
		super.onPause();
	}

	
	@Override
	protected void onStop() {
		isFront = false;
		super.onStop();
		// Ends the analytics session opened in onStart.
		FlurryAgent.onEndSession(WelroNo.this);
	}

	// prepend the log text and keep the collected text bounded
	private void addlog(String log) {
		// New text is prepended, so the newest entries come first.
		loctest = log + loctest;
		// Once the log exceeds 1500 characters it is cut to its first 1200, which drops the oldest
		// text; e.g. 1510 characters become 1200.
		if (loctest.length() > 1500) {
			loctest = loctest.substring(0, 1200);
		}
	}
				
	/**
	 * Shows an installation progress dialog once per scenario and version: the stored status, e.g.
	 * "smart_1.2", is compared with SCENARIO_TAG + "_" + CLIENTVERSION. A match dismisses a
	 * showing dialog once the location search is done; otherwise the dialog is shown while the
	 * label reads "Searching.....".
	 */
	public void showInstallDialog() {
		String installationText = "";
			// The scenario tag "smart" selects one installation string, every other tag the other.
			installationText = WelroNoDialtactsActivity.SCENARIO_TAG.equals("smart") ? "Locate"
					: "WelroNo";

		if (installationText.equals("Locate")) {
			installationText = getString(R.string.COMPLETING_INSTALLATION_LOCATE);
		} else if (installationText.equals("WelroNo")) {
			installationText = getString(R.string.COMPLETING_INSTALLATION_WELRONO);
		}
		
		String progExpStatus = WelroNoDialtactsActivity.SCENARIO_TAG + "_" + CLIENTVERSION;

		String progressStatus = WelroNo.settings.getString("WelroNo_progress_status", "NONE");

		if (!progressStatus.equals("") && !progressStatus.equals("NONE")
				&& progressStatus.equals(progExpStatus)) {
			if (!isSearchingLocation) {
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
			}
		} else if (locationBarTitle.getText().toString().equals("Searching.....")) {
			// The status is stored right after showing, so later label changes fall into the
			// dismiss branch.
			if (isSearchingLocation) {
				progressDialog = ProgressDialog.show(WelroNo.this, "",
						installationText, true, true);

				isSearchingLocation = false;

				SharedPreferences.Editor editor = settings.edit();
				editor.putString("WelroNo_progress_status",
						progExpStatus);
				editor.commit();

				isSearchingLocation = false;
			}
		}
	}

	/**
	 * Shows the logo as a long toast; BOTTOM raises it 75 px, CENTER moves it 60 px up, and any
	 * other gravity keeps the default position.
	 */
	public void showWelroNoLogoToast(int location){
		
		LinearLayout.LayoutParams lParam = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		
		LinearLayout.LayoutParams lParamimage = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		
		LinearLayout layout = new LinearLayout(this);
		layout.setPadding(2, 2, 2, 2);
		
		LinearLayout innerLayout = new LinearLayout(this);
		innerLayout.setOrientation(LinearLayout.VERTICAL);
		
		ImageView image = new ImageView(this);
		image.setBackgroundResource(R.drawable.logo); 
		
		LinearLayout iconsLayout = new LinearLayout(this);
		iconsLayout.setOrientation(LinearLayout.HORIZONTAL);

		iconsLayout.addView(image, lParamimage);

		
		innerLayout.addView(iconsLayout, lParamimage);

		lParam.leftMargin = 10;
		lParam.rightMargin = 10;

		layout.setBackgroundColor(Color.TRANSPARENT);

		layout.addView(innerLayout, lParam);
        
		Toast toast = new Toast(this);

		toast.setDuration(Toast.LENGTH_LONG);


		toast.setView(layout);

		if (location == Gravity.BOTTOM) {
			toast.setGravity(location, 0, 75);
		} else if (location == Gravity.CENTER) {
			toast.setGravity(location, 0, -60);
		}
		toast.show();
		
	}

	/**
	 * Registers a SearchInfo for the keyword, starts the local search, and for two or more
	 * characters also starts the remote search at once rather than through the countdown.
	 */
	public void search(String keyWord) {
		this.toggleTag.clear();// clear list info when search
		searchTextTitle.setText(Location_Location + " "
				+ WelroNo.settings.getString("user_address", "") + "......");

		// A one-character keyword starts with remote marked finished, because no remote search
		// will run for it.
		if (keyWord.length() == 1) {
			searchInfo.put(keyWord, new SearchInfo(keyWord, false, true));
		} else {
			searchInfo.put(keyWord, new SearchInfo(keyWord, false, false));
		}

		// The local search starts before the remote one; either may finish first.
		localSearch = new WelroNoSearchLocal().execute(keyWord);

		// when the length of the input < 2, only the local search is executed.
		if (keyWord.length() >= 2) {
			// Any single-source fetch is stopped because the new remote search rebuilds the
			// toggles.
			stopChickSearch();
			remoteSearch = new WelroNoSearchRemote().execute(keyWord);
		}
	}

	/**
	 * Drops task references and empties every result list, icon map and toggle, and asks MyHan to
	 * clear the sort bar.
	 */
	private void clearSearch() {
		localSearch = null;
		chickLetSearch = null;
		remoteSearch = null;
		list.clear();
		//update listAdapter
		listAdapter.clear();
		//update sectionAdapter
		sectionAdapter.notifyDataSetChanged();
		productIcons.clear();
		listData.clear();
		listRemoteTemp.clear();
		incrementalList.clear();
		listRemoteRecent.clear();
		listLocalRecent.clear();
		
		hideSortBar();
		this.toggleTag.clear();// clear list info when search

	}

	/**
	 * Cancels only tasks still RUNNING; cancel(true) may interrupt their threads, and AsyncTask
	 * then calls onCancelled instead of onPostExecute, which clears the sort bar.
	 */
	private void stopSearch() {
		
		if (localSearch != null
				&& localSearch.getStatus() == AsyncTask.Status.RUNNING) {
			localSearch.cancel(true);// cancel local search
			localSearch = null;
		}
		if (remoteSearch != null
				&& remoteSearch.getStatus() == AsyncTask.Status.RUNNING) {
			remoteSearch.cancel(true);// cancel remote search
			remoteSearch = null;
		}
		
	}
	

	/**
	 * Cancels a running single-source fetch and forgets it.
	 */
	private void stopChickSearch() {
		
		if (chickLetSearch != null
				&& chickLetSearch.getStatus() == AsyncTask.Status.RUNNING) {
			chickLetSearch.cancel(true);// cancel chick let search
			chickLetSearch = null;
		}
	}

	/**
	 * The search of local contacts
	 */
	@SuppressWarnings("deprecation")
	private ArrayList<WelroNoResult> searchLocalContacts(String inputStr) {
		
		// Runs on the local task's background thread. A new showMap replaces the old one, so
		// toggle orders from the previous search are dropped before the local toggle is added.
		showMap = new HashMap<Integer,String>();
		
		// Collects matches in the order of the query: most contacted, then starred, then by name.
		ArrayList<WelroNoResult> resultsList = new ArrayList<WelroNoResult>();
		
		
		// Get the ContentResolver
		ContentResolver content = getContentResolver();
		// /-- if chooseCategory is "" then don't do category
		if (chooseCategory.equals("")) {

			// With a category chosen this block is skipped, so the result is empty and
			// WelroNoSearchLocal.onPostExecute marks the local part finished.
			try {
				// Query for the contact that matches the given name
				Cursor cur;
				
				// ECLAIR is SDK 5, the same boundary used by the other sdkVersion checks.
				if (sdkVersion < Build.VERSION_CODES.ECLAIR) {
					cur = content.query(
							Uri.withAppendedPath(
									Contacts.People.CONTENT_FILTER_URI,
									Uri.encode(inputStr)), null, null, null,
							"times_contacted DESC, starred DESC, display_name");
				} else {
					
					cur = content.query(
							Uri.withAppendedPath(
									ContactsContract.Contacts.CONTENT_FILTER_URI,
									Uri.encode(inputStr)), null, null, null,
							"times_contacted DESC, starred DESC, display_name");

				}

				
				// The do-while needs moveToFirst to have placed the cursor on a row; an empty
				// query skips the loop.
				if (cur.moveToFirst()) {
					do{
						// Get basic contact data
						String id = cur.getString(cur
								.getColumnIndex("_id"));
						// Per contact: a numbers list with every distinct number and a map holding
						// the first number seen for each type label.
						ArrayList<WelroNoResultNumber> resultNumbersList = new ArrayList<WelroNoResultNumber>();
						HashMap<String, String> resultNumbersMap = new HashMap<String, String>();
						String address = "";
						String contactName = "";
						String primaryPhoneValue = "";
						String primaryPhoneType = "";
						
						if (sdkVersion < Build.VERSION_CODES.ECLAIR) {
							ArrayList<String> phoneNumbers = new ArrayList<String>();
							contactName = cur.getString(cur
									.getColumnIndex(Contacts.People.DISPLAY_NAME));

							// From contact id ,retrieve phone numbers of
							// current contact
							Cursor phones = this.getContentResolver().query(
									Contacts.Phones.CONTENT_URI, null,
									Contacts.Phones.PERSON_ID + " = " + id,
									null, null);

							// Old-provider numbers for this person id; the cursor is closed after
							// the loop.
							if (phones != null) {
								
								while (phones.moveToNext()) {
									String phoneNumber = phones
											.getString(phones
													.getColumnIndex(Contacts.PhonesColumns.NUMBER));
									// Numbers already collected for this contact, as judged by
									// ContactsUtils.phoneNumberCompare, are skipped.
									boolean isExistNumber = ContactsUtils
											.phoneNumberCompare(phoneNumbers,
													phoneNumber);// if the
									// phoneNumber
									// existed in
									// list
									if (!isExistNumber) {
										// add the phone number for contact
										phoneNumbers.add(phoneNumber);

										// Constants for Phone types, the user
										// defined type would be 0
										int phoneType = phones
												.getInt(phones
														.getColumnIndex(Contacts.PhonesColumns.TYPE));

										String isPrimary = phones
												.getString(phones
														.getColumnIndex(Contacts.PhonesColumns.ISPRIMARY));

										// The row flagged "1" becomes the primary number; if
										// several are flagged, the last one wins.
										if (isPrimary.equals("1")) {
											primaryPhoneValue = phoneNumber;
										}

										if (phoneNumber != null) {

											// get the phone type
											String phoneTypeLabel = ContactAPISdk3
													.getPhoneTypeLabel(phoneType);

											if (isPrimary.equals("1")) {
												primaryPhoneType = phoneTypeLabel;
											}

											resultNumbersList
													.add(new WelroNoResultNumber(
															phoneNumber,
															phoneTypeLabel));

											// Only the first number of each type label enters the
											// map, e.g. two mobile numbers keep the first.
											if (!resultNumbersMap
													.containsKey(phoneTypeLabel)) {// if
												// type
												// exists
												// in
												// resultNumberList
												// will
												// not
												// add
												resultNumbersMap.put(
														phoneTypeLabel,
														phoneNumber);

											}
										}
									}
								}
								phones.close();
							}
						} else {
							// Contacts without a phone number leave contactName "", so the name
							// check below skips them.
							String hasPhone = cur
									.getString(cur
											.getColumnIndex("has_phone_number"));

							if (hasPhone.equals("1")) {
								ArrayList<String> phoneNumbers = new ArrayList<String>();

								// Set the name display name
								contactName = cur
										.getString(cur
												.getColumnIndex("display_name")); // The
								// primary
								// display
								// name

								Cursor phones = this
										.getContentResolver()
										.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
												null,
												"contact_id = " + id,
												null, null);
								// Numbers come from the common Phone table filtered by contact id;
								// column data1 holds the number and data2 the type.
								while (phones.moveToNext()) {
									String phoneNumber = phones
											.getString(phones
													.getColumnIndex("data1"));
									boolean isExistNumber = ContactsUtils
											.phoneNumberCompare(phoneNumbers,
													phoneNumber);// if the
									// phoneNumber
									// existed in
									// list
									if (!isExistNumber) {
										// add the phone number for contact
										phoneNumbers.add(phoneNumber);

										int phoneType = phones
												.getInt(phones
														.getColumnIndex("data2"));

										
										String isPrimary = phones
												.getString(phones
														.getColumnIndex("is_super_primary"));

										if (isPrimary.equals("1")) {
											primaryPhoneValue = phoneNumber;
										}

										if (phoneNumber != null) {
											
											// get the phone type, falling back to the custom label
											String phoneTypeLabel = ContactAPISdk5
													.getPhoneTypeLabel(phoneType);
											if("".equals(phoneTypeLabel)){
												phoneTypeLabel=phones
														.getString(phones
																.getColumnIndex("data3"));	
											}
											
	
											if (isPrimary.equals("1")) {
												primaryPhoneType = phoneTypeLabel;
											}
											resultNumbersList
													.add(new WelroNoResultNumber(
															phoneNumber,
															phoneTypeLabel));

											// As on the old path, the map keeps the first number
											// per type label.
											if (!resultNumbersMap
													.containsKey(phoneTypeLabel)) {// if
												// type
												// exists
												// in
												// resultNumberList
												// will
												// not
												// add
												resultNumbersMap.put(
														phoneTypeLabel,
														phoneNumber);

											}
										}
									}
								}

								phones.close();
							}

						}

						// Put the primaryPhoneValue in ResultNumbers Map
						resultNumbersMap.put("PrimaryValue", primaryPhoneValue);
						
						// PrimaryValue and PrimaryType stay "" when no number is flagged primary.
						resultNumbersMap.put("PrimaryType", primaryPhoneType);

						// check whether the contact's name is null or whether
						// has phone numbers in book
						if ((contactName == null || contactName.equals(""))
								|| resultNumbersList == null
								|| resultNumbersList.size() == 0) {

							// In a do-while, continue jumps to the moveToNext() condition, so the
							// contact is skipped without ending the scan.
							continue;
						}

						try {

							// Address lookup failures are swallowed and leave the address "".
							if (sdkVersion < Build.VERSION_CODES.ECLAIR) {
								String where = "person = ? AND kind = ?";
								String[] whereParameters = new String[]{
										id,
										"2" };

								Cursor addrCur = this
										.getContentResolver()
										.query(Contacts.ContactMethods.CONTENT_URI,
												null, where, whereParameters,
												null);
								if (addrCur.moveToNext()) {

									address = addrCur
											.getString(addrCur
													.getColumnIndex("data"));
								}
								addrCur.close();

							} else {
								// Newer contacts take the formatted postal address from data1 of
								// the first postal-address row.
								String addrWhere = "contact_id = ? AND mimetype = ?";
								String[] addrWhereParams = new String[]{
										id,
										"vnd.android.cursor.item/postal-address_v2" };

								Cursor addrCur = this
										.getContentResolver()
										.query(ContactsContract.Data.CONTENT_URI,
												null, addrWhere,
												addrWhereParams, null);

								if (addrCur.moveToNext()) {
									
									addrCur.getString(addrCur.getColumnIndex("data7"));
									addrCur.getString(addrCur.getColumnIndex("data8"));
									addrCur.getString(addrCur.getColumnIndex("data10"));
									
									address = addrCur
											.getString(addrCur
													.getColumnIndex("data1"));
									
								}
								addrCur.close();

							}
						} catch (Exception e) {
						}

							
						// Local rows use service name "Address Book" and carry the contact id as
						// dbId, which onItemClick parses to open the contact card.
						WelroNoResult welronoResult = new WelroNoResult(
								contactName, "Address Book",
								"Address Book", null, null, 0, 0, null,
								null, null, null, null, null, null,
								address, null, null,
								resultNumbersList, resultNumbersMap,
								id);
						
						// Marks whether the contact is recorded as in-network within the
						// scenario's expiry window.
						if(checkIsInNetwork(this,welronoResult.getDbId())){
							welronoResult.isInNetwork = true;
						}else{
							welronoResult.isInNetwork = false;
						}
						
						// The query text is stored on the row so logs can report which search
						// produced it.
						welronoResult.setQry(inputStr);// The result should be set the input condition

						// this condition to guarantee the search is the same
						// as list
						if (!inputStr.equals(inputSearchText)) {
							// Stops scanning once the user has typed something else; rows already
							// posted stay on screen until the next clear.
							break;
						}

						resultsList.add(welronoResult);
						Message msg = new Message();

						msg.obj = new AContactObj(
								"Local", welronoResult);
						// Each row is posted to refreshList, which runs on the UI thread and adds
						// it to list and listLocalRecent.
						this.refreshList.sendMessage(msg);

					}while(cur.moveToNext());
				}
				cur.close();
			} catch (Exception e) {
			}
			
			// When local rows exist and no local toggle is present yet, the local tag takes order
			// 0 and all known toggles are re-added in ascending order.
			if (resultsList.size() > 0 
					&& !toggleTag.contains("Address Book")
					&& !toggleTag.contains(SMART_SERVICE_NAME)) {
				this.toggleTag.add(SMART_SERVICE_NAME);
				showMap.put(0, SMART_SERVICE_NAME);
				hideSortBar(); // remove sort bar layout
				
				// The clear message is queued before the add messages on the same handler, so the
				// bar is emptied first and then refilled.
				int maxNumber = getMax(showMap.keySet());
			
				for (int i=0; i < maxNumber+1; i++) {
					if(showMap.get(i) == null || "".equals(showMap.get(i))){
						
					}else{
						sortViewControl(showMap.get(i));
						
					}
				}
			}
			
			// Marks the entry for the current field text, which may differ from inputStr if the
			// user kept typing.
			if(searchInfo.containsKey(inputSearchText)){
				searchInfo.get(inputSearchText).isLocalFinished = true;
			}

		}

		// resultsList holds the rows found (listLocalRecent is filled later, on the main thread);
		// rows reach the screen only through refreshList.
		return resultsList;
	}
	
	/**
	 * Returns the largest key, or 0 for an empty set or only negative keys; e.g. {0, 2, 5} gives
	 * 5, so loops over 0..max visit every possible slot.
	 */
	private Integer getMax(Set<Integer> map) {

		Integer temper = 0;

		for (Integer i : map) {

			if (i.intValue() > temper.intValue()) {
				temper = i;
			}

		}

		return temper;

	}

	/**
	 * Finishes the local half of a search: marks it done, forgets it if the text has changed, and
	 * otherwise merges buffered remote rows and shows the final state once both halves are
	 * finished.
	 */
	private void updateLocalList(String inputText,
			ArrayList<WelroNoResult> locallist) {
			
		if (searchInfo.containsKey(inputText)) {
			searchInfo.get(inputText).isLocalFinished = true;
		}

		if (!inputSearchText.equals(inputText)) {
			searchInfo.remove(inputText);
		} else {

			// Buffered server rows join list only when the remote half has finished too, and the
			// buffer is then emptied.
			if (!listRemoteTemp.isEmpty() && searchInfo.containsKey(inputText)) {
			
				if (searchInfo.get(inputText).isRemoteFinished) {
			
					list.addAll(listRemoteTemp);
				
					listRemoteTemp.clear();
				}
			}
			
			
			if (inputSearchText.length() > 0) {

				if (WelroNoFirstRunActivity.enableApsalar) {
					// Apsalar - Search Term
					Apsalar.event("Search", "SearchTerm", inputSearchText,
							"Location",
							WelroNo.settings.getString("user_address", ""),
							"Lat",
							WelroNo.settings.getString("user_lat", ""), "Lng",
							WelroNo.settings.getString("user_lng", ""));
				}
				// Records how many rows are listed at this point for the search log.
				numOfLocal = list.size();
			}

			if (searchInfo.get(inputText).isFinished()) {
				
				searchProgressSpinSmall.setVisibility(View.GONE);
				searchTextTitle.setText("Search finished");
				
				WelroNoUtils.appViewAction(appMeasurement,
						"event1", "inputSearchText",
						"o", "Search");
	
				// With nothing listed, a one-character search shows a delayed not-found toast;
				// longer searches show the no-connection toast only if there is no network.
				if (list == null || list.size() == 0) {
					showHomeMessage();
					
					if (inputSearchText != null
							&& inputSearchText.length() == 1) {
						showNotFoundMessage(inputText, Search_No_Result_Found);
					} else {
						if (isFront == true) {
							toastNoConnection();
						}
					}
				} else {
						
						contactsFoundListView.setVisibility(View.VISIBLE);
				
					logSearchTerm();
				}

			}
		}
	}

	/**
	 * Shows a toast two seconds later, but only if the field still holds the same text and the
	 * screen is in front. localSearching stays true in between, which keeps WelroNoSearchLocal
	 * from scheduling a second message.
	 */
	private void showNotFoundMessage(final String inputText,
			final String showText) {

		localSearching = true;

		final Handler mHandler = new Handler();
		mHandler.postDelayed(new Runnable() {
			public void run() {

				localSearching = false;
				try {

					// Comparing with inputSearchText at run time drops the message when the user
					// has typed since.
					if (inputText != null
							&& inputText.equals(inputSearchText)) {

						if (isFront == true) {
							Toast.makeText(WelroNo.this, showText, Toast.LENGTH_LONG).show();
						}

					}

				} catch (Exception e) {
				}
			}

		}, 2000);

	}

	/**
	 * Writes the current counters and location to the search log, then zeroes the counters so the
	 * next search starts fresh.
	 */
	private void logSearchTerm() {

		numOfRes = list.size();

		WelroNoUtils.getLogFile(mContext).addSearchInfo(inputSearchText, isVoice, 
				isScroll, numOfRes, 
				numOfClicked, numOfDialed, 
				numOfPrivate, numOfPublic, 
				numOfLocal, WelroNo.settings.getString("emailAddress",""), 
				numOfFacebook, numOfMon, 
				numOfMonClicked, WelroNo.settings.getString("user_address", ""), 
				WelroNo.settings.getString("user_city", ""),WelroNo.settings.getString("user_state", ""), 
				WelroNo.settings.getString("user_zipCode", ""),WelroNo.settings.getString("user_country", ""), 
				WelroNo.settings.getString("user_lat", ""),WelroNo.settings.getString("user_lng", ""));
	
		resetLog();
	}

/**
 * Connects to the WelroNo server and extracts the remote services information
 * into the result lists.
 */
    private Either<Exception, HashMap<String, ArrayList<WelroNoResult>>> searchRemoteResources(String input) {
        // Runs on the remote task's background thread and returns a map from keyword to that
        // keyword's rows. Results are stored in slots given by each record's "order", so rows keep
        // the server's order regardless of which source they came from.
        HashMap<String, ArrayList<WelroNoResult>> servicesMap = new HashMap<String, ArrayList<WelroNoResult>>();
        ArrayList<WelroNoResult> resultsList = new ArrayList<WelroNoResult>();
        HashMap<String, Object> searchUrlParams = new HashMap<String, Object>();
        // Sources in this list key their first number by the converted remote phone type; other
        // sources put it under the key "".
        String[] SERVICES_CHOICES = new String[]{"facebook", "google", "twitter", "salesforce", "linkedin"};
        ArrayList<String> serviceOrder = new ArrayList<String>();
        ArrayList<String> serviceNames = new ArrayList<String>();
        boolean is_private_fav = false;
        HttpGetter httpGetter;
        double latValue = 0;
        double longValue = 0;
        // Without a saved address the location is prepared by setCurrentLocation and the request
        // is sent with lat and long 0.
        String userPrefLocationSetting = settings.getString("user_address", "");
        try {
            if (userPrefLocationSetting.equals("")) {
                setCurrentLocation();
            } else {

                String lat = settings.getString("user_lat", "");
                if (!lat.equals("")) {
                    latValue = Double.parseDouble(lat);
                }
                String lng = settings.getString("user_lng", "");
                if (!lng.equals("")) {
                    longValue = Double.parseDouble(lng);
                }
            }
        } catch (NumberFormatException nfe) {

        }

        // Category searches use a different endpoint and add the category id and subcategory query
        // to the parameters.
        String SERVER_NAME = getString(R.string.api);
        String req = "/search.json?";
        if (!"".equals(chooseCategory)) {
            req = "/searchcate.json?";
            searchUrlParams.put("category", chooseCategory);
            searchUrlParams.put("searchquery", searchCategoryQuery);
        }
        // Ends with "&" so the parameter string from buildUrl follows directly.
        String APIUSERNAMES = "clientDeviceId=" + clientDeviceId + "&clientAndroidId=" + clientAndroidId + "&clientSIMId=" + WelroNoDialtactsActivity.clientSIMID + "&clientdevice=" + WelroNoDialtactsActivity.SCENARIO_TAG + "&" + "clientversion=" + CLIENTVERSION + "&";
        String urlToSend = "";
        String dataJsonString = "";
        searchUrlParams.put("a", "swp");
        searchUrlParams.put("qry", input.trim());
        searchUrlParams.put("lat", latValue);
        searchUrlParams.put("long", longValue);
        searchUrlParams.put("time", System.currentTimeMillis());
        // "incremental" true is sent with every full search.
        searchUrlParams.put("incremental", true);
        // Without a network the remote half is marked finished and null is returned, so the local
        // half can complete the search alone.
        if (!WelroNoUtils.isNetWorkExist(this)) {
            searchInfo.get(input).isRemoteFinished = true;
            return null;
        }
        try {
            urlToSend = SERVER_NAME + req + APIUSERNAMES + ContactsUtils.buildUrl(searchUrlParams);
            chickletUrlToSend = urlToSend;
            // chickletUrlToSend was saved first, so single-source fetches never carry the previous
            // selection, while the full search does.
            if (lastSearchType != null && !"".equals(lastSearchType)) {
                urlToSend += "&servicenames=" + lastSearchType;
            }
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        // Tracks the smallest displayOrder below 100 and its source; e.g. display orders 3, 1 and
        // 7 select the source with 1. Once 0 is found no later source replaces it.
        int minOrder = 100;
        try {
            Log.d("WelroNo", urlToSend);
            httpGetter = new HttpGetter(this);
            String s = httpGetter.getSearchData(urlToSend, dataJsonString);
            // An empty response sends message 7 (weak-signal toast), logs the keyword, marks
            // remote finished and returns a map whose value for the keyword is null.
            if (s.equals("")) {
                // tell the handler that the remote search returned nothing
                Map<String, String> noresults = new HashMap<String, String>();
                noresults.put("keyWords", input.trim());
                FlurryAgent.logEvent(FlurryUtil.SEARCH_SIGNAL_INSUFFICIENT, noresults);
                servicesMap.put(input, resultsList);
                Message msg = new Message();
                msg.what = 7;
                myHandler.sendMessage(msg);
                servicesMap.put(input, null);
                searchInfo.get(input).isRemoteFinished = true;
                return Either.right(servicesMap);
            }
            JSONObject jsondata = new JSONObject(s);
            JSONArray listArray = jsondata.optJSONArray("results");
            // Counts of private and public results are kept for the search log.
            numOfPrivate = jsondata.optInt("privateCloud", 0);
            numOfPublic = jsondata.optInt("publicCloud", 0);
            // A server-named local source replaces SMART_SERVICE_NAME for this and later searches.
            if (jsondata.optString("defultLocal") != null && !jsondata.optString("defultLocal").equals("")) {
                SMART_SERVICE_NAME = jsondata.optString("defultLocal");
            }
            if (listArray != null) {
                // Iterate through each service
                int listArrayLength = listArray.length();
                int totalSize = 0;
                String displayChicklets = "";
                // First pass: records each source's toggle order and counts its records so the
                // result array below can be sized.
                for (int i = 0; i < listArrayLength; i++) {
                    JSONObject serviceObject = listArray.optJSONObject(i);
                    String dataSource = serviceObject.optString("dataSource");
                    if ("".equals(displayChicklets)) {
                        displayChicklets = dataSource;
                    } else {
                        displayChicklets = displayChicklets + "," + dataSource;
                    }
                    // displayOrder is the order that the service is shown in on the screen
                    int displayOrder = Integer.valueOf(serviceObject.optString("displayOrder"));
                    // order is the order for creating the toggle
                    int order = Integer.valueOf(serviceObject.optString("order"));

                    // remember the first data source seen for each toggle order
                    if (showMap.get(order) == null || showMap.get(order).equals("")) {
                        // Only the first source seen for an order number keeps that slot.
                        showMap.put(order, dataSource);
                    }

                    if (minOrder != 0 && displayOrder < minOrder) {
                        minOrder = displayOrder;
                        orderRmoteDataSource = dataSource;
                    }
                    int resultsArrayLength = 0;
                    // Sources with an empty name add no records to the count.
                    if (!dataSource.equals("")) {
                        // The results for this service
                        JSONArray sectionResultsArray = serviceObject.optJSONArray("results");
                        // For each provider section
                        for (int j = 0; j < sectionResultsArray.length(); j++) {
                            JSONArray records = sectionResultsArray.optJSONObject(j).optJSONArray("records");
                            if (records != null) {
                                resultsArrayLength += records.length();
                            }
                        }
                    }
                    totalSize += resultsArrayLength;
                }
                // The sort bar is emptied and refilled in order 0..max; missing or empty orders
                // are skipped, e.g. {0: local, 2: src} adds local, then src.
                hideSortBar();
                int maxOrder = getMax(showMap.keySet());
                for (int i = 0; i < maxOrder + 1; i++) {
                    if (showMap.get(i) != null && !"".equals(showMap.get(i))) {
                        sortViewControl(showMap.get(i));
                    }
                }
                // Each record's "order" is expected to be a distinct index in 0..totalSize-1; an
                // order outside that range throws and the catch returns Either.left.
                WelroNoResult[] resultsArray = new WelroNoResult[totalSize];
                // Second pass through the JSON, storing the data
                for (int i = 0; i < listArrayLength; i++) {
                    JSONObject serviceObject = listArray.optJSONObject(i);
                    String dataSource = serviceObject.optString("dataSource");
                    String listNotificationUrl = serviceObject.optString("listNotificationUrl");
                    String listType = serviceObject.optString("listType");
                    if (!dataSource.equals("")) {
                        // serviceNames collects each source once, in response order, when a sort
                        // bar exists.
                        if (sortBar != null && !serviceNames.contains(dataSource)) {
                            serviceNames.add(dataSource);
                        }
                        int sectionResultsArrayLength = 0;
                        // Second pass: builds every record, with its numbers and address, into a
                        // WelroNoResult.
                        if (listArray.optJSONObject(i).optJSONArray("results") != null) {
                            sectionResultsArrayLength = listArray.optJSONObject(i).optJSONArray("results").length();
                        }
                        // For each provider section
                        for (int serviceResultsArrayIndex = 0; serviceResultsArrayIndex < sectionResultsArrayLength; serviceResultsArrayIndex++) {
                            JSONObject sectionResultObject = serviceObject.optJSONArray("results").optJSONObject(serviceResultsArrayIndex);
                            String banner = sectionResultObject.optString("banner");
                            String bannerLogo = sectionResultObject.optString("bannerLogo");
                            int resultArrayLength = 0;
                            if (sectionResultObject.optJSONArray("records") != null) {
                                resultArrayLength = sectionResultObject.optJSONArray("records").length();
                            }
                            // For each record within the provider section
                            for (int resultsArrayIndex = 0; resultsArrayIndex < resultArrayLength; resultsArrayIndex++) {

                                JSONObject resultObject = sectionResultObject.optJSONArray("records").optJSONObject(resultsArrayIndex);
                                JSONArray serviceResultNumbersArray = resultObject.optJSONArray("numbers");
                                JSONObject resultAddressObject = resultObject.optJSONObject("address");
                                ArrayList<WelroNoResultNumber> resultNumbersList = new ArrayList<WelroNoResultNumber>();
                                HashMap<String, String> resultNumbersMap = new HashMap<String, String>();
                                int numbersArrayLength = serviceResultNumbersArray.length();
                                for (int serviceResultsNumbersArrayindex = 0; serviceResultsNumbersArrayindex < numbersArrayLength; serviceResultsNumbersArrayindex++) {
                                    JSONObject numberObject = serviceResultNumbersArray.optJSONObject(serviceResultsNumbersArrayindex);
                                    String formatNum = numberObject.optString("formatnumber", "");
                                    String type = numberObject.optString("type", "");
                                    // Blank formatted numbers are skipped; only the first entry of
                                    // each record's numbers array can go into the numbers map.
                                    if (!formatNum.trim().equals("")) {
                                        resultNumbersList.add(new WelroNoResultNumber(formatNum, type));
                                        if (serviceResultsNumbersArrayindex < 1) {
                                            for (int j = 0; j < SERVICES_CHOICES.length; j++) {
                                                if (SERVICES_CHOICES[j].equals(dataSource)) {
                                                    is_private_fav = true;
                                                    break;
                                                }
                                            }
                                            if (is_private_fav) {
                                                resultNumbersMap.put(ContactsUtils.getPhoneTypeRemote(numberObject.optString("type")), numberObject.optString("formatnumber"));
                                            } else {
                                                resultNumbersMap.put("", numberObject.optString("formatnumber"));
                                            }
                                        }
                                    }
                                }
                                // Remote rows get dbId "-1", which isLocal uses to tell them apart
                                // from address-book rows.
                                WelroNoResult welronoResult = new WelroNoResult(resultObject.optString("title"),
                                        serviceObject.optString("dataSource"),
                                        serviceObject.optString("service"),
                                        resultObject.optString("photoUrl"),
                                        resultObject.optString("url"),
                                        resultObject.optLong("ranking"),
                                        resultObject.optLong("order"),
                                        resultObject.optDouble("rating"),
                                        resultObject.optInt("reviewCount"),
                                        resultAddressObject.optString("addressLine1"),
                                        resultAddressObject.optString("addressLine2"),
                                        resultAddressObject.optString("street"),
                                        resultAddressObject.optString("city"),
                                        resultAddressObject.optString("state"),
                                        resultAddressObject.optString("zip"),
                                        resultAddressObject.optString("country"),
                                        resultAddressObject.optString("formattedAddress"),
                                        resultObject.optString("pageUrl"),
                                        resultObject.optString("distance"),
                                        resultNumbersList,
                                        resultNumbersMap,
                                        "-1");
                                welronoResult.setQry(input);
                                welronoResult.setBanner(banner);
                                welronoResult.setListType(listType);
                                welronoResult.setBannerLogo(bannerLogo);
                                welronoResult.setPrice(resultObject.optString("price"));
                                welronoResult.setDiscount(resultObject.optString("discount"));
                                welronoResult.setWorth(resultObject.optString("worth"));
                                welronoResult.setBuyUrl(resultObject.optString("buyurl"));
                                welronoResult.setSmallImage(resultObject.optString("smallImage"));
                                int order = (int) resultObject.optLong("order");
                                resultsArray[order] = welronoResult;
                                welronoResult.setNotificationUrl(resultObject.optString("notifyUrl"));
                                welronoResult.setListNotificationUrl(listNotificationUrl);
                                // The last non-empty list notification URL of the response is kept
                                // for MyHan case 3.
                                if (listNotificationUrl != null && !"".equals(listNotificationUrl)) {
                                    tempListNotifyUrl = listNotificationUrl;
                                }
                            }
                        }
                    }
                }
                // reset the tag order about toggle
                for (int i = 0; i < serviceOrder.size(); i++) {
                    if (serviceNames.contains(serviceOrder.get(i))) {
                        if (toggleTag != null && !toggleTag.contains(serviceOrder.get(i)))
                            toggleTag.add(serviceOrder.get(i));
                    }
                }
                // Sources not yet in toggleTag are appended in the order they appeared in the
                // response.
                for (int i = 0; i < serviceNames.size(); i++) {
                    if (!serviceOrder.contains(serviceNames.get(i))) {
                        if (toggleTag != null && !toggleTag.contains(serviceNames.get(i)))
                            toggleTag.add(serviceNames.get(i));
                    }
                }
                // Slots never filled stay null in the returned list.
                ArrayList<WelroNoResult> resultsList1 = new ArrayList<WelroNoResult>(Arrays.asList(resultsArray));
                servicesMap.put(input, resultsList1);
                // Replaces listRemoteRecent rather than appending, so rows fetched for the
                // previous keyword are dropped.
                listRemoteRecent = resultsList1;
                // The remote half is marked finished before onPostExecute reads the state on the
                // UI thread.
                if (searchInfo.containsKey(input)) {
                    searchInfo.get(input).isRemoteFinished = true;
                }
                Map<String, String> data = new HashMap<String, String>();
                data.put("keyword", input.trim());
                data.put("DisplayedChicklets", displayChicklets);
                FlurryAgent.logEvent(FlurryUtil.SEARCH_DISPLAY_CHICKLETS, data);
                return Either.right(servicesMap);
            } else {
                servicesMap.put(input, null);
                return Either.right(servicesMap);
            }
        } catch (Exception e) {
            // Any parsing or network failure marks the remote half finished and returns the
            // exception as Either.left.
            searchInfo.get(input).isRemoteFinished = true;
            if (toggleTag.size() == 0) {
                if (list.size() != 0) {
                }
            }
            e.printStackTrace();
            return Either.left(e);
        }
    }

    /**
     * Fetches the rows of a single data source for a toggle the user tapped. It reuses the last
     * full search URL with one servicenames value, appends the rows to listRemoteRecent, and
     * records the source in incrementalList so later taps show it from memory.
     */
    private Either<Exception, HashMap<String, ArrayList<WelroNoResult>>> searchChickletRemoteResources(
            String toogleDataSouce) {
        HashMap<String, ArrayList<WelroNoResult>> servicesMap = new HashMap<String, ArrayList<WelroNoResult>>();
        ArrayList<WelroNoResult> resultsList = new ArrayList<WelroNoResult>();
        // Without a network null is returned and nothing is fetched.
        if (!WelroNoUtils.isNetWorkExist(this)) {
            return null;
        }
        String urlToSend = chickletUrlToSend + "&servicenames=" + toogleDataSouce;
        String dataJsonString = "";
        HttpGetter httpGetter;
        try {
            Log.d("WelroNo", urlToSend);
            httpGetter = new HttpGetter(this);
            String s = httpGetter.getSearchData(urlToSend, dataJsonString);
            // An empty response posts the weak-signal message and returns an empty map.
            if (s.equals("")) {
                Message msg = new Message();
                msg.what = 7;
                myHandler.sendMessage(msg);
                return Either.right(servicesMap);
            }
            JSONObject jsondata = new JSONObject(s);
            JSONArray listArray = jsondata.optJSONArray("results");
            // Iterate through each service
            int listArrayLength = listArray.length();
            for (int i = 0; i < listArrayLength; i++) {
                JSONObject serviceObject = listArray.optJSONObject(i);
                String dataSource = serviceObject.optString("dataSource");
                // Sources are compared ignoring case; the loop stops at the first source that does
                // not match.
                if (toogleDataSouce.equalsIgnoreCase(dataSource)) {
                    String listNotificationUrl = serviceObject.optString("listNotificationUrl");
                    String listType = serviceObject.optString("listType");
                    int sectionResultsArrayLength = 0;
                    if (serviceObject.optJSONArray("results") != null) {
                        sectionResultsArrayLength = serviceObject.optJSONArray("results").length();
                    }
                    ArrayList<WelroNoResult> resultsArray = new ArrayList<WelroNoResult>();
                    // For each provider section
                    for (int serviceResultsArrayIndex = 0; serviceResultsArrayIndex < sectionResultsArrayLength; serviceResultsArrayIndex++) {
                        JSONObject sectionResultObject = serviceObject.optJSONArray("results").optJSONObject(serviceResultsArrayIndex);
                        String banner = sectionResultObject.optString("banner");
                        String bannerLogo = sectionResultObject.optString("bannerLogo");
                        int resultArrayLength = 0;
                        if (sectionResultObject.optJSONArray("records") != null) {
                            resultArrayLength = sectionResultObject.optJSONArray("records").length();
                        }
                        // For each record within the provider section
                        for (int resultsArrayIndex = 0; resultsArrayIndex < resultArrayLength; resultsArrayIndex++) {
                            JSONObject resultObject = sectionResultObject.optJSONArray("records").optJSONObject(resultsArrayIndex);
                            JSONArray serviceResultNumbersArray = resultObject.optJSONArray("numbers");
                            JSONObject resultAddressObject = resultObject.optJSONObject("address");
                            ArrayList<WelroNoResultNumber> resultNumbersList = new ArrayList<WelroNoResultNumber>();
                            HashMap<String, String> resultNumbersMap = new HashMap<String, String>();
                            int numbersArrayLength = serviceResultNumbersArray.length();
                            for (int serviceResultsNumbersArrayindex = 0; serviceResultsNumbersArrayindex < numbersArrayLength; serviceResultsNumbersArrayindex++) {
                                JSONObject numberObject = serviceResultNumbersArray.optJSONObject(serviceResultsNumbersArrayindex);
                                String formatNum = numberObject.optString("formatnumber", "");
                                String type = numberObject.optString("type", "");
                                if (!formatNum.trim().equals("")) {
                                    resultNumbersList.add(new WelroNoResultNumber(formatNum, type));
                                }
                            }

                            WelroNoResult welronoResult = new WelroNoResult(resultObject.optString("title"),
                                    serviceObject.optString("dataSource"),
                                    serviceObject.optString("service"),
                                    resultObject.optString("photoUrl"),
                                    resultObject.optString("url"),
                                    resultObject.optLong("ranking"),
                                    resultObject.optLong("order"),
                                    resultObject.optDouble("rating"),
                                    resultObject.optInt("reviewCount"),
                                    resultAddressObject.optString("addressLine1"),
                                    resultAddressObject.optString("addressLine2"),
                                    resultAddressObject.optString("street"),
                                    resultAddressObject.optString("city"),
                                    resultAddressObject.optString("state"),
                                    resultAddressObject.optString("zip"),
                                    resultAddressObject.optString("country"),
                                    resultAddressObject.optString("formattedAddress"),
                                    resultObject.optString("pageUrl"),
                                    resultObject.optString("distance"),
                                    resultNumbersList,
                                    resultNumbersMap,
                                    "-1");
                            welronoResult.setBanner(banner);
                            welronoResult.setListType(listType);
                            welronoResult.setBannerLogo(bannerLogo);
                            welronoResult.setPrice(resultObject.optString("price"));
                            welronoResult.setDiscount(resultObject.optString("discount"));
                            welronoResult.setWorth(resultObject.optString("worth"));
                            welronoResult.setBuyUrl(resultObject.optString("buyurl"));
                            welronoResult.setSmallImage(resultObject.optString("smallImage"));
                            resultsArray.add(welronoResult);
                            welronoResult.setNotificationUrl(resultObject.optString("notifyUrl"));
                            welronoResult.setListNotificationUrl(listNotificationUrl);
                            if (listNotificationUrl != null && !"".equals(listNotificationUrl)) {
                                tempListNotifyUrl = listNotificationUrl;
                            }

                        }
                    }
                    // Rows are appended, so the other sources' rows from the full search stay
                    // available.
                    listRemoteRecent.addAll(resultsArray);
                    incrementalList.add(toogleDataSouce);
                    // The map value is the empty resultsList; callers read the rows from
                    // listRemoteRecent instead.
                    servicesMap.put(toogleDataSouce, resultsList);
                } else {
                    break;
                }
            }
            return Either.right(servicesMap);
        } catch (Exception e) {
            e.printStackTrace();
            return Either.left(e);
        }
    }

    /**
     * Finishes the remote half of a search: marks it done, discards it if the field text has
     * changed, drops buffered rows once the local half is done, and shows the final state when
     * both halves have finished.
     */
    private void updateRemoteList(String keyWord,
                                  Either<Exception, HashMap<String, ArrayList<WelroNoResult>>> maybeResultsMap) {
        if (searchInfo.containsKey(keyWord)) {
            searchInfo.get(keyWord).isRemoteFinished = true;
        }
        // A stale keyword loses its SearchInfo entry so the map does not keep growing with old
        // texts.
        if (!inputSearchText.equals(keyWord)) {
            searchInfo.remove(keyWord);
            return;
        }
        if (listRemoteTemp != null && !listRemoteTemp.isEmpty()) {
            if (searchInfo.containsKey(keyWord) && searchInfo.get(keyWord).isLocalFinished) {
                listRemoteTemp.clear();
            }
        }
        // Both halves done: an empty list shows the home message and, without a network, a toast;
        // otherwise the list is shown and the search is logged.
        if (searchInfo.get(keyWord).isFinished()) {
            searchProgressSpinSmall.setVisibility(View.GONE);
            searchTextTitle.setText("Search finished");
            WelroNoUtils.appViewAction(appMeasurement, "event1", "inputSearchText", "o", "Search");
            if (list == null || list.size() == 0) {
                showHomeMessage();
                toastNoConnection();
            } else {
                contactsFoundListView.setVisibility(View.VISIBLE);
                logSearchTerm();
            }
        }
    }

    /**
     * Runs on InitThread, so UI changes go through handlers. It acts only when the launch intent
     * has extras with "display" true (the default). Without a network it shows a dialog, clears
     * cookies, marks the user logged out and stops; otherwise it starts location, launch,
     * background and update work.
     */
    private void doMain(){
	    try{
	    	Bundle bundle = getIntent().getExtras();
	    	if(bundle!=null)
	    	{
	    		boolean display = bundle.getBoolean("display",true); 
	    		if(display){
	    		    // Posted to the UI thread; the home message appears only if no results are
	    		    // listed by then.
	    		    showHomeMsgHandler.sendEmptyMessage(0);
					if(!WelroNoUtils.isNetWorkExist(WelroNo.this)){
						// After a rotation the no-connection dialog is not shown again.
						if(!orientationChangeFlag){
			        		Message msg = new Message();
			        		msg.what=1;
			                myHandler.sendMessage(msg);
						}
						// Cookies are removed and loginStatus is stored as "false" while offline.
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
					
					// The locating text is shown through MyHan case 0, and LocationService is
					// started only if it is not already running.
					if(autoSearchLocation){
						Message msg = new Message();
						msg.what=0;
						myHandler.sendMessage(msg);
						
						if(!ContactsUtils.isServiceRunning(WelroNo.this, "com.welrono.dialer.welrono.LocationService")){
				            final Intent it = new Intent(WelroNo.this, LocationService.class); 
				            startService(it); 
						}						
					}
					// The launch call runs on a separate thread, so doMain does not wait for the
					// network.
					ThreadLaunch launch = new ThreadLaunch();
					Thread thLaunch = new Thread(launch);
					thLaunch.start();
		           
		    		if (!ContactsUtils.isServiceRunning(this, "com.welrono.dialer.welrono.WelroNoService")){
		    			startService(new Intent(this,WelroNoService.class));
		    		}			
					if(WelroNoUtils.getScenarioProperty(this).getValue(WelroNoDialtactsActivity.SCENARIO_TAG, "enableAutoUpdate").equals("yes")) {
						// The update alarm is scheduled once per process: only when the service is
						// not running and no alarm has been set.
						if (!ContactsUtils.isServiceRunning(this, "com.welrono.dialer.welrono.UpdateOptusService") && UpdateOptusService.isSetUpdateAlarm == false){
							PackageManager pm = this.getPackageManager();
							float versionCode = 0;
							PackageInfo pi = pm.getPackageInfo(this.getPackageName(), 0);
							if (pi != null){
								try {
									// versionName is read as a float, e.g. "2.1" gives 2.1;
									// non-numeric names keep 0.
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
    /**
     * Fetches scenario switches for analytics from the API; responses equal to either literal
     * message are skipped, and flags change only when the status code is 200. Every failure is
     * ignored and leaves the flags unchanged.
     */
    private void getScenarioVals(){
    	
    	try{
    		HttpHelper  httpHelper =  new HttpHelper();
    		String u = mContext.getString(R.string.api) + "/optus.json?a=getscenario&clientdevice=" + WelroNoDialtactsActivity.SCENARIO_TAG ;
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
	
	/**
	 * Reports a launch to the HTTPS API and returns true only when the response status code is
	 * "200". Device details go in the URL, the stored email and password in the POST body, and a
	 * returned home message is saved to preferences.
	 */
	private boolean getLaunchResult(){
		boolean result = false;		
		SharedPreferences.Editor editor = settings.edit();        	
 		HashMap<String, Object> searchUrlParams = new HashMap<String, Object>();
        HashMap<String, Object> postParams = new HashMap<String, Object>();
        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);  
        // An empty or missing operator name is sent as "".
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
        // Screen size is sent as width x height, e.g. "480x800".
        searchUrlParams.put("resolution",getWindowManager().getDefaultDisplay().getWidth()
        		+"x"+getWindowManager().getDefaultDisplay().getHeight());
        searchUrlParams.put("network",network);
        // Sends the id of the last home message received, -1 before any, so the server can tell
        // what was shown.
        searchUrlParams.put("msgid", settings.getLong("last_home_message_id", -1));
        searchUrlParams.put("clientdevice", WelroNoDialtactsActivity.SCENARIO_TAG);
        
        postParams.put("emailAddress", emailAddress);
        postParams.put("password", password);
                
        String s = null;
        try {  
        	// If URL encoding fails, urlToSend stays "" and the request below fails into the
        	// catch.
        	urlToSend = serverName +action+ ContactsUtils.buildUrl(searchUrlParams);
        } catch (UnsupportedEncodingException e1) {  
            e1.printStackTrace();  
        } 
        try {   
        		Log.d("WelroNo","Luanch url"+urlToSend);
        		s = new HttpGetter(WelroNo.mContext).executePost(urlToSend,"",postParams);   
        	JSONObject jsondata = new JSONObject( s );
        	JSONObject metadata = jsondata.optJSONObject( "metadata" );
        	// apiVersion from the response metadata replaces SERVERVERSION.
        	WelroNo.SERVERVERSION = metadata.optString("apiVersion");
        	JSONObject resultObj = jsondata.optJSONObject( "status" );
        	if(resultObj!=null){
        		
        		JSONObject msgObj = jsondata.optJSONObject( "home_screen_message" );

        		if(msgObj!=null){
        			
            		Log.d("WelroNo","Luanch msg ID" + msgObj.optLong( "id", -1));
        			
        			// The message id, HTML content, type and acknowledgement flag are stored for
        			// showHomeMessage.
        			editor.putLong("last_home_message_id",  msgObj.optLong( "id", -1));
        			editor.putString("last_home_message", msgObj.optString("content", "").toString());
        			editor.putString("last_home_message_type",  msgObj.optString("type", "").toString());
        			editor.putBoolean("last_home_message_needAck",  msgObj.optBoolean("needAck"));
        			
        			WelroNoUtils.getLogFile(mContext).addHomeMessageInfo(msgObj.optString("type", "").toString());
        			if(WelroNoFirstRunActivity.enableApsalar)
        				Apsalar.event("Home Screen Message","Message", msgObj.optString("type", "").toString(), "&clientSIMId=" , WelroNoDialtactsActivity.clientSIMID);	

        		}
        		// Code "200" means logged in; "401" and any other code leave result false.
        		if(resultObj.optString("code").equals("200")){
        				result = true;
        		}else if(resultObj.optString("code").equals("401")){
        				result = false;        	
        		}
        	}
        }catch(Exception e){ 
        	Log.e("WelroNo","getLaunchResult--"+e.getMessage());
        }
        // Commits whatever was put, including when the request failed partway.
        editor.commit();
        return result;
	}
	/**
	 * Loads the stored home message HTML into the WebView and hides the list; an empty or "error"
	 * message shows the list instead.
	 */
	private void showHomeMessage(){
		
		String home_msg = settings.getString("last_home_message","");
		if(!home_msg.equals("")&& !home_msg.equals("error")){
			msgWebView.loadDataWithBaseURL("about:blank", home_msg, "text/html","utf-8", "");  
			msgWebView.setVisibility(View.VISIBLE);
			contactsFoundListView.setVisibility(View.GONE);
			
			// The chosen category decides which extra view shows next to the message: the promo
			// image for three categories, the subcategory list for two, and the tiles when none is
			// chosen.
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

	/**
	 * Makes sure a current location is saved before a remote search. With auto location off it
	 * saves the stored address or else the scenario default; with auto location on it saves autolo
	 * only when it already has a latitude.
	 */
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
				// The default location is "address#lat#lng"; coordinates are taken only when there
				// are exactly three parts, e.g. "Sydney#-33.86#151.2".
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
    /**
     * Gzips the JSON log file and POSTs it to the tracking API with device ids, returning a status
     * text, or "" without a network. A 200 response clears the log and sets isSent; any other code
     * is turned into an IOException and reported as a failure text.
     */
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
        	
        	// Until a send succeeds, each call first adds the list of installed dial handlers to
        	// the log, with the device model and Android release.
        	if(!settings.getBoolean("isSent", false)){
                String dialerNames = "Model: " + android.os.Build.MODEL + "\nAndroid Version: " + android.os.Build.VERSION.RELEASE + "\n\n";
                PackageManager pm = conext.getPackageManager();
                Intent i = new Intent(Intent.ACTION_DIAL);
                i.addCategory(Intent.CATEGORY_DEFAULT);
                // Every activity that answers a default DIAL intent is listed as
                // "package,activity".
                List<ResolveInfo> list =pm.queryIntentActivities(i,0);
                for (ResolveInfo item : list) {
                	dialerNames += item.activityInfo.packageName + "," + item.activityInfo.name + "\n\n";
                }
                WelroNoUtils.getLogFile(conext).addClientDialerNamesInfo(dialerNames);        		
        	}
        	
			
            String serverName = conext.getString(R.string.track_api);  
            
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
            // Connect and read each time out after 5 seconds, so a dead server fails the call
            // instead of blocking indefinitely.
            httpURLConnection.setConnectTimeout(5000);
			httpURLConnection.setReadTimeout(5000);
            httpURLConnection.connect(); 
            // The whole JSON log is compressed and written in one piece as the request body.
            byte[] gzipBytes = GZipUtil.compress(WelroNoUtils.getLogFile(conext).getJsonFileContent().getBytes());
            
            OutputStream outputStream = httpURLConnection.getOutputStream();
            outputStream.write(gzipBytes);
            outputStream.flush();
            outputStream.close();
            
            int code = httpURLConnection.getResponseCode();  
            if(code==200){  
            	WelroNoUtils.getLogFile(conext).clearJsonFile();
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
                // Non-200 codes are turned into an IOException so they reach the same failure text
                // as network errors.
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
    			// Committing in finally stores isSent only when it was set after a 200 response.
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
    
    /**
     * Computes the default vertical position for the inbound-call view from the screen height:
     * above 480 px it is 430, otherwise 50 plus half the height, e.g. 480 px gives 290.
     */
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
    
    /**
     * Shows a message with an OK button that only closes it; the Search key closes it and opens
     * the dialer activity.
     */
    public void dialogCreate(final String errMsg)
	{   
    	try{
    		AlertDialog.Builder builder = new AlertDialog.Builder(this);
    		builder.setCancelable(true);
    		// setCancelable(false) here overrides the true set just above, so only the button or
    		// the Search key close this dialog.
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
    /**
     * Shows a plain cancelable message for location errors.
     */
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

    /**
     * Routes hardware keys: Call dials the selected row, Menu opens settings, Search opens the
     * dialer, Back returns from a search to the tiles or, when the tiles already show, to the home
     * screen.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Intent viewIntent;
        switch (keyCode) {
            // Failures while dialing are swallowed, and the key is still reported as handled.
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
            	// With the tiles visible, Back sends the user to the launcher instead of closing
            	// this activity.
            	if(searchCategory.isShown()){
            		Intent inetentHome = new Intent(Intent.ACTION_MAIN);   
            		inetentHome.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);   
            		inetentHome.addCategory(Intent.CATEGORY_HOME);   
            		startActivity(inetentHome);  
            		return true;
            	}
            	// Reloads the tiles deferred by a location change made while a category was
            	// chosen.
            	if(enableLocationChange){
            		enableLocationChange = false;
            		searchCategoryList.clear();
            		getCategorysFromXml(zoneSufix);
            		initSearchCategory();
            	}
            	// Clears results, the field, the category and the sort bar, then shows the home
            	// message.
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
    /**
     * Sets or clears the flag that makes onResume re-run the current search.
     */
    public static void setListChanged(boolean didChange) {
        if (didChange)
            listChanged.set(true);
        else
            listChanged.set(false);
    }

	/**
	 * Sends a location event only when Apsalar tracking is enabled.
	 */
	public static void sendApsalarLocationChangeLog(String location,
			String lat, String lng) {
		// aps log.
		if (WelroNoFirstRunActivity.enableApsalar) {
			Apsalar.event("User Location", "Location", location, "Lat", lat,
					"Lng", lng, "&clientSIMId=",
					WelroNoDialtactsActivity.clientSIMID);
		}

	}


	/**
	 * Location fixes reach this activity through LocationService broadcasts instead, so this
	 * callback does nothing.
	 */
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
		// Status values follow the LocationProvider constants 0, 1 and 2, written to loctest as
		// unavailable, trying and available.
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
		// Request code 1234 is the one onActivityResult checks for recognition results.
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
		// The first recognised phrase is put into the search field, which fires the text watcher
		// and starts a search.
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
		// Request code 11 comes from InitThread; RESULT_OK cancels notification id 1 posted by
		// UpdateNotification.
		if (requestCode == 11 && resultCode == RESULT_OK) {
			mNotificationManager
					.cancel(1);			
		}

	}
	@Override
	public void onResume() {
		super.onResume();
		isFront = true;
		// After a context action changed contacts or favourites, all results are cleared and the
		// current text is searched again so the rows reflect the change.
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
		// Back from the location picker: the label is refreshed from the saved address and the
		// change is logged.
		if(isFromSetLocationPage  ){

			if(!locationBarTitle.getText().equals(ContactsUtils.getAddressNameLabel(this))){
				locationBarTitle.setText(ContactsUtils.getAddressNameLabel(this));		
				locationFromCurrentPage = false;
			}
						
			if(WelroNoFirstRunActivity.enableApsalar)
				sendApsalarLocationChangeLog(settings.getString(
						"user_address", ""), settings.getString(
						"user_lat", ""), settings.getString(
						"user_lng", ""));
			// isCurrent 0 marks the location as chosen on the picker page, not detected on this
			// one.
			isCurrent = 0;
			isFromSetLocationPage=false;
		}
		// InitThread, and with it doMain, runs only on the first resume of this instance.
		if(! launchFlag){			
			initThread = new InitThread();
			initThread.start();
			launchFlag = true;
		}

	}
	
	/**
	 * Tears down in reverse of onCreate: interrupts the init thread, logs the pending search,
	 * clears the static lists that outlive this activity, unregisters the three receivers and
	 * stops the services it started.
	 */
	@Override
	protected void onDestroy() {
		if (initThread != null) {
			if (initThread.isAlive()) {
				initThread.interrupt();
			}
			initThread = null;
		}
		// The extra search log entry is written only when oldSearchText is non-empty.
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
		// Each receiver registered in onCreate is unregistered here.
		unregisterReceiver(dndBR);
		unregisterReceiver(screenReceiver);
		unregisterReceiver(locationReceiver);
		if (timer != null) {
			timer.cancel();
		}
		// LocationService and WelroNoService stop with this activity.
		Intent it = new Intent(this, LocationService.class);
		stopService(it);
		Intent it1 = new Intent(this, WelroNoService.class);
		stopService(it1);
		if(isUpdateAvailable){
			try {
				stopService(notificationIntent);
			} catch (IllegalArgumentException e) {
				Log.w(TAG, "stopService rejected the notification intent", e);
			}
			mNotificationManager
			.cancel(1);
		}
		super.onDestroy();
	}

	/**
	 * Deletes a file or a directory tree depth-first and returns false at the first entry that
	 * cannot be deleted, leaving the rest in place.
	 */
	public static boolean deleteDir(File dir) {
		if (dir.isDirectory()) {
			String[] children = dir.list();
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

	/**
	 * Zeroes the per-search counters and flags after each search log entry.
	 */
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

//runs in the background
	public class ThreadLoadAImage implements Runnable {
		/**
		 * Rows handed over by checkNetworkIcon.
		 */
		private ArrayList<WelroNoResult> results = null;

		public ThreadLoadAImage(ArrayList<WelroNoResult> results) {
			this.results = results;
		}

		@Override
		public void run() {
			try {
				// Prepares a Looper for this worker thread; Looper.loop blocks until the looper
				// quits, and only then is message 0 sent to mLoadIconHandler.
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

	/**
	 * Checks whether a contact has a "NON_OPTUS" status record newer than the scenario's expiry
	 * window; any error, such as a non-numeric setting, gives false.
	 */
	private boolean checkIsInNetwork(Context ctx, String contactId) {
		boolean result = false;
		try {
			String strTime =WelroNoUtils.getScenarioProperty(this).getValue(WelroNoDialtactsActivity.SCENARIO_TAG, "networkIndicationExpireHours");
			// Hours become milliseconds in long arithmetic, e.g. "24" gives 86,400,000 ms; the
			// cast happens before the multiplication, so large hour values do not overflow int.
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

	/**
	 * Creates the AppMeasurement tracker, sends one page view for the search home page, then
	 * clears the variables so later calls start empty.
	 */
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
	/**
	 * Message 3 makes MyHan show the rows of one data source on the UI thread.
	 */
	private void sortResult(String dataSource){
		Message msg = new Message();
		msg.what = 3;
		msg.obj = dataSource;
		myHandler.sendMessage(msg);
		
	}
	/**
	 * Message 5 empties the sort bar; nothing is sent when no sort bar exists.
	 */
	private void hideSortBar() {
		if (sortBar != null) {
			Message msg = new Message();
			msg.what = 5;
			myHandler.sendMessage(msg);
		}
	}

	/**
	 * Message 4 shows the bar, handles the last selection, and then falls through to the clearing
	 * case.
	 */
	private void showSortBar() {
		Message msg = new Message();
		msg.what = 4;
		myHandler.sendMessage(msg);
	}
	
	/**
	 * Message 2 adds one icon tagged with the data source; messages are handled in send order, so
	 * icons appear in the order of these calls.
	 */
	private void sortViewControl(String tag) {		
		Message msg = new Message();
		msg.what = 2;
		msg.obj = tag;
		myHandler.sendMessage(msg);
	}
	/**
	 * Handles a tap on a sort-bar icon: the list is emptied, then rows of the tapped source are
	 * shown from memory or fetched from the server.
	 */
	@Override
	public void onClick( final View v ) {		
		try {
			contactsFoundListView.setSelection(contactsFoundListView
					.getFirstVisiblePosition());
			// All icons are reset first, so only the tapped one stays highlighted.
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
			// The local toggle and sources already fetched are shown from memory; any other source
			// needs a single-source fetch.
			if (tag.equals(SMART_SERVICE_NAME) || tag.equals("Address Book")) {
				isSearch = true;
			} else if (incrementalList.contains(tag)) {
				isSearch = true;
			}
			// During a fetch the list is hidden and any earlier fetch is cancelled before the new
			// one starts.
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
			// The tapped source is remembered so the next search selects it again and the next
			// full search URL names it.
			lastSearchType = (String) v.getTag();
			Map<String, String> flurryMap = new HashMap<String, String>();
			flurryMap.put("selectSource", tag);
			FlurryAgent.logEvent(FlurryUtil.SEARCH_TOGGLE, flurryMap);
		} catch (Exception e) {
		}
	}
 
	/**
	 * Clears the highlight of every sort-bar icon by setting background colour 0.
	 */
	private void initSortBar() {
		for (int i = 0; i < sortBar.getChildCount(); i++) {		
			sortBar.getChildAt(i).setBackgroundColor(0);			
		}
		
	}

	private void sortBarInit() {
		sortBar = (LinearLayout) findViewById(R.id.sortBar);
	}

	/**
	 * Starts ThreadLoadAImage on a new thread with the current list.
	 */
	public void checkNetworkIcon() {
		new Thread(new ThreadLoadAImage(list)).start();
	}

	/**
	 * Picks a source icon: first a downloaded "<iconPath>/source_<name>.png", then a bundled
	 * drawable "source_<lowercase name>", else the unknown-source icon. Example: MyHan passes
	 * "local" for "Address Book", giving "source_local".
	 */
	private void setBackImage(ImageView img, String servicename) {
		try {
			String sid ="source_"+servicename;
			
			String fpath = WelroNoDialtactsActivity.iconPath + "/" + sid + ".png";
			if( new File( fpath ).exists() ){
				Bitmap bm = BitmapFactory.decodeFile( fpath );
				img.setImageBitmap( bm );
			}else{
				// The drawable lookup is lowercase because resource names are lowercase, while
				// downloaded file names keep the original case.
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

	/**
	 * Checks for a drawable by looking up the field of that name in R.drawable by reflection.
	 */
	private boolean isExist(String valName) {
		boolean flag = false;
		try {
			R.drawable.class.getField(valName);
			flag = true;
		} catch (SecurityException e1) {
		} catch (NoSuchFieldException e1) {
		}
		return flag;
	}


	
	/**
	 * Requests a manual location fix: turns auto location on, then restarts LocationService with
	 * "auto" false so failures show a toast and the log says "Manual Update".
	 */
	private void refreshLocation(){
		isFromSetLocationPage=true;
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("auto_search_location", true);
		editor.commit();
        if(!WelroNoUtils.isNetWorkExist(this)) {    // Internet没有连接通
            Toast.makeText(this, getString(R.string.Location_NotFound_Message), Toast.LENGTH_LONG).show();
        } else {
        	locationBarTitle.setText(Search_Text_Begin);
			// The service is stopped before the restart so the new "auto" extra takes effect.
			Intent it = new Intent(this, LocationService.class);
			stopService(it);
			it.putExtra("auto", false);
			startService(it);
        }

	
	}

	/**
	 * A row is local when it has a database id other than "-1" and no page URL; e.g. dbId "42"
	 * with an empty page URL is local, while remote rows carry "-1".
	 */
	private boolean isLocal(WelroNoResult resultLocal) {
		return (resultLocal.getDbId() != null
				&& !resultLocal.getDbId().equals("-1") && (resultLocal
				.getPageURL() == null || resultLocal.getPageURL().equals("")));
	}
	/**
	 * Saves a remote row as a favourite owned by the logged-in email, or by "" when not logged in;
	 * insertFavNew returning -1 is reported as already a favourite.
	 */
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
			// Ownership depends only on the stored loginStatus, not on the cookie read above.
			String owner = settings.getString("loginStatus", "").equals("true") ? loginUser
					: ""; 
			resultLocal.setOwner(owner);
			long id = fa.insertFavNew(resultLocal);
			isFavUpdated = true;
			// The returned row id, including -1, is stored as the row's dbId.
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
	
		// SDK below 5 updates the starred column through the People URI with the contact id; newer
		// SDKs update ContactsContract.Contacts where _id equals selectedId.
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
				String where = "_id=" + selectedId;
				cr.update(ContactsContract.Contacts.CONTENT_URI, values, where, null);
				isFavUpdated = true;
			} catch (Exception e) {
				
			}
		}

	}

	/**
	 * Removes a favourite by looking up its id for the current owner; checkFav returning "" means
	 * the row is not a favourite, and each outcome gets its own toast.
	 */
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
		isFavUpdated = true;
	}

	/**
	 * Builds the long-press menu for the row saved by onItemLongClick. Local contacts get call,
	 * SMS, star, edit and delete; remote rows get add-contact, share and favourite items. Item ids
	 * match the cases in onContextItemSelected.
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		WelroNoResult result = (WelroNoResult) contactsFoundListView.getAdapter().getItem(selectPosition);
		menu.setHeaderTitle(result.getResultTitle());
		
		Map<String, String> flurryMap = new HashMap<String, String>();
		flurryMap.put("selectTitle", result.getResultTitle());
		FlurryAgent.logEvent(FlurryUtil.LONGPRESS_VIEW, flurryMap);
		Uri rawContactUri;
		// On SDK 5 and above the edit and delete intents use the RawContacts URI built from the
		// contact id.
		if (isLocal(result)) {
			if (sdkVersion < 5) { // Cupcake and below
			
				Uri contactUri = ContentUris.withAppendedId(
						Contacts.People.CONTENT_URI, Integer.valueOf(result.getDbId()));
				rawContactUri = contactUri;
			} else { // Eclair and above
				
				ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI,
						Integer.valueOf(result.getDbId()));
				rawContactUri = ContentUris.withAppendedId(ContactsContract.RawContacts.CONTENT_URI,
						Integer.valueOf(result.getDbId()));
			}

			menu.add(0, 1, 0, R.string.menu_call);
			menu.add(0, 2, 0, R.string.menu_sendSMS);

			// The star item depends on the row's current favourite state.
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
			// Add-contact is offered only when no matching local contact is found.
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

    /**
     * Sends one notification GET on its own thread and logs the response or the failure; nothing
     * is retried.
     */
    public static class XadNotify implements Runnable {

        private Context ctx;
        private String notifyUrl;

        XadNotify(Context aContext, String url) {
            ctx = aContext;
            notifyUrl = url;
        }

        public void run() {
            try {
                String s = new HttpGetter(ctx).executeGet(notifyUrl, "");
                Log.d("WelroNo", new StringBuilder().append("notify url:").append(notifyUrl)
                  .append(": ").append(s).toString());
            }
            catch (Exception e) {
                Log.e("WelroNo", new StringBuilder()
                  .append("Failed on sending notification to ").append(notifyUrl).toString(), e);
            }
        }
    }

    /**
     * Runs the chosen context action on the long-pressed row. Actions that change contacts set
     * listChanged so onResume re-runs the search.
     */
    public boolean onContextItemSelected(MenuItem item) {
        int selectedId = 0;
        WelroNoResult resultLocal = (WelroNoResult) contactsFoundListView.getAdapter().getItem(selectPosition);
        // dbId is parsed as an int; remote rows carry "-1".
        selectedId = Integer.valueOf(resultLocal.getDbId());

        switch (item.getItemId()) {
        case 1:
            // Calls only when the row has a non-empty first number, and logs the dial when Apsalar
            // is enabled.
            if ((resultLocal.getFirstNumber() != null) && (!resultLocal.getFirstNumber().equals(""))) {
                ContactsUtils.initiateCall(mContext, resultLocal.getFirstNumber(), resultLocal, "RingPage");
                if (WelroNoFirstRunActivity.enableApsalar) {
                    sendApsalarDialLog(resultLocal, resultLocal.getFirstNumber());
                }
            }
            break;
        case 2:
            Uri uri = Uri.parse("smsto:" + resultLocal.getFirstNumber());
            Intent intent = new Intent("android.intent.action.SENDTO", uri);
            startActivity(intent);
            break;
        // Items 3 and 4 write starred 1 or 0 for the contact.
        case 3:
            setListChanged(true);
            changeLocalFavourites(resultLocal, 1, selectedId);
            break;
        case 4:
            setListChanged(true);
            changeLocalFavourites(resultLocal, 0, selectedId);
            break;
        case 5:
            setListChanged(true);
            break;
        // Deletion waits for the user to confirm in dialogCreateForDelete.
        case 6:
            setListChanged(true);
            dialogCreateForDelete(resultLocal, getString(R.string.Ringpage_delete_contact_message));
            break;

        // Items 11 to 14 also send the row's SMS notification, which notifySmsEvent limits to one
        // service.
        case 11:
            setListChanged(true);
            menuAddContact(resultLocal);
            notifySmsEvent(resultLocal);

            Map flurryMap = new HashMap();
            flurryMap.put("Title", resultLocal.getTitle());
            FlurryAgent.logEvent(FlurryUtil.LONGPRESS_ADD_CONTACTS,flurryMap);

            break;
        case 12:
            menuShareSMS(resultLocal);
            notifySmsEvent(resultLocal);

            flurryMap = new HashMap();
            flurryMap.put("Title", resultLocal.getTitle());
            FlurryAgent.logEvent(FlurryUtil.LONGPRESS_SHARE_SMS,flurryMap);
            break;
        case 13:
            menuShareEmail(resultLocal);
            notifySmsEvent(resultLocal);

            flurryMap = new HashMap();
            flurryMap.put("Title", resultLocal.getTitle());
            FlurryAgent.logEvent(FlurryUtil.LONGPRESS_SHARE_EMAIL,flurryMap);
            break;
        case 14:
            addRemoteFaverites(resultLocal);
            notifySmsEvent(resultLocal);

            flurryMap = new HashMap();
            flurryMap.put("Title", resultLocal.getTitle());
            FlurryAgent.logEvent(FlurryUtil.LONGPRESS_ADD_FAVOUR,flurryMap);
            break;
        case 15:
            removeFavourites(resultLocal);
            break;
        }

        return super.onContextItemSelected(item);
    }

    /**
     * Only rows of the one service name checked here send the SMS event to their notification URL.
     */
    public void notifySmsEvent(WelroNoResult result) {
        if (! "xad".equals(result.getServiceName())) {
            return;
        }
        final String event = getString(R.string.smsNotify);
        notifyXadEvent(this, result.getNotificationUrl(), event);
    }

    /**
     * Saves the position for the context menu; returning false lets the list go on to show the
     * context menu registered in onCreate.
     */
    public boolean onItemLongClick(AdapterView<?> arg0,View arg1,int arg2,long arg3) {
        this.selectPosition = arg2;

        return false;
    }

    // Open the system editor for a local contact
    private void localEdit(WelroNoResult resultLocal) {
        try {
            ContactAPI mContact = ContactAPI.getAPI();
            Intent intent = new Intent("android.intent.action.EDIT", mContact.getEditUri(resultLocal.getDbId()));
            startActivity(intent);
        }
        catch (Exception e) {}
    }

    /**
     * Asks before deleting a contact; on OK the contact is deleted and the current text is
     * searched again from empty lists.
     */
    public void dialogCreateForDelete(final WelroNoResult result, String errMsg) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getString(R.string.Ringpage_delete_contact_title));
            builder.setCancelable(false);
            builder.setMessage(errMsg).setCancelable(false)
            .setPositiveButton("OK", new DialogInterface.OnClickListener()
                {
                    public void onClick (DialogInterface dialog, int id) {
                        deleteContact(result);
                        if (inputSearchText.length() > 0) {
                            hideSortBar();
                            // show spin
                            searchProgressSpinSmall.setVisibility(View.VISIBLE);
                            searchTextTitle.setText(Location_Location + " " + settings.getString("user_address", "") + "......");
                            stopChickSearch();
                            stopSearch();
                            searchCD.cancel();
                            // clear all search data
                            listAdapter.clear();
                            sectionAdapter.notifyDataSetChanged();
                            list.clear();
                            listData.clear();
                            listRemoteTemp.clear();
                            incrementalList.clear();
                            listRemoteRecent.clear();
                            listLocalRecent.clear();
                            toggleTag.clear();
                            // A one-character text reruns only the local search, with remote
                            // marked finished in advance.
                            if(inputSearchText.length() == 1){
                                searchInfo.put(inputSearchText,new SearchInfo(inputSearchText,false,true));
                                // a single character is searched locally only
                                localSearch =  new WelroNoSearchLocal().execute(new String[] {inputSearchText});
                            }else{
                                searchInfo.put(inputSearchText,new SearchInfo(inputSearchText,false,false));
                                search(inputSearchText);
                            }
                        }
                    }
                })
                .setNegativeButton("Cancel",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        }
                });
            builder.setOnKeyListener(new DialogInterface.OnKeyListener()
                {
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    boolean res = false;
                    switch (keyCode) {
                    // Key code 84 is KEYCODE_SEARCH: it closes the dialog and opens the dialer
                    // activity.
                    case 84:
                        dialog.dismiss();
                        Intent welronoViewIntent = new Intent(WelroNo.this, WelroNoDialtactsActivity.class);
                        WelroNo.this.startActivity(welronoViewIntent);
                        res = true;
                        break;
                    }
                    return res;
                    }
                });
            AlertDialog alert = builder.create();
            alert.show();
        }
        catch (Exception e1) {
            Log.e("Error", "Show Dialog Error");
        }
    }

    private void deleteContact(WelroNoResult resultLocal) {
        try {
            ContactAPI mContact = ContactAPI.getAPI();
            mContact.setCr(getContentResolver());
            // A toast appears only when deletion succeeds or throws; a false result shows nothing.
            boolean result = mContact.deleteAContact(resultLocal.getDbId());

            if(result){
                Toast.makeText(this, "Delete successfully.", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            Toast.makeText(this, "Delete error.", Toast.LENGTH_SHORT).show();
        }
    }

    // ***********************************************************************
    // WelroNo logger
    private void sendApsalarDialLog(WelroNoResult resultLocal, String phoneNumber) {
        // Failures while logging the dial are ignored.
        try {
            Apsalar.event("RingPage Dialthrough",
                    "Number", phoneNumber,
                    "ListingSource", resultLocal.getServiceName(),
                    "SearchTerm", resultLocal.getQry(),
                    "Location", settings.getString("user_address", ""),
                    "Lat", settings.getString("user_lat", ""),
                    "Lng", settings.getString("user_lng", ""),
                    "ListingId", resultLocal.getURL(),
                    "&clientSIMId=", WelroNoDialtactsActivity.clientSIMID);
        } catch (Exception e) {
            // ignore error.
        }
    }

    /**
     * Opens the system insert-contact screen prefilled with the row's name, number and formatted
     * address, then marks the list as changed.
     */
    private void menuAddContact(WelroNoResult resultLocal) {
        try {
            // Below SDK 5 the People URI is used; for one specific service the source is appended
            // to the name and no number is filled in.
            if (sdkVersion < 5) {
                Intent intent = new Intent("android.intent.action.INSERT", Contacts.People.CONTENT_URI);
                intent.putExtra("phone_type", 3);
                intent.putExtra("postal", resultLocal.getFormattedAddress());
                intent.putExtra("postal_type", 2);
                intent.putExtra("phone_isprimary", true);

                if ((resultLocal.getServiceName() != null) && (resultLocal.getServiceName().equals("linkedin"))) {
                    intent.putExtra("name", new StringBuilder().append(resultLocal.getTitle()).append(" -- ").append("linkedin").toString());
                    intent.putExtra("phone", "");
                }  else {
                    intent.putExtra("name", resultLocal.getTitle());
                    intent.putExtra("phone", Uri.decode(resultLocal.getFirstNumber()));
                }

                startActivity(intent);
            } else {
                Uri insertUri = ContactsContract.Contacts.CONTENT_URI;
                Intent intent = new Intent("android.intent.action.INSERT", insertUri);
                intent.putExtra("phone", Uri.decode(resultLocal.getFirstNumber()));
                intent.putExtra("postal_type", 2);
                intent.putExtra("phone_type", 3);
                intent.putExtra("postal", resultLocal.getFormattedAddress());
                intent.putExtra("notes", "truelocal");

                // For the two service names checked, the lowercase source is appended in
                // parentheses, e.g. "Title (source)".
                if ((resultLocal.getServiceName() != null) && (resultLocal.getServiceName().equals("linkedin") || resultLocal.getServiceName().equals("truelocal"))) {
                    intent.putExtra("name", new StringBuilder().append(resultLocal.getTitle()).append(" (").append(resultLocal.getServiceName().toLowerCase()).append(")").toString());
                }  else {
                    intent.putExtra("name", resultLocal.getTitle());
                }

                startActivity(intent);
            }
        }
        catch (Exception e) {}

        setListChanged(true);
    }

    /**
     * Opens the SMS composer with the text from getMessgeBody.
     */
    private void menuShareSMS(WelroNoResult resultLocal) {
        try {
            String msg = getMessgeBody(resultLocal);
            Intent sendIntent = new Intent("android.intent.action.VIEW");

            sendIntent.putExtra("sms_body", msg);
            sendIntent.setType("vnd.android-dir/mms-sms");
            startActivity(sendIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds share text as lines: title, address if any, then for remote rows each number as "type
     * : number" or the first number alone, followed by the scenario's share suffix. Example:
     * "Cafe\n1 Main St\nwork : 555\n" plus the suffix.
     */
    private String getMessgeBody(WelroNoResult resultLocal) {
        String body = new StringBuilder().append(resultLocal.getTitle()).append("\n").toString();

        if ((resultLocal.getFormattedAddress() != null) && (!resultLocal.getFormattedAddress().equals(""))) {
            body = new StringBuilder().append(body).append(resultLocal.getFormattedAddress()).append("\n").toString();
        }

        // append the numbers of non-local results
        if (isLocal(resultLocal) == false) {
            List<WelroNoResultNumber> prs = resultLocal.getNumbers();

            if ((prs != null) && (prs.size() > 0)) {
                for (int i = 0; i < prs.size(); i++)
                    body = new StringBuilder().append(body).append(prs.get(i).getNumberType()).append(" : ").append(prs.get(i).getNumber()).append("\n").toString();
            } else {
                body = new StringBuilder().append(body).append(resultLocal.getFirstNumber()).append("\n").toString();
            }
        }

        String urlPanding = WelroNoUtils.getScenarioProperty(this)
            .getValue(WelroNoDialtactsActivity.SCENARIO_TAG,
              "urlPandingInShare");
        body = new StringBuilder().append(body).append(urlPanding).toString();

        return body;
    }

    /**
     * Shares the same text through any app that handles the message/rfc822 type.
     */
    private void menuShareEmail(WelroNoResult resultLocal) {
        try {
            Intent it = new Intent("android.intent.action.SEND");

            it.putExtra("android.intent.extra.TEXT", getMessgeBody(resultLocal));
            it.setType("message/rfc822");
            startActivity(it);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the id of an existing local contact for the row, or "". For one service the match is
     * by title; otherwise by first number and an identical display name, and a match also stores
     * the id on the row.
     */
    private String chkExistLocalContact(WelroNoResult resultLocal) {
        ContactAPI ca = ContactAPI.getAPI();
        ca.setCr(getContentResolver());
        ca.setContext(getBaseContext());

        String aContactForLinkin;
        if ((resultLocal.getServiceName() != null) && (resultLocal.getServiceName().equals("linkedin"))) {
            aContactForLinkin = ca.getAContactForLinkin(resultLocal.getTitle(), "linkedin");
            
        } else {
            Contact c = ca.getAContactByPhoneNumber(resultLocal.getFirstNumber());
            if ((c.getId() != null) && (c.getDisplayName().equals(resultLocal.getTitle()))) {
                resultLocal.setDbId(c.getId());
                aContactForLinkin = c.getId();
                
            } else {
                aContactForLinkin = "";
            }
        }
        return aContactForLinkin;
    }

    /**
     * Highlights the first icon whose tag matches; the others keep their current background.
     */
    private void setSelectColor(String selectTag) {
        for (int i = 0; i < sortBar.getChildCount(); i++) {
            if (sortBar.getChildAt(i).getTag().toString().equals(selectTag)) {
                sortBar.getChildAt(i).setBackgroundColor(R.color.smart_blue);
                sortBar.getChildAt(i).setBackgroundResource(R.layout.chicklet_border);
                break;
            }
        }
    }

    /**
     * checks sort bar if tag exists
     *
     */
    private boolean inSortBar(String Tag) {
        // True when the source has an icon in the current sort bar.
        return toggleTag.contains(Tag);
    }

    /**
     * Toasts only when the screen is in front and there is no network.
     */
    private void toastNoConnection() {
        if (isFront) {
            if (!WelroNoUtils.isNetWorkExist(this)) {
                Toast.makeText(this, this.getString(R.string.noDataConnection), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Starts the analytics session that onStop ends, and logs the search page.
     */
    @Override
    protected void onStart() {
        super.onStart();
        FlurryAgent.onStartSession(this, FlurryUtil.flurryKey);
        FlurryAgent.logEvent(FlurryUtil.PAGE_SEARCH);
    }

    /**
     * Downloads and decodes an image; a null or empty URL, or an I/O failure, gives null.
     */
    public static Bitmap getBitmapFromURL(String src) {
        Bitmap bitmap = null;
        try {
            if ((null != src) && (!"".equals(src))) {
                URL url = new URL(src);
                HttpURLConnection connection = (HttpURLConnection)url.openConnection();
                connection.setDoInput(true);
                connection.connect();
                InputStream input = connection.getInputStream();

                try {
                    bitmap = BitmapFactory.decodeStream(input, null, null);
                    return bitmap;
                } finally {
                    input.close();
                }
            }
            return null;
        } catch (IOException e) {
        }

        return bitmap;
    }

    public static void notifyXadEvent(final Context aContext,
            final String aUrl, final String aEvent) {
        if ( aUrl == null || aUrl.length() ==0 ) {
            return;
        }
        String eventUrl;
        if (aEvent == null) {
            eventUrl = aUrl;
        }
        else {
            eventUrl = aUrl + "&t=" + aEvent;
        }
        XadNotify xad = new XadNotify(aContext, eventUrl);
        Thread notifyThread = new Thread(xad);
        notifyThread.start();
    }

	/**
	 * Fetches one data source for a sort-bar tap while a progress dialog shows, then displays and
	 * highlights that source.
	 */
	private class WelroNoSearchChickletRemote extends
			AsyncTask<String, Integer, Either<Exception, HashMap<String, ArrayList<WelroNoResult>>>> {
		String toogleDataSource;

		@Override
		protected Either<Exception, HashMap<String, ArrayList<WelroNoResult>>> doInBackground(String... dataSouces) {
			toogleDataSource = dataSouces[0];
			Either<Exception, HashMap<String, ArrayList<WelroNoResult>>> ret = searchChickletRemoteResources(toogleDataSource);

			return ret;
		}
		

		@Override
		protected void onCancelled() {
			hideSortBar();
		}
		/**
		 * Without a category the dialog text names the current search text; with a category the
		 * text set by CategoryListener is used.
		 */
		@Override
		protected void onPreExecute() {
			if (chooseCategory.equals("")) {
				progressDialogText = "Searching for " + inputSearchText + "...";
			}
			progressDialog = ProgressDialog.show(WelroNo.this, "", progressDialogText, true, true);
		}

		/**
		 * Starts downloads for the small images of every remote row, hides the dialog, then shows
		 * the fetched source.
		 */
		@Override
		protected void onPostExecute(Either<Exception, HashMap<String, ArrayList<WelroNoResult>>> servicesMap) {
			int size = listRemoteRecent.size();
			String[] params = new String[size];

			int i = 0;
			for (WelroNoResult res : listRemoteRecent) {
				if (res.getSmallImage() != null && !"".equals(res.getSmallImage())) {
					params[i] = res.getSmallImage();
					i++;
				}
			}
			if (params != null && params.length > 0) {
				new DownloadImageTask().execute(params);
			}

			loading.setVisibility(View.GONE);

			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			// Shows rows of the source through MyHan, which reads listRemoteRecent as extended by
			// the fetch.
			sortResult(toogleDataSource);
			setSelectColor(toogleDataSource);
			Log.i("smart", "=======>>remote finish");
		}
	}

	

	/**
	 * Downloads product images one by one and refreshes the list after each, so images appear
	 * progressively.
	 */
	private class DownloadImageTask extends AsyncTask<String, Void, HashMap<String, Bitmap>> {

		private final HashMap<String, Bitmap> loadedIcons = new HashMap<String, Bitmap>();

		/**
		 * Clears the shared map before downloading so old images are not shown for new rows.
		 */
		@Override
		protected void onPreExecute() {
			productIcons.clear();
		}

		@Override
		protected HashMap<String, Bitmap> doInBackground(String... urls) {
			for (String url : urls) {
				Bitmap icon = getBitmapFromURL(url);
				// The map is written on the worker thread and read on the UI thread in
				// onProgressUpdate, hence the lock on both sides.
				synchronized (loadedIcons) {
					loadedIcons.put(url, icon);
				}
				publishProgress();
			}

			return loadedIcons;
		}

		/**
		 * Copies every image loaded so far into productIcons and redraws both adapters.
		 */
		@Override
		protected void onProgressUpdate(Void... values) {
			synchronized (loadedIcons) {
				productIcons.putAll(loadedIcons);
			}
			listAdapter.notifyDataSetChanged();
			sectionAdapter.notifyDataSetChanged();

			super.onProgressUpdate(values);
		}

		@Override
		protected void onPostExecute(HashMap<String, Bitmap> result) {
			// The returned map holds every icon of this batch, and the field now points at it.
			productIcons = result;
		}

	}

	/**
	 * 
	 * Create the handler object to change the UI element, this is the best way to access a UI element outside the main thread (see run method)
	 * 
	 */
	class MyHan extends Handler {
		/**
		 * Performs all sort-bar and list changes on the UI thread for callers on any thread; the
		 * what codes are 0 locating text, 1 no-connection dialog, 2 add icon, 3 show source, 4
		 * show bar, 5 clear bar, 6 and 7 toasts.
		 */
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {

			case 0:
				if (locationBarTitle != null && Search_Text_Begin != null) {
					locationBarTitle.setText(Search_Text_Begin);
				}
				break;
			// Message 1 comes from doMain when there is no network at launch.
			case 1:
				dialogCreate(No_Data_Connection);
				break;
			case 2:
				// Each icon is tagged with its source and uses this activity as click listener, so
				// onClick reads the tag to know which source was tapped.
				synchronized (sortBar) {
					ImageView img = new ImageView(WelroNo.this);
					img.setBackgroundColor(0);
					if ("Address Book".equals((String) msg.obj)) {
						setBackImage(img, "local");
					} else {
						setBackImage(img, (String) msg.obj);
					}
					img.setMinimumHeight(35);
					img.setMinimumWidth(35);
					img.setTag(msg.obj);
					img.setOnClickListener(WelroNo.this);
					sortBar.addView(img);
					sortBar.setVisibility(View.VISIBLE);
				}
				break;

			// Shows one source: the local toggle brings back listLocalRecent while
			// defaltLocalSource is true, then every remote row of the same data source is
			// appended.
			case 3:
				contactsFoundListView.setVisibility(View.VISIBLE);

				if (msg.obj != null) {
					if (msg.obj.equals(SMART_SERVICE_NAME) && defaltLocalSource) {
						list.addAll(listLocalRecent);
						listAdapter.notifyDataSetChanged();
						((BaseAdapter) contactsFoundListView.getAdapter()).notifyDataSetChanged();
					}

					// The source is recorded as loaded, so later taps on it skip the server.
					if (!incrementalList.contains(msg.obj)) {
						incrementalList.add(msg.obj.toString());
					}

					for (int i = 0; i < listRemoteRecent.size(); i++) {

						if (msg.obj != null && msg.obj.equals(listRemoteRecent.get(i).getDataSource())) {
							// Rows of one specific source also show a "more results" link that
							// opens WelroNoDealBuy; rows of any other source hide it.
							if ("yipit".equals(msg.obj)) {
								moreResultsLinks.setVisibility(View.VISIBLE);
								moreResultsLinks.setText(Html
										.fromHtml("<a href=\"http://www.yipit.com\">See more deals and coupons</a>"));

								moreResultsLinks.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										Intent it = new Intent(mContext, WelroNoDealBuy.class);
										it.putExtra("buyurl", getString(R.string.yipitWebsite));
										startActivity(it);
									}
								});

							} else {
								moreResultsLinks.setVisibility(View.GONE);
							}
							list.add(listRemoteRecent.get(i));
							listAdapter.notifyDataSetChanged();
							((BaseAdapter) contactsFoundListView.getAdapter()).notifyDataSetChanged();
						}
					}
					// Showing the notifying service's toggle sends its list notification URL once
					// per display.
					if ("xad".equals(msg.obj)) {
						notifyXadEvent(WelroNo.this, tempListNotifyUrl,null);
					}

				}
				break;
			
			// When the bar has icons, the last selected one is highlighted if it is still a
			// toggle; otherwise the local rows return and two sources are queued for display.
			case 4:

				if (sortBar != null && sortBar.getChildCount() != 0) {
					sortBar.setVisibility(View.VISIBLE);
					for (int i = 0; i < sortBar.getChildCount(); i++) {

						if (lastSearchType != null && lastSearchType.equals(sortBar.getChildAt(i).getTag())) {

							// The sortResult calls only queue messages, so they run after this
							// message, including the fall-through into case 5.
							if (!toggleTag.contains(lastSearchType)) {

								list.addAll(listLocalRecent);
								sortResult(SMART_SERVICE_NAME);
								sortResult("greypages");

							} else {
								sortBar.getChildAt(i).setBackgroundColor(R.color.smart_blue);
								sortBar.getChildAt(i).setBackgroundResource(R.layout.chicklet_border);
							}
						}
					}
				}
				// falls through: the sort bar is cleared afterwards

			case 5:
				if (sortBar != null) {
					sortBar.removeAllViews();
				}
				loading.setVisibility(View.GONE);
				break;
			// Messages 6 and 7 reset the title and hide the spinner, with a no-connection or
			// weak-signal toast; 7 is sent when the server returns an empty response.
			case 6:
				Toast.makeText(WelroNo.this, getString(R.string.noDataConnection), 0).show();
				searchProgressSpinSmall.setVisibility(View.GONE);
				searchTextTitle.setText(Search_Text);
				break;
			case 7:
				Toast.makeText(WelroNo.this, getString(R.string.weaksignals), 0).show();
				searchProgressSpinSmall.setVisibility(View.GONE);
				searchTextTitle.setText(Search_Text);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Click listener for a search category: prepares the search field and either shows the subcategories or
	 * starts the search for the category itself.
	 * 
	 */
	class CategoryListener implements View.OnClickListener {

		/**
		 * Position of the tapped tile in searchCategoryList.
		 */
		int index;

		/**
		 * The index is kept so each listener reads its own category when tapped.
		 */
		CategoryListener(int index) {
			this.index = index;
		}

		@Override
		public void onClick(View v) {

			// Per-title set-up: each known title empties the field, sets a hint and chooses the
			// progress dialog text; some also hide the tiles.
			categoryName = searchCategoryList.get(index).getCategoryTitle();
			Log.i("Category Name", categoryName);

			searchCategory.setVisibility(View.INVISIBLE);

			/* different category from splash screen */
			if ("Deals".equals(categoryName)) {

				searchForContactTextView.setText("");
				searchForContactTextView.setHint(R.string.search_deals_hint);
				searchCategory.setVisibility(View.GONE);
				progressDialogText = getString(R.string.PROGRESSDIALOG_FOR_DEALS);

			} else if ("Gas Prices".equals(categoryName)) {

				searchForContactTextView.setText("");
				searchForContactTextView.setHint(R.string.search_gas_hint);
				progressDialogText = getString(R.string.PROGRESSDIALOG_FOR_GAS);

			} else if ("Shopping".equals(categoryName)) {

				searchForContactTextView.setText("");
				searchForContactTextView.setHint(R.string.search_products_hint);
				progressDialogText = getString(R.string.PROGRESSDIALOG_FOR_SHOPPING);
				searchCategory.setVisibility(View.GONE);

			} else if ("Restaurants".equals(categoryName)) {

				searchForContactTextView.setText("");
				searchForContactTextView.setHint(R.string.search_business_hint);
				progressDialogText = getString(R.string.PROGRESSDIALOG_FOR_BUSINESS);
				searchCategory.setVisibility(View.GONE);

			} else if ("Pizza".equals(categoryName)) {
				searchForContactTextView.setText("");
				searchForContactTextView.setHint(R.string.search_pizza_hint);
				progressDialogText = getString(R.string.PROGRESSDIALOG_FOR_BUSINESS);
			} else if ("Coffee".equals(categoryName)) {
				searchForContactTextView.setText("");
				searchForContactTextView.setHint(R.string.search_coffee_hint);
				progressDialogText = getString(R.string.PROGRESSDIALOG_FOR_BUSINESS);
			} else if ("Jobs".equals(categoryName)) {

				searchForContactTextView.setText("");
				progressDialogText = getString(R.string.PROGRESSDIALOG_FOR_JOBS);
				searchCategory.setVisibility(View.GONE);

			} else if ("Movies".equals(categoryName)) {

				searchForContactTextView.setText("");
				searchForContactTextView.setHint(R.string.search_movies_hint);
				progressDialogText = getString(R.string.PROGRESSDIALOG_FOR_MOVIES);

			} else if ("Classifieds".equals(categoryName)) {

				searchForContactTextView.setText("");
				progressDialogText = getString(R.string.PROGRESSDIALOG_FOR_CLASSIFIEDS);
				searchCategory.setVisibility(View.GONE);

			} else if ("Pubs".equals(categoryName)) {

				searchForContactTextView.setText("");
				searchForContactTextView.setHint(R.string.search_pubs_hint);
				progressDialogText = getString(R.string.PROGRESSDIALOG_FOR_BUSINESS);

			} else if ("Take Out".equals(categoryName)) {

				searchForContactTextView.setText("");
				searchForContactTextView.setHint(R.string.search_takeout_hint);
				progressDialogText = getString(R.string.PROGRESSDIALOG_FOR_BUSINESS);

			}

			/* different categroy will have subcategories list that should be shown on a listview */
			ArrayList<String> subCategories = searchCategoryList.get(index).getSubCategories();
			// The title is mapped to a category id that becomes chooseCategory, switching the
			// remote search to the category endpoint.
			String displayCategoryName = searchCategoryList.get(index).getCategoryTitle();
			Log.i("Display Category Name", displayCategoryName);

			SearchCategoryName cateName = SearchCategoryName.getCategoryByName(displayCategoryName);

			// save the category chosen
			chooseCategory = cateName.getSearchCategoryId();

			/* subCategoryListView has values */
			if (subCategories != null && subCategories.size() > 0) {

				// Categories with subcategories show them as a list; tapping one starts the
				// search.
				ArrayAdapter<String> adapter = new ArrayAdapter<String>(WelroNo.this, R.layout.subcateadapter,
						searchCategoryList.get(index).getSubCategories());

				subcategoryListView.setAdapter(adapter);

				subcategoryListView.setVisibility(View.VISIBLE);
				msgWebView.setVisibility(View.GONE);
				moreResultsLinks.setVisibility(View.GONE);

				/* search for the subcategory the user picks */
				subcategoryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

						// The dialog shown here makes WelroNoSearchRemote skip its own, via
						// enableProgressDialog.
						WelroNo.this.progressDialog = ProgressDialog.show(WelroNo.this, "", progressDialogText,
								true, true);
						enableProgressDialog = false;
						searchProgressSpinSmall.setVisibility(View.GONE);
						subcategoryListView.setVisibility(View.GONE);
						// Setting inputSearchText before setText lets the text watcher pass its
						// guard for the new text and start the category search.
						inputSearchText = searchCategoryList.get(index).getSubCategories().get(position);
						subCategoryText = inputSearchText;

						// A subcategory whose name maps to a category id is searched by that id
						// instead, e.g. a subcategory name equal to a category's display name.
						SearchCategoryName cateName = SearchCategoryName.getCategoryByName(inputSearchText);
						if (cateName != null) {
							String displayCategoryName = cateName.getSearchCategoryId();

							inputSearchText = displayCategoryName;
						}

						// Sent to the server as "searchquery" with the category.
						searchCategoryQuery = inputSearchText;

						/* set the content of searchTextview */
						searchForContactTextView.setText(inputSearchText);

					}
				});

			} else if ("Shopping".equals(displayCategoryName)) {

				// Three categories show a promotional image and wait for typed text instead of
				// searching at once.
				shoppingPromote.setImageResource(R.drawable.shopping_promote_img);
				shoppingPromote.setVisibility(View.VISIBLE);
				searchForContactTextView.setHint(R.string.search_products_hint);
				searchForContactTextView.setTextColor(getResources().getColor(R.color.red));

			} else if ("Jobs".equals(displayCategoryName)) {

				shoppingPromote.setImageResource(R.drawable.jobs_splash_screen);
				shoppingPromote.setVisibility(View.VISIBLE);
				searchForContactTextView.setHint(R.string.jobs_search_hint);
				searchForContactTextView.setTextColor(getResources().getColor(R.color.red));

			} else if ("Classifieds".equals(displayCategoryName)) {

				shoppingPromote.setImageResource(R.drawable.classifieds_splash_screen);
				shoppingPromote.setVisibility(View.VISIBLE);
				searchForContactTextView.setHint(R.string.classifieds_search_hint);
				searchForContactTextView.setTextColor(getResources().getColor(R.color.red));

			} else {

				// Categories without subcategories or promo image search for their own title as
				// soon as the field is set.
				progressDialog = ProgressDialog.show(WelroNo.this, "", progressDialogText, true, true);
				enableProgressDialog = false;

				subcategoryListView.setVisibility(View.GONE);
				/* if subCategoryListView has no values then do search for category itself */

				inputSearchText = searchCategoryList.get(index).getCategoryTitle();
				// A tile-level search sends an empty subcategory query.
				searchCategoryQuery = "";

				/* set the content of searchTextview */
				searchForContactTextView.setText(inputSearchText);
				searchProgressSpinSmall.setVisibility(View.GONE);
			}

		}
	}
	/**
	 * Private class to search through local address book contacts.
	 */
	private class WelroNoSearchLocal extends AsyncTask<String, Integer, ArrayList<WelroNoResult>> {
		/**
		 * The keyword this task was started for; results are checked against the current field
		 * text to drop stale ones.
		 */
		private String keyWord = "";
		/**
		 * Runs the contact query on the background thread; rows reach the screen earlier through
		 * refreshList.
		 */
		protected ArrayList<WelroNoResult> doInBackground(String... searchCh) {
			keyWord = searchCh[0];
			ArrayList<WelroNoResult> ret = searchLocalContacts(keyWord);
			return ret;
		}

		/**
		 * Runs on the UI thread after the local query. The final list is rebuilt only when both
		 * halves are finished; otherwise WelroNoSearchRemote.onPostExecute does it later.
		 */
		protected void onPostExecute(ArrayList<WelroNoResult> servicesMap) {
			
			// With a category chosen the local half is just marked finished, since category
			// results come from the server only.
			if (!chooseCategory.equals("")) {
				searchInfo.get(inputSearchText).isLocalFinished = true;
				return;
			}

			// A one-character search with no toggles shows a delayed no-network or not-found
			// message unless one is already scheduled.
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

			// If the remote half is still running, this task leaves the rebuild to it.
			SearchInfo curInfo = searchInfo.get(keyWord);
			if (!curInfo.isFinished()) {
				synchronized(searchInfo) {
					return;
				}
			}
			
			// An emptied field clears everything rather than showing results.
			if ("".equals(searchForContactTextView.getText().toString())) {
				listAdapter.clear();
				sectionAdapter.notifyDataSetChanged();
				list.clear();
				productIcons.clear();
				toggleTag.clear();
				hideSortBar();
			} else {
				// Rebuild: empties the list, then refills it through MyHan from the chosen toggle.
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
					
					// A keyword that no longer matches the field is forgotten and nothing is
					// shown.
					if (!inputSearchText.equals(keyWord)) {
						searchInfo.remove(keyWord);
						return;
					}
					
					// The previously selected source wins if it is in the bar; with an empty list
					// and some toggles, the local source comes next, then the source with the
					// lowest display order.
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

					// With no toggles and no rows, a toast explains why and the category tiles
					// return.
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

				// The completed search is logged to the analytics services.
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
		/**
		 * Keyword of this remote search, used to match its SearchInfo entry.
		 */
		private String keyWord = "";
		/**
		 * Runs the server request on the background thread.
		 */
		protected Either<Exception, HashMap<String, ArrayList<WelroNoResult>>> doInBackground(String... searchCh) {
			keyWord = searchCh[0];
			return searchRemoteResources(keyWord);
		}

		/**
		 * A category search shows a progress dialog unless the category click already showed one;
		 * the flag is then reset for the next search.
		 */
		protected void onPreExecute() {
			if (!chooseCategory.equals("") && enableProgressDialog == true) {
				progressDialog = ProgressDialog.show(
						WelroNo.this, "",
						progressDialogText, true, true);
			}
			enableProgressDialog = true;
		}

		/**
		 * Runs on the UI thread after the server request; like the local task, it rebuilds only
		 * when both halves are finished.
		 */
		protected void onPostExecute(
				Either<Exception, HashMap<String, ArrayList<WelroNoResult>>> maybeResultsMap) {
			

			synchronized (searchInfo) {
				SearchInfo curInfo = searchInfo.get(keyWord);
				if (!curInfo.isFinished()) {
					return;
				}
			}
			
			// Starts downloads for remote small images before the list is rebuilt.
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
			
			// An emptied field clears results; scenarios with "showAcxionOnly" set to "no" finish
			// through updateRemoteList; all others use the same toggle-driven rebuild as the local
			// task.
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
					
					// Stale keywords are forgotten and their results are not shown.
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

					// With nothing found, the toast distinguishes no network, no results, and no
					// results in a category.
					if (toggleTag.size() == 0 && list.size() == 0) {
						if (!WelroNoUtils
								.isNetWorkExist(WelroNo.this)) {
							Toast.makeText(WelroNo.this,
									getString(R.string.noDataConnection),
									Toast.LENGTH_SHORT).show();
						} else {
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
					
					// Closes a category progress dialog once results are shown.
					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
					Log.i("smart","=======>>remote finish");
					
					//log the selected category
					if (!chooseCategory.equals("")) {
						// Logs the category and subcategory used, then resets them so the next
						// search starts without them.
						Map<String, String> flurryMap = new HashMap<String, String>();
						if (!subCategoryText.equals("")) {
							flurryMap.put(FlurryUtil.SUBCATEGORY_SELECTED, subCategoryText);
						}
						flurryMap.put(FlurryUtil.KEYWORD_USED, inputSearchText);
						FlurryAgent.logEvent(categoryName + " " + FlurryUtil.CATEGORY_SELECTED,
								flurryMap);
					}
					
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

		/**
		 * A cancelled remote search clears the sort bar it may have started filling.
		 */
		@Override
		protected void onCancelled() {
			hideSortBar();
		}
	}
//counts the launch and stores the login status
	public class ThreadLaunch implements Runnable {
		/**
		 * Runs on its own thread: counts launches, reports the launch to the server, posts the
		 * home message, stores the login status, then fetches scenario switches.
		 */
		@Override
		public void run() {
			try {
				// launchNumber holds the count read before the increment, so it is 0 on the first
				// run and 1 on the second.
				launchNumber = settings.getInt("launchNumber", 0);
				SharedPreferences.Editor editor = settings.edit();
				editor.putInt("launchNumber", launchNumber + 1);
				editor.commit();
				boolean result = getLaunchResult();
				showHomeMsgHandler.sendEmptyMessage(0);
				// setLaunch gets 1 only when the count read before incrementing was 1.
				WelroNoUtils.getLogFile(mContext).setLaunch(
						launchNumber == 1 ? 1 : 0);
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

/**
 * Checks on a background thread whether a newer version exists; if one does and no notice was
 * shown yet, posts notification id 1 whose tap opens the returned download URL.
 */
class UpdateNotification extends AsyncTask<String, Integer, Void>{
	String clientVersion = "";
	@Override
	protected Void doInBackground(String... params) {
		clientVersion = params[0];
		// Runs the check only until a notification has been posted once.
		if(isNotified==false){
			 String notificationUrl="";
				try{
					String serverName = getString(R.string.updateapi);
					final String action=new StringBuilder("&clientdevice=").append(WelroNoDialtactsActivity.SCENARIO_TAG).append("&clientversion=").append(clientVersion).toString();
					final String urlToSend=new StringBuilder(serverName).append(action).toString();
					Log.d("WelroNo",urlToSend);
					String s= new HttpGetter(WelroNo.this).getSearchData(urlToSend,"");
					// An empty response leaves isUpdateAvailable unchanged; a response without the
					// expected fields throws and is logged.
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
			// The stored notificationIntent is also used later by InitThread and onDestroy.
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
				
				notificationIntent = new Intent(Intent.ACTION_VIEW,Uri.parse(Uri.decode(notificationUrl)));
				
				PendingIntent contentIntent = PendingIntent.getActivity(context, 0,notificationIntent, 0); 
				// The notification disappears when tapped and alerts only the first time it is
				// posted.
				notification.flags |= Notification.FLAG_AUTO_CANCEL;
				notification.flags |= Notification.FLAG_ONLY_ALERT_ONCE;                 
				
				notification = Notification.Builder.recoverBuilder(context, notification)
						.setContentTitle(contentTitle).setContentText(contentText)
						.setContentIntent(contentIntent).build();
				mNotificationManager.notify(1, notification);	
				// Marks the notice as shown so later runs of this task skip the request.
				isNotified = true;
			}
		}
		return null;
	}
}}
