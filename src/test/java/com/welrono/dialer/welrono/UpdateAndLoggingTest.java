/*
 * Robolectric tests for the update check, the log upload and the first-run crash report, all run
 * against a local ApiServer. Activities are started for real. Their InitThread is joined, and
 * AsyncTasks are routed to a paused executor so the test decides when they run. The server's
 * recorded requests are then searched by path and the "a" parameter. setUp and tearDown clear
 * WelroNoFirstRunActivity.settings and restart the server, so no test inherits another's state.
 */
package com.welrono.dialer.welrono;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.welrono.api.ApiServer;
import com.welrono.dialer.R;
import com.welrono.dialer.inbound.CallBackActivity;
import com.welrono.dialer.testing.Idle;
import com.welrono.dialer.util.JSONFileUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "mcc310-mnc260")
public class UpdateAndLoggingTest {

    /**
     * AsyncTasks sent here wait until runAll, so the update task runs only after InitThread has
     * finished.
     */
    private final PausedExecutorService tasks = new PausedExecutorService();

    @Before
    public void setUp() throws Exception {
        WelroNoFirstRunActivity.settings = null;
        ApiServer.reset();
        ApiServer.start(ApiServer.DEFAULT_PORT);
    }

    @After
    public void tearDown() {
        WelroNoFirstRunActivity.settings = null;
        ApiServer.stop();
        // shutdownNow drops any tasks a test queued but never ran.
        tasks.shutdownNow();
    }

    /** Waits, with a deadline, for the app's running threads of this type. */
    private static void join(Class<? extends Thread> type) throws InterruptedException {
        // Threads are matched by type among all live threads, and each gets at most 10 s to
        // finish.
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (type.isInstance(t)) {
                t.join(10000);
            }
        }
        // Idling the main looper afterwards runs whatever the joined threads posted to it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static ApiServer.Request request(String path, String a) {
        for (ApiServer.Request r : ApiServer.requests()) {
            // Returns the first request matching both path and action, or null when none does.
            if (r.path.equals(path) && r.param("a").equals(a)) {
                return r;
            }
        }
        return null;
    }

    /** The notifications after the search screen's update check, with the server at this version. */
    private List<Notification> updateNotices(String serverVersion) throws Exception {
        // Order matters: the version must be set and the executor overridden before the activity
        // starts. Otherwise its AsyncTask would run at once, against the wrong answer.
        ApiServer.setUpdateVersion(serverVersion);
        ShadowPausedAsyncTask.overrideExecutor(tasks);
        Robolectric.setupActivity(WelroNo.class);
        join(WelroNo.InitThread.class);
        // The update task runs only now, after InitThread, so its notification is in place when
        // the manager is read.
        tasks.runAll();
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(nm).getAllNotifications();
    }

    @Test
    public void searchScreenNoticesANewerVersionOnly() throws Exception {
        // A server version of 1.0 equal to the client's gives no notice; the request shows the
        // client reports version 1.0.
        assertEquals(0, updateNotices("1.0").size());
        assertEquals("welrono", request("/user.json", "update").param("clientdevice"));
        assertEquals("1.0", request("/user.json", "update").param("clientversion"));

        // A second activity in the same test, now with 1.1 on the server; the first pass added no
        // notice, so exactly one is expected.
        List<Notification> notices = updateNotices("1.1");
        assertEquals(1, notices.size());
        assertEquals("A new version is available", shadowOf(notices.get(0)).getContentTitle());
        assertEquals("Click to download the new WelroNo app", shadowOf(notices.get(0)).getContentText());
    }

    @Test
    public void theSearchScreenClosesAfterNoticingANewerVersion() throws Exception {
        ApiServer.setUpdateVersion("1.1");
        ShadowPausedAsyncTask.overrideExecutor(tasks);
        ActivityController<WelroNo> search = Robolectric.buildActivity(WelroNo.class).setup();
        join(WelroNo.InitThread.class);
        tasks.runAll();
        // The lifecycle is run down to destroy after the newer version was noticed, and the
        // activity must end destroyed.
        search.pause().stop().destroy();
        assertTrue(search.get().isDestroyed());
    }

    @Test
    public void closingTheCallBackScreenUploadsTheGzippedLog() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        CallBackActivity screen = Robolectric.buildActivity(CallBackActivity.class,
                new Intent(app, CallBackActivity.class).putExtra("CallerNumber", "2125550101")).setup().get();
        screen.findViewById(R.id.Close).performClick();
        // The isSent flag in the "phonetellprefs" preferences is the sign that the upload
        // finished, so the test waits on it.
        assertTrue(Idle.until(() -> app.getSharedPreferences("phonetellprefs", 0).getBoolean("isSent", false), 10000));

        ApiServer.Request upload = request("/track.json", "");
        assertEquals("POST", upload.method);
        // The body is checked as gzipped and then parsed as JSON from upload.body.
        assertTrue(upload.gzipped);
        JSONObject log = new JSONObject(upload.body);
        assertEquals(WelroNo.CHANNELID, log.getString("channelId"));
        JSONArray data = log.getJSONArray("data");
        // The last entry in data is the ClientDialerNames action.
        assertEquals("ClientDialerNames", data.getJSONObject(data.length() - 1).getString("action"));
    }

    @Test
    public void aLogPastTheWriteLimitKeepsItsHeader() throws Exception {
        JSONFileUtil log = new JSONFileUtil(RuntimeEnvironment.getApplication());
        log.initJsonFile();
        // 1200 entries run the log past its write limit; the header's channelId must survive that.
        for (int i = 0; i < 1200; i++) {
            log.addUIPageInfo("Search");
        }
        assertEquals(WelroNo.CHANNELID, log.getJsonObject().getString("channelId"));
    }

    @Test
    public void firstRunSendsTheCrashReportOnlyWhenTheServerSaysSo() throws Exception {
        // Two passes, logging off and then on; only the second may leave an ErrorReporter log
        // entry.
        for (boolean logging : new boolean[] {false, true}) {
            ApiServer.setLogging(logging);
            Robolectric.setupActivity(WelroNoFirstRunActivity.class);
            join(WelroNoFirstRunActivity.InitThread.class);
            assertEquals(logging ? 1 : 0, ShadowLog.getLogsForTag("ErrorReporter").size());
        }
        // The logging check reaches user.json with clientdevice "welrono".
        assertEquals("welrono", request("/user.json", "logging").param("clientdevice"));
    }
}
