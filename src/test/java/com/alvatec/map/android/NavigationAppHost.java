/*
 * Registers, through Robolectric's ShadowPackageManager, an activity whose intent filter takes
 * ACTION_VIEW in the default category for the scheme of the app2app URI, so that a hand-off Intent
 * can be resolved to it. handedOver then reads back the data URI of the activity that was started.
 * offer must run before a hand-off, and each handedOver call uses up one started activity.
 */
package com.alvatec.map.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

import navbuilder.sdk.SdkBridge;

import org.robolectric.shadows.ShadowPackageManager;

/**
 * The host's part of offering a navigation app, another app that no file names and no manifest of
 * this app declares: the package manager resolves the hand-off's Intent (ACTION_VIEW on the URI
 * of the setting app2app, nbisdk.properties) to an activity of it, and handedOver reads the
 * Intent that activity got.
 */
public final class NavigationAppHost {
    public static void offer(Application app) {
        ComponentName name = new ComponentName("navigation.app", "navigation.app.Navigate");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        // Only the scheme of the app2app setting is matched, so any URI with that scheme resolves
        // to this activity.
        filter.addDataScheme(Uri.parse((String) new SdkBridge((byte) 0).get("app2app")).getScheme());
        ShadowPackageManager packages = shadowOf(app.getPackageManager());
        packages.addActivityIfNotPresent(name);
        packages.addIntentFilterForActivity(name, filter);
    }

    /** The URI of the last hand-off started, its parameters as the query; null when none was. */
    public static Uri handedOver(Application app) {
        Intent intent = shadowOf(app).getNextStartedActivity();
        return intent == null ? null : intent.getData();
    }
}
