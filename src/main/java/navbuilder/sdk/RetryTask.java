/*
 * Timer job that resubmits one failed tile batch through the decorator's execute once the retry
 * delay has passed, and does nothing after the decorator has been destroyed.
 */
package navbuilder.sdk;

import com.jalnetec.nb.NBException;

import java.util.TimerTask;

final class RetryTask extends TimerTask
{
	private MapTileHandlerDecorator owner;
	private EventList2 request;
	
	RetryTask(MapTileHandlerDecorator owner, EventList2 request)
	{
		this.owner = owner;
		this.request = request;
	}
	
	@Override
	public final void run()
	{
		try
		{
			if (owner.self != null)
				owner.self.execute(request);
		}catch(NBException e){e.printStackTrace();}
	}
}
