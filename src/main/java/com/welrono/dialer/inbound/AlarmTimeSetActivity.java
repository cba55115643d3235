/*
 * Lets the user set the alarm reminder time, stored in the private preferences file
 * "phonetellprefs" under "alarmwarn" in half-hour units with a default of 2 (one hour). The up and
 * down buttons each call setTurnOffTime, which changes the stored value by one unit, commits it
 * and redraws the number and its unit label; the OK button only closes the screen.
 */
package com.welrono.dialer.inbound;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.welrono.dialer.R;

/**
 * 闹钟设置页面
 *
 */
public class AlarmTimeSetActivity extends Activity{
	private static final String ALARMWARN = "alarmwarn";
	/**
	 * 显示提醒时间（小时）
	 */
	private EditText text_time;
	/**
	 * 增加时间
	 */
	private Button bt_turnuptime;
	/**
	 * 减少时间
	 */
	private Button bt_turndowntime;
	/**
	 * 关闭页面
	 */
	private Button bt_ok;
	
	private TextView text_hour;
	
	private SharedPreferences settings;
	
	/**
	 * 提醒时间以半小时为单位保存，显示时除以2
	 */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.respond_set);
        
        settings = getSharedPreferences("phonetellprefs", Context.MODE_PRIVATE);
        
    	// The shown value is the stored count halved; this path always uses float division, so a
    	// stored 4 shows as "2.0".
    	int turnofftime = settings.getInt(ALARMWARN, 2);
    	text_time = (EditText)findViewById(R.id.text_turnofftime);
    	text_time.setText(String.valueOf((float)turnofftime/2));
    	bt_turnuptime = (Button)findViewById(R.id.bt_turnup);
    	bt_turnuptime.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				setTurnOffTime(true);
			}
		});
    	bt_turndowntime = (Button)findViewById(R.id.bt_turndown);
    	bt_turndowntime.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				setTurnOffTime(false);
			}
		});
    	
    	text_hour =(TextView)findViewById(R.id.text_str2);
    	// Up to 2 half-hours (one hour) takes the singular label, while 3 shows as "1.5 hours".
    	if(turnofftime<=2){
    		text_hour.setText(" hour");
    	}else{
    		text_hour.setText(" hours");
    	}
    	
    	bt_ok = (Button)findViewById(R.id.bt_cancel);
    	bt_ok.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				AlarmTimeSetActivity.this.finish();
			}
		});
    }
    
    /**
     * 修改闹钟的提醒时间，每次增减半小时（1到24个半小时）
     * @param upordown true 增加，false 减少
     */
    private void setTurnOffTime(boolean upordown){
    	SharedPreferences settings = getSharedPreferences("phonetellprefs", Context.MODE_PRIVATE);
    	Editor editor = settings.edit();
    	// Reads the stored value each time instead of keeping a field, so the preferences stay the
    	// one source of the value.
    	int time = settings.getInt(ALARMWARN, 2);
    	if(upordown){
    		// From 23 the value rises to 24 (12 hours); at 24 it stays 24 but is still written
    		// back.
    		if(time <= 23){
    			time++;
    		}
    		editor.putInt(ALARMWARN, time);
    		editor.commit();
    	}else{
    		// 2 drops to 1 (half an hour); at 1 it stays 1.
    		if(time >= 2)
    			time--;
    		editor.putInt(ALARMWARN, time);
    		editor.commit();
    	}
    	int turnofftime = settings.getInt(ALARMWARN, 2);
    	// Odd counts need a fraction (3 shows "1.5"); even counts use integer division, so 4 shows
    	// "2", not "2.0".
    	if(turnofftime%2 != 0){
    		text_time.setText(String.valueOf((float)turnofftime/2));
    	}else{
    		text_time.setText(String.valueOf(turnofftime/2));
    	}
    	if(turnofftime<=2){
    		text_hour.setText(" hour");
    	}else{
    		text_hour.setText(" hours");
    	}

    }
}
