/*
 * Immutable record of a portrait, read from the portrait-id, type, dataset-id and version children
 * of an XML node when it is constructed.
 */
package navbuilder.sdk;

public final class PortraitInfo {
    private String key;
    private String portraitType;
    private String datasetId;
    private String version;

    /**
     * Each field is the text of the named child, read through XmlUtil2.getTextOrEmpty; the
     * portrait-id child is stored as key.
     */
    PortraitInfo(Node portraitInfo) {
        key = XmlUtil2.getTextOrEmpty(portraitInfo, "portrait-id");
        portraitType = XmlUtil2.getTextOrEmpty(portraitInfo, "type");
        datasetId = XmlUtil2.getTextOrEmpty(portraitInfo, "dataset-id");
        version = XmlUtil2.getTextOrEmpty(portraitInfo, "version");
    }

    public final String getKey() {
        return key;
    }

    public final String getPortraitType() {
        return portraitType;
    }

    public final String getDatasetId() {
        return datasetId;
    }

    public final String getVersion() {
        return version;
    }
}
