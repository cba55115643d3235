package navbuilder.sdk;

import com.jalnetec.nb.NetworkCallback;

/**
 * Wraps Thread.run() in an exception-handling block; a caught Throwable is passed to the error listener.
 */
public abstract class ProtectedThread extends Thread
{
	/**
	 * Subclasses put their thread body here instead of overriding run.
	 */
	abstract public void doRun();

	abstract public NetworkCallback getErrorListener();

	/**
	 * Wraps the run method in an exception handling block.
	 */
	@Override
	public void run()
	{
		try
		{
			this.doRun();
		}
		catch (Throwable t)
		{
			if (Config.DEBUG)
			{
				java.lang.System.out.println("Exception in ProtectedThread subclass");
				t.printStackTrace();
			}
			NetworkCallback el = getErrorListener();
			// Without a listener, the Throwable is dropped once the debug output is done.
			if (el != null) el.onError(t);
		}
	}

	public ProtectedThread()
	{
		super();
	}

	public ProtectedThread(String name)
	{
		super(name);
	}
}
