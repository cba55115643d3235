/*
 * Runs one proximity POI search at a time and reports its lifecycle to a CouponListener. handle
 * refuses to start while inProgress is set, wraps the request in a DefaultProxPoiRequest with this
 * object as its listener, and starts it. Child callbacks map to listener calls: progress to
 * progress, failure to error, complete to cancelled, finished to timed out. onResponse builds a
 * SearchResultList in one of two ways, chosen by the target's sort flag, then reports the result
 * and completion.
 */
package navbuilder.sdk;

import com.jalnetec.nb.NBException;

import java.util.Enumeration;

public final class SearchRequest5 extends MessageReceiver implements
		RequestListener3
{
	/**
	 * Child request for the search now running; set to null on cancel.
	 */
	private DefaultProxPoiRequest request;
	private CouponListener listener;

	public SearchRequest5(CouponListener listener)
	{
		this.listener = listener;
	}

	@Override
	public final void onChildProgress(ServerRequest request, int progress)
	{
		listener.onRequestProgress(progress, this);
	}

	@Override
	public final void onChildFailure(ServerRequest request, NBException exception)
	{
		// Cleared before notifying so the listener can start a new request from the callback.
		this.inProgress = false;
		listener.onRequestError(exception, this);
	}

	@Override
	public final void onResponse(ServerRequest request, Node response)
	{
		this.inProgress = false;
		try
		{
			SearchResultList results;
			// Full results parsed by Poi.parseResults, with the iteration state stored as extra
			// and the exhausted flag as enabled.
			if (!this.request.getTarget2().isSortAscending())
			{
				results = Poi.parseResults(response, this.request);
				results.setExtra(RequestBase.getIterResultState(response));
				results.setEnabled(RequestBase.isIterExhausted(response));

				Node dym = XmlUtil.findChild(response,
						"spelling-suggestion");
				if (null != dym)
				{
					Node filterEl = XmlUtil.findChild(dym,
							"search-filter");
					NameValueList nvl = new NameValueList(filterEl);
					new ConfigHolder(nvl);
				}
			}
			else
			{
				// Otherwise the reply is a single proxmatch POI. Its parsed content is the search
				// info of the one item added for it.
				results = new SearchResultList();

				// With no proxmatch or poi-content node, the list stays empty but is still
				// reported.
				Node poiNode = XmlUtil.findChild(response, "proxmatch");
				if (poiNode != null)
				{
					Node cEl = XmlUtil.findChild(poiNode, "poi-content");
					if (cEl != null)
					{
						String id = XmlUtil2.getTextOrEmpty(cEl, "id");
						PoiInfo poiContent = new PoiInfo(id);

						Enumeration pairs = cEl.getChildrenNamed("pair");
						while (pairs.hasMoreElements())
						{
							Node pairEl = (Node) pairs.nextElement();
							KeyValuePair pair = FilterXml.parsePair(pairEl);
							// Pairs whose extra equals "OpinionIndices" in any case go to the
							// opinion indices; all others go to the content.
							if (!"OpinionIndices"
									.equalsIgnoreCase(pair.getExtra()))
								poiContent.putContent(pair);
							else
							{
								poiContent.addOpinionIndex(pair);
							}
						}
						RouteSearchResult result = new RouteSearchResult(null, 0);
						result.setSearchInfo(poiContent);
						results.addItem(result);
					}

				}

				// Only the iteration state is set on this path; the enabled flag is left at its
				// default.
				results.setExtra(RequestBase.getIterResultState(response));
			}

			listener.onCouponResult(results, this);
			listener.onRequestComplete(this);
		} catch (Exception ex)
		{
			DebugLog.logString("Internal Exception on Local Search Handling",
					2L, (byte) 2);
			DebugLog.logThrowable(ex, 2L, (byte) 2);
			listener.onRequestError(new NBException(66, ex), this);
		}
	}

	@Override
	public final void handle(DefaultRequest2 request)
	{
		// A second handle call while a search runs throws instead of queuing.
		if (this.inProgress)
		{
			throw new IllegalStateException("Another request is in progress");
		}
		// Set before the child starts so callbacks raised during start see the search as running.
		this.inProgress = true;
		this.request = new DefaultProxPoiRequest(request, this);
		this.listener.onRequestStart(this);
		this.request.start();
	}

	@Override
	public final void onChildComplete(ServerRequest request)
	{
		this.listener.onRequestCancelled(this);
	}

	@Override
	public final void onChildFinished(ServerRequest request)
	{
		this.inProgress = false;
		this.listener.onRequestTimedOut(this);
	}

	@Override
	public final void cancelRequest()
	{
		// Cancels the child only if a search is running; inProgress is cleared either way.
		if ((this.inProgress) && (this.request != null))
		{
			this.request.cancel();
			this.request = null;
		}
		this.inProgress = false;
	}
}
