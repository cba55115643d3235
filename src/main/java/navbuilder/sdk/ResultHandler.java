package navbuilder.sdk;

public abstract class ResultHandler
		implements com.jalnetec.nb.NBRequest
{
	protected ResultHandler()
	{
	}

	/**
	 * Receives the finished request for processing.
	 */
	public abstract void sendRequest(LocationRequest3 result);

	@Override
	public abstract void cancelRequest();

	@Override
	public abstract boolean isRequestInProgress();
}
