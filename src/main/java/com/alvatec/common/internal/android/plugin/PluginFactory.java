/*
 * Abstracts creating the SDK configuration object from a context and key, and the service factory
 * from a context.
 */
package com.alvatec.common.internal.android.plugin;

import android.content.Context;

import navbuilder.sdk.AppContext;
import navbuilder.sdk.ServiceFactory;

public interface PluginFactory {

  public AppContext getConfig(Context context, String key);

  public ServiceFactory getPAL(Context context);

}
