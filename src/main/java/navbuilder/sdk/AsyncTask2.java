/*
 * Abstract contract for an asynchronous server task. A subclass consumes a length-limited response
 * stream in process, then reports the outcome through status queries (pending, done, cancelled,
 * success, error), the parsed response node, the raw bytes, progress, and any error or warning.
 */
package navbuilder.sdk;

import com.jalnetec.nb.NBException;

public abstract class AsyncTask2
{
	protected abstract void process(LengthLimitedStream stream)
			throws SerializationException;

	public abstract ServerRequest getResult();

	public abstract void setResult(ServerRequest request);

	public abstract boolean isError();

	public abstract boolean isSuccess();

	public abstract NBException getError();

	public abstract NBException getWarning();

	public abstract float getProgress();

	public abstract boolean isCancelled();

	public abstract boolean isPending();

	public abstract int getCode();

	public abstract boolean isDone();

	public abstract Node getResponse();

	public abstract byte[] getBytes();

	public abstract byte getStatus();

	public abstract NBException getException();
}
