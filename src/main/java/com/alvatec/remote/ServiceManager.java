/*
 * Forwards the service state listener to the shared ServiceBinder instance.
 */
package com.alvatec.remote;

import navbuilder.sdk.ServiceBinder;

public class ServiceManager {

	public static void setServiceListener(ServiceStateListner listner) {
		ServiceBinder.getInstance().setServiceListener(listner);
	}
}
