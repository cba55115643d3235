/*
 * Wraps a tile query task so that all tile fetching runs on one background thread, with repeat
 * requests filtered out and failed tiles retried. The constructor queues creation of the inner
 * TileRequestTask on a single-thread executor, so any execute call queued later runs after it
 * exists. Results come back through a TileResultForwarder into onTileLoaded, which resets error
 * state and hands the packet on. Failures go to handleError, which schedules retries per cache key
 * through RetryTask and reports a lost connection after five exhausted tiles in a row. retryCounts
 * and retryPending are shared between the executor thread, timer threads and callers.
 */
package navbuilder.sdk;

import com.jalnetec.nb.NBException;
import com.alvatec.common.NBIContext;

import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Vector;

public final class MapTileHandlerDecorator extends QueryTask
{
	private QueryTask delegate;
	/**
	 * Counts tiles in a row that failed after all retries; any loaded tile resets it to zero.
	 */
	private int errorCount;
	/**
	 * Set to 1 once onConnectionLost has been reported, which stops further counting until a tile
	 * loads.
	 */
	private int connectionLost = 0;
	private MapCallbacks listener;
	private byte[] emptyData;
	
	/**
	 * Returned by execute; tiles reach callers through resultListener, not through this vector.
	 */
	private Vector<DataPacket> results;
	/**
	 * Points at this instance until destroy clears it; the forwarder and RetryTask check it for
	 * null so that work stops after destruction.
	 */
	MapTileHandlerDecorator self;
	
	TileLayer dispatcher;
	/**
	 * Maps cache key to retry count; a key is present while its tile has been submitted and has
	 * neither loaded nor been given up.
	 */
	private Hashtable<String,Integer> retryCounts;
	/**
	 * Keys whose retry is scheduled; execute lets an already-known key through only when it is
	 * here, and removes it as it does so.
	 */
	private HashSet<String> retryPending;
	ResultListener4 resultListener;
	
	private java.util.concurrent.ExecutorService executor;
	
	public MapTileHandlerDecorator(TileLayer dispatcher, ResultListener4 resultListener, NBIContext ctx)
	{
		errorCount = 0;
		listener = null;
		emptyData = new byte[0];
		final NavigationSdk navSdk = (NavigationSdk)ctx.getInternalObject();
		results = new Vector<DataPacket>(1);
		
		this.self = this;
		this.dispatcher = dispatcher;
		retryCounts = new Hashtable<String,Integer>();
		retryPending = new HashSet<String>();
		this.resultListener = resultListener;
		
		// A single thread keeps delegate creation and every request batch in submission order.
		executor = java.util.concurrent.Executors.newSingleThreadExecutor();
		final MapTileHandlerDecorator d = this;
		executor.execute(
				new Runnable()
				{
					@Override
					public final void run()
					{
						ResultListener4 rl = new TileResultForwarder(d);
						ConnectionFactory3 cf = navSdk.getPal().getLocationService();
						com.jalnetec.nb.NavSession e = NavigationSdk.getEngine();
						
						d.delegate = new TileRequestTask(rl, cf, e);
						if (d.delegate == null) throw new RuntimeException("MapTileHandler returned null!!!");
					}
				});
	}
	
	@Override
	public final Vector<DataPacket> execute(final EventList2 request) throws NBException
	{
		final MapTileHandlerDecorator d = this;
		
		executor.execute(
				new Runnable()
				{
					@Override
					public final void run()
					{
						QueryTask delegate = d.delegate;
						Hashtable<String, Integer> retryCounts = d.retryCounts;
						
						// If the delegate has not been created yet or destroy cleared it, the
						// batch is dropped.
						if (delegate != null)
						{
				            EventList2 requestsToExecute = new EventList2();
				            
				            @SuppressWarnings("unchecked")
							Vector<TileRequest> olditems = (Vector<TileRequest>)request.getItems();
				            
				            for (TileRequest p : olditems)
							{
				            	// On the first sighting of a key, the tile is sent and zero
				            	// retries are recorded. A repeat request for a tile already in
				            	// flight is skipped unless a retry is pending for it.
				            	if (!retryCounts.containsKey(p.getCacheKey()))
				            	{
				            		requestsToExecute.add(p);
				            		retryCounts.put(p.getCacheKey(), new Integer(0));
				            	}
				            	else
				            	{
				            		// Synchronized because handleError adds to retryPending from
				            		// other threads.
				            		synchronized(d)
				            		{
				            			if (retryPending.contains(p.getCacheKey()))
				            			{
				            				requestsToExecute.add(p);
				            				retryPending.remove(p.getCacheKey());
				            			}
				            		}
				            	}
							}
				            
				            if (requestsToExecute.getItems().size() != 0)
				            {
								try 
								{
									Vector items = delegate.execute(requestsToExecute);
									
									if (items.size() > 0)
									{
										Enumeration<DataPacket> e = items.elements();
										
										while (e.hasMoreElements())
										{
											DataPacket next = e.nextElement();
											
											// empty base map tiles are requested again
											if ((next.getBytes().length == 0) && 
													(next.getSource().getType().equalsIgnoreCase("base_map")))
											{
												// The resubmission goes straight to the delegate and
												// skips the retryCounts bookkeeping; empty packets
												// of any other type are delivered through
												// onTileLoaded.
												EventList2 l = new EventList2();
												l.add(next.getSource());
												delegate.execute(l);
											}
											else
												d.onTileLoaded(next, d.self);
										}
									}
								}catch(NBException e){ d.handleError(e);}
								catch(Exception e){ e.printStackTrace();}
				            }
						}
					}
				});
		// Returns at once, before the queued batch has run.
		return results;
	}
	
	public final void handleError(NBException error)
	{
        boolean fatal = true;
        TileRequest r;
        
        // A reply ending in 204 for a known tile counts as success with an empty tile, so it
        // resets the error counters like any loaded tile.
        if (((r = (TileRequest)error.getCustomData()) != null) &&
        	 error.getMessage().endsWith("204"))
        {
        	fatal = false;
        	onTileLoaded(new DataPacket(r,emptyData), self);
        }
        
        if (fatal)
        {
        	TileRequest tileRequest = (TileRequest)error.getCustomData();
        	int retryCount = 0;
        	
        	if (tileRequest != null)
        	{
        		// Errors for tiles with no entry, for example after cancelRequest cleared the map,
        		// are dropped with no retry and no counting.
        		if (retryCounts.containsKey(tileRequest.getCacheKey()))
        		{
        			Integer c = 	retryCounts.get(tileRequest.getCacheKey());
        			if (c != null)
        			{
        				retryCount = c.intValue();	
        				String info = "NBMapTileHandlerDecoratoronRequestError.val is " + retryCount + 
								                              " maptile=";
        				Integer latest = retryCounts.get(tileRequest.getCacheKey());
        				boolean retry = false;
        	        	// A retry happens while count+1 is at most 2. The first failure records 1,
        	        	// the second records 2, and the third finds 2+1=3 and gives up, so each
        	        	// tile is attempted at most three times.
        	        	if ((latest == null) || ((latest.intValue() + 1) <= 2))
        	        		retry = true;
        				
        	        	if (retry)
        	        	{
			        		EventList2 requestToRetry = new EventList2();
			        		requestToRetry.add(tileRequest);
			        		// The count is raised and the key marked pending before scheduling, so
			        		// the RetryTask's execute call gets past the duplicate filter.
			        		retryCounts.put(tileRequest.getCacheKey(), new Integer(retryCount + 1));
			        		synchronized(this)
		            		{
			        			retryPending.add(tileRequest.getCacheKey());
		            		}
			        		// After one second, a new Timer thread runs RetryTask, which calls
			        		// execute again with this single tile.
			        		android.util.Log.d("NBMapTileHandlerDecorator","retry request maptile=" + tileRequest.getCacheKey());
			        		(new java.util.Timer()).schedule(new RetryTask(this, requestToRetry), 1000);
        	        	}
        	        	else
        	        	{
        	        		// Giving up forgets the key, so a later request for the same tile
        	        		// starts fresh at zero.
        	        		retryCounts.remove(tileRequest.getCacheKey());
        	        		if (connectionLost != 1)
        	        		{
	    	        			errorCount++;
	    	        			// Five given-up tiles with no success between them trigger
	    	        			// onConnectionLost once.
	    	        			if (errorCount >= 5)
	    	        			{
	    	        				connectionLost = 1;
	    	        				if (listener != null)
	    	        					listener.onConnectionLost();
	    	        			}
        	        		}
        	        	}
        			}
        		}
        	}
        }
	}
		
	public final void setListener(MapCallbacks l)
	{
		listener = l;
	}

	protected final void onTileLoaded(DataPacket data, QueryTask query)
	{
		// Any delivered tile, including an empty 204 one, resets failure tracking and clears its
		// key.
		errorCount = 0;
		connectionLost = 0;
		retryCounts.remove(data.getSource().getCacheKey());
		resultListener.onResult(data, query);
	}

	@Override
	public final void cancelRequest()
	{
		// With both collections emptied, the next request for any tile counts as new.
		retryCounts.clear();
		retryCounts.keys();
		synchronized(this)
		{
			retryPending.clear();
		}
		
		if (delegate != null)
			delegate.cancelRequest();
	}

	@Override
	public final void clear(boolean cancelRequest)
	{
		if (delegate != null)
			delegate.clear(cancelRequest);
	}
	
	/**
	 * Nulls self first so that forwarder and RetryTask callbacks stop, then interrupts the
	 * executor, then cancels and clears the delegate. The instance is not reusable afterwards.
	 */
	public final void destroy()
	{
		self = null;
		
		if (executor != null)
		{
			executor.shutdownNow();
			executor = null;
		}
		if (delegate != null)
		{
			delegate.cancelRequest();
			delegate.clear(false);
			delegate = null;
		}

		resultListener = null;
		retryCounts = null;
		retryPending = null;
		results = null;
		dispatcher = null;
		listener = null;
	}
	
	@Override
	public final boolean isRequestInProgress()
	{
		return (delegate != null)? delegate.isRequestInProgress() : false;
	}

	/**
	 * Clears the delegate's data without cancelling its requests.
	 */
	public final void onLowMemory()
	{
		if (delegate != null)
			delegate.clear(false);
	}
}
