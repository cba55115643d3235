/*
 * Clears the app's do-not-disturb state on any broadcast it receives. It sets both stored DND
 * flags to false and then restores the normal ringer mode with ringer vibration turned on. The
 * stored turn-off time is only read and logged. Any exception is logged and swallowed, so the
 * receiver never fails.
 */
package com.welrono.dialer.welrono;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;

import com.welrono.dialer.util.WelroNoUtils;

public class OptusOnNetBootCompleted extends BroadcastReceiver {

    /**
     * Holds the context of the most recent broadcast in a static field.
     */
    public static Context mContext;
    @Override
    public void onReceive(Context context, Intent intent) {
        WelroNoUtils.log(false,"WelroNoOptusService","onReceive","DND close000","i");
        try{
            mContext = context;
            final SharedPreferences settings = WelroNoUtils.getMySharedPreferences(mContext);
            // Defaults to the current time when the key is missing.
            long exactTurnoffTime = settings.getLong("exactTurnoffTime", System.currentTimeMillis());
            WelroNoUtils.log(false,"WelroNoOptusService","onReceive","exactTurnoffTime: "+exactTurnoffTime,"i");

            SharedPreferences.Editor editor = settings.edit();
            editor.putBoolean("ddmode",false);
            editor.putBoolean("dontdisturbstate", false);
            // commit writes the preferences synchronously, so the flags are saved before the
            // ringer is changed.
            editor.commit();

            AudioManager mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
            mAudioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);

            // Enable Vibrate (Set ON)
            mAudioManager.setVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER, AudioManager.VIBRATE_SETTING_ON);
        }
        catch(Exception e){
            // An empty concatenation keeps a null message from failing the log call.
            WelroNoUtils.log(false,"WelroNoOptusService","onReceive",""+e.getMessage(),"i");
        }
        WelroNoUtils.log(false,"WelroNoOptusService","onReceive","DND close","i");
    }
}
