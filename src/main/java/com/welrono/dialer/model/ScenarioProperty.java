/*
 * Loads a scenario configuration from an SQLite database that ships as a raw resource and builds
 * in-memory lookups from it. The constructor calls getData, which calls openDatabase, which first
 * has initDB copy the resource into the app's private files and then opens that copy. getData
 * fills two structures: each property name mapped to its default value, and each scenario tag
 * mapped to that tag's own property values, with a list of tag names kept alongside. getValue
 * reads a tag's own value first and falls back to the property default only when the tag itself is
 * known. All loading is done once at construction; the getters only return what was built then.
 */
package com.welrono.dialer.model;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.welrono.dialer.R;

import java.io.DataOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;

public class ScenarioProperty {
	
	// Global variables for deciding show which UI -------------------------------------------------------- start
	public final static String SHOWACXIONONLY = "showAcxionOnly";
	
	/**
	 * getValue and the lookup maps match these strings exactly, case included, so each value here
	 * must equal the property name stored in scenario_property as spelled here.
	 */
	public final static String MCC = "MCC";
	public final static String MNC = "MNC";
	public final static String MCC_MNC = "MCCMNC";
	
	public final static String APPLICATION_NAME = "applicationName";
	public final static String TITLE_IMAGE = "titleImage";
	
	public final static String LOGO_PATH = "logoPath";
	public final static String CALL_ICON = "callIcon";
	public final static String SMS_ICON = "smsIcon";
	public final static String VOICE_MAIL = "voiceMail";
	
	public final static String DND_ON_IMAGE_NAME = "dndOnImageName";
	public final static String DND_OFF_IMAGE_NAME = "dndOffImageName";
	public final static String TOGGLEBUTTON = "toggleButton";
	public final static String QUICK_TOUR_BG = "quickTourBg";
	public final static String QUICK_TOUR_ICON = "quickTourIcon";
	public final static String HOTLINE_IMAGE_NAME = "hotLineImageName";
	public final static String HOTLINE_IMAGE_NAME_IN_DIALER = "hotLineImageNameInDialer";
	
	public final static String AGREE_TERMS_MESSAGE = "agreeTermsMessage";
	public final static String AGREE_TERMS_LINK_TO = "agreeTermsLinkTo";
	public final static String AGREE_TERMS_KEYWORDS = "agreeTermsKeywords";
	public final static String AGREE_LEFTS_POSITIVE = "agreeLeftPositive";
	
	public final static String HELP_CONTENT = "helpContent";
	public final static String FAQS_CONTENT = "faqsContent";
	public final static String ABOUT_CONTENT = "aboutContent";
	public final static String TERMS_CONTENT = "termsContent";
	public final static String TOUR_CONTENT = "tourContent";
	public final static String ABOUT_MESSAGE_DESCRIBE = "aboutMessageDescribe";
	
	public final static String LOCATION_SEARCH_NOT_FOUND_MSG = "searchLocationNotFoundMsg";
	public final static String LOCATION_SEARCH_AREA_BOUNDS = "searchLocationAreaBounds";
	public final static String LOCATION_SEARCH_LIMIT_COUNTRY = "searchLocationLimitCountry";
	
	
	// ----------------------menus, popup show status-------------------------------------------------------------------- start
	
	public final static String IS_SHOW_PROFILE_MENU = "isShowProfileMenu";
	public final static String IS_SHOW_LOGIN_MENU = "isShowLoginMenu";
	public final static String IS_SHOW_LOGOUT_MENU = "isShowLogoutMenu";
	public final static String IS_SHOW_REGISTER_MENU = "isShowRegisterMenu";
	public final static String IS_SHOW_TOUR_MENU = "isSHowTourMenu";
	public final static String IS_SHOW_DND_MENU = "isShowDNDMenu";
	public final static String IS_SHOW_FAQS_MENU = "isShowFaqsMenu";
	public final static String IS_SHOW_HELP_MENU = "isShowHelpMenu";
	public final static String IS_SHOW_ABOUT_MENU = "isShowAboutMenu";
	public final static String IS_SHOW_TERMS_MENU = "isShowTermsMenu";
	public final static String IS_SHOW_LOCATION_MENU = "isShowLocationMenu";
	public final static String IS_SHOW_INBOUND_MENU = "isShowInboundMenu";
	
	public final static String IS_SHOW_DND_POPUP = "isShowDNDPopup";
	public final static String IS_SHOW_INBOUND_POPUP = "isShowInboundPopup";
	public final static String IS_SHOW_AGREETERMS_POPUP = "isShowAgreeTermsPopup";
	public final static String IS_SHOW_VIEWTOUR_POPUP = "isShowViewTourPopup";
	
	
	public final static String IS_SHOW_HOTLINE_IN_SEARCH = "isShowHotLineInSearch";
	public final static String IS_SHOW_HOTLINE_IN_DIALER = "isShowHotLineInDialer";
	public final static String IS_SHOW_AVATAR_IN_CONTACTS = "isShowAvatarInContacts";
	public final static String IS_SHOW_APP_TITLE = "isShowAppTitle";
	
	public final static String IS_SEARCH_CONTACT_FROM_REMOTE = "isSearchContactFromRemote";
	public final static String IS_SEARCH_LOCATION_FROM_GOOGLE = "isSearchLocationFromGoogle";
	public final static String IS_SEARCH_AREA_CODE_FROM_DB = "isSearchAreaCodeFromDb";
	public final static String IS_VOICE_INPUT_SEARCH = "isVoiceInputSearch";
	
	
	public final static String ENABLE_PROFILE = "enableProfile";
	public final static String ENABLE_LOGIN = "enableLogin";
	public final static String ENABLE_REGISTER = "enableRegister";
	
	public final static String ENABLE_APSALAR = "enableApsalar";
	public final static String ENABLE_OMNITURETRACK = "enableOmnitureTrack";
	public final static String ENABLE_GOOGLE_VOICE = "enableGoogleVoice";
	public final static String ENABLE_HOTLINE_IMAGE_EVENT = "enableHotLineImageEvent";
	public final static String ENABLE_CHECK_CARRIER = "enableCheckCarrier";
	
	public final static String TAB_DIALER_IMAGE = "tabDialerImage";
	public final static String TAB_CONTACT_IMAGE = "tabContactImage";
	public final static String TAB_FAVORITES_IMAGE = "tabFavoritesImage";
	public final static String TAB_WELRONO_IMAGE = "tabWelroNoImage";
	
	public final static String TAB_CALLLOG_IMAGE = "tabCallLogImage";
	
	public final static String LOCATION_BAR_BACKGROUND = "locationBarBackground";
	public final static String LOCATION_BAR_UPDATE_BACKGROUND = "locationBarUpdateBackground";
	
	public final static String DEFAULT_LOCATION_SET_1 = "defaultLocationSet1";

	public final static String IS_SHOW_NETWORK_INDICATION_IN_CONTACTSLIST = "isShowNetworkIndicationInContactsList";
	public final static String IS_SHOW_NETWORK_INDICATION_IN_SEARCH_RESULT = "isShowNetworkIndicationInSearchResult";
	public final static String IS_SHOW_NETWORK_INDICATION_IN_SETTINGS = "isShowNetworkIndicationInSettings";
	public final static String IS_SHOW_NETWORK_INDICATION_IN_RINGPAGE = "isShowNetworkIndicationInRingPage";
	public final static String IS_SHOW_NETWORK_INDICATION_IN_FAVORITE = "isShowNetworkIndicationInFavorite";
	public final static String ENABLE_NETWORK_INDICATION = "enableNetworkIndication";
	public final static String ENABLE_AUTO_UPDATE = "enableAutoUpdate";


	public final static String NETWORK_INDICATION_API = "networkIndicationAPI";
	public final static String NETWORK_INDICATION_EXPIRE_HOURS = "networkIndicationExpireHours";
	public final static String AUTO_UPDATE_NETWORK_INDICATION_INHOURS = "autoUpdateNetworkIndicationInHours";
	public final static String UPDATE_NETWORK_INDICATION_RETRY_INHOURS = "updateNetworkIndicationRetryInHours";

	public final static String URL_PANDING_IN_SMS = "urlPandingInSMS";
	public final static String URL_PANDING_IN_SHARE = "urlPandingInShare";
	
	// Global variables end--------------------------------------------------------------------- end
	
	public final static String TAG = "ScenarioProperty";
	
	/**
	 * Both initDB and openDatabase resolve this same name in the app's private files directory, so
	 * the copied file and the opened database are the same file.
	 */
	private static final String DATABASE_FILENAME = "scenario";
	
	// All properties
	private HashMap<String, String> aryAllProperties = new HashMap<String, String>();
	// All different scenario tags
	private ArrayList<String> aryAllTags = new ArrayList<String>();
	
	// 2D hashmap
	private HashMap<String, HashMap<String, String>> hmAllScenarioData = new HashMap<String, HashMap<String, String>>();
	
	
	/**
	 * All loading, including the file copy and both queries, runs synchronously on the calling
	 * thread. A failure does not throw out of the constructor; the maps are left empty or partly
	 * filled.
	 */
	public ScenarioProperty(Context ctx) {
		getData(ctx);
	}
	
	
	/**
	 * Returns null if the copy or the open throws; getData then fails on its first rawQuery and
	 * its own catch absorbs that.
	 */
	private SQLiteDatabase openDatabase(Context ctx) {
        SQLiteDatabase database = null;
        try {
            initDB(ctx);
            // Open the copied local db file
            String databasePath = DATABASE_FILENAME;
            // getFileStreamPath points at the same file that openFileOutput wrote in initDB.
            File f = ctx.getFileStreamPath(databasePath);
            database = SQLiteDatabase.openOrCreateDatabase(f, null);
        } catch (Exception e) {
        	Log.e("", e.getMessage());
        }
        return database;
    }
	
	
	// copy the bundled raw database into the app's private files
	public void initDB(Context ctx) {
        // openFileOutput with MODE_PRIVATE truncates an existing file, so each call replaces the
        // local copy with the bundled database and discards anything written to the copy before.
        try {
        	String databasePath = DATABASE_FILENAME;
            OutputStream os = ctx.openFileOutput(databasePath, Context.MODE_PRIVATE);
            DataOutputStream fos = new DataOutputStream(os);

            InputStream inputStream = ctx.getResources().openRawResource(R.raw.scenario);
            byte[] buffer = new byte[1024];
            int count = 0;

            // read returns -1 at end of stream, which ends the loop; each pass writes only the
            // count bytes actually read, so a short final chunk is not padded.
            while ((count = inputStream.read(buffer)) > 0) {
                fos.write(buffer, 0, count);
            }

            fos.close();
            os.close();
        } catch (Exception e) {
        	e.printStackTrace();
        }
    }
	
	
	public void getData(Context ctx) {
		
		Cursor c = null;
		SQLiteDatabase db = null;
		
		String sql = "";
		String sql1 = "";
		
		try {
			
			db = openDatabase(ctx);
			
			// Column 0 is the property name and column 1 its default value, which gives the shape
			// of aryAllProperties.
			sql1 += "select value, defaultValue from scenario_property";
    		c = db.rawQuery(sql1, null);
    		
    		if (c.moveToFirst()) {
    			do {
    				
    				// get property and its' value
    				String pValue = c.getString(0);
    				String dValue = c.getString(1);
    				
    				// When a name appears more than once, the first row read wins and later
    				// defaults are ignored.
    				if (!aryAllProperties.containsKey(pValue)) {
    					aryAllProperties.put(pValue, dValue);
    				}
    				
    			} while(c.moveToNext());
    		}
    		
    		// Closed here because c is reassigned to the second query's cursor below.
    		c.close();
    		
    		
    		
    		// get all tags
    		sql += "select a.id as tagId, a.value as tagName, b.attrId as attrId, b.attrValue as attrValue, (select value from scenario_property where id=b.attrId) as attrName from scenario_tag a left join scenario_config b ";
    		sql += " where a.id = b.scenarioId ";
    		
    		c = db.rawQuery(sql, null);
    		
    		if(c.moveToFirst()) {
    			do {
    				
    				// get tag, property and its' value
    				String tagName = c.getString(1);
    				// Index 4 is the attrName alias from the subquery and index 3 is attrValue,
    				// following the select order above.
    				String propertyName = c.getString(4);
    				String propertyValue = c.getString(3);
    				
    				// aryAllTags keeps the order in which tags first appear in the result and
    				// holds each tag once.
    				if (!aryAllTags.contains(tagName)) {
    					aryAllTags.add(tagName);
    				}
    				
    				
    				if (!hmAllScenarioData.containsKey(tagName)) {
    					hmAllScenarioData.put(tagName, new HashMap<String, String>());
    				}
    				
    				// As with defaults, the first value read for a tag and property pair is kept.
    				if (!hmAllScenarioData.get(tagName).containsKey(propertyName)) {
    					hmAllScenarioData.get(tagName).put(propertyName, propertyValue);
    				}
    				
    				
    			} while(c.moveToNext());
    		}
    		
    	} catch (Exception e) {
    		// Any failure, including a null db from openDatabase, lands here. Rows read before the
    		// failure stay in the maps.
    		Log.e("SearchAreaNameError", "SearchAreaNameError");
    	}
		
		// Runs on both the success and failure paths, so the cursor and database are released
		// either way.
		try {
    		if (null != c)
    			c.close();
    		if (null != db)
    			db.close();
    	} catch (Exception ex) {
    		
    	}
	}
	
	
	// get all tags
	public ArrayList<String> getAllTags() {
		// Returns the live internal list, so a caller's changes show up in later calls.
		return aryAllTags;
	}
	
	// get all properties
	public HashMap<String, String> getAllProperties() {
		// Returns the live map of property name to default value.
		return aryAllProperties;
	}
	
	// get all SenariosData
	public HashMap<String, HashMap<String, String>> getAllScenarioData() {
		// Returns the live map of tag to that tag's property values; editing it changes what
		// getValue returns.
		return hmAllScenarioData;
	}
	
	
	// get value by tag and attribute name
	public String getValue(String tag, String attrName) {
		
		// Example: tag A holds {x: 1} and the defaults are {x: 0, y: 5}. getValue("A","x") gives 1
		// and getValue("A","y") gives 5. getValue("B","y") gives "" because tag B is unknown, and
		// an attribute with no default also gives "".
		String defaultValue = "";
		
		// find the value
		if (hmAllScenarioData.containsKey(tag) && hmAllScenarioData.get(tag).containsKey(attrName)) {
			defaultValue = hmAllScenarioData.get(tag).get(attrName);
		}
		// If the specified tag don't have this attribute, then return default value
		else if(hmAllScenarioData.containsKey(tag) && !hmAllScenarioData.get(tag).containsKey(attrName)) {
			if (aryAllProperties.containsKey(attrName)) {
				defaultValue = aryAllProperties.get(attrName);
			}
		}

		return defaultValue;
	}

}
