/*
 * Starts the app the way a user first sees it and hands tests its home screen. start() builds the
 * first-run activity, accepts the dialog it shows, then builds the home activity from the intent
 * that first-run started. It keeps that activity in the static home so tests can later switch its
 * tabs, and returns the activity of its current tab. withText is a depth-first search of a view
 * tree for an exact text, used to find rows and numbers on shown pages.
 */
package com.welrono.dialer.testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welrono.dialer.WelroNoDialtactsActivity;
import com.welrono.dialer.welrono.WelroNo;
import com.welrono.dialer.welrono.WelroNoFirstRunActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Starts the program as its host does, up to the home screen, for tests of the jobs that start
 * there. The test class needs {@code @Config(qualifiers = "mcc310-mnc260", shadows =
 * {RealTabs.Group.class, RealTabs.Tabs.class, RealTabs.Host.class, RealTabs.Spec.class,
 * RealTabs.Sandbox.class})} and the web API stand-in running.
 */
public class Home {

    /** The home screen that start() reached last. */
    public static WelroNoDialtactsActivity home;

    /** Launches WelroNoFirstRunActivity, agrees to the terms and gives the home screen's search tab. */
    public static WelroNo start() {
        WelroNoFirstRunActivity first = Robolectric.setupActivity(WelroNoFirstRunActivity.class);
        // The click comes before the looper is idled, so any work the click posts has run before
        // the next started activity is read.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The home activity is built from the very intent first-run started, so it gets that
        // intent's action and extras; setup() takes it through create, start and resume.
        home = Robolectric.buildActivity(WelroNoDialtactsActivity.class,
                shadowOf(first).getNextStartedActivity()).setup().get();
        // getCurrentActivity gives the activity of the tab now selected; if that is not a WelroNo
        // the cast throws ClassCastException.
        return (WelroNo) home.getCurrentActivity();
    }

    /** The first shown view under root that is, or holds, a text view with this text; null if none. */
    public static View withText(View root, String text) {
        // A view that is INVISIBLE or GONE ends the search of its whole subtree, so a visible
        // child under a hidden parent is not found.
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        // The match is on the whole text, so "(212) 555-0101" does not match a view reading "Call
        // (212) 555-0101".
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        // For a view that is not a ViewGroup the loop runs zero times; children are searched in
        // index order, so the first match by index is the one returned.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = withText(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
