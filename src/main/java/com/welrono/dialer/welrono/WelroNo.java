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

public class WelroNo extends Activity implements LocationListener, View.OnClickListener, View.OnCreateContextMenuListener, AdapterView.OnItemLongClickListener
{   		
	private static final String TAG = "WelroNo";	
	public static Context mContext ;
	public static WelroNo instence;
	public static HashMap<String, Bitmap> productIcons;
	public static  String SERVERVERSION = "2.0";
	public static  String CLIENTVERSION = "0.00"; 
	public static  String CHANNELID = "008";
   	public static  String loginUrl = "";  
   	public static  String DOMAIN = "";
   	public static boolean isRingepage = false;
   	public static boolean clearlist = false;
   	/**
   	 * The atomic flag allows the list-changed state to be set and read from the search threads
   	 * without extra locking.
   	 */
   	private static final AtomicBoolean listChanged = new AtomicBoolean(false);
   	public static boolean isFromSetLocationPage = false;
   	public static boolean localSearching = false;
   	/**
   	 * Build.VERSION.SDK is the API level as a string, so it is parsed once when the class loads.
   	 */
   	public static int sdkVersion = Integer.parseInt(Build.VERSION.SDK);
   	public static String clientDeviceId ="";
   	public static String clientAndroidId = "";
   	public static String phoneNumber = "";
   	private static  String ServerName = "";
   	public static  String lastSearchTerm = "";
   	public static  String lastListingSource = "";
   	public static  String lastListingId = "";
   	public static  boolean isFavUpdated=false;
   	public static String searchPromoteText;

   	public static ArrayList<WelroNoResult> list =new ArrayList<WelroNoResult>();
	public static ArrayList<WelroNoResult> listData =new ArrayList<WelroNoResult>();
	public static ArrayList<WelroNoResult> listRemoteTemp =new ArrayList<WelroNoResult>();
	public static ArrayList<WelroNoResult> listLocalRecent =new ArrayList<WelroNoResult>();
	public static ArrayList<WelroNoResult> listRemoteRecent =new ArrayList<WelroNoResult>();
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
	static final int STARED = 1;
	static final int UNSTARED = 0;
	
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
	public static int numOfClicked=0;
	public static int numOfRes=0;
	public static int numOfDialed=0;
	public static int numOfPrivate=0;
	public static int numOfPublic=0;
	public static int numOfLocal=0;
	public static int numOfFacebook=0;
	public static int numOfMon=0;
	public static int numOfMonClicked=0;	
	public static boolean orientationChangeFlag = false;
	private static boolean isShowNetworkIndication = false;
	private static SharedPreferences settings;
	private static final String SEARCHCATEGORY = "search-category";
	private static final String SEARCHCATEGORYTITLE = "id";
	private static final String SEARCHCATEGORYCONTENT = "sub-category";
	private static final String SEARCHCATEGORYCONTENTS = "sub-categories";
	private static String SMART_SERVICE_NAME = "smartwp";
	public static ArrayList<String> incrementalList = new ArrayList<String>();
	public static final String DNDBROADCASTRECEIVER = "DNDBroadcastReceiver";
	public static final String DNDWHATBROADCAST = "dndwhatbroadcast";
	public boolean launchFlag = false;
	private static final int VOICE_RECOGNITION_REQUEST_CODE = 1234;
	private ProgressDialog progressDialog = null;
	public String progressDialogText= "";
	public Intent notificationIntent = null;
    public NotificationManager mNotificationManager = null;
    public boolean isNotified = false;
    public Boolean isUpdateAvailable = false;
	public boolean enableProgressDialog = true;
	public String subCategoryText = "";
	public String categoryName = "";
	public boolean isSearchingLocation = true;	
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
    private String inputSearchText = "";
	private String chooseCategory = "";	
	private String searchCategoryQuery = "";    
	/**
	 * Waits 2000 ms with a 1000 ms tick before running the remote search. onTick does nothing, so
	 * only the final expiry matters.
	 */
	private SearchCountDown searchCD = new SearchCountDown(2000, 1000);
	private Timer timer;	
	private InitThread initThread = null;	
	private InputMethodManager imm;
	private AsyncTask<String, Integer, ArrayList<WelroNoResult>> localSearch;
	private AsyncTask<String, Integer, Either<Exception, HashMap<String,ArrayList<WelroNoResult>>>> chickLetSearch;
	private AsyncTask<String, Integer, Either<Exception, HashMap<String,ArrayList<WelroNoResult>>>> remoteSearch;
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
	private WelroNoLocationResult autolo = null;

	private boolean autoSearchLocation = false;
	private String loctest = "";
	private boolean isFront = true;
	private HashMap<Integer, String> showMap = new HashMap<Integer, String>();
	private int isVoice = 0;
	private int isScroll = 0;
	private int isCurrent = 0;
	private boolean isSearchSameWord = false;
	private int launchNumber=0;
	private String zoneSufix = "";	

	//Tracks the state of each search, keyed by its search text
	private HashMap<String,SearchInfo> searchInfo = new HashMap<String,SearchInfo>();
	protected LocationHandler mLocationHandler;
	
	private AppMeasurement appMeasurement;
	private ArrayList<String> toggleTag;
	private String tempListNotifyUrl;

	/**
	 * The type string decides how refreshList routes the result. "Server" means a remote result,
	 * and anything else is treated as local.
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

	class DndUpdateThread extends Thread {
		/**
		 * The handler binds to the looper of the thread that constructs this object, not to the
		 * new thread. As a result, dndUpdate runs there, and run only posts the message.
		 */
		Handler dndUpdateHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				dndUpdate();
			}
		};

		@Override
		public void run() {
			dndUpdateHandler.sendEmptyMessage(10);
		}
	}

	class DontDisturbSwitchReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			//the value is read but not acted upon
			intent.getIntExtra(DNDWHATBROADCAST, 0);
		}
	}

	class InitThread extends Thread {
		@Override
		public void run() {
			// doMain runs off the main thread. The update prompt is handled only after it returns.
			doMain();
			Log.i("inintThread", "inintThreadDone!!!");
			if (isUpdateAvailable) {
				// The notification activity is launched for request code 11 only if no
				// notification was shown yet. Otherwise the service started with that intent is
				// stopped.
				if (!isNotified) {
					startActivityForResult(notificationIntent, 11);
				} else {
					stopService(notificationIntent);
				}
			}
		}
	}

	public class SearchCountDown extends CountDownTimer {
		public SearchCountDown(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// Reads inputSearchText when the timer expires, not when it was started, so the remote
			// search uses the latest text typed.
			kickOffSearches(inputSearchText);
		}

		@Override
		public void onTick(long millisUntilFinished) {
		}

		private void kickOffSearches(String searchText) {
			// Any running chicklet search is stopped before the remote search starts, so the two
			// do not run together.
			stopChickSearch();
			remoteSearch = new WelroNoSearchRemote().execute(new String[]{searchText});
		}
	}

	class SearchInfo {
		public String keyWord;
		public boolean isLocalFinished;
		public boolean isRemoteFinished;

		public SearchInfo(String keyWord, boolean isLocalFinished, boolean isRemoteFinished) {
			this.keyWord = keyWord;
			this.isLocalFinished = isLocalFinished;
			this.isRemoteFinished = isRemoteFinished;
		}

		/**
		 * A search counts as done only when both the local and the remote halves have reported.
		 */
		public boolean isFinished() {
			return isLocalFinished && isRemoteFinished;
		}
	}
	
	/**
	 * Receives one result per message on the main thread. Results whose type is "Server" go to
	 * listData, and other types go to list, which is the only branch that refreshes the visible
	 * adapter.
	 */
	public Handler refreshList = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);			
			try{
				// A message with no payload is dropped without touching any list.
				if(null==msg.obj){
					return;
				}
				AContactObj temp = (AContactObj) msg.obj;
				if("Server".equals(temp.type)){
					// Server results are held in listRemoteTemp only while the local search for
					// the current input has not finished. Once the local side is done, the buffer
					// is emptied instead of growing.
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
					listLocalRecent.add(temp.obj);								
					list.add(temp.obj);	
					((BaseAdapter) contactsFoundListView.getAdapter()).notifyDataSetChanged();				
				}
			}catch(Exception e){
				
			}			
		}
	};
	
	private Handler showHomeMsgHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The home message is shown only when no local results are listed.
			if(list == null || list.size() == 0){
				showHomeMessage();
			}
		}
		
	};
	
	private Handler mHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			try{
				locationFromCurrentPage = true;
				isCurrent =1;
				if(autolo!=null){					
					// Message 0 has no geocoded address, so the coordinate labels joined by "/"
					// stand in as the address. Only non-zero messages send the change to Apsalar
					// and the log file.
					if (msg.what == 0) {
						autolo.address = autolo.latLabel+"/"+autolo.lngLabel;
					}
					autolo.isSetRecent=false;
					autolo.setCurrectLocation(settings);
					if(autolo.address!=null&&!autolo.address.equals("")){
						// The scenario default is a '#'-separated list, and its first entry is
						// used only when no "user_address" is saved.
						String[] location = WelroNoUtils.getScenarioProperty(WelroNo.this)
								.getValue(WelroNoDialtactsActivity.SCENARIO_TAG,"defaultLocationSet1").split("#");	
						// A non-empty address is the condition for refreshing the title. The text
						// comes from the saved "user_address" preference, not from this object.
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
	
	private BroadcastReceiver screenReceiver = new BroadcastReceiver(){

		@Override
		public void onReceive(Context context, Intent intent) {
			// Only screen-on events are handled. The wake-up is logged before the location check.
			if (intent.getAction().equals(Intent.ACTION_SCREEN_ON))
			{	//log wake up info
				WelroNoUtils.getLogFile(mContext).addAppStatusChangeInfo("wakeup");
				// The location service is started on screen-on only when auto location is enabled,
				// a network exists, and the service is not already running. This avoids a second
				// instance.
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
	
	
	private BroadcastReceiver locationReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String result = intent.getStringExtra("locationResult");
			// Both "allProviderDisabled" and "faild" are treated as a failure. The title reverts
			// to the saved or default address.
			if ("allProviderDisabled".equals(result) || "faild".equals(result)) {
				String autotext = "Auto Update";
				// The not-found toast appears only for a manual request while the activity is in
				// front. Automatic failures are only logged.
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
				// Each coordinate is formatted with Double.toString, and its label keeps the first
				// 10 characters. For example, "-33.8688197" gives "-33.868819". A string shorter
				// than 10 characters leaves the label empty.
				String lat = Double.toString(intent.getDoubleExtra("lat", 0.0));
				String lng = Double.toString(intent.getDoubleExtra("lng", 0.0));
				String latLabel = "";
				String lngLabel = "";
				if (lat.length() >= 10) {
					latLabel = lat.substring(0, 10);
				}
				if (lng.length() >= 10) {
					lngLabel = lng.substring(0, 10);
				}
				// A fresh location object replaces the previous one, which drops any address from
				// an earlier fix. This branch only stores the fix and does not update the screen.
				WelroNoLocationResult autoloNew = new WelroNoLocationResult();
				autolo = autoloNew;
				autolo.lat = lat;
				autolo.lng = lng;
				autolo.latLabel = latLabel;
				autolo.lngLabel = lngLabel;
				autolo.detectType = intent.getStringExtra("provider");
				autolo.fixTime = intent.getLongExtra("fixTime", 0);
				autolo.fixTimeLabel = ContactsUtils.getFixedTime(autolo.fixTime);
				// The auto flag is only ever cleared here. The later "address" broadcast reads it
				// to choose between the "Auto Update" and "Manual Update" log text.
				if(!intent.getBooleanExtra("auto", true)){
					autolo.auto = false;
				}
			} else if ("address".equals(result)) {
				WelroNoLocationResult autoloNew;
				// An "address" broadcast without a prior "success" still gets a location object,
				// and its fix time label stays at the object's default.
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
				// Message 1 keeps the geocoded address and makes mHandler record the location
				// change.
				mHandler.sendEmptyMessage(1);
			}
		}
	};

	private View.OnClickListener callItemListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

				// Tapping a call item only increments the dial counter used in usage statistics.
				numOfDialed++;
			
		}
	};
	
	
	private Handler mLoadIconHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
		}
    };
    
    
	@Override
	public void onConfigurationChanged(Configuration newConfig) {

		super.onConfigurationChanged(newConfig);
		// The flag is only set here, never cleared. It records that a configuration change
		// happened so the activity does not need to be recreated for it.
		orientationChangeFlag = true;
	}
	
}
