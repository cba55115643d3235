package com.welrono.dialer.inbound;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.telephony.SmsManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSmsManager;

@RunWith(RobolectricTestRunner.class)
public class SMSManagerTest {

    @Test
    public void callersPassTextThenNumberAndTheNumberIsTheDestination() {
        SMSManagerAbstract.getInstance().sendSMS("Busy, will call back", "5551234");

        ShadowSmsManager.TextSmsParams sent = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        assertEquals("5551234", sent.getDestinationAddress());
        assertEquals("Busy, will call back", sent.getText());
    }
}
