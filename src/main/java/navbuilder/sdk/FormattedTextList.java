/*
 * Holds StyledText pieces in insertion order in a Vector. getTextAt throws for any index outside 0
 * to count-1.
 */
package navbuilder.sdk;

import java.util.Vector;

/**
 * <p>
 * A list of formatted text
 */
public final class FormattedTextList {

    private Vector texts = new Vector(1);

    public final void addText(StyledText ft) {
        texts.addElement(ft);
    }

    public final StyledText getTextAt(int index) throws
        IndexOutOfBoundsException {
        return (StyledText) texts.elementAt(index);
    }

    public final int getFormattedTextCount() {
        return texts.size();
    }

}
