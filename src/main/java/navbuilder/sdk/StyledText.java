/*
 * Holds one run of styled text: color, font size and style codes, a new-line flag, an href, and
 * either plain text or one of three reference objects. getText checks the references in the order
 * Location2, PhoneNumber, RouteOptions and formats the first non-null one through the shared
 * settings. It returns the plain text only when all three are null. The two static helpers turn
 * strings into size and style codes.
 */
package navbuilder.sdk;

public final class StyledText {
    /**
     * Substring match on the lowercased input: a string containing large gives 3, else one
     * containing small gives 1, else 2. For example, x-large gives 3. A null argument throws
     * NullPointerException.
     */
    public static byte getFontSize(String fontSize) { 
        byte ret = 2;

        fontSize = fontSize.toLowerCase();
        if(fontSize.indexOf("large")!=-1)
            ret = 3;
        else if(fontSize.indexOf("small")!=-1)
            ret = 1;

        return ret;
    }

    /**
     * Bold is checked before italic, so bold italic gives 1; a string with neither gives 2.
     */
    public static byte getFontStyle(String fontStyle) {         
        byte ret = 2;

        fontStyle = fontStyle.toLowerCase();
        if(fontStyle.indexOf("bold")!=-1)
            ret = 1;
        else if(fontStyle.indexOf("italic")!=-1)
            ret = 3;

        return ret;
    }

    private int color;
    private byte fontSize;
    private String href;
    private Location2 ref;
    private byte fontStyle;
    private PhoneNumber eventRef;
    private boolean newLine;
    private RouteOptions poiRef;
    private String text;

    /**
     * Size and style default to 2, the same codes the parsers return for an unmatched string;
     * color starts at 0 and text at null.
     */
    public StyledText() {
        super();
        fontSize = 2;
        fontStyle = 2;
    }

    public StyledText(String txt, int clr, byte size, byte style, boolean newl) {
        color = clr;
        fontSize = size;
        fontStyle = style;
        newLine = newl;
        text = txt;
    }

    /**
     * Both codes come from the same string, so small bold gives size 1 and style 1.
     */
    public StyledText(String txt, int clr, String size, boolean newl) {
        color = clr;
        newLine = newl;
        text = txt;
        fontSize = getFontSize(size);
        fontStyle = getFontStyle(size);
    }

    public StyledText(RouteOptions ref, int clr, byte size, byte style, boolean newl) {
        super();
        poiRef = ref;
        color = clr;
        fontSize = size;
        fontStyle = style;
        newLine = newl;
    }

    public StyledText(PhoneNumber ref, int clr, byte size, byte style, boolean newl) {
        eventRef = ref;
        color = clr;
        fontSize = size;
        fontStyle = style;
        newLine = newl;
    }

    public StyledText(Location2 ref, int clr, byte size, byte style, boolean newl) {
        this.ref = ref;
        color = clr;
        fontSize = size;
        fontStyle = style;
        newLine = newl;
    }

    public final void markNewLine(boolean newl) {
        newLine = true;
    }

    public final void setHref(String newHref) {
        href = newHref;
    }

    public final Location2 getRef() {
        return ref;
    }

    public final void setRgb(int red, int green, int blue) {
        // Packs the channels as 0xRRGGBB and keeps only the low 8 bits of each; for example, (255,
        // 128, 0) gives 0xFF8000.
        color = (red&0xff)<<16|(green&0xff)<<8|(blue&0xff);
    }

    public final void setFontSize(byte size) {
        fontSize = size;
    }

    public final void setFontStyle(byte style) {
        fontStyle = style;
    }

    public final int getColor() {
        return color;
    }

    public final byte getFontSize() {
        return fontSize;
    }

    public final byte getFontStyle() {
        return fontStyle;
    }

    public final String getHref() {
        return href;
    }

    public final String getText() {
        // When a reference is set, any plain text is ignored.
        if(ref!=null)
            return NbContext.getInstance().getSettings().formatKey(ref);
        else if(eventRef!=null)
            return NbContext.getInstance().getSettings().formatName(eventRef);
        else if(poiRef!=null)
            return NbContext.getInstance().getSettings().formatValue(poiRef);
        else
            return text;
    }

    public final boolean isNewLine() {
        return newLine;
    }

    public final void setNewline(boolean newl) {
        newLine = newl;
    }

    public final PhoneNumber getEventRef() {
        return eventRef;
    }

    public final RouteOptions getPoiRef() {
        return poiRef;
    }

    public final void setText(String string) {
        text = string;
    }
}
