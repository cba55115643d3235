/*
 * Exposes URLs for small, medium and large thumbnails and the full image.
 */
package navbuilder.sdk;

public abstract interface PhotoUrls
{
  public abstract String getSmallThumbUrl();

  public abstract String getMediumThumbUrl();

  public abstract String getLargeThumbUrl();

  public abstract String getImageUrl();
}
