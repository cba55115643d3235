/*
 * Base for cursors that step through results: subclasses set currentResult and exhausted, and
 * hasMoreResults returns true until exhausted is set.
 */
package navbuilder.sdk;

/**
 * Peel off records one at a time.
 */
public abstract class SearchResultCursor {
	/**
	 * The current result.
	 */
	protected Object currentResult;

	/**
	 * True if we've hit the end of the stack.
	 */
	protected boolean exhausted;

	protected SearchResultCursor() {
	}

	/**
	 * @return true if there's at least one more object in the cursor.
	 */
	public final boolean hasMoreResults() {
		return !exhausted;
	}

	public final Object getCurrentResult() {
		return currentResult;
	}
}
