package navbuilder.sdk;

public final class StoreRequest
		extends CouponHandler
{
	private ExtendedResult store;

	public StoreRequest(ExtendedResult r, RequestListener3 l)
	{
		super(r, l);
		store = r;
	}

	@Override
	public final void addParams(XmlElement ts)
	{
		XmlElement b = new XmlElement("store-request");
		ts.addChild(b);
		// Children are added to the store-request element in the order options, iterator, slice
		// enforcement, location.
		PersistentTileCache.addOptions(b, store.getRouteInfo());

		PersistentTileCache.addIterator(b, store);

		PersistentTileCache.addSliceEnforcement(b, store);

		PersistentTileCache.addLocation(b, store.getParameters());
	}
}
