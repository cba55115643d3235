/*
 * Continuation state of a result cursor, parsed from a result node: exhausted is true when the
 * node has an exhausted child, and state holds the raw bytes of its state attribute.
 */
package navbuilder.sdk;

public final class CursorState {
    boolean exhausted;
    byte[] state;

    public static CursorState parse(Node resultElement) {
        CursorState state = new CursorState();
        state.exhausted = XmlUtil.findChild(resultElement, "exhausted") != null;
        state.state = resultElement.getAttributeBytes("state");
        return state;
    }
}
