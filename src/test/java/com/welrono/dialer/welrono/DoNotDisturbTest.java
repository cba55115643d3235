/*
 * Tests the do-not-disturb screen opened from settings, with no home screen involved. Services the
 * screen starts are run by hand with one instance per class, and the looper clock is moved so
 * delayed broadcasts go out. An incoming call is faked through the telephony shadow and a
 * phone-state broadcast, then the test waits for the caller-lookup thread. Results are read from
 * the "phonetellprefs" preferences, the ringer mode, the next alarm, the counted endCall calls and
 * the last sent SMS.
 */
package com.welrono.dialer.welrono;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.Looper;
import android.telecom.TelecomManager;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.widget.CheckBox;

import com.welrono.api.ApiServer;
import com.welrono.dialer.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowTelecomManager;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

/**
 * Only the telecom shadow is added here; no tab shadows are needed since no tab screen is started.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DoNotDisturbTest.CountingTelecomManager.class)
public class DoNotDisturbTest {

    /** Counts the calls ended through TelecomManager. */
    @Implements(TelecomManager.class)
    public static class CountingTelecomManager extends ShadowTelecomManager {
        /**
         * Static so the test can read it without reaching the shadow instance; setUp sets it back
         * to 0 before each test.
         */
        static int ended;

        @Implementation
        @Override
        public boolean endCall() {
            ended++;
            // Reports the call as ended without ending any real call.
            return true;
        }
    }

    private static final String CALLER = "2125550101";

    private Application app;
    private SharedPreferences prefs;
    private AudioManager audio;
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // This static field is cleared so each test starts with it null.
        WelroNoFirstRunActivity.settings = null;
        CountingTelecomManager.ended = 0;
        prefs = app.getSharedPreferences("phonetellprefs", Context.MODE_PRIVATE);
        audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        ApiServer.reset();
        ApiServer.start(ApiServer.DEFAULT_PORT);
    }

    @After
    public void tearDown() {
        ApiServer.stop();
    }

    /** The do-not-disturb screen, opened from its entry on the settings screen. */
    private WelroNoDontDisturb openFromSettings() {
        WelroNoSettingsView settings = Robolectric.setupActivity(WelroNoSettingsView.class);
        // Clicks the first settings entry whose text contains the do-not-disturb title.
        shadowOf(settings.getListView()).clickFirstItemContainingText(settings.getString(R.string.strDNDTitle));
        return Robolectric.buildActivity(WelroNoDontDisturb.class, shadowOf(settings).getNextStartedActivity()).setup().get();
    }

    /** Runs the services the screen started, one instance each, and lets its delayed broadcasts go out. */
    @SuppressWarnings("unchecked")
    private void settle(Activity screen) throws Exception {
        // Two rounds because a service run in round one may start more services or post delayed
        // work; each round idles 1100 ms so delays up to that length go out, and services started
        // during the second round's idle are not run.
        for (int round = 0; round < 2; round++) {
            Intent it;
            while ((it = shadowOf(screen).getNextStartedService()) != null) {
                String name = it.getComponent().getClassName();
                // One controller per class name, so a repeat start reaches the same instance's
                // onStartCommand, as a second start would on a device.
                if (!services.containsKey(name)) {
                    services.put(name, Robolectric.buildService((Class<Service>) Class.forName(name), it).create());
                }
                // startCommand passes flags 0 and start id 1 on every start.
                services.get(name).withIntent(it).startCommand(0, 1);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        }
    }

    /** An incoming call from CALLER; waits for the caller lookup that the popup starts. */
    private void incomingCall() throws Exception {
        // The call state is set to ringing with CALLER before the broadcast, so anything reading
        // the telephony state agrees with the broadcast.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE))
                .setCallState(TelephonyManager.CALL_STATE_RINGING, CALLER);
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING)
                .putExtra("incoming_number", CALLER));
        shadowOf(Looper.getMainLooper()).idle();
        // The lookup thread is found by its class name suffix among all live threads and joined
        // for up to 10 s; the idle after it runs whatever it posted back to the main looper.
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t.getClass().getName().endsWith("$PhoneBookDataListener")) {
                t.join(10000);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void quietHoursEndCallsWithTheAutoReplyUntilTheirAlarmFires() throws Exception {
        WelroNoDontDisturb screen = openFromSettings();
        screen.findViewById(R.id.hours).performClick();
        TimeSetActivity hours = Robolectric.buildActivity(TimeSetActivity.class,
                shadowOf(screen).getNextStartedActivity()).setup().get();
        // One press of turn-up, then cancel, leaves quiet hours whose end alarm is 90 minutes
        // away, as asserted below.
        hours.findViewById(R.id.bt_turnup).performClick();
        hours.findViewById(R.id.bt_cancel).performClick();
        ((CheckBox) screen.findViewById(R.id.ckbox_dnd)).setChecked(true);
        settle(screen);
        // Checking the box and settling turns the mode on: the state is stored and the ringer is
        // silent.
        assertTrue(prefs.getBoolean("dontdisturbstate", false));
        assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
        ShadowAlarmManager.ScheduledAlarm end = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE))
                .getNextScheduledAlarm();
        // Minutes to the alarm are rounded: a trigger 5,400,000 ms ahead gives 90.0 and so 90, and
        // rounding absorbs the few ms the test itself takes.
        assertEquals(90, Math.round((end.getTriggerAtMs() - System.currentTimeMillis()) / 60000.0));

        incomingCall();
        // During quiet hours the call is ended once and an auto-reply goes to CALLER with the
        // reply text plus " (sent by WelroNo)".
        assertEquals(1, CountingTelecomManager.ended);
        ShadowSmsManager.TextSmsParams sent = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        assertEquals(CALLER, sent.getDestinationAddress());
        assertEquals(app.getString(R.string.Auto_respond_smscontent) + " (sent by WelroNo)", sent.getText());

        // The alarm's firing is played by building the service from the intent saved in its
        // pending intent; afterwards the state must be false, where the default true makes a
        // missing key fail, and the ringer normal.
        Robolectric.buildService(AlarmService_Service.class, shadowOf(end.operation).getSavedIntent()).create().startCommand(0, 1);
        assertFalse(prefs.getBoolean("dontdisturbstate", true));
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
    }

    @Test
    public void offLetsCallsRingAndSendsNothing() throws Exception {
        // The screen is opened but the mode is never turned on, so the call must go unanswered by
        // the app.
        openFromSettings();
        incomingCall();
        assertEquals(0, CountingTelecomManager.ended);
        assertNull(shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams());
    }

    @Test
    public void faceDownSilencesTheRinger() throws Exception {
        ShadowSensorManager sensors = shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE));
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        // The accelerometer is added before the screen opens so it is already present when the
        // screen and its services look for sensors.
        sensors.addSensor(accelerometer);
        WelroNoDontDisturb screen = openFromSettings();
        ((CheckBox) screen.findViewById(R.id.ckbox_facedown)).setChecked(true);
        settle(screen);
        // z of +9.8 then -9.8 reads as flat face up and then flat face down; settling after each
        // lets the services handle the event.
        for (float z : new float[] {9.8f, -9.8f}) {
            sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] {0, 0, z}).build());
            settle(screen);
        }
        assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
    }
}
