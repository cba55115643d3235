/*
 * Adds onEventSearch to the NBIListener callbacks, delivering the EventSearchInformation together
 * with its request.
 */
package com.alvatec.map.search.event;

import com.alvatec.common.NBIListener;

/**
 * EventSearchListener receives the result of a EventSearchRequest: the events found.
 */
public interface EventSearchListener extends NBIListener
{

	public void onEventSearch( EventSearchInformation information, EventSearchRequest request );

}
