/*
 * Holds public static strings that name analytics pages and events, plus a helper that fills a
 * provider name into event templates. Callers read the fields directly. The fields are not final,
 * so any code can reassign them at run time. BUY_FROM_LIST and BUY_FROM_RINGPAGE contain %s and
 * become concrete event names only after passing through format.
 */
package com.welrono.dialer.util;

public class FlurryUtil {
	public static String flurryKey = "YOUR_FLURRY_API_KEY";
	
	/**
	 * Page-view event names, one for each top-level screen or tab.
	 */
	public static String PAGE_SEARCH = "view Homepage";
	public static String PAGE_CONTACTS = "view contacts tab";
	public static String PAGE_KEYPAD = "view keypad";
	public static String PAGE_RECENT = "view recents";
	public static String PAGE_FAVOUR= "view favorites";
	
	/**
	 * Action event names for search, settings, location, result pages, sponsored listings and
	 * long-press menu choices.
	 */
	public static String SEARCH_SEARCH = "Search";
	public static String SEARCH_USE_KEYWORD = "Keyword used in search"; 
	public static String SEARCH_DISPLAY_CHICKLETS = "DisplayedChicklets"; 
	public static String VOICE_SEARCH = "Voice search";
	public static String SEARCH_TO_RINGPAGE = "Click through to RingPage";
	public static String SEARCH_MAP  = "Click map button on RingPage";
	public static String SEARCH_TOGGLE = "View Data Source";
	public static String SETTING_TOUR = "View Tour"; 
	public static String SETTING_DND = "Enable don't disturb";
	public static String SETTING_FACEDOWN = "Enable face down";
	public static String SETTING_TEXT_RESPOND="Enable auto-respond with text"; 
	public static String SETTING_MISSEDCALL="Enable missed call popup option";
	public static String LOCATION_FIND_ME = "Press 'Find Me' button";
	public static String LOCATION_SEARCH ="Search for a new location from set location page";
	public static String LOCATION_SELECT_SEARCH ="Select a search result for new location from set location page";
	public static String LOCATION_SELECT_LIST ="Select a new location from the 'My locations' list";
	public static String RINGPAGE_MENU = "Press 'Menu' button on MunchPunch RingPage";
	public static String RINGPAGE_REVIEWS = "Click 'Reviews' button on MunchPunch RingPage";
	public static String RINGPAGE_PHOTO = "Press 'View Photo' button on Sulit RingPage";
	public static String RINGPAGE_DETAILS = "Press 'Full Details' button on Sulit RingPage";
	public static String RINGPAGE_SEND_MESSAGE = " Press 'Send Private Message' button on Sulit RingPage";
	public static String RINGPAGE_LINK_YELP = "Click link on Yelp RingPage";
	public static String RINGPAGE_LINK_CITYSEARCH = "Click link on CiySearch RingPage";
	public static String RINGPAGE_XAD_CLICK_MAP = "Click map on XAD sponsored RingPage"; 
	public static String RINGPAGE_XAD_CALL = "Call on XAD sponsored RingPage";
	public static String XAD_CLICK_LIST = "Click a record on XAD sponsored Listing";
	public static String XAD_CALL_FROM_LIST = "Call a record on XAD sponsored Listing";
	public static String LONGPRESS_VIEW = "Long press and hold on a search result";
	public static String LONGPRESS_ADD_CONTACTS = "Select add to contacts from long press and hold menu";
	/**
	 * This event name is null, so format hands null back unchanged for it.
	 */
	public static String LONGPRESS_DELETE_CONTACTS = null;
	public static String LONGPRESS_SHARE_SMS = "Select share via SMS from long press and hold menu";
	public static String LONGPRESS_SHARE_EMAIL = "Select share via email from long press and hold menu";
	public static String LONGPRESS_ADD_FAVOUR = null;
	public static String LONGPRESS_DELETE_FAVOUR = "Select add to favorites from long press and hold menu";
	
	public static String CALL_ALL = "Dial a call";
	public static String SMS_ALL  = "Send a SMS";
	/**
	 * Template events: format(BUY_FROM_LIST, "P") yields "Buy from a record in P Listing", and
	 * format(BUY_FROM_RINGPAGE, "P") yields "Buy from P RingPage".
	 */
	public static String BUY_FROM_LIST = "Buy from a record in %s Listing";
	public static String BUY_FROM_RINGPAGE = "Buy from %s RingPage";
	public static String CATEGORY_SELECTED = "Category Selected";
	public static String SUBCATEGORY_SELECTED = "Sub-category Selected";
	public static String KEYWORD_USED = "Keyword Searched";
	public static String KEYPAD_VOICEMAIL = "Press voicemail button from keypad";
	public static String SEARCH_SIGNAL_INSUFFICIENT = "data connection is insufficient";
	
	/**
	 * Substitutes provider for every %s in event and returns the result. A null or empty event, or
	 * one without %s, is returned exactly as given.
	 */
	public static String format(String event ,String provider){
		if (event!= null && !"".equals(event)){
			int index = event.indexOf("%s");
			// Substitution happens only when %s sits after the first character, as in
			// BUY_FROM_LIST where indexOf gives 21. String.replace throws NullPointerException if
			// provider is null at this point.
			if (index > 0){
				event = event.replace("%s", provider);
			}
		}
		return event;
	} 
}
