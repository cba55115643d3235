package navbuilder.sdk;

public class EmptyCharSource implements com.jalnetec.nb.NBListener {

    private static char[] emptyChars2() {
        // Each call allocates a fresh zero-length array rather than sharing one.
        return new char[]{};
    }

}
