/*
 * Extends EventSearchInformation so that each result index can also be read as an EventSummary.
 */
package com.alvatec.map.search.event;

import com.alvatec.map.data.EventSummary;

/**
 * EventSummarySearchInformation represents the event summaries returned by an event summary search.
 */
public interface EventSummarySearchInformation extends EventSearchInformation
{

	public EventSummary getEventSummary( int index );

}
