/*
 * Builds the body of an image-load request: a load-image-request element that holds the URL from
 * the given image reference, encoded by XmlUtil2.
 */
package navbuilder.sdk;

public final class ImageLoadRequest extends CouponHandler {
      public ImageLoadRequest(ImageRef imageRef, RequestListener3 listener) {
         super(imageRef, listener);
         this.imageRef = imageRef;
     }

    @Override
    public final void addParams(XmlElement toElement) {
        XmlElement element = new XmlElement("load-image-request");
        toElement.addChild(element);
        XmlUtil2.putEncoded(element, "image-url", imageRef.getImageUrl());
    }

    private ImageRef imageRef;

}
