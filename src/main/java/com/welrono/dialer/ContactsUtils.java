/*
 * Gathers static helpers for the dialer. They turn contact-provider rows into display labels,
 * photos and IDs; build call, SMS, IM and photo-pick intents; report outbound calls to the app's
 * API server; and look up locations over HTTP. Each contact helper that runs a query closes its
 * cursor in a finally block, so an exception cannot leak it. Call and SMS starts may spawn a
 * background thread before launching the activity, and the call path's report is a GET request
 * whose query string comes from buildUrl. The location lookups fill a WelroNoLocationResult and
 * report request or parsing failures through its error field.
 */
package com.welrono.dialer;

import android.app.ActivityManager;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.Settings;
import android.telephony.PhoneNumberUtils;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.apsalar.sdk.Apsalar;
import com.flurry.android.FlurryAgent;
import android.provider.ContactsContract;
import com.welrono.dialer.model.ContactsSource;
import com.welrono.dialer.welrono.HttpGetter;
import com.welrono.dialer.welrono.WelroNo;
import com.welrono.dialer.welrono.WelroNoFirstRunActivity;
import com.welrono.dialer.welrono.WelroNoLocationResult;
import com.welrono.dialer.welrono.WelroNoResult;
import com.welrono.dialer.welrono.WelroNoResultNumber;
import com.welrono.dialer.welrono.WelroNoRingPage;
import com.welrono.dialer.util.FlurryUtil;
import com.welrono.dialer.util.HttpHelper;
import com.welrono.dialer.util.WelroNoUtils;
import com.welrono.dialer.util.ZoneUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds no state of its own. The shared values it reads come from WelroNo,
 * WelroNoDialtactsActivity and the app's shared preferences.
 */
public class ContactsUtils {
	private static final String TAG = "ContactsUtils";

	/**
	 * Picks the type column (data2) and custom-label column (data3) for the four supported data
	 * mimetypes, reads the current row and hands both to the overload below. Any other mimetype
	 * returns null before the cursor is touched, so the cursor must already be positioned on a row
	 * only for supported kinds.
	 */
	public static final CharSequence getDisplayLabel(Context context,
			String mimeType, Cursor cursor) {
		int labelColumn;
		CharSequence label = null;
		int typeColumnIndex;
		if ("vnd.android.cursor.item/phone_v2".equals(mimeType)
				|| "vnd.android.cursor.item/sms-address".equals(mimeType)) {
			// SMS-address rows are relabelled as phone rows because the overload below only knows
			// phone_v2 and would otherwise return an empty label.
			mimeType = "vnd.android.cursor.item/phone_v2";
			typeColumnIndex = cursor.getColumnIndex("data2");
			labelColumn = cursor.getColumnIndex("data3");
		} else if ("vnd.android.cursor.item/email_v2".equals(mimeType)) {
			typeColumnIndex = cursor.getColumnIndex("data2");
			labelColumn = cursor.getColumnIndex("data3");
		} else if ("vnd.android.cursor.item/postal-address_v2".equals(mimeType)) {
			typeColumnIndex = cursor.getColumnIndex("data2");
			labelColumn = cursor.getColumnIndex("data3");
		} else if ("vnd.android.cursor.item/organization".equals(mimeType)) {
			typeColumnIndex = cursor.getColumnIndex("data2");
			labelColumn = cursor.getColumnIndex("data3");
		} else {
			return null;
		}
		int type = cursor.getInt(typeColumnIndex);
		String customLabel = cursor.getString(labelColumn);
		label = getDisplayLabel(context, mimeType, type, customLabel);
		return label;
	}

	/**
	 * Resolves a label without touching a cursor. A nonzero type selects the platform's localized
	 * string from the android.R.array matching the mimetype. Type 0 keeps the caller's custom
	 * label when it is non-empty. Every other case, including any unsupported mimetype, yields an
	 * empty string rather than null.
	 */
	public static final CharSequence getDisplayLabel(Context context,
			String mimetype, int type, CharSequence label) {
		if ("vnd.android.cursor.item/phone_v2".equals(mimetype)
				|| "vnd.android.cursor.item/email_v2".equals(mimetype)
				|| "vnd.android.cursor.item/postal-address_v2".equals(mimetype)
				|| "vnd.android.cursor.item/organization".equals(mimetype)) {
			// Type 0 is the custom type, whose text lives in the label argument instead of a
			// platform array.
			if (0 != type) {
				int labelsRes;
				if ("vnd.android.cursor.item/phone_v2".equals(mimetype)) {
					labelsRes = android.R.array.phoneTypes;
				} else if ("vnd.android.cursor.item/email_v2".equals(mimetype)) {
					labelsRes = android.R.array.emailAddressTypes;
				} else if ("vnd.android.cursor.item/postal-address_v2".equals(mimetype)) {
					labelsRes = android.R.array.postalAddressTypes;
				} else {
					labelsRes = android.R.array.organizationTypes;
				}
				CharSequence[] labels = context.getResources().getTextArray(labelsRes);
				// Platform types are 1-based, so type 2 reads labels[1]. A type beyond the array,
				// or a negative one, falls back to the first entry instead of throwing.
				try {
					label = labels[type - 1];
				} catch (ArrayIndexOutOfBoundsException e) {
					label = labels[0];
				}
			} else if (!TextUtils.isEmpty(label)) {
				label = label;
			} else {
				label = "";
			}
		} else {
			label = "";
		}
		return label;
	}

	/**
	 * Decodes the photo blob at photoColumnIndex of the cursor's current row, so the caller must
	 * position the cursor first. A null cursor or null blob gives null, and BitmapFactory also
	 * returns null for bytes it cannot decode.
	 */
	public static Bitmap loadContactPhoto(Cursor cursor, int photoColumnIndex,
			BitmapFactory.Options options) {
		if (cursor == null) {
			return null;
		}
		byte[] photoData = cursor.getBlob(photoColumnIndex);
		if (photoData == null) {
			return null;
		}
		return BitmapFactory.decodeByteArray(photoData, 0, photoData.length,
				options);
	}

	/**
	 * A resource ID of 0 means no placeholder is configured, so null comes back without any
	 * decoding.
	 */
	public static Bitmap loadPlaceholderPhoto(int placeholderResource,
			Context context, BitmapFactory.Options options) {
		if (placeholderResource == 0) {
			return null;
		}
		return BitmapFactory.decodeResource(context.getResources(),
				placeholderResource, options);
	}

	/**
	 * Looks up the data row whose _id is photoId and reads only column data15, the photo blob,
	 * decoding it with the caller's options. It returns null when the row is missing or has no
	 * photo.
	 */
	public static Bitmap loadContactPhoto(Context context, long photoId,
			BitmapFactory.Options options) {
		Bitmap photoBm = null;
		Cursor photoCursor = null;
		try {
			Uri dataUri = ContentUris.withAppendedId(ContactsContract.Data.CONTENT_URI,
					photoId);
			photoCursor = context.getContentResolver().query(dataUri,
					new String[] { "data15" }, null, null, null);
			// The isNull check skips rows that exist but hold no photo, so decodeByteArray is
			// never handed a null array.
			if (photoCursor.moveToFirst() && !photoCursor.isNull(0)) {
				byte[] binaryData = photoCursor.getBlob(0);
				photoBm = BitmapFactory.decodeByteArray(binaryData, 0,
						binaryData.length, options);
			}
		} finally {
			if (photoCursor != null) {
				photoCursor.close();
			}
		}
		return photoBm;
	}

	public static String lookupProviderNameFromId(int protocol) {
		return null;
	}

	/**
	 * Builds an ACTION_SENDTO intent with an imto URI of the form host/address from a contact data
	 * row. Email rows use a fixed protocol, while other rows need a parseable integer in data5, or
	 * null is returned. The host comes from data6 only for the custom protocol and otherwise from
	 * lookupProviderNameFromId. An empty host or an empty address in data1 also returns null.
	 */
	public static Intent buildImIntent(ContentValues values) {
		boolean isEmail = "vnd.android.cursor.item/email_v2".equals(values
				.getAsString("mimetype"));
		// This runs first because getAsInteger returns null for a missing or non-numeric data5,
		// and unboxing that into the int protocol below would throw.
		if (!isEmail && !isProtocolValid(values)) {
			return null;
		}
		String host;
		final int protocol;
		if (isEmail) {
			// Google Talk protocol
			protocol = 5;
		} else {
			protocol = values.getAsInteger("data5");
		}
		String data = values.getAsString("data1");
		host = values.getAsString("data6");
		// -1 is the custom protocol, whose host name comes from the values
		if (protocol != -1) {
			host = lookupProviderNameFromId(protocol);
		}
		if (TextUtils.isEmpty(host) || TextUtils.isEmpty(data)) {
			return null;
		}
		// The host is lower-cased before it becomes the URI authority, so names differing only in
		// case produce the same URI.
		host = host.toLowerCase();
		final Uri imUri = new Uri.Builder().scheme("imto")
				.authority(host).appendPath(data).build();
		final Intent intent = new Intent(Intent.ACTION_SENDTO, imUri);
		return intent;
	}

	/**
	 * Returns true only when data5 is present and Integer.valueOf accepts it. For example, "5" and
	 * "-1" pass, while "" and "aim" fail.
	 */
	private static boolean isProtocolValid(ContentValues values) {
		String protocolString = values
				.getAsString("data5");
		if (protocolString != null) {
			try {
				Integer.valueOf(protocolString);
				return true;
			} catch (NumberFormatException e) {
			}
		}
		return false;
	}

	/**
	 * Requests an image from any picker, with crop extras asking for a 1:1 crop scaled to 96x96.
	 * return-data asks for the bitmap inline in the result rather than as a URI.
	 */
	public static Intent getPhotoPickIntent() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
		intent.setType("image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 96);
		intent.putExtra("outputY", 96);
		intent.putExtra("return-data", true);
		return intent;
	}

	/**
	 * Returns the aggregate contact_id of the given raw contact, or -1 when no row matches or the
	 * query returns null. The id is concatenated into the selection, and being a long it needs no
	 * quoting.
	 */
	public static long queryForContactId(ContentResolver cr, long rawContactId) {
		Cursor contactIdCursor = null;
		long contactId = -1;
		try {
			contactIdCursor = cr.query(ContactsContract.RawContacts.CONTENT_URI,
					new String[] { "contact_id" },
					"_id=" + rawContactId, null, null);
			if (contactIdCursor != null && contactIdCursor.moveToFirst()) {
				contactId = contactIdCursor.getLong(0);
			}
		} finally {
			if (contactIdCursor != null) {
				contactIdCursor.close();
			}
		}
		return contactId;
	}

	/**
	 * Returns data1 of the first super-primary phone row, or null when there is none.
	 */
	public static String querySuperPrimaryPhone(ContentResolver cr,
			long contactId) {
		Cursor c = null;
		String phone = null;
		try {
			// The query uses the contact's data sub-directory, so only this contact's rows are
			// scanned. The phone mimetype is passed as a selection argument rather than inlined.
			Uri dataUri = Uri.withAppendedPath(ContentUris
					.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId), "data");
			c = cr.query(dataUri, new String[] { "data1" },
					"mimetype=? AND is_super_primary=1",
					new String[] { "vnd.android.cursor.item/phone_v2" }, null);
			if (c != null && c.moveToFirst()) {
				phone = c.getString(0);
			}
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return phone;
	}

	/**
	 * Returns the _id of the first raw contact in the aggregate, or -1. No sort order is given, so
	 * with several raw contacts the pick follows provider order. Use queryForAllRawContactIds to
	 * get all of them.
	 */
	public static long queryForRawContactId(ContentResolver cr, long contactId) {
		Cursor rawContactIdCursor = null;
		long rawContactId = -1;
		try {
			rawContactIdCursor = cr.query(ContactsContract.RawContacts.CONTENT_URI,
					new String[] { "_id" }, "contact_id"
							+ "=" + contactId, null, null);
			if (rawContactIdCursor != null && rawContactIdCursor.moveToFirst()) {
				rawContactId = rawContactIdCursor.getLong(0);
			}
		} finally {
			if (rawContactIdCursor != null) {
				rawContactIdCursor.close();
			}
		}
		return rawContactId;
	}

	/**
	 * Collects every raw contact _id of the contact in provider order. An empty list means nothing
	 * matched or the query returned null.
	 */
	public static ArrayList<Long> queryForAllRawContactIds(ContentResolver cr,
			long contactId) {
		Cursor rawContactIdCursor = null;
		ArrayList<Long> rawContactsIds = new ArrayList<Long>();
		try {
			rawContactIdCursor = cr.query(ContactsContract.RawContacts.CONTENT_URI,
					new String[] { "_id" }, "contact_id"
							+ "=" + contactId, null, null);
			if (rawContactIdCursor != null) {
				while (rawContactIdCursor.moveToNext()) {
					rawContactsIds.add(rawContactIdCursor.getLong(0));
				}
			}
		} finally {
			if (rawContactIdCursor != null) {
				rawContactIdCursor.close();
			}
		}
		return rawContactsIds;
	}

	/**
	 * Inflates R.layout.tab_indicator without attaching it to parent, leaving the caller to add
	 * it. It then enables dithering on the background drawable and fills the title and icon views.
	 * The layout must supply a background plus tab_title and tab_icon views, or a
	 * NullPointerException follows.
	 */
	public static View createTabIndicatorView(ViewGroup parent,
			CharSequence label, Drawable icon) {
		LayoutInflater inflater = (LayoutInflater) parent.getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View tabIndicator = inflater.inflate(R.layout.tab_indicator, parent,
				false);
		tabIndicator.getBackground().setDither(true);
		final TextView tv = (TextView) tabIndicator.findViewById(R.id.tab_title);
		tv.setText(label);
		final ImageView iconView = (ImageView) tabIndicator
				.findViewById(R.id.tab_icon);
		iconView.setImageDrawable(icon);
		return tabIndicator;
	}

	/**
	 * Only the source's display icon is used, and the label passed on is null, so the tab shows no
	 * text. A null source gives a tab with neither text nor icon.
	 */
	public static View createTabIndicatorView(ViewGroup parent,
			ContactsSource source) {
		Drawable icon = null;
		if (source != null) {
			icon = source.getDisplayIcon(parent.getContext());
		}
		return createTabIndicatorView(parent, null, icon);
	}

	/**
	 * When a result item is given, the call is reported on a new thread so its network work stays
	 * off the caller's thread. The method then builds the ACTION_CALL intent, records analytics
	 * and starts the call. Nothing waits for the report, so it can still be running after the
	 * dialer opens. FLAG_ACTIVITY_NEW_TASK lets a non-activity context start the call.
	 */
	public static void initiateCall(Context context, CharSequence phoneNumber,
			WelroNoResult item, String endPoint) {
		if (item != null) {
			// Carries the call arguments into run(). Any exception from logCall is printed and
			// dropped, so a failed report never affects the call itself.
			class LoadDataThread implements Runnable {
				private Context context = null;
				private CharSequence phoneNumber = "";
				private boolean mSendSms;
				private WelroNoResult item = null;
				private String endPoint = null;

				public LoadDataThread(Context context,
						CharSequence phoneNumber, boolean sendSms,
						WelroNoResult item, String endPoint) {
					this.context = context;
					this.phoneNumber = phoneNumber;
					this.mSendSms = sendSms;
					this.item = item;
					this.endPoint = endPoint;
				}

				@Override
				public void run() {
					try {
						logCall(this.context, this.phoneNumber, mSendSms,
								this.item, this.endPoint);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			final LoadDataThread r = new LoadDataThread(context, phoneNumber,
					false, item, endPoint);
			final Thread th = new Thread(r);
			th.start();
		}
		// Uri.fromParts treats the number as the scheme-specific part and encodes it, so
		// characters such as '#' are not read as a fragment.
		final Intent intent = new Intent(Intent.ACTION_CALL, Uri.fromParts(
				"tel", phoneNumber.toString(), null));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		Map<String, String> flurryMap = new HashMap<String, String>();
		flurryMap.put("phoneNumber", phoneNumber.toString());
		// Only the "contacts" and "call log" endpoints log the CALL_ALL event; other endpoint
		// values dial without it.
		if ("contacts".equals(endPoint)) {
			flurryMap.put("from", "contact");
			FlurryAgent.logEvent(FlurryUtil.CALL_ALL);
		} else if ("call log".equals(endPoint)) {
			flurryMap.put("from", "recent call");
			FlurryAgent.logEvent(FlurryUtil.CALL_ALL);
		}
		// The event is sent only when the first-run flag enables it. It pairs WelroNo's last
		// search term, listing source and listing id with the stored address, lat and lng, which
		// are empty when unset, and the SIM id.
		if (WelroNoFirstRunActivity.enableApsalar) {
			Apsalar.event("WelroNo Dialer Dialthrough","LastSearchTerm",WelroNo.lastSearchTerm, "LastListingSource",WelroNo.lastListingSource,"LastListingId",WelroNo.lastListingId,"Location",WelroNoUtils.getMySharedPreferences(context).getString("user_address",""),"Lat",WelroNoUtils.getMySharedPreferences(context).getString("user_lat",""),"Lng",WelroNoUtils.getMySharedPreferences(context).getString("user_lng",""),"&clientSIMId=",WelroNoDialtactsActivity.clientSIMID);
		}
		// The shared dial counter is increased before startActivity runs, so it counts attempts
		// even if the launch then fails.
		WelroNo.numOfDialed++;
		context.startActivity(intent);
	}
	
	/**
	 * Opens the messaging app addressed to the number through ACTION_SENDTO with an sms URI.
	 * Unlike initiateCall it adds no FLAG_ACTIVITY_NEW_TASK, so context should be an Activity to
	 * start it directly.
	 */
	public static void initiateSms(Context context, CharSequence phoneNumber,
			WelroNoResult item, String endPoint) {
		if (item != null) {
			class LoadDataThread implements Runnable {
				private Context context = null;
				private CharSequence phoneNumber = "";
				private boolean mSendSms;
				private WelroNoResult item = null;
				private String endPoint = null;

				public LoadDataThread(Context context,
						CharSequence phoneNumber, boolean sendSms,
						WelroNoResult item, String endPoint) {
					this.context = context;
					this.phoneNumber = phoneNumber;
					this.mSendSms = sendSms;
					this.item = item;
					this.endPoint = endPoint;
				}

				@Override
				public void run() {
				}
			}
			final LoadDataThread r = new LoadDataThread(context, phoneNumber,
					false, item, endPoint);
			final Thread th = new Thread(r);
			th.start();
		}
		final Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
				"sms", phoneNumber.toString(), null));
		context.startActivity(intent);
	}

	/**
	 * Returns true only for non-empty text that contains at least one visible character. The
	 * isEmpty test also covers null, which TextUtils.isGraphic alone does not accept.
	 */
	public static boolean isGraphic(CharSequence str) {
		return !TextUtils.isEmpty(str) && TextUtils.isGraphic(str);
	}

	/**
	 * Reports an outbound call in two ways. First it goes to WelroNoRingPage with the stored lat,
	 * lng and email address. Then a GET goes to the statistics endpoint with device, Android and
	 * SIM ids in the path. buildUrl adds the action (tel or sms), caller and recipient numbers,
	 * and the item's other numbers, query and source. Encoding and network failures are swallowed,
	 * so callers get no sign of failure.
	 */
	public static void logCall(Context context, CharSequence phoneNumber,
			boolean mSendSms, WelroNoResult item, String endPoint) {
		WelroNoRingPage.logOutBoundCallEvent(phoneNumber.toString(), item, 
				WelroNoUtils.getMySharedPreferences(context).getString("user_lat",""),
				WelroNoUtils.getMySharedPreferences(context).getString("user_lng",""),
				WelroNoUtils.getMySharedPreferences(context).getString("emailAddress",""),
				endPoint,
				context
				);
		HashMap<String, Object> searchUrlParams = new HashMap<String, Object>();	
		String serverName = context.getString(R.string.api);
		// The path ends in '&' so buildUrl's output can be appended straight after it.
		String action = "/statistics.json?clientDeviceId="+getDeviceId(context)+"&clientAndroidId="
				+getAndroidId(context)+"&clientSIMId="+WelroNoDialtactsActivity.clientSIMID+"&";
		String urlToSend = "";
		if (mSendSms)
			searchUrlParams.put("a", "sms");
		else 
			searchUrlParams.put("a", "tel");
		// added caller number
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		// A null or blank line number becomes an empty string, so the callerNumber key is always
		// sent.
		String Line1Number = tm.getLine1Number();
		if (Line1Number == null || Line1Number.trim().equals("")) {
			Line1Number = "";
		}
		searchUrlParams.put("callerNumber", Line1Number);
		searchUrlParams.put("recipNumber", phoneNumber.toString());
		// Without an item the three item fields are sent empty, so the server always receives the
		// same set of keys.
		if (item == null ) {
			searchUrlParams.put("otherNumbers", "");
			searchUrlParams.put("qry", "");
			searchUrlParams.put("contactSource", "");
		} else {
			searchUrlParams.put("otherNumbers", getAllPhoneNumbers(item));
			searchUrlParams.put("qry", item.getQry());
			searchUrlParams.put("contactSource", item.getServiceName());
		}
		// UTF-8 is a charset every Java platform must support, so this catch is not expected to
		// run.
		try {
			urlToSend = serverName + action + buildUrl(searchUrlParams);
		} catch (UnsupportedEncodingException e) {
		}
		try {
			HttpGetter httpGetter = new HttpGetter(context);
			String statusOfLoging = httpGetter.executeGet(urlToSend, "");
		} catch (Exception e) {
		}
	}

	/**
	 * Maps a numeric phone type string to an English label with a trailing space so it can prefix
	 * a number; for example, "2" gives "Mobile ". "0" (custom) gives an empty string, and "7" or
	 * anything unrecognized gives "Other ". matches() tests the whole string as a regex, so "12"
	 * matches no branch and also gives "Other ". Null input throws.
	 */
	public static String getPhoneTypeStr(String phoneType) {
		String phoneTypeStr;
		if (phoneType.matches("0")) {
			phoneTypeStr = "";
		} else if (phoneType.matches("1")) {
			phoneTypeStr = "Home ";
		} else if (phoneType.matches("2")) {
			phoneTypeStr = "Mobile ";
		} else if (phoneType.matches("3")) {
			phoneTypeStr = "Work ";
		} else if (phoneType.matches("4")) {
			phoneTypeStr = "Work Fax ";
		} else if (phoneType.matches("5")) {
			phoneTypeStr = "Home Fax ";
		} else if (phoneType.matches("6")) {
			phoneTypeStr = "Pager ";
		} else if (phoneType.matches("7")) {
			phoneTypeStr = "Other ";
		} else {
			phoneTypeStr = "Other ";
		}
		return phoneTypeStr;
	}

	/**
	 * Does the same for type names from the remote service. "home", "mobile" and "work" map to
	 * words, while "4" to "7" stay numeric codes, and "4" gives the short "WkF ". Matching is
	 * case-sensitive, so "Home" falls through to "Other ".
	 */
	public static String getPhoneTypeRemote(String phoneType) {
		String phoneTypeStr = "";
		if (phoneType.matches("home")) {
			phoneTypeStr = "Home ";
		} else if (phoneType.matches("mobile")) {
			phoneTypeStr = "Mobile ";
		} else if (phoneType.matches("work")) {
			phoneTypeStr = "Work ";
		} else if (phoneType.matches("4")) {
			phoneTypeStr = "WkF ";
		} else if (phoneType.matches("5")) {
			phoneTypeStr = "Home Fax ";
		} else if (phoneType.matches("6")) {
			phoneTypeStr = "Pager ";
		} else if (phoneType.matches("7")) {
			phoneTypeStr = "Other ";
		} else {
			phoneTypeStr = "Other ";
		}
		return phoneTypeStr;
	}

	/**
	 * Joins the map into key=value pairs separated by '&'. Each value's toString() is URL-encoded
	 * as UTF-8, but keys are not encoded. For example, {qry="a b"} gives "qry=a+b". Pair order
	 * follows HashMap iteration, which is unspecified. An empty map gives "", and a null value
	 * throws NullPointerException.
	 */
	public static String buildUrl(HashMap<String, Object> parameters)
			throws UnsupportedEncodingException {
		StringBuilder builder = new StringBuilder();
		Set<String> keys = parameters.keySet();
		Iterator<String> iterator = keys.iterator();
		while (iterator.hasNext()) {
			String key = iterator.next();
			builder.append(key).append("=")
					.append(URLEncoder.encode(parameters.get(key).toString(), "UTF-8"));
			// The separator is added only when another key follows, so the result never ends in
			// '&'.
			if (iterator.hasNext()) {
				builder.append("&");
			}
		}
		return builder.toString();
	}

	/**
	 * Returns the telephony device id, or "" when it is null or blank or the lookup throws, for
	 * example a SecurityException without phone-state permission.
	 */
	public static String getDeviceId(Context context) {
		String clientDeviceId = "";
		try {
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			clientDeviceId = tm.getDeviceId();
			if (clientDeviceId == null || clientDeviceId.trim().equals(""))
				clientDeviceId = "";
		} catch (Exception e) {
		}
		return clientDeviceId;
	}

	/**
	 * Reads Settings.Secure.ANDROID_ID, turning null or any exception into "" so it can be
	 * concatenated into URLs directly.
	 */
	public static String getAndroidId(Context context) {
		String clientAndroidId = "";
		try {
			clientAndroidId = Settings.Secure.getString(context.getContentResolver(),
					Settings.Secure.ANDROID_ID);
			if (clientAndroidId == null) {
				clientAndroidId = "";
			}
		} catch (Exception e) {
		}
		return clientAndroidId;
	}

	/**
	 * Geocodes free text through the app server's getLocation action, tagged with the scenario
	 * tag. HttpHelper returns one of three fixed messages instead of JSON on network trouble, and
	 * these become error strings before any parsing. If status.description is not OK or there is
	 * no placemark, the scenario's not-found message is used. Otherwise each non-empty placemark
	 * field and the top-level lat/long are copied, leaving other fields at their defaults. Any
	 * exception, including malformed JSON, sets the generic unable-to-retrieve error.
	 */
	public static WelroNoLocationResult getLocationFromOptusAPI(Context context, String searchText) {
		String errNotFound = WelroNoUtils.getScenarioProperty(context).getValue(WelroNoDialtactsActivity.SCENARIO_TAG, "searchLocationNotFoundMsg");
		WelroNoLocationResult locModel = new WelroNoLocationResult();
		HashMap<String, Object> searchUrlParams = new HashMap<String, Object>();
		String googlegeolocUrl = context.getString(R.string.api) + "/user.json?a=getLocation&";
		try {
			searchUrlParams.put("qry", searchText);
			searchUrlParams.put("clientdevice", WelroNoDialtactsActivity.SCENARIO_TAG);
			googlegeolocUrl = googlegeolocUrl + buildUrl(searchUrlParams);
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		try {
			HttpHelper httpHelper = new HttpHelper(context);
			String s = httpHelper.performGet(googlegeolocUrl);
			if ("Unable to retrieve information. Please try again later.".equals(s) ||
					"No data connection. Turn off Airplane mode or enable Wifi.".equals(s) ||
					"Phone has no data connection. Please try again later.".equals(s)) {
				// Only the no-connection message maps to the localized resource text; the other
				// two share the generic error.
				if ("Phone has no data connection. Please try again later.".equals(s)) {
					locModel.error = context.getString(R.string.noDataConnection);			
				} else 
					locModel.error = WelroNo.Unable_to_Retrieve_Information;
			} else {
				JSONObject json = new JSONObject(s);
				// If the status object is absent, optJSONObject returns null and this line throws,
				// which the outer catch turns into the generic error.
				String description = json.optJSONObject("status").optString("description");
				if (!"OK".equals(description)) {
					locModel.error = errNotFound;	
				}
				else {					
					JSONObject placemark = json.optJSONObject("placemark");
					if (placemark != null) {
						String formatAddress = placemark.optString("formattedAddress");
						if (!"".equals(formatAddress)) 
							locModel.address = formatAddress;
						if (!placemark.optString("country","").equals(""))
							locModel.country = placemark.optString("country", "");
						if (!placemark.optString("state","").equals(""))
							locModel.state = placemark.optString("state", "");
						if (!placemark.optString("city","").equals(""))
							locModel.city = placemark.optString("city", "");
						if (!placemark.optString("zip","").equals(""))
							locModel.zipCode = placemark.optString("zip", "");
						// lat and long are read from the top level of the response, not from
						// inside placemark.
						if (!"".equals(json.optString("lat")))
							locModel.lat =  json.optString("lat");
						if (!"".equals(json.optString("long")))
							locModel.lng =  json.optString("long");
					} else {
						locModel.error = errNotFound;
					}
				}	
			}
		} catch (Exception e) {
			locModel.error = WelroNo.Unable_to_Retrieve_Information;
		}
		return locModel;
	}
	
	/**
	 * Geocodes the text through the public geocoding JSON API with sensor=false. It copies
	 * formatted_address and geometry.location's lat and lng. A status other than OK, absent or
	 * empty results, or a missing geometry sets the not-found message. A missing location object
	 * leaves lat and lng unset without any error.
	 */
	public static WelroNoLocationResult getLocationFromGoogleMap(Context context, String searchText, String searchBounds) {
		String errNotFound = WelroNoUtils.getScenarioProperty(context).getValue(WelroNoDialtactsActivity.SCENARIO_TAG, "searchLocationNotFoundMsg");
		WelroNoLocationResult locModel = new WelroNoLocationResult();
		HashMap<String, Object> searchUrlParams = new HashMap<String, Object>();
		String googlegeolocUrl = "http://maps.google.com/maps/api/geocode/json?";
		searchUrlParams.put("address", searchText);
		searchUrlParams.put("sensor", "false");
		try {
			googlegeolocUrl = googlegeolocUrl + buildUrl(searchUrlParams);
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		try {
			HttpHelper httpHelper = new HttpHelper(context);
			String s = httpHelper.performGet(googlegeolocUrl);
			if ("Unable to retrieve information. Please try again later.".equals(s) ||
					"No data connection. Turn off Airplane mode or enable Wifi.".equals(s) ||
					"Phone has no data connection. Please try again later.".equals(s)) {
				if ("Phone has no data connection. Please try again later.".equals(s)) {
					locModel.error = context.getString(R.string.noDataConnection);			
				} else 
					locModel.error = WelroNo.Unable_to_Retrieve_Information;
			} else {
				JSONObject json = new JSONObject(s);
				String status = json.optString("status", "");
				if (!"OK".equals(status)) {
					locModel.error = errNotFound;	
				} else {					
					JSONArray result = json.optJSONArray("results");
					if (result == null) {
						locModel.error = errNotFound;	
					} else {					
						if(result.length() > 0){
							// Only the first result is used even when several match, so an
							// ambiguous query resolves to whichever the service lists first.
							JSONObject p = result.optJSONObject(0);
							if (!p.optString("formatted_address", "").equals(""))
								locModel.address = p.optString("formatted_address", "");	
							JSONObject geometry = p.optJSONObject("geometry");
							if (geometry == null)
								locModel.error = errNotFound;	
							else {							
								JSONObject location = geometry.optJSONObject("location");
								if (location != null) {
									locModel.lat = location.optString("lat", "");
									locModel.lng = location.optString("lng", "");
									Log.i("LATLONG", "------------------" + locModel.lat + "," + locModel.lng);
								}															
							}
						}else {
							locModel.error = errNotFound;
						}
					}
				}			
			}
		} catch (Exception e) {
			locModel.error = WelroNo.Unable_to_Retrieve_Information;
		}
		return locModel;
	}
	
	static private boolean isInBounds(String searchBounds, double lat, double lng){
		try {
			String[] boundStr1 = searchBounds.split(",");
			double bound1 = Double.parseDouble(boundStr1[0]);
			double bound2 = Double.parseDouble(boundStr1[1]);
			double bound3 = Double.parseDouble(boundStr1[2]);
			double bound4 = Double.parseDouble(boundStr1[3]);
			
			if((bound1 > bound3)||(bound2 >bound4)){
				if(lat>bound3 && lat<bound1 && lng>bound4 && lng<bound2){
					return true;
				}else{
					return false;
				}
				
			}else if((bound1 < bound3) && (bound2 < bound4)){
				if(lat>bound1 && lat<bound3 && lng>bound2 && lng<bound4){
					return true;
				}else{
					return false;					
				}
			}else{
				if(lat>bound1 && lat<bound3 && lng>bound2 && lng<bound4){
					return true;
				}else{
					return false;					
				}
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Resolves a location through the app server, sending the session cookie stored for the login
	 * page. When searchText looks like "lat,lng", both parts are pre-filled and lat_lng_source
	 * records them with a slash; for example, "1.5,2.5" gives "1.5/2.5". An empty reply, or one
	 * without an address, sets the error to "Not found". Otherwise the server's fields replace the
	 * pre-filled values, and detectType is stored. Exceptions set the generic error.
	 */
	public static WelroNoLocationResult getLocationFromRemote(Context context, String searchText, String detectType) {
		String notFound = "Not found";
		WelroNoLocationResult lo = new WelroNoLocationResult();
		HashMap<String, Object> searchUrlParams = new HashMap<String, Object>();
		if (searchText != null && !searchText.equals("") && searchText.contains(",")) {
			String[] addr = searchText.split(",");
			if (addr.length > 1) {
				lo.lat = addr[0];
				lo.lng = addr[1];
			}	
		}
		String serverName = context.getString(R.string.api);
		String loginUrl = context.getString(R.string.domain)+"/login";
		String action = "/user.json?clientDeviceId="+getDeviceId(context)+"&clientAndroidId="
				+getAndroidId(context)+"&clientSIMId="+WelroNoDialtactsActivity.clientSIMID+"&";
		String urlToSend = "";
		searchUrlParams.put("a", "getLocation");
		if(!searchText.equals("")) {
			searchUrlParams.put("qry", searchText);
			lo.lat_lng_source = searchText.replace(",", "/");
		}
		try {
			urlToSend = serverName + action + buildUrl(searchUrlParams);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// CookieSyncManager.createInstance is called before CookieManager is used, as older
		// Android releases require. The cookies stored for the login URL then go with the request.
		CookieSyncManager.createInstance(context);
		CookieManager cookieManager = CookieManager.getInstance();
		String sessionCookieStr = cookieManager.getCookie(loginUrl);
		try {
			HttpGetter httpGetter = new HttpGetter(context);
			String s = httpGetter.executeGet(urlToSend, sessionCookieStr);		
			if(s.equals("")){
				lo.error = notFound;	
			}else{			
				JSONObject jsondata = new JSONObject(s);
				// optString returns "" for a missing key, so a missing address and an empty one
				// are treated alike, giving "Not found" plus the error.
				lo.address = jsondata.optString("address").equals("")?notFound:jsondata.optString("address");
				if(jsondata.optString("address").equals(""))
					lo.error = notFound;
				lo.lat = jsondata.optString("lat");
				lo.lng = jsondata.optString("long");
				lo.city = jsondata.optString("city");
				// The server's state key is read as the capitalized "State", unlike the other
				// keys.
				lo.state = jsondata.optString("State");					
				lo.country = jsondata.optString("country");
				lo.zipCode = jsondata.optString("zipCode");
				
				lo.detectType = detectType;
			}	
		} catch (Exception e) {
			lo.error = WelroNo.Unable_to_Retrieve_Information;
		}
		return lo;
	}
	
	/**
	 * Builds a comma-separated number list. It starts from the map's "All : " entry when present,
	 * then appends every non-null number from getNumbers, each followed by a comma. For example,
	 * with no map entry and numbers [a, b] the result is "a,b,", trailing comma included. A null
	 * item returns "".
	 */
	private static String getAllPhoneNumbers(WelroNoResult item) {
		String phoneNumers = "";
		if (item == null) {
			return phoneNumers;
		}
    	HashMap<String, String> map = item.getNumbersMap();
    	if (!map.isEmpty()) {	    		
    		String phoneValue = map.get("All : ");
    		if (phoneValue != null) {
    			phoneNumers = phoneValue;    		
    		}
    	}
		List<WelroNoResultNumber> lst = item.getNumbers();		
		if (lst == null || lst.size()==0) {
			return phoneNumers;
		}		
		for (WelroNoResultNumber welronoResultNumber : lst) {
			String number = welronoResultNumber.getNumber();
			if (number != null) {
				phoneNumers += number + ",";
			}
		}
		return phoneNumers;
	}

	/**
	 * PhoneNumberUtils.compare matches loosely, so numbers that differ only in formatting, such as
	 * dashes or a country prefix, can still count as the same caller.
	 */
	public static boolean shouldCollapseWith(String callerId1, String callerId2) {
		return PhoneNumberUtils.compare(callerId1, callerId2);
	}		
	
	/**
	 * Returns true as soon as any entry of the list loosely matches callerId2. An empty list gives
	 * false.
	 */
	public static boolean phoneNumberCompare(ArrayList<String> callerId1,
			String callerId2) {
		boolean result = false;
		for (int i = 0; i < callerId1.size(); i++) {
			String num = callerId1.get(i);
			if (PhoneNumberUtils.compare(num, callerId2)) {
				result = true;
				break;
			}
		}
		return result;
	}

	/**
	 * Scans the services reported by ActivityManager for a component whose class name equals
	 * className exactly, so a fully qualified name is needed. On newer Android releases
	 * getRunningServices reports only the caller's own services.
	 */
	public static boolean isServiceRunning(Context context, String className) {
		ActivityManager manager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningServiceInfo> serviceList = manager
				.getRunningServices(Integer.MAX_VALUE);
		if (serviceList.size() > 0) {
			boolean isRunning = false;
			for (int i = 0; i < serviceList.size(); i++) {
				if (serviceList.get(i).service.getClassName().equals(className) == true) {
					isRunning = true;
					break;
				}
			}
			return isRunning;
		} else {
			return false;
		}
	}

	/**
	 * Reverse-geocodes lr's lat,lng and writes address, country, country code, state, city and zip
	 * into lr itself, which is also the returned object. The nested lookups stop at the first
	 * absent level, so a reply without Locality still fills country and state. On the two network
	 * messages nothing is changed. On an exception lr.error gets the exception message.
	 */
	public static WelroNoLocationResult getLocation(Context ct,
			WelroNoLocationResult lr) {
		WelroNoLocationResult locModel = lr;
		try {
			String googlegeolocUrl = "http://maps.google.com/maps/geo?output=json&oe=utf8&sensor=true&q=" +
					(locModel.lat + "," + locModel.lng);
			HttpHelper httpHelper = new HttpHelper();
			String s = httpHelper.performGet(googlegeolocUrl);
			if ("Unable to retrieve information. Please try again later.".equals(s) ||
					"No data connection. Turn off Airplane mode or enable Wifi.".equals(s)) {
				;
			} else {
				JSONObject json = new JSONObject(s);				
				JSONArray placemark = json.optJSONArray("Placemark");
				if (placemark != null && placemark.length() > 0) {
					JSONObject p = placemark.optJSONObject(0);
					if (!p.optString("address", "").equals(""))
						locModel.address = p.optString("address", "");	
					JSONObject detail = p.optJSONObject("AddressDetails");
					if (detail != null) {
						JSONObject country = detail.optJSONObject("Country");
						if (country != null) {
							locModel.country = country.optString("CountryName", "");
							locModel.countryCode = country.optString("CountryNameCode", "");
							JSONObject area = country.optJSONObject("AdministrativeArea");
							if (area != null) {								 	
								locModel.state = area.optString("AdministrativeAreaName", "");
								JSONObject city = area.optJSONObject("Locality");
								if (city != null) {
									locModel.city = city.optString("LocalityName", "");				
									JSONObject postalCode = city.optJSONObject("PostalCode");
									if (postalCode != null) {
										locModel.zipCode = postalCode.optString("PostalCode", "");
									}
								}
							}
						}
					}										
				}								
			}
		} catch (Exception e) {
			lr.error = e.getMessage();										
		}
		return locModel;
	}		

	/**
	 * Formats epoch milliseconds in the default time zone and locale as month/day followed by
	 * 24-hour hours:minutes:seconds. The year is omitted.
	 */
	public static String getFixedTime(long res) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(res);
		SimpleDateFormat tempDate = new SimpleDateFormat("MM/dd HH:mm:ss");
		String t = tempDate.format(calendar.getTime());
		return t;
	}			

	/**
	 * Returns the stored user address. When none is stored, it uses the part of the scenario's
	 * defaultLocationSet1 before the first '#'. If that is empty but a latitude is stored, the
	 * label becomes "lat/lng", each part being its first 10 characters, or "" when the stored
	 * string is shorter than 10.
	 */
	public static String getAddressNameLabel(Context ctx) {
		String addr = WelroNoUtils.getMySharedPreferences(ctx).getString(
				"user_address",
				WelroNoUtils.getScenarioProperty(ctx).getValue(WelroNoDialtactsActivity.SCENARIO_TAG, "defaultLocationSet1").split("#")[0].trim());
		if ("".equals(addr)) {
			String lat = "";
			String lng = "";			
			if (!"".equals(WelroNoUtils.getMySharedPreferences(ctx).getString("user_lat", ""))) {
				lat = WelroNoUtils.getMySharedPreferences(ctx).getString("user_lat", "");
				lng = WelroNoUtils.getMySharedPreferences(ctx).getString("user_lng", "");
				String latLabel = "";
				String lngLabel = "";
				if (lat.length() >= 10) {
					latLabel = lat.substring(0, 10);
				}
				if (lng.length() >= 10) {
					lngLabel = lng.substring(0, 10);					
				}
				addr = latLabel + "/" + lngLabel;
			}
		}
		return addr;
	}

	/**
	 * Picks a region suffix by testing the coordinates against ZoneUtil's bounds in the order CA,
	 * PH, AU, UK, US. The first match wins, so overlapping boxes resolve to the earlier zone.
	 * Empty coordinates return "_us", coordinates inside none of the boxes give "", and
	 * unparseable or null numbers keep "_us" because the exception is swallowed before any
	 * assignment.
	 */
	public static String getZoneSufix(String lat, String lng) {
		String zoneSufix = "_us";
		if ("".equals(lat) || "".equals(lng)) {			
			return zoneSufix;
		}
		try {
			if (ZoneUtil.isInBounds(Double.valueOf(lat), Double.valueOf(lng), ZoneUtil.BOUNDS_CA)) 
				zoneSufix = "_ca";
				else if (ZoneUtil.isInBounds(Double.valueOf(lat), Double.valueOf(lng), ZoneUtil.BOUNDS_PH)) 
					zoneSufix = "_ph";
				else if (ZoneUtil.isInBounds(Double.valueOf(lat), Double.valueOf(lng), ZoneUtil.BOUNDS_AU)) 
					zoneSufix = "_au";
				else if (ZoneUtil.isInBounds(Double.valueOf(lat), Double.valueOf(lng), ZoneUtil.BOUNDS_UK)) 
					zoneSufix = "_uk";
				else if (ZoneUtil.isInBounds(Double.valueOf(lat), Double.valueOf(lng), ZoneUtil.BOUNDS_US)) 
					zoneSufix = "_us";
				else 
	    			zoneSufix = "";  // other location
		} catch (Exception e) {
		}
		return zoneSufix;
	}
}
