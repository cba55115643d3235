/*
 * Fetches retailer store data. onEvent builds a StoreRequest from the event and starts it.
 * onResponse turns each store-data child of the reply into a RetailerStore, attaches the node's
 * iteration result, and hands the result to the search listener.
 */
package navbuilder.sdk;

import com.jalnetec.nb.NBException;

import java.util.Enumeration;

public final class StoreDataRequest extends AsyncRequest implements RouteListener3
{
  private SearchListener dataStore;
  private StoreRequest loader;
  
  public StoreDataRequest(SearchListener retailerStoreList, com.jalnetec.nb.NavSession engine)
  {
	  super(retailerStoreList, engine);
	  dataStore = retailerStoreList;
  }
  
  @Override
  public final void onResponse(ServerRequest request, Node node)
	{
		NBException error = null;
		try
		{
			// The in-progress flag is cleared before parsing and before the listener is called.
			super.clearInProgress();
			
			StoreDataResult result = new StoreDataResult();
			
			Enumeration children = node.getChildrenNamed("store-data");
			
			while (children.hasMoreElements())
			{
				RetailerStore data = RetailerStore.fromXml((Node)children.nextElement());
				result.items.addElement(data);
			}
			
			result.setResponse(PersistentTileCache.parseIterResult(node));
			
			dataStore.onResult(result, this);
		}
		catch (Exception e)
		{
			// A parse or listener failure becomes NBException code 66 and is reported once through
			// notifyComplete. Any other Throwable reports completion with no error and is
			// rethrown.
			error = new NBException(66, e);
		}
		catch (Throwable t)
		{
			super.notifyComplete(null);
			throw t;
		}
		super.notifyComplete(error);
	}

  @Override
  public final void onEvent(ExtendedResult event)
  {
    loader = new StoreRequest(event, this);
    super.start(loader);
  }
}
