/*
 * Adapts the inner tile task's callbacks back onto its MapTileHandlerDecorator. Loaded tiles go to
 * onTileLoaded, and errors and timeouts go to handleError. Start, progress, complete and cancel
 * events are re-sent to the decorator's result listener, with the decorator passed as the task.
 * Each call first checks self, resultListener or dispatcher, so events that arrive after destroy
 * are dropped.
 */
package navbuilder.sdk;

import com.jalnetec.nb.NBException;

final class TileResultForwarder implements ResultListener4
{
	final MapTileHandlerDecorator handler;

    TileResultForwarder(MapTileHandlerDecorator handler)
    {
        this.handler = handler;
    }

    @Override
    public final void onResult(DataPacket result, QueryTask task)
    {
        // The task argument is replaced by the decorator, so listeners see the decorator rather
        // than the inner task.
        if (handler.self != null)
            handler.self.onTileLoaded(result, handler.self);
    }

    @Override
    public final void onError(final MapStyle error)
    {
        // A style error is not handled here; it is posted as a runnable to the tile layer, which
        // then calls onZoomRangeChanged.
        if(handler.dispatcher != null) handler.dispatcher.post(
            new Runnable()
            {
                @Override
                public final void run()
                {
                    handler.dispatcher.onZoomRangeChanged(error);
                }
            });
    }

    @Override
    public final void onRequestCancelled(com.jalnetec.nb.NBRequest request)
    {
        if(handler.resultListener != null) handler.resultListener.onRequestCancelled(handler.self);
    }

    @Override
    public final void onRequestComplete(com.jalnetec.nb.NBRequest request)
    {
        if(handler.resultListener != null) handler.resultListener.onRequestComplete(handler.self);
    }

    @Override
    public final void onRequestError(NBException error, com.jalnetec.nb.NBRequest request)
    {
        if(handler.self != null) handler.self.handleError(error);
    }

    @Override
    public final void onRequestProgress(int percent, com.jalnetec.nb.NBRequest request)
    {
        if(handler.resultListener != null) handler.resultListener.onRequestProgress(percent, handler.self);
    }

    @Override
    public final void onRequestStart(com.jalnetec.nb.NBRequest request)
    {
        if(handler.resultListener != null) handler.resultListener.onRequestStart(handler.self);
    }

    @Override
    public final void onRequestTimedOut(com.jalnetec.nb.NBRequest request)
    {
        // A timeout becomes NBException 2002 with no custom data, so handleError neither retries
        // it nor counts it toward connection loss.
        if(handler.self != null) handler.self.handleError(new NBException(2002));
    }
}
