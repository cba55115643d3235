/*
 * POI result list backed by a Vector of FixedDistanceRequest entries. Same-package code adds
 * results and sets the inherited exhausted flag and current payload.
 */
package navbuilder.sdk;

import java.util.Vector;

public final class ResultList2 extends PoiResults
{
	private Vector results;

	public ResultList2()
	{
		results = new Vector();
	}

	final void setExhausted(boolean b)
	{
		exhausted = b;
	}

	@Override
	public final FixedDistanceRequest getResult(int i) throws IndexOutOfBoundsException
	{
		// An index outside 0 to count-1 throws ArrayIndexOutOfBoundsException from
		// Vector.elementAt.
		return (FixedDistanceRequest) results.elementAt(i);
	}

	@Override
	public final int getResultCount()
	{
		return (results == null) ? 0 : results.size();
	}

	final void setPayload(Object payload)
	{
		this.currentResult = payload;
	}

	public final void addResult(FixedDistanceRequest r)
	{
		results.addElement(r);
	}
}
