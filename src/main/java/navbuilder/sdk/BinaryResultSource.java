/*
 * Contract for pulling successive byte chunks while more results remain.
 */
package navbuilder.sdk;

public interface BinaryResultSource {

	abstract public byte[] readNextBytes();
	
	abstract public boolean hasMoreResult();
}
