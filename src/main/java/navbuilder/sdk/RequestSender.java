/*
 * Collects queries into one EventList3 and hands it to a RequestRunner built around the caller's
 * callback. Queries arrive one at a time through addQuery or addParam, or all at once through
 * setQueries, and startRequest sends the list that has been built.
 */
package navbuilder.sdk;

import java.util.Vector;

public class RequestSender
{
	private EventList3 request;
	private BaseNbRequest sender;
	private String sessionName = null;

	public RequestSender()
	{
	}

	/**
	 * A runner is created only when the listener is non-null and the shared context has a session
	 * listener; otherwise sender stays null and startRequest does nothing. A session listener that
	 * reports itself invalid throws.
	 */
	public RequestSender(ResponseCallback listener, String sessionName) {
		if (listener != null) {
			com.jalnetec.nb.NavSession nbListener = NbContext.getInstance().getNbListener();
			this.sessionName = sessionName;
			if (nbListener != null) {
				if (listener == null) {
					throw new IllegalArgumentException("Listener cannot be null");
				}
				if (nbListener == null || !nbListener.isValid()) {
					throw new IllegalArgumentException("Invalid Context");
				}
				sender = new RequestRunner(listener);
			}
		}
	}

	public void addParam(String arrKey, int arrValue)
	{
		WifiAccessPoint gci = new WifiAccessPoint(arrKey, arrValue);
		addQuery(gci);
		if (Config.smsDebug) {
			NbiEventLog.logGsmCellIdRequest(new WifiAccessPoint(arrKey, arrValue));
		}
	}

	public void addQuery(BaseItem query)
	{
		if (query != null) {
			if (request == null) {
				// first query: create the list that holds the queries
				request = new EventList3(query);
				// The three flags and the session label are set only when the list is created;
				// later queries are appended as segments and leave them untouched.
				request.setFlagA(true);
				request.setFlagB(true);
				request.setFlagC(true);
				request.setLabel(sessionName);
			}
			else {
				request.addSegment(query);
			}
		}
	}

	public void setQueries(Vector queries)
	{
		if (queries != null && queries.size() > 0) {
			// This replaces any list built by addQuery, and sets only flag A and no label. A null
			// or empty vector leaves the current list as it is.
			request = new EventList3();
			for (int i = 0; i < queries.size(); i++) {
				// Each element must be a TextCode, or the cast throws.
				TextCode item = (TextCode)queries.elementAt(i);
				request.addNote(item);
			}
			request.setFlagA(true);
		}
	}

	public boolean isRequestInProgress()
	{
		return sender.isRequestInProgress();
	}

	public void startRequest()
	{
		if (sender != null && request != null) {
			sender.process(request);
			if (Config.smsDebug) {
				NbiEventLog.logEventList(request);
			}
		}
	}
}
