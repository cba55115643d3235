/*
 * Contract for sources that report an element count and emptiness.
 */
package navbuilder.sdk;

public interface SizedSource
{
	int getSize();
	
	boolean isEmpty();
}
