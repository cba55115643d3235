package com.welrono.dialer.welrono;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Contacts;
import android.provider.Settings;
import android.speech.RecognizerIntent;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnCreateContextMenuListener;
import android.view.View.OnKeyListener;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.apsalar.sdk.Apsalar;
import com.flurry.android.FlurryAgent;
import com.omniture.android.AppMeasurement;
import com.welrono.dialer.ContactsUtils;
import com.welrono.dialer.WelroNoDialtactsActivity;
import com.welrono.dialer.R;
import com.welrono.dialer.android20.ContactsContract;
import com.welrono.dialer.model.SearchCategory;
import com.welrono.dialer.util.FlurryUtil;
import com.welrono.dialer.util.WelroNoUtils;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WelroNo extends Activity implements LocationListener, OnClickListener, OnCreateContextMenuListener, OnItemLongClickListener {

	// ui objects
	private ListView subcategoryListView;
	private EditText searchForContactTextView;
	private ListView contactsFoundListView;
	private ProgressBar searchProgressSpinSmall;
	private WelroNoListViewAdapter listAdapter;
	private WelroNoSectionListViewAdapter sectionAdapter;
	private TextView searchTextTitle;
	private TextView txtFindMe;
	private LinearLayout searchCategory;
	private ScrollView categoryList;
	public static Context mContext;
	private ProgressBar loading;
	private TextView searchShoppingTip;
	private ImageView shoppingPromote;
	private TextView moreResultsLinks;
	private Drawable delete_all_image;
	private WebView msgWebView;
	private InputMethodManager imm;
	public static WelroNo instence;
	private Button change;
	private ImageView findMe;
	private ImageButton kbDismissButton;
	private TextView locationBarTitle;
	private ImageButton speak;
	public static String CLIENTVERSION = "0.00";
	public static String loginUrl = "";
	public static String DOMAIN = "";
	public static boolean isFromSetLocationPage = false;
	protected LocationHandler mLocationHandler;
	public static int sdkVersion = Integer.parseInt(Build.VERSION.SDK);
	public static String clientDeviceId = "";
	public static String clientAndroidId = "";
	public static String phoneNumber = "";
	private static String ServerName = "";
	// track last search parameters for reporting selections
	public static String lastSearchTerm = "";
	public static String lastListingSource = "";
	public static String lastListingId = "";

	// used to populate the list of search results
	public static ArrayList<WelroNoResult> list = new ArrayList<WelroNoResult>();
	public static ArrayList<WelroNoResult> listData = new ArrayList<WelroNoResult>();
	public static ArrayList<WelroNoResult> listRemoteTemp = new ArrayList<WelroNoResult>();
	public static ArrayList<WelroNoResult> listLocalRecent = new ArrayList<WelroNoResult>();
	public static ArrayList<WelroNoResult> listRemoteRecent = new ArrayList<WelroNoResult>();

	// strings used in this component for localization
	public static String Unable_to_Retrieve_Information = "";
	public static String No_Data_Connection = "";
	private static String Search_Text_Begin = "";
	private static String Location_Location = "";
	private static String Search_Text = "";
	private static String Search_No_Result_Found = "";
	private static String Search_No_Result_Found_Category = "";
	private static String searchHint = "";
	public static int numOfClicked = 0;
	public static boolean orientationChangeFlag = false;

	// cache of icon drawables for all product sources
	public static HashMap<String, Bitmap> productIcons;
	private ArrayList<String> toggleTag;
	private boolean mShowKeyboard;

	// user settings
	private static SharedPreferences settings;

	// true if this version of the platform supports network status indication
	private static boolean isShowNetworkIndication = false;

	// the string used for promotional text
	public static String searchPromoteText;

	public static ArrayList<String> incrementalList = new ArrayList<String>();
	private DontDisturbSwitchReceiver dndBR;
	private MyHan myHandler;
	private ArrayList<SearchCategory> searchCategoryList;
	private boolean enableLocationChange = false;
	private String inputSearchText="";
	private String chooseCategory="";
	private SearchCountDown searchCD=new SearchCountDown(2*1000, 1 * 1000);
	private boolean isUp=true;
	private boolean autoSearchLocation=false;
	private String loctest="";
	private HashMap<Integer, String> showMap=new HashMap<Integer, String>();
	private int isVoice=0;
	private int isScroll=0;
	private AppMeasurement appMeasurement;
	private AsyncTask<String, Integer, ArrayList<WelroNoResult>> localSearch;
	private String zoneSufix = "";
    private HashMap<String, SearchInfo> searchInfo = new HashMap<String, SearchInfo>();

	// counts calls placed from a result item
	private OnClickListener callItemListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			numOfDialed++;
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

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

        new UpdateNotification().execute(CLIENTVERSION);

		searchCategoryList = new ArrayList<SearchCategory>();

		// omniture tracking
		if (WelroNoFirstRunActivity.enableOmnitureTrack) {
			appMeasurementInit();
		}
		// flurry traking.
		FlurryAgent.onPageView();
		settings = WelroNoUtils.getMySharedPreferences(this);

		mContext = getBaseContext();
		// The static instence and mContext point to the latest activity created, so other classes
		// reach it through them.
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

		isShowNetworkIndication = WelroNoListViewAdapter.isShowNetworkIndication(this);

		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                phoneNumber = tm.getLine1Number();

		sortBarInit();

		// The raw line number is never kept; only its String hash code is stored, or an empty
		// string when the device reports none.
		if((phoneNumber == null) || (phoneNumber.trim().equals(""))){
			phoneNumber = "";
		} else {
			// make anonymous one-way hash for phone number
			phoneNumber = Integer.toString(phoneNumber.hashCode());
		}

		clientDeviceId = tm.getDeviceId();
		if ((clientDeviceId == null) || (clientDeviceId.trim().equals(""))) {
			clientDeviceId = "";
		}

                myHandler = new MyHan();
 		// Each device identifier is set to an empty string when missing, so code that appends them
 		// to URLs never adds the text "null".
 		clientAndroidId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

		if(clientAndroidId == null){
			clientAndroidId = "";
		}

		// reset WelroNo log
		resetLog();

		mLocationHandler = new LocationHandler((LocationManager) getSystemService(LOCATION_SERVICE), this, this);

		try {
			CookieSyncManager.createInstance(this);

		} catch (Exception e) {

		}

        loginUrl = getString(R.string.domain) + "/login";

        DOMAIN = getString(R.string.DOMAINNAME);

		searchPromoteText = getString(R.string.product_search_text);

		searchHint = getString(R.string.search_add_hint);

		isFromSetLocationPage = false;
		autoSearchLocation = settings.getBoolean("auto_search_location", true);
		orientationChangeFlag=false;

		try {
			zoneSufix = ContactsUtils.getZoneSufix(WelroNoUtils
					.getMySharedPreferences(getApplicationContext()).getString(
							"user_lat", ""), WelroNoUtils
					.getMySharedPreferences(getApplicationContext()).getString(
							"user_lng", ""));
			// The "_us" and "_ca" zones are told apart by the saved address label: if any
			// comma-separated part, with spaces removed, is "USA" or "US", the zone becomes "_us",
			// otherwise "_ca". For "Toronto, ON, Canada" the result is "_ca".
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
		// Categories load even when the zone lookup failed; zoneSufix then stays an empty string.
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
		searchForContactTextView.setInputType(InputType.TYPE_NULL);

		searchTextTitle = (TextView) findViewById(R.id.search_title_text);

		txtFindMe = (TextView) findViewById(R.id.location_find_me);

		searchCategory = (LinearLayout) findViewById(R.id.search_category_list);

		categoryList = (ScrollView) findViewById(R.id.category_list);
		searchProgressSpinSmall = (ProgressBar) findViewById(R.id.progress_small);

		// setup listview adapter for search results
		list.clear();
		productIcons.clear();
		// The adapter is bound to the static list, so list must be cleared first to drop results
		// from an earlier instance.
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
			// sortBarInit was already called once above; it runs again here unless the scenario
			// turns the toggle button off.
			sortBarInit();
		}
		imm = (InputMethodManager) searchForContactTextView.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		msgWebView.getSettings().setJavaScriptEnabled(true);
		msgWebView.setBackgroundColor(Color.TRANSPARENT);
		msgWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {

			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				String localurl = url;
				// Device identifiers are appended to every link the page follows, starting with
				// '?' or '&' depending on whether the URL already has a query. The link opens in
				// FriendActivity instead of this WebView.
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
				return true;
			}

		});
		msgWebView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Lifting a finger on the message page or the result list hides the soft keyboard
				// and resets the keyboard state flags.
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
		// These three receivers are registered here and must be unregistered when the activity is
		// destroyed, or the activity leaks.
		this.registerReceiver(dndBR, dndfilter);

		// notifications about screen turning on
		IntentFilter screenFilter = new IntentFilter();
		screenFilter.addAction(Intent.ACTION_SCREEN_ON);
		this.registerReceiver(screenReceiver, screenFilter);

		// notifications about location change from service
		IntentFilter locationFilter = new IntentFilter("welroNoLoactionService");
		this.registerReceiver(locationReceiver, locationFilter);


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
					// Same zone resolution as in onCreate, repeated because the location label
					// changed.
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
				// Categories reload only while no category is chosen; otherwise the change is
				// recorded in enableLocationChange and applied later.
				if (chooseCategory.equals("")) {
					searchCategoryList.clear();
					getCategorysFromXml(zoneSufix);
					initSearchCategory();
				} else {
					enableLocationChange = true;
				}
				showInstallDialog();
			}

		});
		searchForContactTextView.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER
						&& event.getAction() == KeyEvent.ACTION_UP) {
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(searchForContactTextView.getWindowToken(), 0);
					// Enter starts a search only for non-empty text that is new, unknown to
					// searchInfo or already finished; pressing Enter again during a running search
					// for the same text does nothing.
					if(inputSearchText.length() >0 && (!inputSearchText.equals(searchForContactTextView.getText().toString().trim()) || ((!WelroNo.this.searchInfo.containsKey(inputSearchText))
							|| (WelroNo.this.searchInfo.containsKey(inputSearchText) && ((SearchInfo) WelroNo.this.searchInfo.get(inputSearchText)).isFinished())))){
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
		searchForContactTextView.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				subcategoryListView.setVisibility(View.GONE);
				searchCategory.setVisibility(View.GONE);
				msgWebView.setVisibility(View.GONE);
				moreResultsLinks.setVisibility(View.GONE);
				contactsFoundListView.setVisibility(View.VISIBLE);
				// A new search runs only when the trimmed text differs from the last one, or the
				// last search for that text is unknown or finished, so repeated change events for
				// the same text do not restart a search still in progress.
				if(!inputSearchText.equals(s.toString().trim()) || ((!WelroNo.this.searchInfo.containsKey(inputSearchText))
						|| (WelroNo.this.searchInfo.containsKey(inputSearchText) && ((SearchInfo) WelroNo.this.searchInfo.get(inputSearchText)).isFinished()))){
					inputSearchText = s.toString().trim();

					if (searchPromoteText.equals(inputSearchText)) {
						searchForContactTextView.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.delete_all,0);
					} else {
						shoppingPromote.setVisibility(View.GONE);
						if(inputSearchText.length()>0){
							searchForContactTextView.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.delete_all,0);
						}else{
							searchForContactTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
						}
						searchCD.cancel();
						stopSearch();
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

							lastSearchTerm = inputSearchText;
							// The local search is kept in localSearch so it can be stopped when
							// the user types again or clears the field.
							localSearch = new WelroNoSearchLocal().execute(inputSearchText);

							// A one-letter query runs only the local search; its SearchInfo is
							// created with remote already marked finished so it counts as complete
							// once the local part ends. Longer queries also start the countdown,
							// which holds the remote part back for about two seconds after the
							// last keystroke.
							if(inputSearchText.length()!=1) {
								searchCD.start();
                                searchInfo.put(inputSearchText, new SearchInfo(inputSearchText, false, false));
							}else{
                                searchInfo.put(inputSearchText, new SearchInfo(inputSearchText, false, true));
							}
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

		searchForContactTextView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The field is created with TYPE_NULL so no keyboard appears at start; text input
				// is switched on only after the user touches it.
				searchForContactTextView.setInputType(InputType.TYPE_CLASS_TEXT);
				final int image_width = delete_all_image.getIntrinsicWidth();
				int width = v.getWidth();
				float x = event.getX();
				// A touch inside the rightmost strip, as wide as the delete icon, counts as a tap
				// on the clear button. With a 300 px field and a 40 px icon, x between 260 and 300
				// clears the text and stops both searches.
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
				isScroll = 1;
			}
		});

		contactsFoundListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {
				listData.clear();
				listData.addAll(list);
				// increment the click count
				numOfClicked++;
				WelroNoResult selection = (WelroNoResult)contactsFoundListView.getAdapter().getItem(position);

				if ("xad".equals(selection.getServiceName()) && !"Local Business Results".equals(selection.getBanner())) {
					FlurryAgent.logEvent(FlurryUtil.XAD_CLICK_LIST);
				}

				if ("xad".equals(selection.getServiceName())) {
					String event = getString(R.string.clickNotify);
					// notify ad publisher of the click
					notifyXadEvent(WelroNo.this, selection.getNotificationUrl(), event);
				}

				String numberString = "";
				List<WelroNoResultNumber> numberList = selection.getNumbers();
				if (numberList != null && numberList.size() != 0) {
					for (WelroNoResultNumber resultNumber : numberList) {
						// Every number is followed by a comma, so two numbers give "a,b," with a
						// trailing comma; with no numbers the "All : " entry holds an empty
						// string.
						numberString += resultNumber.getNumber() + ",";
					}
				}
				selection.getNumbersMap().put("All : ", numberString);
				// check if the selected result is the Address Book in case that that selection brings up a ring page
				String serviceName = selection.getServiceName();
				if (serviceName.matches("Address Book")) {
					final Intent i2;
					// pull path to the image from address book for contact selected by user
					int dbID = Integer.valueOf(selection.getDbId());
					// populate URI for selected contact
					Uri contact;
					// API levels below 5 have only the older Contacts provider, so the contact URI
					// is built from it there and from ContactsContract elsewhere.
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

					// The ring page takes an index into the result data, not the list position, so
					// the section adapter's item id is used. listData was just filled from list,
					// so the size difference is zero and the index equals that id.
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
				lastListingId = selection.getURL();
			}
		});
		kbDismissButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(searchForContactTextView.getWindowToken(), 0);
				if (searchPromoteText.equals(inputSearchText)) {
					Log.e("WelroNo", "do not search" + inputSearchText);
				} else {

					// Same guard as the Enter key. Text equal to the promotional hint is never
					// searched. A one-letter query gets a local search only, marked
					// remote-finished; longer ones go straight to the full search without waiting
					// for the countdown.
					if(inputSearchText.length() >0 && (!inputSearchText.equals(searchForContactTextView.getText().toString().trim()) || (!WelroNo.this.searchInfo.containsKey(inputSearchText)) || (WelroNo.this.searchInfo.containsKey(inputSearchText) && ((SearchInfo) WelroNo.this.searchInfo.get(inputSearchText)).isFinished()))){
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
		if(WelroNoUtils.getScenarioProperty(this).getValue(WelroNoDialtactsActivity.SCENARIO_TAG, "isVoiceInputSearch").equals("yes")){

			// Check to see if a recognition activity is present
			PackageManager pm = getPackageManager();
			List<ResolveInfo> activities = pm.queryIntentActivities(new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), 0);
			// The voice button is shown only when some activity can handle speech recognition;
			// otherwise it is disabled and hidden. Before recognition starts, results are cleared
			// and any running search is stopped.
			if (activities.size() != 0) {
				speak.setVisibility(View.VISIBLE);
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

		ServerName=this.getString(R.string.track_api);
		initSearchCategory();

	}

		/**
		 * Progress of one query. The query counts as finished only after both the local and the
		 * remote parts have ended.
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
	 * Receives the "DNDBroadcastReceiver" broadcast sent by the Do Not Disturb component.
	 */
	class DontDisturbSwitchReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context arg0, Intent arg1) {
			arg1.getIntExtra("dndwhatbroadcast", 0);
		}

	}
}
