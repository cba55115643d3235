package navbuilder.sdk;

public class EmptyCharSource implements com.jalnetec.nb.NbListener {
    public EmptyCharSource() {
    }

    private NavigationSdk owner = null;

    EmptyCharSource(NavigationSdk owner) {
        this.owner = owner;
    }

    private static char[] emptyCharArray() {
        return new char[] {};
    }

}
