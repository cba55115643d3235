/*
 * Groups TextLabel, an immutable pairing of a text string and a float size.
 */
package navbuilder.sdk;

public interface LabelStyles {

    public static final class TextLabel {
        public final String text;

        public final float size;

        public TextLabel(String text2, float size2) {
            this.text = text2;
            this.size = size2;
        }
    }
}
