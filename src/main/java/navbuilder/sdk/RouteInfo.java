/*
 * A plain holder message extending BaseMessage. Every field starts null, and the setters store
 * whatever they are given, including null, with no checks.
 */
package navbuilder.sdk;

/**
 * Parameters of a category list request: the broad category name (title), the category name
 * (label) and the center of the search area (icon).
 */
public final class RouteInfo extends BaseMessage {
    private String title;
    private String label;
    /**
     * Read back unchanged through getIcon.
     */
    private GeoLocation icon;

    public final String getTitle() {
        return title;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    public final String getLabel() {
        return label;
    }

    public final void setLabel(String label) {
        this.label = label;
    }

    public final GeoLocation getIcon() {
        return icon;
    }

    public final void setIcon(GeoLocation icon) {
        this.icon = icon;
    }
}
