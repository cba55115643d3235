package navbuilder.sdk;

public final class LocalizedName {
    private boolean toward;
    private String secondaryName;
    private long translationCode;
    private CountryInfo countryInfo;
    private String primaryName;
    private String pronunciation;
    private boolean unnamed;

    /**
     * Reads a name element once, in the constructor, from child nodes of the given Node: primary,
     * secondary and pronunciation text, toward and unnamed flags, an optional translation code and
     * optional CountryInfo. A null node leaves every field at its default. The getters turn a
     * missing primary or secondary name into an empty string. Country queries return a default
     * answer when no country-info child exists.
     */
    public LocalizedName(Node nameNode) {
        if (nameNode != null) {
            this.unnamed = XmlUtil.hasChild(nameNode, "unnamed");
            // The translation code is read only when Config.featureTen is on and the name is
            // unnamed. A missing "trans" attribute leaves it at 0.
            if (Config.featureTen && this.unnamed) {
                Node unnamedNode = XmlUtil.findChild(nameNode, "unnamed");

                try {
                    this.translationCode = ResourceLoader.UploadPart.readLong(unnamedNode, "trans");
                } catch (AttributeNotFoundException e) {
                }
            }

            this.toward = XmlUtil.hasChild(nameNode, "toward");
            this.primaryName = XmlUtil2.getText(nameNode, "primary");
            // Secondary and pronunciation use getTextOrEmpty while primary uses getText.
            // getPrimaryName still returns "" if primary ended up null.
            this.secondaryName = XmlUtil2.getTextOrEmpty(nameNode, "secondary");
            this.pronunciation = XmlUtil2.getTextOrEmpty(nameNode, "pronun");
            XmlUtil.hasChild(nameNode, "unpaved");
            Node countryNode = XmlUtil.findChild(nameNode, "country-info");
            if (countryNode != null) {
                this.countryInfo = new CountryInfo(countryNode);
            }
        }
    }

    public final boolean isCountryUnknown() {
        // Returns true when no country-info child was parsed. Otherwise it returns
        // countryInfo.isRightHandDriving().
        return this.countryInfo == null ? true : this.countryInfo.isRightHandDriving();
    }

    public final String getCountryCode() {
        // Gives null, not an empty string, when no country-info child exists.
        return this.countryInfo == null ? null : this.countryInfo.getCountryCode();
    }

    public final CountryInfo getCountryInfo() {
        return this.countryInfo;
    }

    public final String getPrimaryName() {
        return this.primaryName == null ? "" : this.primaryName;
    }

    public final String getSecondaryName() {
        return this.secondaryName == null ? "" : this.secondaryName;
    }

    public final boolean isUnnamed() {
        return this.unnamed;
    }

    public final boolean isToward() {
        return this.toward;
    }

    @Override
    public final String toString() {
        StringBuffer buf = new StringBuffer();
        // Appends the raw fields, so a missing name prints as "null" here, unlike in the getters.
        buf.append(this.primaryName).append("(primary), ").append(this.secondaryName).append("(secondary), ").append(this.pronunciation).append("(pronun), ").append(this.translationCode).append("(translation code). country info=").append(this.countryInfo);
        return buf.toString();
    }
}
