/*
 * Abstract base for items that carry a mutable integer index, given at construction and changed
 * through setIndex.
 */
package navbuilder.sdk;

public abstract class BaseItem {

    private int index;

    public BaseItem(int index) {
        this.index = index;
    }

    public final void setIndex(int index) {
        this.index = index;
    }

    public final int getIndex() {
        return this.index;
    }
}
