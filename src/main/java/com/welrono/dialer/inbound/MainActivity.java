/*
 * Preference screen for the inbound caller popup. It loads the preference layout and ties a
 * checkbox to the "autostart" flag in the "phonetellprefs" store. It also hands the screen height,
 * that store and a context to the popup position slider. The checkbox state comes from both
 * "autostart" and "isON", and each click flips "autostart" in the store. The search key opens the
 * dialer activity instead of going to the default key handling.
 */
package com.welrono.dialer.inbound;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.view.Display;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.welrono.dialer.WelroNoDialtactsActivity;
import com.welrono.dialer.R;

public class MainActivity extends PreferenceActivity  {
	
	private SharedPreferences prefs;
	private SeekBarPreference skbar;
	private Context mContext;
	private CheckBoxPreference enabled;
	private boolean isON;
	private int envHeight;
	
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
		boolean handled = false;
		
        // Only the search key is consumed; every other key falls through to PreferenceActivity, so
        // back and menu keep their usual behaviour.
        switch (keyCode)
        {
            case KeyEvent.KEYCODE_SEARCH:
            Intent viewIntent = new Intent(this, WelroNoDialtactsActivity.class);
            startActivity(viewIntent);
            handled = true;
                        break;
            default:
            handled = super.onKeyDown(keyCode, event);
                        break;
        }
        return handled;
    }
	
    
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The preference layout must be added before findPreference, or both lookups below return
		// null.
		addPreferencesFromResource(R.layout.inbound_main);
		this.setTitle(getString(R.string.strInboundTitle));
	    
		mContext = getBaseContext();
		
		prefs = getSharedPreferences("phonetellprefs", Context.MODE_PRIVATE);
		enabled = (CheckBoxPreference) findPreference("autostart");
		skbar = (SeekBarPreference) findPreference("position");
		
		WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
   
		envHeight = display.getHeight();
		
		// The slider reads these three values when its dialog is built, so they must be set here
		// before the user can open it.
		skbar.setEnvHeight(envHeight);
		skbar.setPreferences(prefs);
		skbar.setParentContext(mContext);
		
		// Checked only when both autostart and isON are true, with isON counting as true when
		// never stored; a stored false isON also greys the box out.
		enabled.setChecked(prefs.getBoolean("autostart", false)&&prefs.getBoolean("isON", true));
		if(!prefs.getBoolean("isON", true))
		{
			enabled.setEnabled(false);
		}
		enabled.setSummaryOff(getString(R.string.inbound_stop_desc));
		prefs.getString("calendar", "120");
		
		enabled.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

			// Flips the stored autostart flag and commits it at once; returning false leaves the
			// checkbox's own click handling in place.
			public boolean onPreferenceClick(Preference preference) {
				
				isON = prefs.getBoolean("isON", false);
				boolean autostat = prefs.getBoolean("autostart", false);
				SharedPreferences.Editor editor = prefs.edit();
				editor.putBoolean("autostart", !autostat);
				editor.commit();
				enabled.setTitle(getString(R.string.inbound_start));
				enabled.setSummaryOn(null);
				enabled.setSummaryOff(getString(R.string.inbound_stop_desc));

				return false;
			}
		});
		
	}


}
