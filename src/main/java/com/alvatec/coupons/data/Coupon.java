package com.alvatec.coupons.data;

import com.alvatec.common.NBIContext;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Date;

import navbuilder.sdk.AnalyticsEvents;
import navbuilder.sdk.CouponActionEvent;
import navbuilder.sdk.DealInfo;
import navbuilder.sdk.SdkBridge;

/**
 * Class {@link com.alvatec.coupons.data.Coupon Coupon} represents the Coupon data
 * structure.
 * 
 */
public class Coupon implements SerializeToBytes {

  /**
   * Constant to denote an undefined image URL.
   */
  public static final String UNDEFINED_IMAGE_ID = "none";
  private double buyValue;
  private String conditions;
  private String[] couponAcquisition;
  private String[] couponAvailability;
  private String couponCode;
  private String couponId;
  private String currency;
  private String dealUrl;
  private String description;
  private int discountType;
  private double discountValue;
  private Date expirationDate;
  private ImageUrls imageUrls;
  private double listValue;
  private Date startDate;
  private String title;

  /**
   * Writes a presence flag before the value so null survives a round trip through the byte format.
   */
  private static void writeNullableString(DataOutputStream stream, String value)
      throws IOException {
    if (value == null) {
      stream.writeBoolean(false);
    } else {
      stream.writeBoolean(true);
      stream.writeUTF(value);
    }
  }

  /**
   * Dates are stored as epoch milliseconds after a presence flag.
   */
  private static void writeNullableDate(DataOutputStream stream, Date value)
      throws IOException {
    if (value == null) {
      stream.writeBoolean(false);
    } else {
      stream.writeBoolean(true);
      stream.writeLong(value.getTime());
    }
  }

  /**
   * Retrieves the Value of the Coupon.
   * 
   * @return Returns a double value representing the Coupon buy value.
   */
  public double getBuyValue() {
    return buyValue;
  }

  /**
   * Retrieves additional information about the Coupon.
   * 
   * @return Returns a String containing Coupon Conditions.
   */
  public String getConditions() {
    return conditions;
  }

  /**
   * Retrieves Coupon Acquisition information.
   * 
   * @return Returns a String array containing Coupon Acquisition information.
   */
  public String[] getCouponAcquisition() {
    return couponAcquisition;
  }

  /**
   * Retrieves a list of countries or commercial states supported by the Coupon.
   * 
   * @return Returns a String array containing country or commercial state IDs;
   *         retrieves {@code null} if there are no country IDs specified.
   */
  public String[] getCouponAvailability() {
    return couponAvailability;
  }

  /**
   * Retrieves the redemption code of the Coupon.
   * 
   * @return Returns the redemption code of the Coupon.
   */
  public String getCouponCode() {
    return couponCode;
  }

  /**
   * Retrieves the ID of the Coupon.
   * 
   * @return Returns a String containing the Coupon ID.
   */
  public String getCouponId() {
    return couponId;
  }

  /**
   * Retrieves the currency in which a Coupon is valued.
   * 
   * @return Returns a String containing the Coupon Currency.
   */
  public String getCurrency() {
    return currency;
  }

  /**
   * Retrieves a link to the external web URL that explains more about the
   * Coupon.
   * 
   * @return Returns a String containing the external web URL.
   */
  public String getDealUrl() {
    return dealUrl;
  }

  /**
   * Retrieves a description of the Coupon.
   * 
   * @return Returns a String containing the Coupon description.
   */
  public String getDescription() {
    return description;
  }

  /**
   * Retrieves the discount type associated with the Coupon.
   * 
   * @return Returns an int representing the discount type.
   */
  public int getDiscountType() {
    return discountType;
  }

  /**
   * Retrieves the discount amount associated with the Coupon.
   * 
   * @return Returns a double representing the discount amount.
   */
  public double getDiscountValue() {
    return discountValue;
  }

  /**
   * Retrieves the Coupon expiration date; represents the date the Coupon
   * expires.
   * 
   * @return Returns a Date representing the expiration date.
   */
  public Date getExpirationDate() {
    return expirationDate;
  }

  /**
   * Retrieves a list of the various URLs to multiple types of images.
   * 
   * @return Returns an ImageUrls object containing all the image URLs
   *         associated with the Coupon.
   */
  public ImageUrls getImageUrls() {
    return imageUrls;
  }

  /**
   * Retrieves the estimated value of the Coupon, which is the approximate price
   * of the product or service if the consumer does not use the coupon.
   * 
   * @return Returns a double value representing the list price of the product
   *         or service included in the Coupon.
   */
  public double getListValue() {
    return listValue;
  }

  /**
   * Retrieves the Coupon start date; represents the date on which the Coupon
   * becomes valid.
   * 
   * @return Returns a Date representing the start date.
   */
  public Date getStartDate() {
    return startDate;
  }

  /**
   * Retrieves the title of the Coupon.
   * 
   * @return Returns a String containing the title of the coupon.
   */
  public String getTitle() {
    return title;
  }

  /**
   * Launches the DealURL.
   * 
   * @param context
   *          An NBIContext object.
   * @return Returns {@code true} if the URL was successfully launched;
   *         {@code false} otherwise.
   * @throws IllegalArgumentException
   *           if the context is {@code null}.
   */
  public boolean launchDealUrl(NBIContext context) {

    if (context == null) {
      throw new IllegalArgumentException("context is null");
    }
    // The analytics event is recorded and sent before launching, so it is sent even if the launch
    // fails.
    DealInfo info = SdkBridge.toJccCoupon(this);

    AnalyticsEvents.recordItem(new CouponActionEvent("url",
        info));
    AnalyticsEvents.sendReset();
    // A null dealUrl is passed through to the context unchanged.
    return context.launchURL(dealUrl);
  }
  
  
  /** (non-Javadoc)
   * @see com.alvatec.coupons.data.SerializeToBytes#toByteArray()
   */
  @Override
  public byte[] toByteArray() {

    // Stays null if writing fails, so callers must handle a null result.
    byte[] data = null;
    final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
    final DataOutputStream dataStream = new DataOutputStream(
        byteArrayOutputStream);
    try {

      // The field order here is the wire format; CouponBuilder(byte[]) reads in exactly this
      // order, so both must change together.
      writeNullableString(dataStream, title);
      writeNullableString(dataStream, description);
      writeNullableString(dataStream, conditions);
      writeNullableString(dataStream, couponId);
      writeNullableDate(dataStream, startDate);
      writeNullableDate(dataStream, expirationDate);
      writeNullableString(dataStream, currency);
      dataStream.writeInt(discountType);
      dataStream.writeDouble(buyValue);
      dataStream.writeDouble(listValue);
      dataStream.writeDouble(discountValue);
      writeNullableString(dataStream, couponCode);
      writeNullableString(dataStream, dealUrl);

      // A null array is written as size 0 and so reads back as null, not as an empty array; an
      // empty array also reads back as null.
      final int couponAvailabilitySize = couponAvailability != null ? couponAvailability.length : 0;
      dataStream.writeInt(couponAvailabilitySize);
      for (int i = 0; i < couponAvailabilitySize; ++i) {
        // Each element carries its own presence flag, so null elements are kept.
        writeNullableString(dataStream, couponAvailability[i]);
      }

      final int couponAcquisitionSize = couponAcquisition != null ? couponAcquisition.length : 0;
      dataStream.writeInt(couponAcquisitionSize);
      for (int i = 0; i < couponAcquisitionSize; ++i) {
        writeNullableString(dataStream, couponAcquisition[i]);
      }

      // ImageUrls is flagged as a whole and then its four URLs are written in a fixed order.
      if (imageUrls != null) {
        dataStream.writeBoolean(true);
        writeNullableString(dataStream, imageUrls.getImageUrl());
        writeNullableString(dataStream, imageUrls.getSmallThumbUrl());
        writeNullableString(dataStream, imageUrls.getMediumThumbUrl());
        writeNullableString(dataStream, imageUrls.getLargeThumbUrl());
      } else {
        dataStream.writeBoolean(false);
      }

      data = byteArrayOutputStream.toByteArray();

    } catch (IOException e) {
      // The error is only printed, and the method returns null.
      e.printStackTrace();

    } finally {

      try {
        dataStream.close();
      } catch (IOException e) {
      }
      try {
        byteArrayOutputStream.close();
      } catch (IOException e) {
      }

    }
    return data;
  }

  /**
   * {@link com.alvatec.coupons.data.Coupon.CouponBuilder CouponBuilder} represents
   * the class to create a {@link com.alvatec.coupons.data.Coupon Coupon} object.
   * 
   */
  public static class CouponBuilder {

    private String title;
    private String description;
    private String conditions;
    private String couponId;
    private Date startDate;
    private Date expirationDate;
    private String currency;
    private int discountType;
    private double buyValue;
    private double listValue;
    private double discountValue;
    private String couponCode;
    private String dealUrl;
    private String[] couponAvailability;
    private String[] couponAcquisition;
    private ImageUrls imageUrls;

    public CouponBuilder() {
      discountType = 0;
    }

    /**
     * Reads the layout written by Coupon.toByteArray(); truncated data throws EOFException, and
     * trailing bytes are ignored.
     */
    public CouponBuilder(byte[] data) throws IOException {
      discountType = 0;

      // Null input is reported as IOException rather than IllegalArgumentException.
      if (data == null) {
        throw new IOException("data is incorrect");
      }

      final ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(
          data);
      final DataInputStream dataStream = new DataInputStream(
          byteArrayInputStream);
      try {

        boolean isNotNull = dataStream.readBoolean();
        title = (!isNotNull) ? null : dataStream.readUTF();
        isNotNull = dataStream.readBoolean();
        description = (!isNotNull) ? null : dataStream.readUTF();
        isNotNull = dataStream.readBoolean();
        conditions = (!isNotNull) ? null : dataStream.readUTF();
        isNotNull = dataStream.readBoolean();
        couponId = (!isNotNull) ? null : dataStream.readUTF();

        isNotNull = dataStream.readBoolean();
        startDate = (!isNotNull) ? null : new Date(dataStream.readLong());
        isNotNull = dataStream.readBoolean();
        expirationDate = (!isNotNull) ? null : new Date(dataStream.readLong());

        isNotNull = dataStream.readBoolean();
        currency = (!isNotNull) ? null : dataStream.readUTF();

        discountType = dataStream.readInt();
        buyValue = dataStream.readDouble();
        listValue = dataStream.readDouble();
        discountValue = dataStream.readDouble();

        isNotNull = dataStream.readBoolean();
        couponCode = (!isNotNull) ? null : dataStream.readUTF();

        isNotNull = dataStream.readBoolean();
        dealUrl = (!isNotNull) ? null : dataStream.readUTF();

        // A size of 0 leaves the array null; a negative size throws NegativeArraySizeException.
        int size = dataStream.readInt();
        if (size != 0) {
          couponAvailability = new String[size];
          for (int i = 0; i < size; ++i) {
            isNotNull = dataStream.readBoolean();
            couponAvailability[i] = (!isNotNull) ? null : dataStream.readUTF();
          }
        }

        size = dataStream.readInt();
        if (size != 0) {
          couponAcquisition = new String[size];
          for (int i = 0; i < size; ++i) {
            isNotNull = dataStream.readBoolean();
            couponAcquisition[i] = (!isNotNull) ? null : dataStream.readUTF();
          }
        }

        // Reads the four image URLs in the order toByteArray() writes them.
        isNotNull = dataStream.readBoolean();
        if (isNotNull) {
          imageUrls = new ImageUrls();
          isNotNull = dataStream.readBoolean();
          imageUrls.setImageUrl((!isNotNull) ? null : dataStream.readUTF());
          isNotNull = dataStream.readBoolean();
          imageUrls.setSmallThumbUrl((!isNotNull) ? null : dataStream.readUTF());
          isNotNull = dataStream.readBoolean();
          imageUrls.setMediumThumbUrl((!isNotNull) ? null : dataStream.readUTF());
          isNotNull = dataStream.readBoolean();
          imageUrls.setLargeThumbUrl((!isNotNull) ? null : dataStream.readUTF());
        }

      } finally {

        try {
          dataStream.close();
        } catch (IOException e) {
        }
        try {
          byteArrayInputStream.close();
        } catch (IOException e) {
        }
      }
    }

    /**
     * Creates a new {@link com.alvatec.coupons.data.Coupon Coupon} object.
     * 
     * @return Returns a new Coupon object.
     */
    public Coupon buildCoupon() {

      // Arrays and ImageUrls are copied so later builder changes do not reach the built Coupon;
      // strings and dates are shared.
      Coupon coupon = new Coupon();
      coupon.title = title;
      coupon.description = description;
      coupon.conditions = conditions;
      coupon.couponId = couponId;
      coupon.startDate = startDate;
      coupon.expirationDate = expirationDate;
      coupon.currency = currency;
      coupon.discountType = discountType;
      coupon.buyValue = buyValue;
      coupon.listValue = listValue;
      coupon.discountValue = discountValue;
      coupon.couponCode = couponCode;
      coupon.dealUrl = dealUrl;

      if (couponAvailability != null) {
        coupon.couponAvailability = new String[couponAvailability.length];
        System.arraycopy(couponAvailability, 0, coupon.couponAvailability, 0,
            coupon.couponAvailability.length);
      }

      if (couponAcquisition != null) {
        coupon.couponAcquisition = new String[couponAcquisition.length];
        System.arraycopy(couponAcquisition, 0, coupon.couponAcquisition, 0,
            coupon.couponAcquisition.length);
      }
      if (imageUrls != null) {
        coupon.imageUrls = new ImageUrls();
        coupon.imageUrls.setImageUrl(imageUrls.getImageUrl());
        coupon.imageUrls.setSmallThumbUrl(imageUrls.getSmallThumbUrl());
        coupon.imageUrls.setMediumThumbUrl(imageUrls.getMediumThumbUrl());
        coupon.imageUrls.setLargeThumbUrl(imageUrls.getLargeThumbUrl());
      }

      return coupon;
    }

    /**
     * Sets the value of the Coupon.
     * 
     * @param buyValue
     *          A double value representing the Coupon buy value.
     * @return Returns a CouponBuilder object.
     */
    public CouponBuilder setBuyValue(double buyValue) {
      this.buyValue = buyValue;
      return this;
    }

    /**
     * This is additional information about the coupon.
     * 
     * @param conditions
     *          A String object about the conditions of the coupon.
     * @return Returns a CouponBuilder object.
     */
    public CouponBuilder setConditions(String conditions) {
      this.conditions = conditions;
      return this;
    }

    /**
     * Sets the Coupon Acquisition information.
     * 
     * @param couponAcquisition
     *          A String array containing coupon acquisition info.
     * @return Returns a CouponBuilder object.
     */
    public CouponBuilder setCouponAcquisition(String[] couponAcquisition) {
      // Copies the array so later changes to the caller's array do not affect the builder.
      if (couponAcquisition != null) {
        this.couponAcquisition = new String[couponAcquisition.length];
        System.arraycopy(couponAcquisition, 0, this.couponAcquisition, 0, this.couponAcquisition.length);
      } else {
        this.couponAcquisition = null;
      }

      return this;
    }

    /**
     * Sets the list of CountryIDs supported by the coupon.
     * 
     * @param couponAvailability
     *          A String array contains list of the country IDs or commercial
     *          states.
     * @return Returns a CouponBuilder object.
     */
    public CouponBuilder setCouponAvailability(String[] couponAvailability) {
      // Copies the array so later changes to the caller's array do not affect the builder.
      if (couponAvailability != null) {
        this.couponAvailability = new String[couponAvailability.length];
        System.arraycopy(couponAvailability, 0, this.couponAvailability, 0, this.couponAvailability.length);
      } else {
        this.couponAvailability = null;
      }
      return this;
    }

    /**
     * Sets the redemption code of the coupon.
     * 
     * @param couponCode
     *          A String representation of the Discount Code information.
     * @return Returns a CouponBuilder object.
     */
    public CouponBuilder setCouponCode(String couponCode) {
      this.couponCode = couponCode;
      return this;
    }

    /**
     * Sets the coupon identification.
     * 
     * @param couponId
     *          A String that represents the Coupon ID.
     * @return Returns a CouponBuilder object.
     */
    public CouponBuilder setCouponID(String couponId) {
      this.couponId = couponId;
      return this;
    }

    /**
     * Sets the currency in which the values of the coupon are defined.
     * 
     * @param currencyId
     *          A String containing the Coupon Currency ID.
     * @return Returns a CouponBuilder object.
     */
    public CouponBuilder setCurrency(String currencyId) {
      currency = currencyId;
      return this;
    }

    /**
     * Sets a link to the external web URL that explains more about the coupon.
     * 
     * @param dealUrl
     *          A String containing the external web URL.
     * @return Returns a CouponBuilder object.
     */
    public CouponBuilder setDealUrl(String dealUrl) {
      this.dealUrl = dealUrl;
      return this;
    }

    /**
     * Sets a description of the coupon.
     * 
     * @param description
     *          A String containing the Coupon Description.
     * @return Returns a CouponBuilder object.
     */
    public CouponBuilder setDescription(String description) {
      this.description = description;
      return this;
    }

    /**
     * Set the discount Type.
     * 
     * @param discountType
     *          An int representing the discount type.
     * @return Returns a CouponBuilder object.
     */
    public CouponBuilder setDiscountType(int discountType) {
      this.discountType = discountType;
      return this;
    }

    /**
     * Set the discount amount, expressed in terms of the Currency specified.
     * 
     * @param discountValue
     *          A double representing the discount amount.
     * @return Returns a CouponBuilder object.
     */
    public CouponBuilder setDiscountValue(double discountValue) {
      this.discountValue = discountValue;
      return this;
    }

    /**
     * Set the expiration date/time of the coupon.
     * 
     * @param expirationDate
     *          A long representing the expiration date.
     * @return Returns a CouponBuilder object.
     */
    public CouponBuilder setExpirationDate(long expirationDate) {
      this.expirationDate = new Date(expirationDate);
      return this;
    }
    
    /**
     * A null date leaves any earlier expiration date in place rather than clearing it.
     */
    public CouponBuilder setExpirationDate(Date date) {
      if (date != null) {
        expirationDate = new Date(date.getTime());
      }
      return this;
    }

    /**
     * Sets a list of the various URLs to multiple types of images.
     * 
     * @param imageUrls
     *          An ImageUrls object containing various URLs for multiple types of
     *          images associated with the coupon.
     * @return Returns a CouponBuilder object.
     */
    public CouponBuilder setImageURLs(ImageUrls imageUrls) {
      // Stored by reference here, but buildCoupon() copies it.
      this.imageUrls = imageUrls;
      return this;
    }

    /**
     * Set the corresponding list price value defined in terms of the currency
     * specified.
     * 
     * @param listValue
     *          A double value representing the list price of the product or
     *          service included in the coupon.
     * @return Returns a CouponBuilder object.
     */
    public CouponBuilder setListValue(double listValue) {
      this.listValue = listValue;
      return this;
    }

    /**
     * Sets the start date/time of the coupon.
     * 
     * @param startDate
     *          Start date of the Coupon.
     * @return Returns a CouponBuilder object.
     */
    public CouponBuilder setStartDate(long startDate) {
      this.startDate = new Date(startDate);
      return this;
    }

    /**
     * A null date leaves any earlier start date in place rather than clearing it.
     */
    public CouponBuilder setStartDate(Date date) {

      if (date != null) {
        startDate = new Date(date.getTime());
      }
      return this;
    }

    /**
     * Sets the title of the coupon.
     * 
     * @param title
     *          A String containing the coupon name.
     * @return Returns a CouponBuilder object.
     */
    public CouponBuilder setTitle(String title) {
      this.title = title;
      return this;
    }

  }

}
