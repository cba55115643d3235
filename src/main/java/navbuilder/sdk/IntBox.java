package navbuilder.sdk;

/**
 * Mutable int holder that lets a value be shared and updated by reference.
 */
public class IntBox {
    int value;

    IntBox(int v) {
        this.value = v;
    }
}
