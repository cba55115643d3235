package navbuilder.sdk;

/**
 * Filter deciding which CodedResult objects are accepted.
 */

public interface ResultFilter {

	/**
	 * Determines whether object of CodedResult is allowed or not.
	 */
	public abstract boolean accept(CodedResult codedResult);
}
