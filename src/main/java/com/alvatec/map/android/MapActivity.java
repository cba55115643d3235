/*
 * Base activity that ties the SDK behind the subclass's NBIContext to the activity lifecycle.
 * onDestroy detaches this activity from the NavigationSdk and onLowMemory forwards the memory
 * warning, both before the superclass call. The other lifecycle methods only call through.
 */
package com.alvatec.map.android;

import android.app.Activity;
import android.os.Bundle;

import com.alvatec.common.NBIContext;

import navbuilder.sdk.NavigationSdk;

public abstract class MapActivity extends Activity
{
    protected abstract NBIContext getNBIContext();


    @Override
    protected void onCreate(Bundle icicle)
    {
        super.onCreate(icicle);
    }


    @Override
    protected void onDestroy()
    {
        NBIContext context = getNBIContext();

        // A null context skips the SDK call, and the superclass is still invoked.
        if (context != null)
        {
            NavigationSdk sdk = (NavigationSdk) context.getInternalObject();
            sdk.onContextDetached(this);
        }
        super.onDestroy();
    }


    @Override
    protected void onPause()
    {
        super.onPause();
    }


    @Override
    protected void onResume()
    {
        super.onResume();
    }


    @Override
    public void onLowMemory()
    {
        NBIContext context = getNBIContext();

        if (context != null)
        {
            NavigationSdk sdk = (NavigationSdk) context.getInternalObject();
            sdk.onLowMemory();
        }
        super.onLowMemory();
    }
}
