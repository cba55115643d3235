package navbuilder.sdk;

public final class CursorState {
    boolean exhausted;
    byte[] state;

    public static CursorState parse(Element2 resultElement) {
        CursorState state = new CursorState();
        state.exhausted = AttributeUtils.findChild(resultElement, "exhausted") != null;
        state.state = resultElement.getAttributeBytes("state");
        return state;
    }
}
