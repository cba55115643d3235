/*
 * Makes a ServiceApp service reachable inside a Robolectric application. It creates the service,
 * registers its component with the shadow package manager and adds an intent filter for each
 * action in ServiceApp.ACTIONS. It also tells the shadow application which binder a bind with each
 * action's intent gets. Call offer before the code under test resolves or binds those actions,
 * since both lookups read this registration.
 */
package com.alvatec.remote;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import com.alvatec.remote.service.ServiceApp;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowPackageManager;

/**
 * The host's part of offering the service app stand-in (stubs/com/alvatec/remote/service), which
 * no manifest of this app declares: the package manager resolves the three actions to its
 * service, and a bind gets the binder the service returns for the action.
 */
public final class ServiceAppHost {
    public static ServiceApp offer(Application app) {
        ComponentName name = new ComponentName(ServiceApp.class.getPackage().getName(), ServiceApp.class.getName());
        ServiceApp service = Robolectric.setupService(ServiceApp.class);
        ShadowPackageManager packages = shadowOf(app.getPackageManager());
        // The component is registered once, even if offer runs twice in one test, and before any
        // filter is added for it.
        packages.addServiceIfNotPresent(name);
        for (String action : ServiceApp.ACTIONS) {
            packages.addIntentFilterForService(name, new IntentFilter(action));
            Intent intent = new Intent(action).setComponent(name);
            // Each action gets its own binder, taken from onBind with that action's explicit
            // intent, so a bind for an action receives what the service returns for that action.
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, name, service.onBind(intent));
        }
        return service;
    }
}
