/*
 * Shows a list of favourites that combines the starred address-book contacts with the favourites
 * saved in the local favourites store. Each time the activity resumes it starts
 * AddUIPageInfoThread, which calls getWelroNoResults on a background thread only when the shared
 * static list is empty. getWelroNoResults builds one WelroNoResult per entry and posts each one,
 * wrapped in an AContactObj, to the static MyHandler, which appends it on the UI thread. The
 * static list and listData are cleared when the activity is destroyed, when another screen raises
 * an isFavUpdated flag, and before the list is reloaded after an entry is removed through the
 * context menu.
 */
package com.welrono.dialer.welrono;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Contacts;
import android.util.Log;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.omniture.android.AppMeasurement;
import com.welrono.dialer.ContactsUtils;
import com.welrono.dialer.WelroNoContactsListActivity;
import com.welrono.dialer.WelroNoDialtactsActivity;
import com.welrono.dialer.R;
import android.provider.ContactsContract;
import com.welrono.dialer.contactAPI.ContactAPISdk3;
import com.welrono.dialer.contactAPI.ContactAPISdk5;
import com.welrono.dialer.util.FlurryUtil;
import com.welrono.dialer.util.WelroNoUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * WelroNoFavouritesView is a ListActivity containing favourite phone numbers
 * 
 */

public class WelroNoFavouritesView extends ListActivity implements
        View.OnCreateContextMenuListener {

	/**
	 * This is static and replaced in each onCreate. getWelroNoResults posts to whichever handler
	 * was created last.
	 */
	private static MyHandler setListHandler;
	/**
	 * These column positions follow the order of PROJECTION in the SDK 5 and later branch of
	 * getWelroNoResults, from _ID at 0 to HAS_PHONE_NUMBER at 7, so any change to that projection
	 * must be made here too.
	 */
	static final int SUMMARY_ID_COLUMN_INDEX = 0;
	static final int SUMMARY_NAME_COLUMN_INDEX = 1;
	static final int SUMMARY_STARRED_COLUMN_INDEX = 2;
	static final int SUMMARY_TIMES_CONTACTED_COLUMN_INDEX = 3;
	static final int SUMMARY_PRESENCE_STATUS_COLUMN_INDEX = 4;
	static final int SUMMARY_PHOTO_ID_COLUMN_INDEX = 5;
	static final int SUMMARY_LOOKUP_KEY = 6;
	static final int SUMMARY_HAS_PHONE_COLUMN_INDEX = 7;

	/**
	 * Kept static because the static getWelroNoResults reads it; onCreate sets it, and the SDK 5
	 * and later contact branch marks a contact as in network only when it is true.
	 */
	private static boolean isShowNetworkIndication = false;

	// Menu item ids
	static final int MENU_ITEM_TOGGLE_STAR = Menu.FIRST;

	String[] SERVICES_CHOICES = { "facebook", "google", "twitter", "salesforce",
			"linkedin" };
	
	private TextView txtNoFav;

	private static final String TAG = "WelroNoFavouritesView";
	/**
	 * Parsed from the string SDK field; the value 5 is the level where ContactsContract replaces
	 * the older Contacts provider, and getWelroNoResults branches on it.
	 */
	public static int sdkVersion = Integer.parseInt(Build.VERSION.SDK);

	/**
	 * Every row the adapter shows, shared by all instances; MyHandler appends starred contacts
	 * first and saved favourites after them, because getWelroNoResults posts them in that order.
	 */
	public static ArrayList<WelroNoResult> list = new ArrayList<WelroNoResult>();

	/**
	 * Holds only the saved favourites, in the same order as the tail of list, so an index into
	 * listData can be passed to WelroNoRingPage.
	 */
	public static ArrayList<WelroNoResult> listData = new ArrayList<WelroNoResult>();

	private WelroNoListViewAdapter listAdapter;
	long selectionDBId;
	private SharedPreferences settings;

	/**
	 * Started again in each onResume and interrupted in onStop if it is still running.
	 */
	private AddUIPageInfoThread addUIPageInfoThread = null;

	private AppMeasurement appMeasurement;
	/**
	 * Set by the long-click listener before the context menu opens; the context-menu methods read
	 * it to find the selected row.
	 */
	private int selectPosition;

	/**
	 * 
	 * Called when a key is pressed
	 * 
	 */

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret;

		// Back and Search are consumed here, so neither key reaches the default handling; every
		// other key goes to the superclass.
		switch (keyCode) {

		case KeyEvent.KEYCODE_BACK:

			ret = true;

			// Back starts the home screen as a new task and does not finish this activity, so the
			// static list stays filled for the next visit.
			Intent inetentHome = new Intent(Intent.ACTION_MAIN);
			inetentHome.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			inetentHome.addCategory(Intent.CATEGORY_HOME);
			startActivity(inetentHome);
			break;

		case KeyEvent.KEYCODE_SEARCH:

			ret = true;

			Intent viewIntent = new Intent(this, WelroNoDialtactsActivity.class);

			startActivity(viewIntent);

			break;

		default:

			ret = super.onKeyDown(keyCode, event);

		}

		return ret;

	}

	@Override
    public void onConfigurationChanged( Configuration _newConfig ) {
        super.onConfigurationChanged( _newConfig );
        // Records the change so that WelroNo can tell a rotation apart from a real restart.
        WelroNo.orientationChangeFlag = true;
    }
        
	/**
	 * The adapter is bound to the static list here and rows are added later by MyHandler, so the
	 * list starts empty until the loader thread from onResume posts results.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setTitle("Favorites");

		setContentView(R.layout.welrono_favourites_view);
		
		txtNoFav = (TextView)findViewById(R.id.txt_no_favourites);
		
		settings = WelroNoUtils.getMySharedPreferences(this);

		// appMeasurement stays null when tracking is off, and that null is what the adapter
		// receives.
		if (WelroNoFirstRunActivity.enableOmnitureTrack) {
			appMeasurementInit();
		}

		isShowNetworkIndication = WelroNoListViewAdapter
				.isShowNetworkIndication(this);

		// A Handler created here is tied to the UI thread, so the posts made by the background
		// loader update views on that thread; each new instance replaces the static reference.
		setListHandler = new MyHandler();

		listAdapter = new WelroNoListViewAdapter(this, list, null,
				"Favorites", appMeasurement);

		setListAdapter(listAdapter);

		getListView().setOnCreateContextMenuListener(this);

		// Returning false leaves the long press unhandled, so the list goes on to open the context
		// menu, which then reads the selectPosition saved here.
		getListView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				selectPosition = arg2;
				return false;
			}
		});
	}

	private Handler mLoadIconHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			listAdapter.notifyDataSetChanged();
		}
	};

	/**
	 * 
	 * Called when a list item is selected
	 * 
	 */

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		WelroNoResult selection = (WelroNoResult) l
				.getItemAtPosition(position);

		String serviceName = selection.getServiceName();

		// The id must be a decimal string; saved favourites get one from Long.toString of their
		// row id, and contacts get the provider id.
		int contactId = Integer.valueOf(selection.getDbId());

		// The pattern has no regex metacharacters, so matches here behaves like an exact string
		// comparison.
		if (serviceName.matches("Address Book")) {

			Uri contactUri = null;
			// The contact URI is the id appended to the people table on SDK levels below 5, and to
			// ContactsContract.Contacts otherwise.
			if (WelroNo.sdkVersion < 5)
				contactUri = ContentUris.withAppendedId(
						Contacts.People.CONTENT_URI, contactId);
			else
				contactUri = ContentUris.withAppendedId(
						ContactsContract.Contacts.CONTENT_URI, contactId);

			Intent intent = new Intent(Intent.ACTION_VIEW, contactUri);

			startActivity(intent);

		} else {

			Intent resultDetailViewIntent = new Intent(v.getContext(),
					WelroNoRingPage.class);

			// WelroNoRingPage indexes into listData, so the starred contacts at the head of list
			// are subtracted: with 3 contacts and 2 saved favourites, position 3 gives 3 - (5 - 2)
			// = 0, the first saved favourite.
			resultDetailViewIntent.putExtra("selectedItemIndex", position - (list.size() - listData.size()));
			resultDetailViewIntent.putExtra("fromFav", true);

			startActivity(resultDetailViewIntent);
			
			// Location and email come from shared preferences and default to empty strings when
			// they are not set.
			WelroNoRingPage.logRingPageEvent(this, selection, settings.getString("user_lat", ""), settings.getString("user_lng", ""), settings.getString("emailAddress", ""), "FavoriteRingPage");

		}

	}

	@Override
	protected void onResume() {

		super.onResume();
		// Other screens raise these flags when they change favourites; emptying the lists here
		// makes the thread started below reload, because it reloads only an empty list.
		if (WelroNo.isFavUpdated || WelroNoRingPage.isFavUpdated || WelroNoContactsListActivity.isFavUpdated) {
			list.clear();
			listData.clear();
			listAdapter.notifyDataSetChanged();
			WelroNo.isFavUpdated = false;
			WelroNoRingPage.isFavUpdated = false;
			WelroNoContactsListActivity.isFavUpdated = false;
		}

		// A new thread is created each time, because a Thread can be started only once.
		addUIPageInfoThread = new AddUIPageInfoThread();
		addUIPageInfoThread.start();
		
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Ends the analytics session opened in onStart.
		FlurryAgent.onEndSession(this);
		try{
			// The interrupt is wrapped so that a failure to stop the loader cannot break onStop.
			if(addUIPageInfoThread!=null && addUIPageInfoThread.isAlive()){
				addUIPageInfoThread.interrupt();
			}
		}catch(Exception e){
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);

		// Hides any soft keyboard whenever this window regains focus.
		if (hasFocus) {
			InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

			inputMethodManager.hideSoftInputFromWindow(getListView()
					.getWindowToken(), 0);
		}
	}

	/**
	 * Builds, but does not show, a dialog whose OK button and Search key both open the dialer;
	 * other keys return false, so the dialog handles them in its default way.
	 */
	public AlertDialog dialogCreate() {
		return new AlertDialog.Builder(this)
				.setTitle("Message")
				.setPositiveButton("OK",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								Intent viewIntent = new Intent(
										WelroNoFavouritesView.this,
										WelroNoDialtactsActivity.class);
								startActivity(viewIntent);
							}
						})
				.setOnKeyListener(
						new DialogInterface.OnKeyListener() {

							public boolean onKey(DialogInterface dialog,
									int keyCode, KeyEvent event) {

								boolean ret;

								switch (keyCode) {

								case KeyEvent.KEYCODE_SEARCH:
									dialog.dismiss(); // dismiss the dialog

									ret = true;

									Intent viewIntent = new Intent(
											WelroNoFavouritesView.this,
											WelroNoDialtactsActivity.class);

									startActivity(viewIntent);

									break;

								default:
									ret = false;
								}

								return ret;

							}

						}).create();

	}

	/**
	 * Loads the starred address book contacts and the saved favourites and
	 * posts each of them to the list handler
	 * 
	 */

	public static void getWelroNoResults(ContentResolver cr, Context ct,
			SharedPreferences settings, String domain) {

		// The favourites store is created up front and opened only after the contacts pass, at the
		// point where it is read.
		WelroNoFavouriteAdapter MapCache = new WelroNoFavouriteAdapter(ct);

		try {

			Cursor local_cur = null;

			// Below SDK 5 the strequent view returns starred and frequently contacted people,
			// which is why the loop below still checks the starred flag for that branch.
			if (sdkVersion < 5) {
				String STREQUENT_PROJECTION[] = {
						android.provider.Contacts.People._ID,
						android.provider.Contacts.People.DISPLAY_NAME,
						android.provider.Contacts.People.NUMBER,
						android.provider.Contacts.People.TYPE,
						android.provider.Contacts.People.LABEL,
						android.provider.Contacts.People.STARRED,
						Contacts.People.PRIMARY_PHONE_ID,
						Contacts.People.PRIMARY_EMAIL_ID,
						Contacts.People.TIMES_CONTACTED

				};

				local_cur = cr.query(
						Uri.withAppendedPath(Contacts.People.CONTENT_URI,
								"strequent"), STREQUENT_PROJECTION,
						null, null, null);
			} else {

				String[] PROJECTION = new String[] {
						ContactsContract.Contacts._ID,

						ContactsContract.Contacts.DISPLAY_NAME,

						ContactsContract.Contacts.STARRED,

						ContactsContract.Contacts.TIMES_CONTACTED,

						ContactsContract.Contacts.CONTACT_PRESENCE,

						ContactsContract.Contacts.PHOTO_ID,

						ContactsContract.Contacts.LOOKUP_KEY,

						ContactsContract.Contacts.HAS_PHONE_NUMBER,

				};

				// This query already limits rows to starred contacts; the loop also requires
				// HAS_PHONE_NUMBER to be "1".
				local_cur = cr.query(ContactsContract.Contacts.CONTENT_URI,
						PROJECTION, ContactsContract.Contacts.STARRED + "=1",
						null, null);
			}

			if (local_cur != null && local_cur.moveToFirst()) {

				do {

					// Columns are looked up by name, and the Phone constants used for SDK 5 and
					// later carry the same names as the contact columns in PROJECTION.
					String starred = local_cur
							.getString(sdkVersion < 5 ? local_cur
									.getColumnIndex(Contacts.People.STARRED)
									: local_cur
											.getColumnIndex(ContactsContract.CommonDataKinds.Phone.STARRED));

					String contactId = local_cur
							.getString(sdkVersion < 5 ? local_cur
									.getColumnIndex(Contacts.People._ID)
									: local_cur
											.getColumnIndex(ContactsContract.CommonDataKinds.Phone._ID));

					String address = "";
					ArrayList<WelroNoResultNumber> resultNumbersList;
					HashMap<String, String> resultNumbersMap;

					if (sdkVersion < 5) {

						if (starred.equals("1")) {

							String contactName = local_cur
									.getString(local_cur
											.getColumnIndex(android.provider.Contacts.People.DISPLAY_NAME));

							// Phones are matched by PERSON_ID, with contactId concatenated into
							// the selection.
							Cursor phones = cr.query(
									android.provider.Contacts.Phones.CONTENT_URI,
									null, Contacts.Phones.PERSON_ID + " = "
											+ contactId, null, null);

							resultNumbersList = new ArrayList<WelroNoResultNumber>();
							resultNumbersMap = new HashMap<String, String>();

							String primaryPhoneValue = "", primaryPhoneType = "";

							if (phones != null) {

								ArrayList<String> phoneNumbers = new ArrayList<String>();

								while (phones.moveToNext()) {

									String phoneNumber = phones
											.getString(phones
													.getColumnIndex(android.provider.Contacts.Phones.NUMBER));

									// A number is skipped when phoneNumberCompare returns true for
									// the numbers already kept, so repeated numbers of one contact
									// are listed once.
									if (!ContactsUtils.phoneNumberCompare(
											phoneNumbers, phoneNumber)) {
										phoneNumbers.add(phoneNumber);
									} else {
										continue;
									}

									int phoneType = phones
											.getInt(phones
													.getColumnIndex(android.provider.Contacts.Phones.TYPE));

									// The last row flagged primary sets PrimaryValue; if no row is
									// flagged, PrimaryValue and PrimaryType stay empty strings.
									String isPrimary = phones
											.getString(phones
											.getColumnIndex(android.provider.Contacts.Phones.ISPRIMARY));
									if (isPrimary.equals("1")) {
										primaryPhoneValue = phoneNumber;
									}

									if (phoneNumber != null) {

										String phoneTypeString = ContactAPISdk3
												.getPhoneTypeLabel(phoneType);

										// When the type has no built-in label, for example a
										// custom type, the free-text LABEL column is used instead.
										if ("".equals(phoneTypeString)) {
											phoneTypeString = phones
													.getString(phones
															.getColumnIndex(android.provider.Contacts.Phones.LABEL));
										}
										if(isPrimary.equals("1")){
											primaryPhoneType = phoneTypeString;
										}

										resultNumbersList
												.add(new WelroNoResultNumber(
														phoneNumber,
														phoneTypeString));

										// The map keeps only the first number for each label: with
										// two mobile numbers, the first read stays under the
										// mobile label, while both go into resultNumbersList.
										if (!resultNumbersMap
												.containsKey(phoneTypeString)) {
											resultNumbersMap
													.put(phoneTypeString,
															phoneNumber);
										}

									}

								}
								
								// These two keys are added after the loop, so they are present
								// even when the contact has no usable number.
								resultNumbersMap.put("PrimaryValue", primaryPhoneValue);
								resultNumbersMap.put("PrimaryType", primaryPhoneType);

								phones.close();

								// Contacts with no name or no number are not posted; continue
								// jumps to the do-while condition and moves to the next row.
								if (contactName == null || contactName.equals("")
										|| resultNumbersList == null || resultNumbersList.size() == 0)
									continue;

								try {

									String addrWhere = Contacts.ContactMethods.PERSON_ID
											+ " = ? AND "
											+ Contacts.ContactMethods.KIND
											+ " = ?";

									String[] addrWhereParams = new String[] {
											contactId,
											""
													+ Contacts.KIND_POSTAL };

									Cursor addrCur = cr
											.query(Contacts.ContactMethods.CONTENT_URI,
													null,
													addrWhere,
													addrWhereParams,
													null);

									// Only the first postal address is used; without one, address
									// stays the empty string set for this row.
									if (addrCur.moveToNext()) {

										address = addrCur
												.getString(addrCur
														.getColumnIndex(android.provider.Contacts.ContactMethodsColumns.DATA));

									}

									addrCur.close();
								} catch (Exception e) {

									Log.v("", e.getMessage());

								}
								
								Message msg = new Message();

								// The dbId of a contact entry is its provider contact id, which
								// onListItemClick and the context menu later parse as an int.
								WelroNoResult ptr = new WelroNoResult(
										contactName, "Address Book",
										"Address Book", null, null, 0L, 0L,
										null, null, null, null, null, null, null,
										address, null, null, resultNumbersList,
										resultNumbersMap, contactId);

								if (checkIsInNetwork(ct, ptr.getDbId())) {
									ptr.isInNetwork = true;
								}
								// the list handler expects an AContactObj
								msg.obj = new AContactObj("Local", ptr);
								// Each contact is posted as its own message, so rows appear one by
								// one while the query goes on.
								setListHandler.sendMessage(msg);

							}

						}

					} else {
						
						String hasPhone = local_cur
								.getString(local_cur
								.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));

						if (starred.equals("1") && hasPhone.equals("1")) {
							String contactName = local_cur
									.getString(local_cur
									.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
							// Phone rows are matched on CONTACT_ID, and their numbers are
							// deduplicated and labelled the same way as in the branch for older
							// SDK levels.
							Cursor phones = cr
									.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
											null,
											ContactsContract.CommonDataKinds.Phone.CONTACT_ID
													+ " = " + contactId, null,
											null);

							resultNumbersList = new ArrayList<WelroNoResultNumber>();
							resultNumbersMap = new HashMap<String, String>();
							String primaryPhoneValue = "", primaryPhoneType = "";

							ArrayList<String> phoneNumbers = new ArrayList<String>();

							while (phones != null && phones.moveToNext()) {

								String phoneNumber = phones
										.getString(phones
										.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));

								if (!ContactsUtils.phoneNumberCompare(
										phoneNumbers, phoneNumber)) {
									phoneNumbers.add(phoneNumber);
								} else {
									continue;
								}

								int phoneType = phones
										.getInt(phones
										.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE));

								// IS_SUPER_PRIMARY marks the contact's default number, and that
								// number fills PrimaryValue and PrimaryType.
								String isPrimary = phones
										.getString(phones
										.getColumnIndex(ContactsContract.CommonDataKinds.Phone.IS_SUPER_PRIMARY));
								if (isPrimary.equals("1")) {
									primaryPhoneValue = phoneNumber;
								}

								if (phoneNumber != null) {
									String phoneTypeString = ContactAPISdk5
											.getPhoneTypeLabel(phoneType);
									if ("".equals(phoneTypeString)) {
										phoneTypeString = phones
												.getString(phones
														.getColumnIndex(ContactsContract.CommonDataKinds.Phone.LABEL));
									}
									if(isPrimary.equals("1")){
										primaryPhoneType = phoneTypeString;
									}

									resultNumbersList
											.add(new WelroNoResultNumber(
													phoneNumber,
													phoneTypeString));

									if (!resultNumbersMap
											.containsKey(phoneTypeString)) {
										resultNumbersMap.put(phoneTypeString,
												phoneNumber);
									}
								}
							}
							
							resultNumbersMap.put("PrimaryValue", primaryPhoneValue);
							resultNumbersMap.put("PrimaryType", primaryPhoneType);

							phones.close();
							
							// The cursor is closed before this check, so skipping a contact does
							// not leave it open.
							if (contactName == null || contactName.equals("")
									|| resultNumbersList == null
									|| resultNumbersList.size() == 0)
								continue;

							try {

								String addrWhere = ContactsContract.Data.CONTACT_ID
										+ " = ? AND "
										+ ContactsContract.Data.MIMETYPE
										+ " = ?";

								String[] addrWhereParams = new String[] {
										contactId,

										ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE };

								// The address comes from the Data table row of the
								// StructuredPostal type, and FORMATTED_ADDRESS is read from the
								// first match.
								Cursor addrCur = cr
										.query(ContactsContract.Data.CONTENT_URI,
												null,
												addrWhere,
												addrWhereParams,
												null);

								if (addrCur.moveToNext()) {

									address = addrCur
											.getString(addrCur
											.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.FORMATTED_ADDRESS));

								}

								addrCur.close();
							} catch (Exception e) {

								Log.v("Welrono", e.getMessage());

							}
							
							Message msg = new Message();

							WelroNoResult ptr = new WelroNoResult(
									contactName, "Address Book",
									"Address Book", null, null, 0L, 0L, null,
									null, null, null, null, null, null,
									address, null, null, resultNumbersList,
									resultNumbersMap, contactId);

							// In this branch the flag is set only when network indication is
							// enabled and checkIsInNetwork returns true; otherwise it is cleared
							// explicitly.
							if(isShowNetworkIndication && checkIsInNetwork(ct, ptr.getDbId())){
								ptr.isInNetwork = true;
							}else {
								ptr.isInNetwork = false;
							}
							
							// The "Local" tag keeps this row out of listData in MyHandler.
							msg.obj = new AContactObj("Local", ptr);
							
							setListHandler.sendMessage(msg);

						}

					}

				} while (local_cur.moveToNext());

			}

			local_cur.close();

			// Saved favourites are read only after every contact has been posted, which keeps
			// contacts at the head of list.
			MapCache.open();

			Cursor cur = MapCache.getAllFavs();

			if (cur != null && cur.moveToFirst()) {

				do {

					HashMap<String, String> resultNumbersMap = new HashMap<String, String>();
					ArrayList<WelroNoResultNumber> resultNumbersList = new ArrayList<WelroNoResultNumber>();

					// A saved favourite carries a single number, stored under the label "All : "
					// in both the map and the list.
					resultNumbersMap.put("All : ", cur.getString(10));

					resultNumbersList.add(new WelroNoResultNumber(cur
							.getString(10), "All : "));

					String owner = cur.getString(8);

					// check for owner is same as logged user

					boolean is_private_fav = false;

					// A non-empty owner marks a private favourite, which is shown only to the user
					// it belongs to.
					if (owner != null && !owner.equals("")) {

						is_private_fav = true;

					}

					if (is_private_fav) {

						// A private favourite is skipped unless the loginStatus preference is
						// exactly "true".
						if (!settings.getString("loginStatus", "").equals(
								"true")) {
							continue;
						}

						String loginUrl = domain + "/login";
						String sessionCookieStr = CookieManager.getInstance()
								.getCookie(loginUrl);

						if (sessionCookieStr == null
								|| sessionCookieStr.indexOf(owner) <= -1) {
							continue;
						}

					}

					WelroNoResult ptr = new WelroNoResult(
							cur.getString(1), cur.getString(2), cur
									.getString(2), cur.getString(4), cur
									.getString(3), 0L, 0L, null, null, null,
							null, null, null, null, cur.getString(11), cur
									.getString(9), cur.getString(12),
							resultNumbersList, resultNumbersMap, Long
									.toString(cur.getLong(0)));

					// Unlike the contact branch for SDK 5 and later, saved favourites are checked
					// regardless of isShowNetworkIndication.
					if (checkIsInNetwork(ct, ptr.getDbId())) {

						ptr.isInNetwork = true;
					} else {

						ptr.isInNetwork = false;

					}

					ptr.setOwner(owner);
					
					Message msg = new Message();

					// Tagged "Server" so that MyHandler also adds it to listData.
					msg.obj = new AContactObj("Server", ptr);

					setListHandler.sendMessage(msg);

				} while (cur.moveToNext());
			}

			cur.close();

			MapCache.close();

		} catch (Exception e) {

			Log.v("", e.getMessage());
		}
		// This empty message has no obj, so MyHandler only updates the no-favourites label; it is
		// sent even after an exception, so the label still reflects the final list.
		setListHandler.sendEmptyMessage(0);
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The static lists outlive the activity, so they are emptied here; otherwise a new
		// instance would see a full list and never reload.
		list.clear();
		listData.clear();
		addUIPageInfoThread = null;
	}

	private void updateList() {

		// When called from the context-menu handler this runs the whole load on the UI thread,
		// while the rows still arrive through MyHandler messages.
		getWelroNoResults(getContentResolver(), getBaseContext(), settings,
				getString(R.string.domain));

	}

	public void checkNetworkIcon() {

		// Runs ThreadLoadAImage over the current list on a new thread; that thread refreshes the
		// adapter through mLoadIconHandler.
		Thread thread = new Thread(new ThreadLoadAImage(list));
		thread.start();

	}

	/**
	 * Returns false whenever any step throws, for example when the expiry property is missing or
	 * not a number.
	 */
	public static boolean checkIsInNetwork(Context ctx, String contactId) {

		boolean result = false;

		try {

			String strTime = WelroNoUtils.getScenarioProperty(ctx).getValue(
					WelroNoDialtactsActivity.SCENARIO_TAG,
					"networkIndicationExpireHours");
			// Hours are turned into milliseconds in int arithmetic before widening, so "24" gives
			// 86,400,000, and the result stays exact only for values up to 596 hours.
			long time = Integer.parseInt(strTime) * 60 * 60 * 1000; // convert to milliseconds
			WelroNoOptusAdapter adapter = new WelroNoOptusAdapter(ctx);

			// The expiry time in milliseconds and the scenario tag are passed to the adapter
			// together with the contact id, and its answer is returned as the result.
			result = adapter.chkStatusByContactId(
					WelroNoDialtactsActivity.SCENARIO_TAG, contactId,
					"NON_OPTUS", time);

		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
		}

		return result;
	}

	/**
	 * Sends one page-view hit for this screen and then clears the variables, so later tracking
	 * calls do not resend this page name.
	 */
	private void appMeasurementInit() {
		appMeasurement = new AppMeasurement(this.getApplication());

		appMeasurement.account = "example-account";

		appMeasurement.pageName = "app:dial:android:contacts:favourites";
		appMeasurement.prop1 = "app:dial";
		appMeasurement.track();
		appMeasurement.clearVars();
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		// The row comes from selectPosition, because this menu is opened only through the
		// long-click path that sets it.
		WelroNoResult result = listAdapter.getItem(selectPosition);
		menu.setHeaderTitle(result.getResultTitle());
		menu.add(0, MENU_ITEM_TOGGLE_STAR, 0, R.string.menu_removeStar);
		FlurryAgent.onPageView();
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		WelroNoResult result = listAdapter.getItem(selectPosition);

		// Parsed before the switch, so every selected row must have a numeric dbId.
		int selectedId = Integer.valueOf( result.getDbId() );

		switch (item.getItemId()) {

		case MENU_ITEM_TOGGLE_STAR:
			// Contacts lose their starred flag in the contacts provider, and other entries are
			// deleted from the favourites store; both paths then clear and reload the list.
			if (isLocal(result)) {
				if (WelroNo.sdkVersion < 5) {
					try {
						ContentResolver cr = getContentResolver();
						Uri uri = Uri.withAppendedPath(
								android.provider.Contacts.People.CONTENT_URI,
								result.getDbId());

						ContentValues values = new ContentValues(1);
						values.put(
								android.provider.Contacts.PeopleColumns.STARRED,
								0);

						// Setting STARRED to 0 on the person's URI drops the contact from the
						// strequent starred rows on the next load.
						cr.update(uri, values, null, null);

						list.clear();
						listData.clear();
						updateList();
					} catch (Exception e) {
					}
				} else {
					try {

						ContentResolver cr = getContentResolver();

						ContentValues values = new ContentValues();
						values.put(
								ContactsContract.CommonDataKinds.Phone.STARRED,
								0);

						// The update targets the Contacts table with _id equal to the selected
						// contact id, so only that contact is unstarred.
						cr
								.update(
										ContactsContract.Contacts.CONTENT_URI,
										values,
										ContactsContract.CommonDataKinds.Phone._ID
												+ "=" + selectedId, null);

						// The lists are cleared before the reload so that the new messages do not
						// append to stale rows.
						list.clear();
						listData.clear();
						updateList();

					} catch (Exception e) {
					}
				}
			} else {
				removeFavourites(result);
				list.clear();
				listData.clear();
				updateList();
			}
			break;
		}

		return super.onContextItemSelected(item);

	}

	/**
	 * An entry counts as local when it has an id other than "-1" and no page URL.
	 */
	private boolean isLocal(WelroNoResult resultLocal) {
		return resultLocal.getDbId() != null
				&& !resultLocal.getDbId().equals("-1")
				&& (resultLocal.getPageURL() == null || resultLocal.getPageURL().equals(""));
	}

	private void removeFavourites(WelroNoResult resultLocal) {
		// The store is opened here and closed at the end of this method, on every path.
		WelroNoFavouriteAdapter MapCache = new WelroNoFavouriteAdapter(this);
		MapCache.open();

		final String loginUrl = getString(R.string.domain) + "/login";
		String sessionCookieStr = CookieManager.getInstance().getCookie(
				loginUrl);

		String loginUser = settings.getString("emailAddress", "");

		if (sessionCookieStr != null && sessionCookieStr.indexOf(loginUser) > -1) {

		}

		// The owner is the login email only while loginStatus is "true", so checkFav looks for the
		// favourite under the same owner that getWelroNoResults used to show it.
		String owner = "";
		if (settings.getString("loginStatus", "").equals("true")) {
			owner = loginUser;
		}

		resultLocal.setOwner(owner);
		// checkFav returns the stored id, or an empty string when no matching favourite exists.
		String id = MapCache.checkFav(resultLocal);

		if (!id.equals("")) {
			resultLocal.setDbId(id);

			if (MapCache.deleteFav(resultLocal.getDbId())) {

				Toast.makeText(getApplicationContext(),
						resultLocal.getTitle() + " Favorite Now Removed!",
						Toast.LENGTH_SHORT).show();

			} else {

				Toast.makeText(getApplicationContext(),
						resultLocal.getTitle() + " WARNING : Favorite NOT Removed!",
						Toast.LENGTH_SHORT).show();

			}

		} else {

			Toast.makeText(getApplicationContext(),
					resultLocal.getTitle() + " NOT A Favorite!",
					Toast.LENGTH_SHORT).show();

		}

		MapCache.close();

	}

	/**
	 * Message payload that pairs a result with its source tag, "Local" for contacts and "Server"
	 * for saved favourites, which MyHandler uses to decide whether the row also goes into
	 * listData.
	 */
	static class AContactObj{
		public String type = "";
		public WelroNoResult obj;
		public AContactObj(String _type, WelroNoResult _obj){
			type = _type;
			obj = _obj;
		}
	}
	
	/**
	 * Loads only when the shared list is empty, so returning to the screen without an update flag
	 * does not add duplicate rows; it then records a page visit in the log file.
	 */
	class AddUIPageInfoThread extends Thread{

		@Override
		public void run() {
			if (list == null || list.size() == 0) {
				updateList();
			}
			WelroNoUtils.getLogFile(WelroNoFavouritesView.this).addUIPageInfo(
					"Favorites");
		}

	}
	
	/**
	 * Runs on the UI thread because onCreate creates it there; each message with an obj adds one
	 * row, and every message updates the no-favourites label.
	 */
	class MyHandler extends Handler{

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			try{
				// The final message from getWelroNoResults has a null obj and skips this block.
				if(msg.obj != null){
					AContactObj contactObj = (AContactObj)msg.obj;
					list.add(contactObj.obj);
					listAdapter.notifyDataSetChanged();
					// Only saved favourites go into listData, so listData stays parallel to the
					// tail of list that WelroNoRingPage indexes with "selectedItemIndex".
					if(!"Local".equals( contactObj.type))
					listData.add(contactObj.obj);
					
				}
				// The label is shown only while list has no rows, so it stays visible after a load
				// that found nothing.
				if (list == null || list.size() == 0) {
					txtNoFav.setVisibility(View.VISIBLE);
				} else {
					txtNoFav.setVisibility(View.GONE);
				}
			}catch(Exception e){
				
			}
		}

	}
	/**
	 * Opens the analytics session that onStop ends and logs this page.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		FlurryAgent.onStartSession(this, FlurryUtil.flurryKey);
		FlurryAgent.logEvent(FlurryUtil.PAGE_FAVOUR);
	}

	/**
	 * Runs on its own thread, which it gives a Looper and message queue, and then asks
	 * mLoadIconHandler to refresh the adapter.
	 */
	public class ThreadLoadAImage implements Runnable {
		private ArrayList<WelroNoResult> resultList;

		public ThreadLoadAImage(ArrayList<WelroNoResult> list) {

			this.resultList = list;

		}

		public void run() {
			try{
				// Looper.prepare gives this worker thread a message queue; Looper.loop then blocks
				// the thread until the looper quits.
				Looper.prepare();
				if (resultList != null && resultList.size() > 0) {
					for (int i = 0; i < resultList.size(); i++) {
						WelroNoResult item = resultList.get(i);
						if (!"Address Book".equals(item.getServiceName())) {
						}
					}
				}
				Looper.loop();
			}catch(Exception e){
				Log.e(TAG, ""+e.getMessage());
			}
			// Reached only after Looper.loop returns or an exception is caught, and then notifies
			// the adapter through mLoadIconHandler.
			mLoadIconHandler.sendEmptyMessage(0);
		}

	}
}
