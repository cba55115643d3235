/*
 * Declares shadows with no replaced methods for ActivityGroup, TabActivity, TabHost and TabSpec,
 * so with them in @Config the framework's own code runs for these classes. The classes extend each
 * other the way the framework classes do, so shadowOf still gives Activity and ViewGroup shadow
 * features. Sandbox answers one platform check so tab activities are started in process.
 */
package com.welrono.dialer.testing;

import android.app.ActivityGroup;
import android.app.TabActivity;
import android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority;
import android.content.Context;
import android.content.Intent;
import android.widget.TabHost;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Shadows that let the framework's own TabActivity, TabHost and tab specs run (Robolectric's
 * default ones keep the tabs in a detached host and start no tab activity), so that a tab screen
 * starts and shows its tabs' activities. Use: {@code @Config(shadows = {RealTabs.Group.class,
 * RealTabs.Tabs.class, RealTabs.Host.class, RealTabs.Spec.class, RealTabs.Sandbox.class})}.
 */
public class RealTabs {

    /**
     * Extending ShadowActivity keeps features such as getNextStartedActivity available on an
     * ActivityGroup, since none of its methods are replaced.
     */
    @Implements(ActivityGroup.class)
    public static class Group extends ShadowActivity {
    }

    /**
     * Tabs extends Group as TabActivity extends ActivityGroup, so a TabActivity still gets the
     * activity shadow's features.
     */
    @Implements(TabActivity.class)
    public static class Tabs extends Group {
    }

    /**
     * Extending ShadowViewGroup keeps the view-group shadow's features for a TabHost while its own
     * methods run unchanged.
     */
    @Implements(TabHost.class)
    public static class Host extends ShadowViewGroup {
    }

    /**
     * No superclass and no methods: every TabSpec method runs as written.
     */
    @Implements(TabHost.TabSpec.class)
    public static class Spec {
    }

    /** A tab activity is started in process; it is never an SDK sandbox activity. */
    @Implements(value = SdkSandboxActivityAuthority.class, isInAndroidSdk = false)
    public static class Sandbox {
        /**
         * Any context and intent give false without being read, including null ones;
         * isInAndroidSdk = false marks the shadowed class as not part of the public SDK.
         */
        @Implementation
        protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
            return false;
        }
    }
}
