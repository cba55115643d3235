/*
 * Home tab screen. onCreate applies the theme and fills the static SIM hash and icon folder that
 * other classes read. It then adds the search tab before the contacts tab; the first tab added is
 * the one shown at start.
 */
package com.welrono.dialer;

import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.widget.TabHost;

import com.welrono.dialer.welrono.WelroNo;
import com.welrono.dialer.welrono.WelroNoContactsNew;

/**
 * The dialer's home screen: the search tab (the default) and the contacts tab.
 */
@SuppressWarnings("deprecation")
public class WelroNoDialtactsActivity extends TabActivity {

	/**
	 * The scenario of raw/scenario the app runs as. It is set here because it is read before the
	 * home screen exists.
	 */
	public static String SCENARIO_TAG = "welrono";

	/**
	 * The hash of the SIM's subscriber id (as JSONFileUtil computes it), sent with every server
	 * request; "" until the app has started.
	 */
	public static String clientSIMID = "";

	/**
	 * The folder that WelroNoService writes the source_<name>.png icons to; set when the app
	 * starts.
	 */
	public static String iconPath = "";

	@Override
	protected void onCreate(Bundle icicle) {
		// The theme is set before super.onCreate so that it applies to every view the activity
		// builds.
		setTheme(R.style.DialtactsTheme);
		super.onCreate(icicle);

		String subscriberId = ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).getSubscriberId();
		// A missing subscriber id leaves the hash empty. Otherwise the decimal String.hashCode is
		// used, so "12" gives 1569, and a negative hash keeps its minus sign.
		clientSIMID = subscriberId == null ? "" : Integer.toString(subscriberId.hashCode());
		// The app's private files folder, as an absolute path.
		iconPath = getFilesDir().getAbsolutePath();

		TabHost tabHost = getTabHost();
		// WelroNo.doMain does its work only when the intent has extras.
		Intent search = new Intent(this, WelroNo.class).putExtra("display", true);
		tabHost.addTab(tabHost.newTabSpec("search").setContent(search).setIndicator(
				ContactsUtils.createTabIndicatorView(tabHost.getTabWidget(), getString(R.string.search_text), null)));
		tabHost.addTab(tabHost.newTabSpec("contacts").setContent(new Intent(this, WelroNoContactsNew.class)).setIndicator(
				ContactsUtils.createTabIndicatorView(tabHost.getTabWidget(), getString(R.string.Contacts_tab_all), null)));
	}
}
