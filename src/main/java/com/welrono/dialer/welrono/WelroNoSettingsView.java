/*
 * Builds the settings list from three parallel arrays that share an index: the flag that shows an
 * entry, its title and its description. onCreate keeps the array index of each shown entry in
 * shownMenus, and onListItemClick maps a clicked position back through it to choose a screen, a
 * page or the logout dialog. The list is built only in onCreate, so changed flags or a logout do
 * not alter the entries while the screen is open.
 */
package com.welrono.dialer.welrono;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.welrono.dialer.R;
import com.welrono.dialer.WelroNoDialtactsActivity;
import com.welrono.dialer.inbound.MainActivity;
import com.welrono.dialer.model.IntentAction;
import com.welrono.dialer.model.ScenarioProperty;
import com.welrono.dialer.util.WelroNoUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The settings screen: one entry for each screen the scenario's isShow*Menu flags show.
 */
public class WelroNoSettingsView extends ListActivity {

	/**
	 * These three arrays must keep the same length and order; an entry added to one but not the
	 * others would show the wrong text or throw.
	 */
	private static final String[] MENU_FLAGS = { ScenarioProperty.IS_SHOW_PROFILE_MENU,
			ScenarioProperty.IS_SHOW_LOGIN_MENU, ScenarioProperty.IS_SHOW_LOGOUT_MENU,
			ScenarioProperty.IS_SHOW_REGISTER_MENU, ScenarioProperty.IS_SHOW_TOUR_MENU,
			ScenarioProperty.IS_SHOW_DND_MENU, ScenarioProperty.IS_SHOW_FAQS_MENU,
			ScenarioProperty.IS_SHOW_HELP_MENU, ScenarioProperty.IS_SHOW_ABOUT_MENU,
			ScenarioProperty.IS_SHOW_TERMS_MENU, ScenarioProperty.IS_SHOW_LOCATION_MENU,
			ScenarioProperty.IS_SHOW_INBOUND_MENU };

	private static final int[] MENU_TITLES = { R.string.strProfileTitle, R.string.strLoginTitle,
			R.string.strLogoutTitle, R.string.strRegisterTitle, R.string.strTourTitle, R.string.strDNDTitle,
			R.string.strFaqsTitle, R.string.strHelpTitle, R.string.strAboutTitle, R.string.strTermsTitle,
			R.string.strLocationTitle, R.string.strInboundTitle };

	private static final int[] MENU_DESCRIPTIONS = { R.string.strProfileDesc, R.string.strLoginDesc,
			R.string.strLogoutDesc, R.string.strRigisterDesc, R.string.strTourDesc, R.string.strDNDDesc,
			R.string.strFaqsDesc, R.string.strHelpDesc, R.string.strAboutDesc, R.string.strTermsDesc,
			R.string.strLocationDesc, R.string.strInboundDesc };

	/**
	 * The MENU_FLAGS index of each entry shown, in list order.
	 */
	private ArrayList<Integer> shownMenus = new ArrayList<Integer>();

	private ScenarioProperty scenario;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.strSettingsTitle);
		setContentView(R.layout.settings_list_view);

		scenario = WelroNoUtils.getScenarioProperty(this);
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (int i = 0; i < MENU_FLAGS.length; i++) {
			// Only the exact text "yes" shows an entry; any other value, a different case or a
			// missing flag hides it.
			if ("yes".equals(scenario.getValue(WelroNoDialtactsActivity.SCENARIO_TAG, MENU_FLAGS[i]))) {
				// Example: if only the login and tour flags are "yes", shownMenus holds 1 and 4,
				// so list positions 0 and 1 open login and tour.
				shownMenus.add(i);
				Map<String, String> row = new HashMap<String, String>();
				row.put("title", getString(MENU_TITLES[i]));
				row.put("desc", getString(MENU_DESCRIPTIONS[i]));
				rows.add(row);
			}
		}
		setListAdapter(new SimpleAdapter(this, rows, R.layout.setting_item_two_line_row,
				new String[] { "title", "desc" }, new int[] { R.id.line1, R.id.line2 }));
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// Dispatch compares the flag text, so this chain does not depend on the order of the
		// arrays.
		String flag = MENU_FLAGS[shownMenus.get(position)];
		if (ScenarioProperty.IS_SHOW_PROFILE_MENU.equals(flag)) {
			startActivity(new Intent(this, WelroNoProfile.class));
		} else if (ScenarioProperty.IS_SHOW_LOGIN_MENU.equals(flag)) {
			startActivity(new Intent(this, WelroNoLoginView.class));
		} else if (ScenarioProperty.IS_SHOW_LOGOUT_MENU.equals(flag)) {
			confirmLogout();
		} else if (ScenarioProperty.IS_SHOW_REGISTER_MENU.equals(flag)) {
			startActivity(new Intent(this, WelroNoUserRegister.class));
		} else if (ScenarioProperty.IS_SHOW_TOUR_MENU.equals(flag)) {
			IntentAction.gotoTour(this);
		} else if (ScenarioProperty.IS_SHOW_DND_MENU.equals(flag)) {
			startActivity(new Intent(this, WelroNoDontDisturb.class));
		} else if (ScenarioProperty.IS_SHOW_FAQS_MENU.equals(flag)) {
			showPage(ScenarioProperty.FAQS_CONTENT, R.string.strFaqsTitle);
		} else if (ScenarioProperty.IS_SHOW_HELP_MENU.equals(flag)) {
			showPage(ScenarioProperty.HELP_CONTENT, R.string.strHelpTitle);
		} else if (ScenarioProperty.IS_SHOW_ABOUT_MENU.equals(flag)) {
			showPage(ScenarioProperty.ABOUT_CONTENT, R.string.strAboutTitle);
		} else if (ScenarioProperty.IS_SHOW_TERMS_MENU.equals(flag)) {
			showPage(ScenarioProperty.TERMS_CONTENT, R.string.strTermsTitle);
		} else if (ScenarioProperty.IS_SHOW_LOCATION_MENU.equals(flag)) {
			startActivity(new Intent(this, WelroNoLocationNew.class));
		} else if (ScenarioProperty.IS_SHOW_INBOUND_MENU.equals(flag)) {
			startActivity(new Intent(this, MainActivity.class));
		}
	}

	/**
	 * Opens the scenario's page for the given content property in WelroNoHelp.
	 */
	private void showPage(String contentProperty, int title) {
		Intent intent = new Intent(this, WelroNoHelp.class);
		// The scenario's value for the content property is passed as the url extra, together with
		// the entry's title.
		intent.putExtra("url", scenario.getValue(WelroNoDialtactsActivity.SCENARIO_TAG, contentProperty));
		intent.putExtra("title", getString(title));
		startActivity(intent);
	}

	private void confirmLogout() {
		new AlertDialog.Builder(this).setTitle(R.string.strLogoutDialogTitle)
				.setMessage(R.string.strLogoutDialogMessage)
				.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						SharedPreferences.Editor editor = WelroNoUtils.getMySharedPreferences(
								WelroNoSettingsView.this).edit();
						// Logging out only sets loginStatus to "false", and other stored values
						// such as emailAddress stay. After this the ring page looks up favourites
						// under the empty owner. commit writes to storage before it returns.
						editor.putString("loginStatus", "false");
						editor.commit();
					}
				}).setNegativeButton(R.string.no, null).show();
	}
}
