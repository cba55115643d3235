package navbuilder.sdk;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * A <code>Coupon2</code> contains various information of a coupon or special deal offered by a merchant. 
 * 
 * @see CouponRequest
 * @see CouponListener
 * @see ResultList3
 * @see DealInfo
 */
public final class Coupon2 implements DealInfo
{
    /**
     * Fields mirror the DealInfo getters; images, availabilities and acquisitions are filled only
     * by fromNode.
     */
    private double buyValue;
    private double discountValue;
    private int discountType;
    private double listValue;
    private PhotoUrls images;
    private String title;
    private String description; 
    private String conditions;
    private String couponId;
    private String code;
    private long expirationDate;
    private long startDate;
    private Vector availabilities;
    private Vector acquisitions;
    private String currency;
    private String dealUrl;
    
    /**
     * The default constructor 
     */
    private Coupon2(){

        // Only this constructor creates the two vectors, so instances copied from a DealInfo
        // return null from getBlackouts and getLocations.
        this.acquisitions = new Vector();
        this.availabilities = new Vector();
    }
    
    //for Deal
	public Coupon2(DealInfo deal) {
		this.title = deal.getTitle();
		this.description = deal.getDescription();
		this.conditions = deal.getConditions();
		this.couponId = deal.getId();
		this.expirationDate = deal.getEndDate();
		this.startDate = deal.getStartDate();
		this.discountType = deal.getDiscountType();
		this.buyValue = deal.getBuyValue();
		this.discountValue = deal.getDiscountValue();
		this.listValue = deal.getListValue();
		this.code = deal.getCode();
		this.currency = deal.getCurrency();
		this.dealUrl = deal.getDealUrl();
	}
    
    /**
     * Reads the content of a <code>Coupon2</code> from the specified stream.
     * 
     * @param inputStream The <code>DataInputStream</code> from where the
     * <code>Coupon2</code> will be loaded.
     * 
     * @return A <code>Coupon2</code> object built from the serialized data.
     * 
     * @throws IOException if an I/O error occurs or the data format version is not supported.
     */
    public static Coupon2 read(DataInputStream inputStream) throws IOException {
        Coupon2 deal = new Coupon2();
        // The leading int is a format version; only 1 is accepted.
        int version = inputStream.readInt(); 
        
        if (version != 1) {
            throw new IOException("Unsupported data format version.  DataCoupon only supports version 1.");
        }
        
        // Fields must be read in exactly the order write emits them; note the list value comes
        // before the discount value.
        deal.title = inputStream.readUTF();
        deal.description = inputStream.readUTF();
        deal.conditions = inputStream.readUTF();
        deal.couponId = inputStream.readUTF();
        deal.expirationDate = inputStream.readLong();
        deal.startDate = inputStream.readLong();   
        deal.discountType = inputStream.readInt();
        deal.buyValue = inputStream.readDouble();
        deal.listValue = inputStream.readDouble();
        deal.discountValue = inputStream.readDouble();
        deal.currency = inputStream.readUTF();
        deal.code = inputStream.readUTF();
        deal.dealUrl = inputStream.readUTF();
        
        return deal;
    }
    
    /**
     * Writes the content of this <code>Coupon2</code> to the specified stream.
     * 
     * @param outputStream The <code>DataOutputStream</code> to where this 
     * <code>Coupon2</code> will be serialized.
     * 
     * @throws IOException if an I/O error occurs.
     */
    public void write(DataOutputStream outputStream) throws IOException {
        // Any change to the field order or types here needs a new version number and a matching
        // change in read.
        outputStream.writeInt(1); //this is a version number.
        // Null text is passed to writeNullableUtf, whereas read uses readUTF for every text field.
        PersistentTileCache.writeNullableUtf(outputStream, title);
        PersistentTileCache.writeNullableUtf(outputStream, description);
        PersistentTileCache.writeNullableUtf(outputStream, conditions);
        PersistentTileCache.writeNullableUtf(outputStream, couponId);
        
        outputStream.writeLong(expirationDate);
        outputStream.writeLong(startDate);
        
        outputStream.writeInt(discountType);
        outputStream.writeDouble(buyValue);
        outputStream.writeDouble(listValue);
        outputStream.writeDouble(discountValue);           
        PersistentTileCache.writeNullableUtf(outputStream, currency);
        PersistentTileCache.writeNullableUtf(outputStream, code);
        PersistentTileCache.writeNullableUtf(outputStream, dealUrl);
    }
    
    /**
     * Gets the image URLs of this coupon.
     * 
     * @return The <code>PhotoUrls</code> object parsed from the coupon's image URLs, or null if there were none
     */
    @Override
    public final PhotoUrls getMerchant(){
        return images;
    }
    
    /**
     * Gets the start date for which this coupon is available.
     * 
     * @return The start date of the availability of this coupon.
     */
    @Override
    public long getStartDate(){
        return startDate;
    }
    
    /**
     * Gets the end date for which this coupon expires.
     * 
     * @return The expiration date of this coupon.
     */
    @Override
    public long getEndDate(){
        return expirationDate;
    }
    
    /**
     * Gets the availability texts of this coupon.
     * 
     * @return The <code>Vector</code> that contains the availability texts.
     */
    @Override
    public Vector getBlackouts(){
        return availabilities;
    }
    
    /**
     * Gets the acquisition texts of this coupon.
     * @return The <code>Vector</code> that contains the acquisition texts.
     */
    @Override
    public Vector getLocations() {
        return acquisitions;
    }
    


	public String getCode() {
		return code;
	}

	public String getConditions() {
		return conditions;
	}

	public double getBuyValue() {
		return buyValue;
	}

	public String getCurrency() {
		return currency;
	}

	public String getId() {
		return couponId;
	}

	public int getDiscountType() {
		return discountType;
	}

	public double getDiscountValue() {
		return discountValue;
	}

	public String getDealUrl() {
		return dealUrl;
	}

	public String getDescription() {
		return description;
	}

	public double getListValue() {
		return listValue;
	}

	public String getTitle() {
		return title;
	}

	/**
	 * Parses a <code>Coupon2</code> from a coupon node.
	 * 
	 * @param couponNode The node holding the coupon data
	 * @return The parsed <code>Coupon2</code>
	 */
	public static Coupon2 fromNode(Node couponNode) {
		// Missing text elements become empty strings rather than null.
		Coupon2 coupon = new Coupon2();
		
		coupon.title = XmlUtil2.getTextOrEmpty(couponNode, "title");
		coupon.description = XmlUtil2.getTextOrEmpty(couponNode, "description");
		coupon.conditions = XmlUtil2.getTextOrEmpty(couponNode, "conditions");
		coupon.couponId = XmlUtil2.getTextOrEmpty(couponNode, "id");
		coupon.startDate = ResourceLoader.UploadPart.readLong(couponNode, "start-date");
		coupon.expirationDate = ResourceLoader.UploadPart.readLong(couponNode, "expiration-date");
		coupon.currency = XmlUtil2.getTextOrEmpty(couponNode, "currency");
		
		// Discount type is read as a long and narrowed to int, so values outside the int range
		// wrap.
		coupon.discountType = (int) ResourceLoader.UploadPart.readLong(couponNode, "discount-type");
		
		coupon.buyValue = ConnectionFactory.readDouble(couponNode, "buy-value");
		coupon.discountValue = ConnectionFactory.readDouble(couponNode, "discount-value");
		coupon.listValue = ConnectionFactory.readDouble(couponNode, "list-value");
		coupon.code = XmlUtil2.getTextOrEmpty(couponNode, "coupon-code");
		coupon.dealUrl = XmlUtil2.getTextOrEmpty(couponNode, "deal-url");
		
    	PersistentTileCache.collectChildren(couponNode, coupon.availabilities, "coupon-availability", "availability-text");
    	PersistentTileCache.collectChildren(couponNode, coupon.acquisitions, "coupon-acquisition", "acquisition-text");
    	
    	// Images stay null when the node has no image-urls child.
    	Node imageUrls = XmlUtil.findChild(couponNode, "image-urls");
    	if(imageUrls!=null){
    		coupon.images = ThumbnailInfo.parse(imageUrls);
    	}
    	
		return coupon;
	}
}
