/*
 * Adds onEventSummarySearch to the NBIListener callbacks; it hands the
 * EventSummarySearchInformation and the originating request to the listener.
 */
package com.alvatec.map.search.event;

import com.alvatec.common.NBIListener;

/**
 * EventSummarySearchListener receives the result of a EventSummarySearchRequest: the event summaries found.
 */
public interface EventSummarySearchListener extends NBIListener
{

	public void onEventSummarySearch( EventSummarySearchInformation information, EventSummarySearchRequest request );

}
