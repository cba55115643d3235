/*
 * Keeps a log of app events as one JSON object in a private app file: a header of device and
 * client fields, plus a "data" array of items that each carry an "action" name and a "modified"
 * timestamp. initJsonFile creates the file or adds the header. Each add method and setLaunch then
 * calls setData, reads the whole object again with getJsonObject, appends one item to "data" and
 * rewrites the file through setJsonFileContent. The file holds a single writeUTF record, so
 * readers and writers must both use the DataInput/DataOutput UTF layout. clearJsonFile resets it
 * to the header alone.
 */
package com.welrono.dialer.util;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.welrono.dialer.WelroNoDialtactsActivity;
import com.welrono.dialer.inbound.PhoneBookAbstract;
import com.welrono.dialer.welrono.WelroNo;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// use to record the user behavior
public class JSONFileUtil
{

	// record the json file name;
	public String title = "jsonfilenew.txt";
	// format of the recorded timestamps
	public String time_format = "yyyy-MM-dd HH:mm:ss";

	/**
	 * Used for the private file calls, the telephony service and the locale, so every method needs
	 * it to be non-null.
	 */
	private Context mctx;

	public JSONFileUtil(Context ctx)
	{
		mctx = ctx;
	}

	// -----------------------------------------------------init
	// operation--------------------------------------------------------------
	/**
	 * call init first
	 */
	public boolean initJsonFile() {
		// getFileStreamPath points into the app's private files directory, the same place
		// openFileOutput and openFileInput use, so this check sees the file the other methods
		// read.
		File f = mctx.getFileStreamPath(title);
		if (f.exists()) {
			JSONObject json = getJsonObject();
			// An existing file with no "channelId" key, such as one setData rewrote from an empty
			// object after a failed read, gets the header keys merged into its current object, so
			// a recorded "data" array is kept.
			if (!json.has("channelId")) {
				setJsonFileContent(getHeader(json).toString());
			}
		} else {
			// A missing file is created with only the header; the "data" array is added by the
			// first setData call.
			initWriteJsonFile();
		}
		// Returns true on each path, even when the write inside failed.
		return true;
	}

	// initialize the json file ,
	private void initWriteJsonFile()
	{
		OutputStream out;
		DataOutputStream dataOut;
		try
		{
			out = mctx.openFileOutput(title, Context.MODE_PRIVATE);
			dataOut = new DataOutputStream(out);
			JSONObject json = new JSONObject();
			getHeader(json);
			// Written with writeUTF so getJsonFileContent can read it back with readUTF; an
			// IOException is ignored and may leave the file absent or partial.
			dataOut.writeUTF(json.toString());
			dataOut.close();
			out.close();
		} catch (IOException e)
		{
		}
	}

	/**
	 * init the head content
	 */
	public JSONObject getHeader(JSONObject json) {

		try {
			TelephonyManager telephonyManager = (TelephonyManager) mctx.getSystemService(Context.TELEPHONY_SERVICE);
			String network = "";
			// getNetworkType is queried up to four times; any type other than EDGE, GPRS, UMTS or
			// UNKNOWN leaves "network" as an empty string.
			if (telephonyManager.getNetworkType() == TelephonyManager.NETWORK_TYPE_EDGE)
				network = "EDGE";
			else if (telephonyManager.getNetworkType() == TelephonyManager.NETWORK_TYPE_GPRS)
				network = "GPRS";
			else if (telephonyManager.getNetworkType() == TelephonyManager.NETWORK_TYPE_UMTS)
				network = "UMTS";
			else if (telephonyManager.getNetworkType() == TelephonyManager.NETWORK_TYPE_UNKNOWN)
				network = "UNKNOWN";

			String clientSIMID = telephonyManager.getSubscriberId();
			if (clientSIMID == null)
			{
				clientSIMID = "";
			}
			else
			{
				// The subscriber id is kept only as the decimal String.hashCode of its text, e.g.
				// "12" gives 49*31+50 = 1569, and a null id becomes "".
				clientSIMID = Integer.toString(clientSIMID.hashCode());
			}
			String phoneNumber = telephonyManager.getLine1Number();
			if (phoneNumber == null)
			{
				phoneNumber = "";
			}
			else
			{
				// The line number is reduced the same way, as are the caller numbers in
				// addCallIdInfo and addOutboundInfo, so equal numbers give equal values across the
				// log.
				phoneNumber = Integer.toString(phoneNumber.hashCode());
			}
			// Language and country are joined by an underscore, e.g. "en" and "US" give "en_US"; a
			// locale with no country ends in a bare "_".
			String locale = mctx.getResources().getConfiguration().locale.getLanguage() + "_"
					+ mctx.getResources().getConfiguration().locale.getCountry();
			
			// the channel id
			json.put("channelId", WelroNo.CHANNELID);
			// the platform and scenario tag
			json.put("device", "Android_" + WelroNoDialtactsActivity.SCENARIO_TAG);
			// get the imei
			json.put("clientDeviceId", "" + telephonyManager.getDeviceId());
			// client version number
			json.put("version", WelroNo.CLIENTVERSION);
			// the local phone operator
			json.put("carrier", "" + format(telephonyManager.getNetworkOperatorName()));
			// the current network type
			json.put("network", network);
			// hash of the current phone number
			json.put("userPhone", "" + phoneNumber);
			// current phone type
			json.put("deviceType", android.os.Build.MODEL);
			// current phone version number
			json.put("deviceRomVersion", android.os.Build.VERSION.RELEASE);
			// current build id
			json.put("deviceModel", android.os.Build.ID);
			// the imei
			json.put("imei", "" + telephonyManager.getDeviceId());
			// current local location
			json.put("locale", locale);
			// the cell id, left empty
			json.put("towerId", "");
			// hash of the subscriber id
			json.put("simKey", clientSIMID);
		} catch (JSONException e)
		{
			// A JSONException stops the puts at that key; keys already put stay in the object,
			// which is still returned.
			e.printStackTrace();
		}
		// The passed object itself is filled and returned, so initJsonFile keeps its other keys
		// when adding the header.
		return json;
	}

	// ---------------------------------------------------basic-jsonfile
	// operation--------------------------------------------------
	/**
	 * clear the json file
	 */
	public boolean clearJsonFile() {
		File f = mctx.getFileStreamPath(title);
		OutputStream out;
		DataOutputStream dataOut;
		try
		{
			// openFileOutput with MODE_PRIVATE truncates the file, so the "data" array and every
			// recorded item are dropped and only a fresh header is written; errors are ignored and
			// true is returned regardless.
			out = mctx.openFileOutput(title, Context.MODE_PRIVATE);
			dataOut = new DataOutputStream(out);
			JSONObject json = new JSONObject();
			getHeader(json);
			dataOut.writeUTF(json.toString());
			dataOut.close();
			out.close();
		} catch (IOException e) {

		}
		return true;
	}

	// delete the json file
	private boolean deleteJsonFile()
	{
		File f = mctx.getFileStreamPath(title);
		// Returns false without touching anything when the file is missing; otherwise it calls
		// deleteFile and returns true without checking that call's result.
		if (!f.exists()) return false;
		mctx.deleteFile(title);
		return true;
	}

	/**
	 * read the content of the json file
	 */
	public String getJsonFileContent() {
		String content = "";
		DataInputStream in;
		InputStream is;
		try {
			is = mctx.openFileInput(title);
			in = new DataInputStream(is);
			// readUTF reads the two-byte length that writeUTF wrote and then that many bytes; a
			// missing or short file, or any other IOException, leaves content as "".
			content = in.readUTF();
			in.close();
			is.close();
		} catch (IOException e) {
		}
		return content;
	}

	/**
	 * get the json object
	 */
	public JSONObject getJsonObject() {
		JSONObject json = null;
		try {
			// An empty or malformed string makes the JSONObject constructor throw JSONException,
			// which is swallowed.
			json = new JSONObject(getJsonFileContent());
		} catch (JSONException e) {

		}
		// Callers always get a non-null object; after a failed read it is empty, with no header
		// and no "data".
		if (json == null) {
			json = new JSONObject();
		}
		return json;
	}

	/**
	 * get the time for now
	 */
	private String getCurDate()
	{
		SimpleDateFormat tempDate = new SimpleDateFormat(time_format);
		// shift the local time back by the zone and dst offsets
		Calendar cal = Calendar.getInstance();
		int zoneOffset = cal.get(java.util.Calendar.ZONE_OFFSET);
		int dstOffset = cal.get(java.util.Calendar.DST_OFFSET);
		// Subtracting the zone and daylight-saving offsets and then formatting in the default zone
		// gives the UTC clock time, e.g. at UTC+8 with no DST a local 20:00:00 is written as
		// 12:00:00.
		cal.add(java.util.Calendar.MILLISECOND, -(zoneOffset + dstOffset));
		String datestring = tempDate.format(new java.util.Date(cal.getTimeInMillis()));
		// The pattern yields only digits, dashes, spaces and colons, so format returns the text
		// unchanged here.
		return format(datestring);
	}

	private String getDateFormat(long time)
	{
		SimpleDateFormat tempDate = new SimpleDateFormat(time_format);
		Calendar cal = Calendar.getInstance();
		int zoneOffset = cal.get(java.util.Calendar.ZONE_OFFSET);
		int dstOffset = cal.get(java.util.Calendar.DST_OFFSET);
		cal.add(java.util.Calendar.MILLISECOND, -(zoneOffset + dstOffset));
		// Formats the passed epoch milliseconds in the default time zone, so these values are
		// local clock times, while the "modified" values from getCurDate are UTC clock times.
		String datestring = tempDate.format(new java.util.Date(time));
		return format(datestring);
	}

	/**
	 * write the content into the json file
	 */
	private void setJsonFileContent(String data)
	{
		OutputStream out;
		DataOutputStream dataOut;
		try
		{
			// writeUTF prefixes a two-byte length, so the encoded text must fit in 65535 bytes;
			// beyond that it throws an IOException, which is caught here before openFileOutput
			// is reached, so the file keeps its previous content.
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			dataOut = new DataOutputStream(buf);
			dataOut.writeUTF(data);
			dataOut.close();
			out = mctx.openFileOutput(title, Context.MODE_PRIVATE);
			// The buffer holds the two-byte length followed by the modified UTF-8 bytes, which is
			// the layout getJsonFileContent reads back.
			buf.writeTo(out);
			out.close();
		} catch (IOException e)
		{
		}
	}

	/**
	 * make sure the file has a data array
	 */
	public void setData()
	{
		JSONObject json = getJsonObject();
		// After a failed read the object is empty, so the file is rewritten with only an empty
		// "data" array and no header until initJsonFile runs again.
		if (json.has("data"))
		{
			// do nothing
		} else
		{
			// Each event therefore reads the file twice, once here and once in the caller, and
			// writes it once or twice.
			JSONArray data = new JSONArray();
			try
			{
				json.put("data", data);
			} catch (JSONException e)
			{
			}
			setJsonFileContent(json.toString());
		}
	}

	// ---------------------------------------------------------activity------------------------------------------------------------------
	/*
	 * set activity
	 */
	public void setLaunch(int isFirstUse)
	{
		setData();
		// The object is read again after setData so that getJSONArray finds "data"; if the key is
		// absent, the JSONException skips the append and the object is written back as read.
		JSONObject json = getJsonObject();
		try
		{
			JSONArray array = json.getJSONArray("data");
			JSONObject item = new JSONObject();
			item.put("action", "Launch");
			item.put("isFirstUse", isFirstUse);
			item.put("modified", getCurDate());
			// getJSONArray returns the array held inside json, so array.put changes json and the
			// final write stores the new item.
			array.put(item);
		} catch (JSONException e)
		{
		}
		// The whole object is rewritten on every event, so the file grows by one item per call
		// until clearJsonFile or deleteJsonFile resets it; once the encoded text passes the
		// writeUTF limit, new items are not saved.
		setJsonFileContent(json.toString());
	}

	// add HomeScreenMessages
	public void addHomeMessageInfo(String msgType) {

		setData();
		JSONObject json = getJsonObject();
		try {
			JSONArray array = json.getJSONArray("data");
			JSONObject item = new JSONObject();
			item.put("action", "HomeScreenMessages");
			// msgType is stored as given, without the quote escaping that format applies to
			// keywords.
			item.put("message", msgType);
			item.put("modified", getCurDate());
			array.put(item);
		} catch (JSONException e) {

		}
		setJsonFileContent(json.toString());
	}

	// add UIClicks
	public void addUIPageInfo(String uiName) {

		setData();
		JSONObject json = getJsonObject();
		try {
			JSONArray array = json.getJSONArray("data");
			JSONObject item = new JSONObject();
			// Same read, append and rewrite sequence as setLaunch; only the action name and the
			// "uiName" field differ.
			item.put("action", "UIClicks");
			item.put("uiName", uiName);
			item.put("modified", getCurDate());
			array.put(item);
		} catch (JSONException e) {

		}
		setJsonFileContent(json.toString());
	}

	// add AppStatusChange
	public void addAppStatusChangeInfo(String status) {

		setData();
		JSONObject json = getJsonObject();
		try {
			JSONArray array = json.getJSONArray("data");
			JSONObject item = new JSONObject();
			item.put("action", "AppStatusChange");
			// The status string is stored as passed, with no check against a fixed set.
			item.put("status", status);
			item.put("modified", getCurDate());
			array.put(item);
		} catch (JSONException e) {

		}
		setJsonFileContent(json.toString());
	}

	// add QuickTour
	public void addQuickTourInfo(int isAccepted) {

		setData();
		JSONObject json = getJsonObject();
		try {
			JSONArray array = json.getJSONArray("data");
			JSONObject item = new JSONObject();
			item.put("action", "QuickTour");
			// isAccepted is stored as the passed int.
			item.put("isAccepted", isAccepted);
			item.put("modified", getCurDate());
			array.put(item);
		} catch (JSONException e) {

		}
		setJsonFileContent(json.toString());
	}

	// add TourInfo
	public void addTourInfo(String url) {

		setData();
		JSONObject json = getJsonObject();
		try {
			JSONArray array = json.getJSONArray("data");
			JSONObject item = new JSONObject();
			item.put("action", "Tour");
			// "pageTitle" is the fixed text "overview" in each Tour item; only the url varies.
			item.put("pageTitle", "overview");
			item.put("url", url);
			item.put("modified", getCurDate());
			array.put(item);
		} catch (JSONException e) {

		}
		setJsonFileContent(json.toString());
	}

	// add Inbound
	// isAccepted (int)
	// isSmsSent (int)
	// isReminderSet (int)
	// msgType
	// username
	public void addInboundInfo(String callType, int isAccepted, int isSmsSent, int isReminderSet, String msgType,
			String username) {

		setData();
		JSONObject json = getJsonObject();
		try {
			JSONArray array = json.getJSONArray("data");
			JSONObject item = new JSONObject();
			item.put("action", "Inbound");
			// callType is stored under the key "callInType", and the three int flags are stored as
			// passed.
			item.put("callInType", callType);
			item.put("isAccepted", isAccepted);
			item.put("isSmsSent", isSmsSent);
			item.put("isReminderSet", isReminderSet);
			item.put("msgType", msgType);
			item.put("username", username);
			item.put("modified", getCurDate());
			array.put(item);
		} catch (JSONException e) {

		}
		setJsonFileContent(json.toString());
	}

	// add CallerId
	public void addCallIdInfo(String phoneNumber, String name, int wifi) {

		setData();
		JSONObject json = getJsonObject();
		try {
			if (phoneNumber == null)
			{
				// A null number becomes "", and any other number is replaced by its
				// String.hashCode text, the same scheme as "userPhone" in the header.
				phoneNumber = "";
			}
			else
			{
				phoneNumber = Integer.toString(phoneNumber.hashCode());
			}
			JSONArray array = json.getJSONArray("data");
			JSONObject item = new JSONObject();
			item.put("action", "CallerId");
			item.put("phoneNumber", phoneNumber);
			// The name is stored as given, and "wifi" holds the passed int.
			item.put("name", name);
			item.put("wifi", wifi);
			item.put("modified", getCurDate());
			array.put(item);
		} catch (JSONException e) {

		}
		setJsonFileContent(json.toString());
	}

	// add DNDHours
	public void addDNDHoursInfo(String hours) {

		setData();
		JSONObject json = getJsonObject();
		try {
			JSONArray array = json.getJSONArray("data");
			JSONObject item = new JSONObject();
			item.put("action", "DNDHours");
			// hours is stored as the passed string, with no parsing.
			item.put("hours", hours);
			item.put("modified", getCurDate());
			array.put(item);
		} catch (JSONException e) {

		}
		setJsonFileContent(json.toString());
	}

	// add DNDFaceDown
	public void addDNDFaceDownInfo() {

		setData();
		JSONObject json = getJsonObject();
		try {
			JSONArray array = json.getJSONArray("data");
			JSONObject item = new JSONObject();
			// Items with no extra fields carry only "action" and "modified", as do DND, Register,
			// Login and AgreeTOS.
			item.put("action", "DNDFaceDown");
			item.put("modified", getCurDate());
			array.put(item);
		} catch (JSONException e) {

		}
		setJsonFileContent(json.toString());
	}

	// add DNDAutoRespond
	public void addDNDAutoRespondInfo(String msgType) {

		setData();
		JSONObject json = getJsonObject();
		try {
			JSONArray array = json.getJSONArray("data");
			JSONObject item = new JSONObject();
			item.put("action", "DNDAutoRespond");
			// msgType goes under the same key that Inbound items use.
			item.put("msgType", msgType);
			item.put("modified", getCurDate());
			array.put(item);
		} catch (JSONException e) {

		}
		setJsonFileContent(json.toString());
	}

	// add DND
	public void addDNDInfo() {

		setData();
		JSONObject json = getJsonObject();
		try {
			JSONArray array = json.getJSONArray("data");
			JSONObject item = new JSONObject();
			item.put("action", "DND");
			item.put("modified", getCurDate());
			array.put(item);
		} catch (JSONException e) {

		}
		setJsonFileContent(json.toString());
	}

	// add Register
	public void addRegisterInfo() {

		setData();
		JSONObject json = getJsonObject();
		try {
			JSONArray array = json.getJSONArray("data");
			JSONObject item = new JSONObject();
			item.put("action", "Register");
			item.put("modified", getCurDate());
			array.put(item);
		} catch (JSONException e) {

		}
		setJsonFileContent(json.toString());
	}

	// add Login
	public void addLoginInfo() {

		setData();
		JSONObject json = getJsonObject();
		try {
			JSONArray array = json.getJSONArray("data");
			JSONObject item = new JSONObject();
			item.put("action", "Login");
			item.put("modified", getCurDate());
			array.put(item);
		} catch (JSONException e) {

		}
		setJsonFileContent(json.toString());
	}

	// add ChangeLocation
	public void addChangeLocationInfo(String keyword, String address, String city, String state, String zipcode,
			String country, int isCurrentUsed, String detectType, String userName, String latitudec, String longitude) {
		setData();
		JSONObject json = getJsonObject();
		try {
			JSONArray array = json.getJSONArray("data");
			JSONObject item = new JSONObject();
			item.put("action", "ChangeLocation");
			// Only keyword and address pass through format, so a quote in them gains a backslash,
			// e.g. a"b becomes a\"b; city, state and the other text fields are stored as given.
			item.put("keyword", format(keyword));
			item.put("addressLine", format(address));
			item.put("city", city);
			// The key is "State" with a capital S, as in the Search, RingPage,
			// RingPageClickthrough and Outbound items.
			item.put("State", state);
			item.put("zipCode", zipcode);
			item.put("country", country);
			item.put("isCurrent", isCurrentUsed);
			item.put("detectType", detectType);
			item.put("username", userName);
			item.put("lat", latitudec);
			// Coordinates are kept as the passed strings under "lat" and "lng", not as numbers.
			item.put("lng", longitude);
			item.put("modified", getCurDate());
			array.put(item);
		} catch (JSONException e) {

		}
		setJsonFileContent(json.toString());
	}

	// add Search

	public void addSearchInfo(String keyword, int isVoiceUsed, int isScroll, int resultNum, int clickedResultNum,
			int dialedOut, int resultNumPrivate, int resultNumPublic, int resultNumLocal, String userName,
			int resultNumFacebook, int resultNumMon, int resultNumMonClicked, String address, String city,
			String state, String zipcodc, String country, String lat, String lng) {
		setData();
		JSONObject json = getJsonObject();
		try {
			JSONArray array = json.getJSONArray("data");
			JSONObject item = new JSONObject();
			item.put("action", "Search");
			item.put("keyword", format(keyword));
			// The counts and flags are ints stored as passed, and zipcodc is stored under
			// "zipCode".
			item.put("isVoice", isVoiceUsed);
			item.put("isScroll", isScroll);
			item.put("numOfResult", resultNum);
			item.put("numOfClicked", clickedResultNum);
			item.put("numOfDialed", dialedOut);
			item.put("numOfPrivate", resultNumPrivate);
			item.put("numOfPublic", resultNumPublic);
			item.put("numOfLocal", resultNumLocal);
			item.put("username", userName);
			item.put("numOfFacebook", resultNumFacebook);
			item.put("numOfMon", resultNumMon);
			item.put("numOfMonClicked", resultNumMonClicked);
			item.put("numOfLocal", resultNumLocal);
			item.put("addressLine", format(address));
			item.put("city", city);
			item.put("State", state);
			item.put("zipCode", zipcodc);
			item.put("country", country);
			item.put("lat", lat);
			item.put("lng", lng);
			item.put("modified", getCurDate());
			array.put(item);
		} catch (JSONException e) {

		}
		setJsonFileContent(json.toString());
	}

	// add RingPage
	public void addRingPageInfo(String keyword, String entryPoint, String listingSource, String listingId,
			String callrank, String orderRing, String address, String city, String state, String zipCode,
			String country, String lat, String lng, String userName, String url) {
		setData();
		JSONObject json = getJsonObject();
		try {
			JSONArray array = json.getJSONArray("data");
			JSONObject item = new JSONObject();
			item.put("action", "RingPage");
			item.put("keyword", format(keyword));
			// entryPoint is stored under the lowercase key "entrypoint", the same key Outbound
			// uses.
			item.put("entrypoint", entryPoint);
			item.put("listingSource", listingSource);
			item.put("listingId", listingId);
			// callrank and orderRing are stored as strings, not numbers.
			item.put("callRank", callrank);
			item.put("orderRing", orderRing);
			item.put("addressLine", format(address));
			item.put("city", city);
			item.put("State", state);
			item.put("zipCode", zipCode);
			item.put("country", country);
			item.put("lat", lat);
			item.put("lng", lng);
			item.put("username", userName);
			item.put("url", url);
			item.put("modified", getCurDate());
			array.put(item);
		} catch (JSONException e) {

		}
		setJsonFileContent(json.toString());
	}

	// add RingPageClickthrough
	public void addRingPageClickthroughInfo(String keyword, String source, String listingId, String url, String address,
			String city, String state, String zipCode, String country, String lat, String lng, String userName,
			String businessName) {
		setData();
		JSONObject json = getJsonObject();
		try {
			JSONArray array = json.getJSONArray("data");
			JSONObject item = new JSONObject();
			item.put("action", "RingPageClickthrough");
			item.put("keyword", format(keyword));
			// source is stored under "listingSource", the key that RingPage and Outbound also use.
			item.put("listingSource", source);
			item.put("listingId", listingId);
			item.put("url", url);
			item.put("addressLine", format(address));
			item.put("city", city);
			item.put("State", state);
			item.put("zipCode", zipCode);
			item.put("country", country);
			item.put("lat", lat);
			item.put("lng", lng);
			item.put("username", userName);
			item.put("businessName", businessName);
			item.put("modified", getCurDate());
			array.put(item);
		} catch (JSONException e) {

		}
		setJsonFileContent(json.toString());
	}

	// add Outbound
	public void addOutboundInfo(String outboundType, String recalledKey, String listingId, String type, String address,
			String city, String state, String zipCode, String country, String listingSource, String lat, String lng,
			String phoneNumber, String entryPoint, String userName, String businessName) {
		setData();
		JSONObject json = getJsonObject();
		try {
			if (phoneNumber == null)
			{
				phoneNumber = "";
			}
			else
			{
				// The caller number is replaced by its hashCode text before the item is built, so
				// the raw number never reaches the file.
				phoneNumber = Integer.toString(phoneNumber.hashCode());
			}

			JSONArray array = json.getJSONArray("data");
			JSONObject item = new JSONObject();
			item.put("action", "Outbound");
			item.put("outboundType", outboundType);
			// recalledKey is stored under "keyword" and type under "targetType".
			item.put("keyword", format(recalledKey));
			item.put("listingId", listingId);
			item.put("targetType", type);
			item.put("addressLine", format(address));
			item.put("city", city);
			item.put("State", state);
			item.put("zipCode", zipCode);
			item.put("country", country);
			item.put("listingSource", listingSource);
			item.put("lat", lat);
			item.put("lng", lng);
			item.put("phoneNumber", phoneNumber);
			item.put("entrypoint", entryPoint);
			item.put("username", userName);
			item.put("businessName", businessName);
			item.put("modified", getCurDate());
			array.put(item);
		} catch (JSONException e) {

		}
		setJsonFileContent(json.toString());
	}

	// -------------------------------------------------------NetworkTime---------------------------------------------------------------
	/*
	 * record the network update times
	 */
	public void addOnNetTimeInfo(long requestTime, long tic, long nextTime)
	{
		setData();
		JSONObject json = getJsonObject();
		try
		{
			JSONArray array = json.getJSONArray("data");
			JSONObject item = new JSONObject();
			item.put("action", "OnNetUpdate");
			// Each of the three passed times goes through getDateFormat; the key "nextUpdateTIme"
			// is spelled as it appears here.
			item.put("firstSuccessTime", getDateFormat(requestTime));
			item.put("completionTime", getDateFormat(tic));
			item.put("nextUpdateTIme", getDateFormat(nextTime));
			item.put("modified", getCurDate());
			array.put(item);
		} catch (JSONException e)
		{
		}
		setJsonFileContent(json.toString());
	}

	// --------------------------------------------------------AgreeTOS------------------------------------------------------------------
	/*
	 * record the agreement to the terms of service
	 */
	public void addAgreeTOSInfo()
	{
		setData();
		JSONObject json = getJsonObject();
		try
		{
			JSONArray array = json.getJSONArray("data");
			JSONObject item = new JSONObject();
			item.put("action", "AgreeTOS");
			item.put("modified", getCurDate());
			array.put(item);
		} catch (JSONException e)
		{
			// A JSONException is printed here, and the object is still written back as read.
			e.printStackTrace();
		}
		setJsonFileContent(json.toString());
	}

	// --------------------------------------------inter dialer
	// name--------------------------------------------------
	/*
	 * record the dialer app name
	 */
	public void addClientDialerNamesInfo(String name)
	{
		setData();
		JSONObject json = getJsonObject();
		try {
			JSONArray array = json.getJSONArray("data");
			JSONObject item = new JSONObject();
			item.put("action", "ClientDialerNames");
			// The passed name is stored under "appName" as given.
			item.put("appName", name);
			item.put("modified", getCurDate());
			array.put(item);
		} catch (JSONException e) {

		}
		setJsonFileContent(json.toString());

	}

	public  String getPhoneNumberType(String phoneNum)
	{
		// The default is "outside"; it becomes "local" only when checkLocalPhone returns true, and
		// any exception, including one from getInstance, leaves "outside".
		String ret = "outside";
		try
		{
			// check whether the phone number is local
			PhoneBookAbstract mPhoneBook = PhoneBookAbstract.getInstance();
			boolean is_local = mPhoneBook.checkLocalPhone(mctx, phoneNum);
			if (is_local)
			{
				ret = "local";
			}

		} catch (Exception ex)
		{

		}
		return ret;
	}

	// -----------------help function
	// -------------------------------------------------------------
	private String format(String before)
	{
		// Null and empty input both give "", so a field passed through format always holds a
		// string value.
		if (before == null || "".equals(before))
		{
			return "";
		} else
		{
			// Each double quote gains a backslash, and toString escapes both characters again, so
			// a"b appears in the file as a\\\"b.
			return before.replace("\"", "\\\"");
		}
	}

}
