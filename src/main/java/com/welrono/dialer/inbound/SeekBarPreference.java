/*
 * Dialog preference that lets the user place the inbound popup vertically: a vertical slider from
 * 0 to 100 drives a sample toast positioned from the screen bottom. The slider value and a pixel
 * offset are kept in step. The offset is stored as "inbound_position" in the shared store, and the
 * slider value is persisted by the preference itself. setPreferences, setEnvHeight and
 * setParentContext must all be called before the dialog opens, since building it reads each of
 * them.
 */
package com.welrono.dialer.inbound;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welrono.dialer.R;

public class SeekBarPreference extends DialogPreference 
{
	private int pos=0;
	private int envHeight;
	private VerticalSeekBar skbar=null;
	private Context context,parentContext;
	private LinearLayout layout=null;
	private SharedPreferences preferences;

	private boolean inbound_help_clicked = false;
	private boolean inbound_position_first_changed = false;
	private Toast mToast;

	public Context getParentContext() {
		return parentContext;
	}

	public void setParentContext(Context parentContext) {
		this.parentContext = parentContext;
	}

	public SeekBarPreference(Context context, AttributeSet attrs) 
	{	super(context,attrs);
		this.context=context;

		// Asks the preference to persist 10 as its slider value on every construction.
		this.persistInt(10);

	}

	public SharedPreferences getPreferences() {
		return preferences;
	}
	public void setPreferences(SharedPreferences p) {
		this.preferences = p;
	}
	public int getEnvHeight() {
		return envHeight;
	}
	public void setEnvHeight(int envHeight) {
		this.envHeight = envHeight;
	}

	public int getPos() {
		return pos;
	}
	public void setPos(int pos) {
		this.pos = pos;
	}
	public VerticalSeekBar getSkbar() {
		return skbar;
	}
	public void setSkbar(VerticalSeekBar skbar) {
		this.skbar = skbar;
	}

	@Override
	protected void onPrepareDialogBuilder(AlertDialog.Builder b) {	
	
		this.layout = new LinearLayout(context);
		layout.setLayoutParams(
				new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
		layout.setGravity(Gravity.CENTER_HORIZONTAL);
		layout.setOrientation(LinearLayout.HORIZONTAL);

		LinearLayout.LayoutParams lparam=
			new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		lparam.setMargins(1, 5, 1, 5);
		
		skbar=new VerticalSeekBar(context);
		skbar.setMax(100);
		pos=preferences.getInt("inbound_position", 0);
		inbound_position_first_changed = preferences.getBoolean("inbound_position_first_changed", false);
		// While inbound_position_first_changed is set, the slider is derived from the stored pixel
		// offset using the inverse of the listener's formula. Above 480 the scale is fixed at 560,
		// so offset 230 gives (230+50)*100/560 = 50. Otherwise the persisted value is used, raised
		// to at least 3.
		if(inbound_position_first_changed)
		{			
			if(envHeight > 480)
				skbar.setProgress((pos+50)*100/560);
			else
				skbar.setProgress((pos+50)*100/envHeight);			
		}
		else
		{		
			skbar.setProgress((getPersistedInt(0) >= 3) ? getPersistedInt(0):3);
		}
				
		inbound_help_clicked = preferences.getBoolean("inbound_help_clicked", false);

		skbar.setOnSeekBarChangeListener(new VerticalSeekBar.OnSeekBarChangeListener() {

			public void onStopTrackingTouch(VerticalSeekBar seekBar) {				
			}

			public void onStartTrackingTouch(VerticalSeekBar seekBar) {
			}

			public void onProgressChanged(VerticalSeekBar seekBar, int progress,
					boolean fromUser) {
				// Any slider move marks the help as seen in the store.
				inbound_help_clicked = preferences.getBoolean("inbound_help_clicked", false);
				
				if(!inbound_help_clicked)
				{
					SharedPreferences.Editor editor = preferences.edit();
					editor.putBoolean("inbound_help_clicked", true);
					editor.commit();
				}
				
				// Keeps the slider within 3..97 before the offset is computed from it.
				if(seekBar.getProgress()<3){
					skbar.setProgress(3);
				}
				else if(seekBar.getProgress() > 97)
					skbar.setProgress(97);
				
				// Converts the slider to a pixel offset from the bottom: with envHeight 480 and
				// progress 50, pos = 480*50/100 - 50 = 190; above 480 the scale is fixed at 560,
				// so 50 gives 230.
				if(envHeight > 480)
					pos=(seekBar.getProgress() * 560 / 100) - 50;
				else			
					pos=(envHeight * seekBar.getProgress() / 100) - 50;
				
				// Moves the sample toast to the new offset by cancelling and reshowing it; a
				// missing or failing toast is caught, and it is only cancelled when present.
				try{
					mToast.cancel();
					mToast.setGravity(Gravity.BOTTOM, 0, pos);
					mToast.show();
				}catch(Exception e){
					if(mToast != null)	mToast.cancel();
				}
			}
		});

		TextView tx =new TextView(context);
		tx.setText("Drag and drop the slider to move the Inbound Popup box");
		tx.setTextSize(14);
		tx.setWidth(216);
		layout.addView(tx, lparam);

		layout.addView(skbar,lparam);
		
		b.setView(layout);

		// Builds the sample popup, shown as a custom toast view in parentContext at the stored
		// offset while the dialog is open.
		ViewGroup.LayoutParams lParamimage = new ViewGroup.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
		TextView text = new TextView(parentContext);
		text.setBackgroundResource(R.drawable.position_thumb);
		text.setText(R.string.getting_information_inbound);
		text.setTextSize(15);
		text.setTextColor(Color.BLACK);
		text.setPadding(10,50,20,20);

		LinearLayout iconsLayout = new LinearLayout(parentContext);
		iconsLayout.setOrientation(LinearLayout.HORIZONTAL);
		iconsLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		
		
		iconsLayout.setMinimumWidth(320);
		iconsLayout.setBackgroundColor(Color.TRANSPARENT);
		iconsLayout.setPadding(0,2,50,2);

		iconsLayout.addView(text, lParamimage);

		mToast = new Toast(parentContext);
		mToast.setDuration(8000);
		mToast.setView(iconsLayout);
		mToast.setGravity(Gravity.BOTTOM, 0, preferences.getInt("inbound_position", 0));
		
		mToast.show();
	}

	@Override
	protected void onDialogClosed(boolean positiveResult) 
	{				
		// Only a positive close saves. The pixel offset goes to the store and the slider value is
		// persisted. The first-changed flag is also cleared, so later openings restore from the
		// persisted slider value.
		if(positiveResult){
			if ( preferences != null ) 
			{ 	
				SharedPreferences.Editor editor = preferences.edit();
				editor.putInt("inbound_position", pos);
				editor.commit();

			}
			persistInt(skbar.getProgress());
			
			if(inbound_position_first_changed)
			{
				SharedPreferences.Editor editor = preferences.edit();
				editor.putBoolean("inbound_position_first_changed", false);
				editor.commit();
			}
			
		}
		
		// The sample toast is dismissed whether the dialog was accepted or cancelled.
		if(mToast != null)	mToast.cancel();
		
		super.onDialogClosed(positiveResult);
	}
}
