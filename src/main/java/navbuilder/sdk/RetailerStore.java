/*
 * Models a retailer as an Offer and moves it between three forms: XML nodes (fromXml, toXml),
 * another Offer (copyOf) and a versioned binary stream (readFrom, writeTo). Each builder starts
 * from the private constructor's empty category Vectors and then fills or replaces them. Image
 * URLs come only from XML; toXml, copyOf, readFrom and writeTo all leave them out, so a store
 * rebuilt any other way has none.
 */
package navbuilder.sdk;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

public final class RetailerStore implements Offer
{
	private Place2 place;

	private ThumbnailInfo imageUrls;

	private String name;

	private String id;

	private int couponCount;

	private Vector broadCategories;

	private Vector categories;

	private Vector subCategories;

	private RetailerStore()
	{
		broadCategories = new Vector();
		categories = new Vector();
		subCategories = new Vector();
	}

	public final static RetailerStore fromXml(Node node)
	{
		RetailerStore ret = new RetailerStore();
		Node v = XmlUtil.findChild(node, "place");
		// Place and image URLs stay null when their child elements are absent, while name and id
		// come through getTextOrEmpty.
		if (v != null) ret.place = ResPakLoader.parsePlace(v);
		ret.name = XmlUtil2.getTextOrEmpty(node, "retailer-name");
		ret.id = XmlUtil2.getTextOrEmpty(node, "retailer-id");
		// Without this attribute the count keeps its default of 0.
		if (node.hasAttribute("coupon-count")) ret.couponCount = (int) ResourceLoader.UploadPart.readLong(node, "coupon-count");
		PersistentTileCache.collectChildren(node, ret.broadCategories, "coupon-broad-category", "coupon-broad-category-text");
		PersistentTileCache.collectChildren(node, ret.categories, "coupon-category", "coupon-category-text");
		PersistentTileCache.collectChildren(node, ret.subCategories, "coupon-sub-category", "coupon-sub-category-text");
		if ((v = XmlUtil.findChild(node, "image-urls")) != null) ret.imageUrls = ThumbnailInfo.parse(v);
		return ret;
	}

	public final static XmlElement toXml(RetailerStore ri)
	{
		XmlElement ret = new XmlElement("store-data");
		if (ri.place != null) ret.addChild(ResPakLoader.buildPlaceXml(ri.place));
		XmlUtil2.putEncoded(ret, "retailer-name", ri.name);
		XmlUtil2.putEncoded(ret, "retailer-id", ri.id);
		// coupon-count is written even when it is 0, so fromXml finds the attribute again on a
		// round trip.
		ResourceLoader.UploadPart.writeLong(ret, "coupon-count", ri.couponCount);
		PersistentTileCache.addParams(ret, "coupon-broad-category", "coupon-broad-category-text", ri.broadCategories);
		PersistentTileCache.addParams(ret, "coupon-category", "coupon-category-text", ri.categories);
		PersistentTileCache.addParams(ret, "coupon-sub-category", "coupon-sub-category-text", ri.subCategories);
		return ret;
	}

	public final static RetailerStore copyOf(Offer parentStore)
	{
		RetailerStore ret = new RetailerStore();
		// The Offer getters map back onto the fields: getPrimaryCoupon gives place, getOffers the
		// broad categories, getCoupons the categories and getItems the sub-categories. The Vectors
		// are assigned as returned, so copying another RetailerStore makes both stores share the
		// same Vectors.
		ret.place = parentStore.getPrimaryCoupon();
		ret.name = parentStore.getName();
		ret.id = parentStore.getId();
		ret.couponCount = parentStore.getCouponCount();
		ret.broadCategories = parentStore.getOffers();
		ret.categories = parentStore.getCoupons();
		ret.subCategories = parentStore.getItems();
		return ret;
	}

	public final static RetailerStore readFrom(DataInputStream s) throws IOException
	{
		RetailerStore ret = new RetailerStore();
		int ver = s.readInt();
		// Any version other than 1 throws IOException before anything else is read.
		if (ver != 1) throw new IOException("Unsupported data format version.  DataStore only supports version 1.");
		// Fields are read in exactly writeTo's order: place, name, id, count, then broad, regular
		// and sub-categories. A change to one side needs the same change on the other.
		ret.place = ConnectionFactory2.readOptionalWaypoint(s);
		ret.name = ConnectionFactory2.readOptionalString(s);
		ret.id = ConnectionFactory2.readOptionalString(s);
		ret.couponCount = s.readInt();
		ret.broadCategories = PersistentTileCache.readStringVector(s);
		ret.categories = PersistentTileCache.readStringVector(s);
		ret.subCategories = PersistentTileCache.readStringVector(s);
		ret.imageUrls = null;
		return ret;
	}

	public final void writeTo(DataOutputStream s) throws IOException
	{
		// Format version.
		s.writeInt(1);
		ConnectionFactory2.writeOptionalWaypoint(s, place);
		ConnectionFactory2.writeOptionalString(s, name);
		ConnectionFactory2.writeOptionalString(s, id);
		s.writeInt(couponCount);
		PersistentTileCache.writeStringVector(s, broadCategories);
		PersistentTileCache.writeStringVector(s, categories);
		PersistentTileCache.writeStringVector(s, subCategories);
	}

	@Override
	public final Place2 getPrimaryCoupon()
	{
		return place;
	}

	@Override
	public final PhotoUrls getOwner()
	{
		return imageUrls;
	}

	@Override
	public final Vector getCoupons()
	{
		// Returns the field itself, so a caller that changes the Vector also changes this store.
		return categories;
	}

	@Override
	public final Vector getOffers()
	{
		return broadCategories;
	}

	@Override
	public final Vector getItems()
	{
		return subCategories;
	}

	@Override
	public final int getCouponCount()
	{
		return couponCount;
	}

	@Override
	public final String getId()
	{
		return id;
	}

	@Override
	public final String getName()
	{
		return name;
	}
}
