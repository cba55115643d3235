/*
 * Default PluginFactory that builds a new SDK object on every call, with no caching between calls.
 */
package com.alvatec.common.internal.android.plugin;

import android.content.Context;

import navbuilder.sdk.AppContext;
import navbuilder.sdk.DeviceIdentity;
import navbuilder.sdk.ServiceFactory;
import navbuilder.sdk.ServiceLocator;

public class DefaultFactory implements PluginFactory {

  @Override
  public AppContext getConfig(Context context, String key) {
    // Wraps the Android context and the given key in a new DeviceIdentity.
    return new DeviceIdentity(context, key);
  }

  @Override
  public ServiceFactory getPAL(Context context) {
    return new ServiceLocator(context);
  }

}
