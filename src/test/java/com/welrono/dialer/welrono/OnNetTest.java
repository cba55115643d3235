/*
 * Follows the on-net indicator end to end under Robolectric with fake contacts and a local
 * ApiServer. An alarm starts UpdateOptusService, which may start OptusOnNetService; that service
 * posts the contacts' numbers to the server as an onnet query and stores each number's status in
 * the phone_status database. fire() plays an alarm by hand, runs any on-net service it starts, and
 * waits for a new query and for OptusOnNetService.isSetAlarm. The tests trace a status from query
 * to search-result indicator, through expiry to a second query, and a round without an answer to
 * its rescheduled alarm.
 */
package com.welrono.dialer.welrono;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.welrono.api.ApiServer;
import com.welrono.dialer.R;
import com.welrono.dialer.testing.FakeContacts;
import com.welrono.dialer.testing.Home;
import com.welrono.dialer.testing.Idle;
import com.welrono.dialer.testing.RealTabs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.List;
import java.util.stream.Collectors;

/** The on-net indicator: the update alarm, the on-net service and the indicator in search results. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "mcc310-mnc260", shadows = {RealTabs.Group.class, RealTabs.Tabs.class, RealTabs.Host.class,
        RealTabs.Spec.class, RealTabs.Sandbox.class})
public class OnNetTest {

    // One day in milliseconds: inNetwork passes it as how long a stored status counts, and the
    // expiry step ages rows just past it.
    private static final long DAY = 24 * 60 * 60 * 1000L;

    private Application app;
    private FakeContacts contacts;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        contacts = FakeContacts.install();
        // The flag is static, so without this reset its value would carry over from an earlier
        // test in the same process.
        UpdateOptusService.isSetUpdateAlarm = false;
        ApiServer.reset();
        ApiServer.start(ApiServer.DEFAULT_PORT);
    }

    @After
    public void tearDown() {
        ApiServer.stop();
    }

    /**
     * Runs the service that the latest alarm set through this context starts, and the on-net
     * service if it starts that, until an on-net round is stored.
     */
    private void fire(Context context, Class<? extends Service> service) {
        // Waits up to 10 seconds for the alarm, then notes how many onnet rounds exist, so only a
        // new round ends the later wait.
        assertTrue(Idle.until(() -> alarm(context, service) != null, 10000));
        int rounds = onNetQueries().size();
        // Robolectric does not fire alarms itself, so the service is built and started with the
        // intent saved in the alarm.
        Robolectric.buildService(service, alarm(context, service)).create().startCommand(0, 1);
        // Drains every service start the shadow application recorded; only starts of
        // OptusOnNetService are run, and others are dropped.
        for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
            if (started.getComponent().getClassName().equals(OptusOnNetService.class.getName())) {
                Robolectric.buildService(OptusOnNetService.class, started).create().startCommand(0, 1);
            }
        }
        // Both a new query and the service's alarm flag are awaited, so the round has got as far
        // as setting its alarm before the test reads any status.
        assertTrue(Idle.until(() -> onNetQueries().size() > rounds && OptusOnNetService.isSetAlarm, 10000));
    }

    private static Intent alarm(Context context, Class<? extends Service> service) {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
        // Maps each scheduled alarm to the intent saved in its PendingIntent and keeps the last
        // one for the service, or null when none is scheduled.
        return alarms.getScheduledAlarms().stream().map(a -> shadowOf(a.operation).getSavedIntent())
                .filter(i -> i.getComponent().getClassName().equals(service.getName())).reduce((a, b) -> b).orElse(null);
    }

    private static List<String> onNetQueries() {
        // Each onnet request becomes its method and query, for example POST and a comma-joined
        // list of numbers, so rounds can be counted and compared.
        return ApiServer.requests().stream().filter(r -> r.param("a").equals("onnet")).map(r -> r.method + " " + r.param("query"))
                .collect(Collectors.toList());
    }

    private boolean inNetwork(long contactId) {
        // True only while the contact's stored status is on-net and younger than DAY, as the
        // expiry step below shows.
        return new WelroNoOptusAdapter(app).chkStatusByContactId("welrono", String.valueOf(contactId), "NON_OPTUS", DAY);
    }

    @Test
    public void anOnNetContactShowsTheIndicatorUntilItsStatusExpiresAndIsAskedAgain() {
        long on = contacts.add("Olive Pizza", null, "0491 570 156");
        long off = contacts.add("Oscar Pizza", null, "0491 570 999");
        // a number outside the on-net format is left out of the query and gets no mark
        long unasked = contacts.add("Otto Pizza", null, "(212) 555-0199");
        // Starting home schedules the update alarm through the search activity's context, which is
        // why fire is given that context here.
        WelroNo search = Home.start();
        fire(search, UpdateOptusService.class);
        // A single POST carries both numbers in the on-net format, rewritten without spaces and
        // with a prefix in place of the leading 0; the third contact's number is absent.
        assertEquals(List.of("POST 61491570156,61491570999"), onNetQueries());
        assertTrue(inNetwork(on));
        assertFalse(inNetwork(off));
        assertFalse(inNetwork(unasked));

        ((EditText) search.findViewById(R.id.input_search_query)).setText("pizza");
        ListView list = search.findViewById(R.id.list_search_results);
        // The search fills in the background; the list holds more rows than the three contacts,
        // and the first three are checked.
        assertTrue(Idle.until(() -> SearchTest.shown(search).size() > 3, 10000));
        assertEquals(List.of("Olive Pizza", "Oscar Pizza", "Otto Pizza"), SearchTest.shown(search).subList(0, 3));
        // Row 0 shows the on-net mark while rows 1 and 2 hide it, matching the statuses checked
        // above.
        assertEquals(View.VISIBLE, list.getAdapter().getView(0, null, list).findViewById(R.id.on_net).getVisibility());
        assertEquals(View.GONE, list.getAdapter().getView(1, null, list).findViewById(R.id.on_net).getVisibility());
        assertEquals(View.GONE, list.getAdapter().getView(2, null, list).findViewById(R.id.on_net).getVisibility());

        SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("phone_status").getPath(), null, 0);
        // Moves every stored status back one day and a second, just past the limit inNetwork uses,
        // so it counts as expired without waiting.
        db.execSQL("update phone_status set update_time = ?", new Object[] {System.currentTimeMillis() - DAY - 1000});
        db.close();
        assertFalse(inNetwork(on));
        // The expired status leads to an alarm for OptusOnNetService, set through the application
        // context; firing it sends a second query and renews the status.
        fire(app, OptusOnNetService.class);
        assertEquals(2, onNetQueries().size());
        assertTrue(inNetwork(on));
    }

    @Test
    public void aRoundTheServerDoesNotAnswerIsRetriedAfterTheSettingsHours() {
        contacts.add("Olive Pizza", null, "0491 570 156");
        Home.start();
        // Stopped after home starts, so the round started below gets no answer.
        ApiServer.stop();
        // Taken before the round runs, so a retry alarm one hour later lies at least an hour past
        // this moment.
        long started = System.currentTimeMillis();
        // Started directly, without an alarm; the wait below ends when the failed round has set
        // its alarm.
        Robolectric.buildService(OptusOnNetService.class, new Intent(app, OptusOnNetService.class)).create().startCommand(0, 1);
        assertTrue(Idle.until(() -> OptusOnNetService.isSetAlarm, 10000));
        // the welrono scenario's updateNetworkIndicationRetryInHours is 1
        assertTrue(shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms().stream()
                .filter(a -> shadowOf(a.operation).getSavedIntent().getComponent().getClassName()
                        .equals(OptusOnNetService.class.getName()))
                .mapToLong(a -> a.triggerAtTime).min().getAsLong() >= started + 60 * 60 * 1000L);
    }
}
