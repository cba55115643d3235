package navbuilder.sdk;

/**
 * Forwards each onResult to ResultDispatcher with this sender, the result, code 89 and the coupon
 * collection.
 */
public final class MessageSender extends ForwardingListener
	implements ResponseListener3
{

	public MessageSender(ResponseListener2 listener)
	{
		super(listener);
	}

	@Override
	public final void onResult(StoreCouponCollection info, RouteListener2 result)
	{
		ResultDispatcher.getInstance().dispatch(result, this, 89, info);
	}
}
