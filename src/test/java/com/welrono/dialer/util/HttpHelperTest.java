package com.welrono.dialer.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.welrono.dialer.welrono.HttpGetter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.ServerSocket;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class HttpHelperTest {

    /** A local port that nothing listens on, so a connection to it is refused. */
    private static String closedUrl() throws Exception {
        ServerSocket socket = new ServerSocket(0);
        int port = socket.getLocalPort();
        socket.close();
        return "http://127.0.0.1:" + port + "/user.json";
    }

    @Test
    public void failuresGiveTheTextsCallersCompareWith() throws Exception {
        String url = closedUrl();
        assertEquals("Unable to retrieve information. Please try again later.", new HttpHelper().performGet(url));
        assertEquals("Unable to retrieve information. Please try again later.",
                new HttpHelper().performPost(url, new HashMap<String, String>()));

        Context context = RuntimeEnvironment.getApplication();
        assertEquals("", new HttpGetter(context).executeGet(url, ""));

        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertEquals("Phone has no data connection. Please try again later.", new HttpHelper(context).performGet(url));
    }
}
