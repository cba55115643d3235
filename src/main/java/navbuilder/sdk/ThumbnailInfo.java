/*
 * PhotoUrls record holding an image URL and small, medium and large thumbnail URLs, filled by
 * parse from the matching children of an XML node.
 */
package navbuilder.sdk;

public final class ThumbnailInfo implements PhotoUrls {
    private String imageUrl;
    private String smallThumbUrl;
    private String mediumThumbUrl;
    private String largeThumbUrl;

    /**
     * Each field is the text of the matching child read through XmlUtil2.getTextOrEmpty, so the
     * getters return exactly what was parsed.
     */
    public static ThumbnailInfo parse(Node thumb) {
        ThumbnailInfo parsedThumbnail = new ThumbnailInfo();
        parsedThumbnail.imageUrl = XmlUtil2.getTextOrEmpty(thumb, "image-url");
        parsedThumbnail.smallThumbUrl = XmlUtil2.getTextOrEmpty(thumb, "small-thumb-url");
        parsedThumbnail.mediumThumbUrl = XmlUtil2.getTextOrEmpty(thumb, "medium-thumb-url");
        parsedThumbnail.largeThumbUrl = XmlUtil2.getTextOrEmpty(thumb, "large-thumb-url");
        return parsedThumbnail;
    }

    @Override
    public final String getImageUrl() {
        return imageUrl;
    }

    @Override
    public final String getLargeThumbUrl() {
        return largeThumbUrl;
    }

    @Override
    public final String getMediumThumbUrl() {
        return mediumThumbUrl;
    }

    @Override
    public final String getSmallThumbUrl() {
        return smallThumbUrl;
    }
}
