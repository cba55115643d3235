/*
 * Retry policy created with 0, whose createRunnable returns null unless overridden.
 */
package navbuilder.sdk;

public class BaseTask extends RetryPolicy {

	public Runnable createRunnable() {
		return null;
	}

	protected BaseTask() {
		super(0);

	}
}
