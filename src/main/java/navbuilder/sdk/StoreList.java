/*
 * Indexed access to Offer entries; getStoreCount gives how many.
 */
package navbuilder.sdk;

public interface StoreList
    extends BinaryResultSource
{
    public int getStoreCount();

    public Offer getStore(int index);
}
