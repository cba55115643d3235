/*
 * Hosts three tabs, for all contacts, favourites and the call log, each backed by its own
 * activity, and remembers the tab the user last picked. onTabChanged saves the choice as "all",
 * "fav" or "calllog" under PREFS_CONTACTS in "phonetellprefs", and showTarget reads it back when
 * the tabs are built. The static mJustCreated flag keeps tab setup from overwriting the saved
 * choice. A new intent aimed at this activity switches to tab 1 when its "TAG" extra is "tab1",
 * and to tab 0 otherwise.
 */
package com.welrono.dialer.welrono;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.welrono.dialer.WelroNoContactsListActivity;
import com.welrono.dialer.WelroNoRecentCallsListActivity;
import com.welrono.dialer.R;

@SuppressWarnings("deprecation")
public class WelroNoContactsNew extends TabActivity implements
		TabHost.OnTabChangeListener {

	/*
	 * TabHost: the top menu of Contact List activity. This class controls on
	 * the contents of three Contacts views. Each view has its own activity
	 * and these views show contact records based on different critera
	 * 
	 */

	public static final int TAB_INDEX_CONTACTS = 0;
	/**
	 * These indexes follow the order in which createAllTabs adds the tabs; initTabs and showTarget
	 * depend on that order matching.
	 */
	public static final int TAB_INDEX_FAV = 1;
	public static final int TAB_INDEX_CALLLOG = 2;

	/**
	 * Preference key for the last chosen tab.
	 */
	public static final String PREFS_CONTACTS = "contacts_last_selected";

	/**
	 * Tab tags; onTabChanged matches a tab id against them with endsWith.
	 */
	private static final String TAB_NAME_CONTACTS = "contacts";
	private static final String TAB_NAME_FAV = "fav";
	private static final String TAB_NAME_CALLLOG = "calllog";

	private TabHost mTabHost;
	private TabHost.TabSpec contactsTabSpec;
	private TabHost.TabSpec calllogTabSpec;
	private TabHost.TabSpec favTabSpec;

	private ImageView imgContacts;
	private ImageView imgFav;
	private ImageView imgCallLog;

	private TextView txtContacts;
	private TextView txtFav;
	private TextView txtCallLog;

	/**
	 * Static, so it is shared by all instances; while it is true, tab changes are not saved.
	 */
	public static boolean mJustCreated = true;
	private SharedPreferences settings;
	private Intent intent;

	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		
		settings = this.getSharedPreferences("phonetellprefs",
				Context.MODE_PRIVATE);

		intent = getIntent();

		fixIntent(intent);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.welrono_contacts_new);

		mTabHost = getTabHost();
		mTabHost.setOnTabChangedListener(this);

		createAllTabs();

		// Cleared only after setup, so selecting the saved tab during creation does not write it
		// back.
		mJustCreated = false;
	}

	private void createAllTabs() {

		mJustCreated = true;
		
		setupContactsTab();
		setupFavTab();
		setupCallLogTab();
		initTabs();

		// An empty or unknown saved value matches no branch in showTarget and leaves the current
		// tab as the TabHost set it.
		showTarget(settings.getString(PREFS_CONTACTS, ""));
	}

	private void showTarget(String target) {
		if (target.equals("all")) {
			mTabHost.setCurrentTab(TAB_INDEX_CONTACTS);
		} else if (target.equals("fav")) {
			mTabHost.setCurrentTab(TAB_INDEX_FAV);
		} else if (target.equals("calllog")) {
			mTabHost.setCurrentTab(TAB_INDEX_CALLLOG);
		}
	}

	/**
	 * Looks up each tab indicator's title and icon views by index, hides the icons and gives each
	 * title top gravity and a 50-pixel height.
	 */
	private void initTabs() {

		txtContacts = (TextView) getTabHost().getTabWidget().getChildAt(
				TAB_INDEX_CONTACTS).findViewById(android.R.id.title);
		txtFav = (TextView) getTabHost().getTabWidget().getChildAt(
				TAB_INDEX_FAV).findViewById(android.R.id.title);
		txtCallLog = (TextView) getTabHost().getTabWidget().getChildAt(
				TAB_INDEX_CALLLOG).findViewById(android.R.id.title);

		imgContacts = (ImageView) getTabHost().getTabWidget().getChildAt(
				TAB_INDEX_CONTACTS).findViewById(android.R.id.icon);
		imgFav = (ImageView) getTabHost().getTabWidget().getChildAt(
				TAB_INDEX_FAV).findViewById(android.R.id.icon);
		imgCallLog = (ImageView) getTabHost().getTabWidget().getChildAt(
				TAB_INDEX_CALLLOG).findViewById(android.R.id.icon);

		imgContacts.setVisibility(View.GONE);
		imgFav.setVisibility(View.GONE);
		imgCallLog.setVisibility(View.GONE);

		imgContacts.invalidate();
		imgFav.invalidate();
		imgCallLog.invalidate();

		txtContacts.setGravity(Gravity.TOP);
		txtFav.setGravity(Gravity.TOP);
		txtCallLog.setGravity(Gravity.TOP);

		txtContacts.setHeight(50);
		txtFav.setHeight(50);
		txtCallLog.setHeight(50);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Leaves the intent unchanged.
	 */
	private void fixIntent(Intent intent) {
	}

	/**
	 * Recreates the tabs if the tab widget has none left.
	 */
	@Override
	protected void onResume() {
		super.onResume();

		// Rebuilds all tabs when the widget has no tab indicators left.
		if (mTabHost.getTabWidget().getChildCount() == 0) {
			createAllTabs();
		}

	}

	/**
	 * Sets up the "all contacts" tab.
	 */
	private void setupContactsTab() {
		Intent intent = new Intent();
		intent.setClass(this, WelroNoContactsListActivity.class);

		contactsTabSpec = mTabHost.newTabSpec(TAB_NAME_CONTACTS).setContent(
				intent);
		contactsTabSpec.setIndicator(getString(
				R.string.Contacts_tab_all).toString(), null);
		mTabHost.addTab(contactsTabSpec);
	}

	/**
	 * Sets up the "fav" tab.
	 */
	private void setupFavTab() {
		Intent intent = new Intent();

		intent.setClass(this, WelroNoFavouritesView.class);

		favTabSpec = mTabHost.newTabSpec(TAB_NAME_FAV).setContent(intent);

		favTabSpec.setIndicator(getString(
				R.string.Contacts_tab_fav).toString(),
				null);

		mTabHost.addTab(favTabSpec);
	}

	/**
	 * Sets up the "call log" tab.
	 */
	private void setupCallLogTab() {
		Intent intent = new Intent();
		intent.setClass(this, WelroNoRecentCallsListActivity.class);

		calllogTabSpec = mTabHost.newTabSpec(TAB_NAME_CALLLOG).setContent(
				intent);
		calllogTabSpec.setIndicator(getString(
				R.string.Contacts_tab_calllog).toString(), null);
		mTabHost.addTab(calllogTabSpec);
	}

	/**
	 * Closes the options menu of the current tab's activity before switching. Only intents whose
	 * component is this class change the tab.
	 */
	private void setCurrentTab(Intent intent) {
		Activity a = getLocalActivityManager()
				.getActivity(mTabHost.getCurrentTabTag());
		if (a != null) {
			a.closeOptionsMenu();
		}

		String className = intent.getComponent().getClassName();

		if (this.getClass().getName().equals(className)) {

			if (intent.getStringExtra("TAG") != null
					&& intent.getStringExtra("TAG").equals("tab1")) {

				mTabHost.setCurrentTab(1);
			} else {

				mTabHost.setCurrentTab(0);

			}

		}

	}

	@Override
	public void onNewIntent(Intent newIntent) {
		// Stores the intent before choosing a tab, so later getIntent calls return it.
		setIntent(newIntent);
		fixIntent(newIntent);
		setCurrentTab(newIntent);
	}

	/**
	 * Called when the active tab changes. Unless the tabs are just being
	 * created, the selected viewing mode is stored.
	 */
	@Override
	public void onTabChanged(String tabId) {
		// A tab whose activity has not been created yet is neither saved nor given focus.
		Activity activity = getLocalActivityManager().getActivity(tabId);
		if (activity != null) {

			if(!mJustCreated)
			{
				if (tabId.endsWith(TAB_NAME_CONTACTS)) {

					SharedPreferences.Editor prefsEdit = settings.edit();
					prefsEdit.putString(PREFS_CONTACTS, "all");
					prefsEdit.commit();
				}
				else if(tabId.endsWith(TAB_NAME_FAV))
				{
					SharedPreferences.Editor prefsEdit = settings.edit();
					prefsEdit.putString(PREFS_CONTACTS, "fav");
					prefsEdit.commit();
				}
				else if(tabId.endsWith(TAB_NAME_CALLLOG))
				{
					SharedPreferences.Editor prefsEdit = settings.edit();
					prefsEdit.putString(PREFS_CONTACTS, "calllog");
					prefsEdit.commit();
				}
			}


			// Tells the tab's activity that it has window focus after the switch.
			activity.onWindowFocusChanged(true);
		}
	}

}
