package navbuilder.sdk;

import java.util.Vector;

public class FifoQueue {

    private Vector items;

    /**
     * maxSize is only the initial capacity; add never rejects and always returns true.
     */
    public FifoQueue(int maxSize) {
        this.items = new Vector(maxSize);
    }

    public boolean add(RetryPolicy policy) {
        this.items.addElement(policy);
        return true;
    }

    /**
     * Returns null when empty.
     */
    public RetryPolicy poll() {
        if (this.items.size() == 0) {
            return null;
        }
        RetryPolicy policy = (RetryPolicy) this.items.elementAt(0);
        this.items.removeElementAt(0);
        return policy;
    }

    public final int size() {
        return this.items.size();
    }
}
