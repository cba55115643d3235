/*
 * Checks that AlarmTimeSetActivity shows the stored alarm time, and that its up and down buttons
 * change it in half-hour steps held between 0.5 and 12 hours.
 */
package com.welrono.dialer.inbound;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.widget.EditText;
import android.widget.TextView;

import com.welrono.dialer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AlarmTimeSetActivityTest {

    /**
     * Gives -1 when nothing is stored.
     */
    private static int stored(AlarmTimeSetActivity a) {
        return a.getSharedPreferences("phonetellprefs", Context.MODE_PRIVATE).getInt("alarmwarn", -1);
    }

    @Test
    public void showsStoredTimeAndStepsByHalfHourWithinBounds() {
        AlarmTimeSetActivity a = Robolectric.setupActivity(AlarmTimeSetActivity.class);
        EditText time = a.findViewById(R.id.text_turnofftime);
        TextView unit = a.findViewById(R.id.text_str2);
        assertEquals("1.0", time.getText().toString());
        assertEquals(" hour", unit.getText().toString());

        a.findViewById(R.id.bt_turnup).performClick();
        // The stored value counts half hours: one step up from 1.0 stores 3, shown as 1.5.
        assertEquals(3, stored(a));
        assertEquals("1.5", time.getText().toString());
        assertEquals(" hours", unit.getText().toString());

        // Thirty steps would reach well past 24 half hours; the value stops at 24, shown as 12.
        for (int i = 0; i < 30; i++) a.findViewById(R.id.bt_turnup).performClick();
        assertEquals(24, stored(a));
        assertEquals("12", time.getText().toString());

        // Thirty steps down from 24 would go below zero; the value stops at 1, half an hour, and
        // the unit is singular again.
        for (int i = 0; i < 30; i++) a.findViewById(R.id.bt_turndown).performClick();
        assertEquals(1, stored(a));
        assertEquals("0.5", time.getText().toString());
        assertEquals(" hour", unit.getText().toString());
    }
}
