/*
 * Carries one coupon action with its required coupon data and an optional offer and extras, and
 * converts it to and from a versioned binary form. write and read must agree on this order: a
 * version int of 1, the action string, then a presence flag before each of the coupon data, offer
 * and extras.
 */
package navbuilder.sdk;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class CouponActionEvent
{
	private String action;
	private Coupon2 couponData;
	private RetailerStore offer;
	private PhoneContact extras;
	
	/**
	 * Used only by read, which fills the fields straight from the stream.
	 */
	private CouponActionEvent()
	{
	}
	
	public final void setOffer(Offer offer)
	{
		// Keeps a RetailerStore copy built from the offer, not the offer itself.
		this.offer = RetailerStore.copyOf(offer);
	}
	
	public CouponActionEvent(String action, DealInfo couponData)
	{
		this.action = action;
		if (couponData == null)
			throw new IllegalArgumentException("coupon data cannot be null");
		this.couponData = new Coupon2(couponData);
	}

	public final String getAction()
	{
		return this.action;
	}
	
	public final Coupon2 getCouponData()
	{
		return this.couponData;
	}
	
	public final RetailerStore getOffer()
	{
		return this.offer;
	}
	
	public final PhoneContact getExtras()
	{
		return this.extras;
	}
	
	/**
	 * Each optional part is preceded by a boolean, so read knows whether to parse it.
	 */
	static void write(DataOutputStream outputStream, CouponActionEvent event) throws IOException
	{
		outputStream.writeInt(1);  // write version info
		outputStream.writeUTF(event.action);
		outputStream.writeBoolean(event.couponData != null);
		if (event.couponData != null)
			event.couponData.write(outputStream);
		outputStream.writeBoolean( event.offer != null );
		if ( event.offer != null )
			event.offer.writeTo(outputStream);
		outputStream.writeBoolean( event.extras != null );
		if ( event.extras != null ) event.extras.writeTo(outputStream);
	}
	
	static CouponActionEvent read(DataInputStream inputStream) throws IOException
	{
		CouponActionEvent event = new CouponActionEvent();
		
		int dataVersion = inputStream.readInt();
		// Any version other than 1 is rejected before any field is read.
		if (dataVersion != 1)
			throw new IOException("Unsupported data format version.  CouponActionEvent only supports version 1.");
		
		event.action = inputStream.readUTF();
		if (inputStream.readBoolean())
			event.couponData = Coupon2.read(inputStream);
		if (inputStream.readBoolean())
			event.offer = RetailerStore.readFrom(inputStream);
		if (inputStream.readBoolean())
			event.extras = PhoneContact.readFrom(inputStream);
		
		return event;
	}
}
