package com.welrono.dialer.welrono;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.LocationListener;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.Contacts;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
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
import com.welrono.dialer.contactAPI.ContactAPISdk3;
import com.welrono.dialer.contactAPI.ContactAPISdk5;
import com.welrono.dialer.util.Either;
import com.welrono.dialer.util.WelroNoUtils;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

public class WelroNo extends Activity implements LocationListener,
		View.OnClickListener, View.OnCreateContextMenuListener,
		AdapterView.OnItemLongClickListener{
	
	
	private static SharedPreferences settings;
	
	public static Context mContext;
	
	public static String CLIENTVERSION = "0.00";
	public static boolean isFromSetLocationPage = false;
	
	private TextView searchTextTitle;
	private TextView locationBarTitle;
	private ProgressBar searchProgressSpinSmall;
	private AppMeasurement appMeasurement;
	private ProgressDialog progressDialog = null;
	public boolean isSearchingLocation = true;
	
	public static boolean localSearching = false;
	public static int sdkVersion = Integer.parseInt(Build.VERSION.SDK);
	public static String phoneNumber = "";
	private ListView contactsFoundListView;
	
	public static ArrayList<WelroNoResult> list = new ArrayList<WelroNoResult>();
	public static ArrayList<WelroNoResult> listData = new ArrayList<WelroNoResult>();
	public static ArrayList<WelroNoResult> listRemoteTemp = new ArrayList<WelroNoResult>();
	public static ArrayList<WelroNoResult> listLocalRecent = new ArrayList<WelroNoResult>();
	public static ArrayList<WelroNoResult> listRemoteRecent = new ArrayList<WelroNoResult>();
	private WelroNoListViewAdapter listAdapter;
	private WelroNoSectionListViewAdapter sectionAdapter;
	private static String Location_Location = "";
	private static String Search_No_Result_Found = "";
	
	public static int numOfClicked = 0;
	public static int numOfRes = 0;
	public static int numOfDialed = 0;
	public static int numOfPrivate = 0;
	public static int numOfPublic = 0;
	public static int numOfLocal = 0;
	public static int numOfFacebook = 0;
	public static int numOfMon = 0;
	public static int numOfMonClicked = 0;
	
	private static String SMART_SERVICE_NAME = "smartwp";
	
	public static HashMap<String, Bitmap> productIcons;
	public static ArrayList<String> incrementalList = new ArrayList<String>();

	private ArrayList<String> toggleTag;		
	class AContactObj {
		public String type = "";
		public WelroNoResult obj;
		
		public AContactObj(String type, WelroNoResult obj) {
			this.type = type;
			this.obj = obj;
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

		public boolean isFinished() {
			return isLocalFinished && isRemoteFinished;
		}
	}
	
	
	private String inputSearchText = "";
	private String chooseCategory = "";
	private String loctest = "";
	private boolean isFront = true; // whether app is in  front
			
	private HashMap<Integer,String> showMap = new HashMap<Integer,String>();
	// the number is changed by Voice = 1 , not Voice = 0
	private int isVoice = 0; 
	// the number is changed by Scroll = 1, not Scroll = 0
	private int isScroll = 0;
	
	private HashMap<String,SearchInfo> searchInfo = new HashMap<String,SearchInfo>();

	@Override
	protected void onPause() {
		// isFront is cleared here so delayed toasts and no-connection messages are skipped while
		// the activity is hidden.
		isFront = false;
		isFromSetLocationPage = false;
		super.onPause();
	}

	
	@Override
	protected void onStop() {
		isFront = false;
		super.onStop();
		FlurryAgent.onEndSession(WelroNo.this);
	}

	// prepend the log text and keep the collected text bounded
	private void addlog(String log) {
		// New text goes in front; once the total passes 1500 characters it is cut to the newest
		// 1200, so it never grows without limit.
		loctest = log + loctest;
		if (loctest.length() > 1500) {
			loctest = loctest.substring(0, 1200);
		}
	}
				
	public void showInstallDialog() {
		String installationText = "";
			installationText = WelroNoDialtactsActivity.SCENARIO_TAG.equals("smart") ? "Locate"
					: "WelroNo";

		if (installationText.equals("Locate")) {
			installationText = getString(R.string.COMPLETING_INSTALLATION_LOCATE);
		} else if (installationText.equals("WelroNo")) {
			installationText = getString(R.string.COMPLETING_INSTALLATION_WELRONO);
		}
		
		String progExpStatus = WelroNoDialtactsActivity.SCENARIO_TAG + "_" + CLIENTVERSION;

		String progressStatus = WelroNo.settings.getString("WelroNo_progress_status", "NONE");

		// The install dialog is shown at most once per scenario and client version; the saved
		// status "SCENARIO_CLIENTVERSION" marks it as done, and on later calls the open dialog is
		// dismissed after the location search ends.
		if (!progressStatus.equals("") && !progressStatus.equals("NONE")
				&& progressStatus.equals(progExpStatus)) {
			if (!isSearchingLocation) {
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
			}
		} else if (locationBarTitle.getText().toString().equals("Searching.....")) {
			// The dialog opens only while the location bar still reads "Searching.....", that is,
			// before a location is known.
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

		// Bottom placement sits 75 pixels above the edge, center placement 60 pixels above center;
		// any other gravity keeps the default position.
		if (location == Gravity.BOTTOM) {
			toast.setGravity(location, 0, 75);
		} else if (location == Gravity.CENTER) {
			toast.setGravity(location, 0, -60);
		}
		toast.show();
		
	}

	public void search(String keyWord) {
		this.toggleTag.clear();// clear list info when search
		searchTextTitle.setText(Location_Location + " "
				+ WelroNo.settings.getString("user_address", "") + "......");

		// A one-character keyword is registered with isRemoteFinished already true, because no
		// remote search is started for it; otherwise isFinished() would never become true and the
		// spinner would never stop.
		if (keyWord.length() == 1) {
			searchInfo.put(keyWord, new SearchInfo(keyWord, false, true));
		} else {
			searchInfo.put(keyWord, new SearchInfo(keyWord, false, false));
		}

		// The local search starts before the remote one; both results are keyed by keyWord in
		// searchInfo, so a repeated keyword replaces the earlier entry.
		localSearch = new WelroNoSearchLocal().execute(keyWord);

		// when the length of the input < 2, only the local search is executed.
		if (keyWord.length() >= 2) {
			// A running chick let search is cancelled before the remote search starts, so only one
			// of the two remote-style tasks is active at a time.
			stopChickSearch();
			remoteSearch = new WelroNoSearchRemote().execute(keyWord);
		}
	}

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

	private void stopSearch() {
		
		// Only running tasks are cancelled and cleared; tasks that have already finished keep
		// their reference until clearSearch.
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
	

	private void stopChickSearch() {
		
		if (chickLetSearch != null
				&& chickLetSearch.getStatus() == AsyncTask.Status.RUNNING) {
			chickLetSearch.cancel(true);// cancel chick let search
			chickLetSearch = null;
		}
	}

	
	private AsyncTask<String, Integer, ArrayList<WelroNoResult>> localSearch;
	private AsyncTask<String, Integer, Either<Exception, HashMap<String, ArrayList<WelroNoResult>>>> remoteSearch;
	private AsyncTask<String, Integer, Either<Exception, HashMap<String, ArrayList<WelroNoResult>>>> chickLetSearch;

	/**
	 * The search of local contacts
	 */
	@SuppressWarnings("deprecation")
	private ArrayList<WelroNoResult> searchLocalContacts(String inputStr) {
		
		showMap = new HashMap<Integer,String>();
		
		ArrayList<WelroNoResult> resultsList = new ArrayList<WelroNoResult>();
		
		
		// Get the ContentResolver
		ContentResolver content = getContentResolver();
		// /-- if chooseCategory is "" then don't do category
		if (chooseCategory.equals("")) {

			try {
				// Query for the contact that matches the given name
				Cursor cur;
				
				// Before Eclair the legacy Contacts.People provider is queried; later versions use
				// ContactsContract. Both sort by contact frequency, then starred, then name.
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

				
				if (cur.moveToFirst()) {
					do{
						// Get basic contact data
						String id = cur.getString(cur
								.getColumnIndex("_id"));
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

							if (phones != null) {
								
								while (phones.moveToNext()) {
									String phoneNumber = phones
											.getString(phones
													.getColumnIndex(Contacts.PhonesColumns.NUMBER));
									// Numbers already collected for this contact are skipped, so
									// the same number stored twice appears once.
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

										// The primary flag is read as a string and compared with
										// "1"; a null value in this column would throw and end the
										// whole scan through the outer catch.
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

											// Only the first number of each type label is kept in
											// the map; later numbers of the same type appear only
											// in resultNumbersList.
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
							String hasPhone = cur
									.getString(cur
											.getColumnIndex("has_phone_number"));

							// Contacts without a phone number are never queried for phones and are
							// dropped below because their list stays empty.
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
								// Unlike the pre-Eclair branch, this cursor is not checked for
								// null before use.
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
											// An empty label from ContactAPISdk5 means a custom
											// type, so the user's own label in data3 is used
											// instead.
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
						
						resultNumbersMap.put("PrimaryType", primaryPhoneType);

						// check whether the contact's name is null or whether
						// has phone numbers in book
						if ((contactName == null || contactName.equals(""))
								|| resultNumbersList == null
								|| resultNumbersList.size() == 0) {

							continue;
						}

						try {

							if (sdkVersion < Build.VERSION_CODES.ECLAIR) {
								// In the legacy provider, kind "2" selects the postal contact
								// method; only the first address found is used.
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
								// Only the first postal-address row is read, and its formatted
								// address in data1 is used.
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

							
						WelroNoResult welronoResult = new WelroNoResult(
								contactName, "Address Book",
								"Address Book", null, null, 0, 0, null,
								null, null, null, null, null, null,
								address, null, null,
								resultNumbersList, resultNumbersMap,
								id);
						
						if(checkIsInNetwork(this,welronoResult.getDbId())){
							welronoResult.isInNetwork = true;
						}else{
							welronoResult.isInNetwork = false;
						}
						
						welronoResult.setQry(inputStr);// The result should be set the input condition

						// this condition to guarantee the search is the same
						// as list
						if (!inputStr.equals(inputSearchText)) {
							break;
						}

						Message msg = new Message();

						msg.obj = new AContactObj(
								"Local", welronoResult);
						// Each row is handed to refreshList one at a time through a Message, so
						// the list fills while the cursor is still being read.
						this.refreshList.sendMessage(msg);

					}while(cur.moveToNext());
				}
				cur.close();
			} catch (Exception e) {
			}
			
			// When local results exist and no Address Book or smartwp section is shown yet, the
			// smartwp section is registered at slot 0 of showMap, and the sort views are rebuilt
			// in slot order.
			if (listLocalRecent.size() > 0 
					&& !toggleTag.contains("Address Book")
					&& !toggleTag.contains(SMART_SERVICE_NAME)) {
				this.toggleTag.add(SMART_SERVICE_NAME);
				showMap.put(0, SMART_SERVICE_NAME);
				hideSortBar(); // remove sort bar layout
				
				int maxNumber = getMax(showMap.keySet());
			
				// Slots run from 0 to the highest key inclusive; empty slots are skipped, so the
				// keys need not be contiguous.
				for (int i=0; i < maxNumber+1; i++) {
					if(showMap.get(i) == null || "".equals(showMap.get(i))){
						
					}else{
						sortViewControl(showMap.get(i));
						
					}
				}
			}
			
			if(searchInfo.containsKey(inputSearchText)){
				searchInfo.get(inputSearchText).isLocalFinished = true;
			}

		}

		// resultsList is never filled here; rows reach the screen only through refreshList.
		return resultsList;
	}
	
	/**
	 * Returns the largest key, or 0 for an empty set; negative keys never win because the start
	 * value is 0.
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

	private void updateLocalList(String inputText,
			ArrayList<WelroNoResult> locallist) {
			
		if (searchInfo.containsKey(inputText)) {
			searchInfo.get(inputText).isLocalFinished = true;
		}

		// A finished local search for a keyword that is no longer current only drops its
		// bookkeeping entry; nothing is shown for it.
		if (!inputSearchText.equals(inputText)) {
			searchInfo.remove(inputText);
		} else {

			// Remote results held in listRemoteTemp are merged into list only after the remote
			// side has finished, so they are never shown twice or shown half-done.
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
				numOfLocal = list.size();
			}

			// Unlike the checks above, this lookup assumes searchInfo still holds inputText; an
			// entry removed or never added would throw here.
			if (searchInfo.get(inputText).isFinished()) {
				
				searchProgressSpinSmall.setVisibility(View.GONE);
				searchTextTitle.setText("Search finished");
				
				WelroNoUtils.appViewAction(appMeasurement,
						"event1", "inputSearchText",
						"o", "Search");
	
				// With no results, a one-character query gets the "not found" toast, while a
				// longer query, which also searched remotely, gets the no-connection toast, and
				// only while the activity is in front.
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

	private void showNotFoundMessage(final String inputText,
			final String showText) {

		localSearching = true;

		final Handler mHandler = new Handler();
		// The toast waits 2 seconds and shows only if the query is still the same and the activity
		// is in front; localSearching stays true during that wait.
		mHandler.postDelayed(new Runnable() {
			public void run() {

				localSearching = false;
				try {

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

	private void logSearchTerm() {

		// The counters are written together with the query and the saved location, then reset so
		// the next search starts from zero.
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
	
}
