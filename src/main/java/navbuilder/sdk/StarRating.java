package navbuilder.sdk;

/**
 * Holds a rating as a star count and a text description.
 */
public final class StarRating {
    /**
     * This class only stores its values, so any star count and any label are accepted as given.
     */
    private String label;
    private int star;

    /**
     * Sets the text description of this rating.
     *
     * @param s The text description of this rating.
     */
    public final void setLabel(String s) { this.label = s; }

    /**
     * Sets the number of stars used to represent the rating.
     *
     * @param r The numerical count of this rating.
     */
    public final void setStar(int r) { this.star = r; }

    /**
     * Gets the number of stars used to represent the rating.
     *
     * @return The number of stars used to represent the rating.
     */
    public final int getStar() { return this.star; }

    /**
     * Gets the text description of this rating.
     *
     * @return The text description of this rating.
     */
    public final String getLabel() { return this.label; }
}
