/*
 * Abstract cursor over RouteSearchResult entries with a count and indexed access; subclasses
 * define both.
 */
package navbuilder.sdk;

public abstract class ResultList3 extends SearchResultCursor {

	protected ResultList3() {
	}

	public abstract int getResultCount();

	public abstract RouteSearchResult getResult(int i) throws IndexOutOfBoundsException;
}
