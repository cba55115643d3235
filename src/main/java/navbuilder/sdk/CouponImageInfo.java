/*
 * Builds an Image from the URL and binary data of a coupon's details, using a holder that must be
 * non-null when constructed.
 */
package navbuilder.sdk;

import com.alvatec.map.data.Image;
import com.alvatec.map.search.image.LoadImageInformation;

public final class CouponImageInfo implements LoadImageInformation {

	public CouponImageInfo(DetailsHolder couponInfo) throws IllegalArgumentException {
		super();
		coupon = null;
		if (couponInfo == null) {
			throw new IllegalArgumentException("Passed reference cannot be null");
		} else {
			coupon = couponInfo;
			return;
		}
	}

	@Override
	public final Image getImage() throws IllegalArgumentException {
		// The details are fetched again on each call, so a holder whose details become null later
		// fails here and not in the constructor.
		if (coupon.getDetails() == null) {
			throw new IllegalArgumentException("jccCouponImage is null!");
		} else {
			return new Image((coupon.getDetails()).getImageUrl(), (coupon.getDetails()).getImageBinary());
		}
	}

	private DetailsHolder coupon;
}
