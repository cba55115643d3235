/*
 * Pairs a name with a raw byte payload as a resource entry.
 */
package navbuilder.sdk;

public final class NamedPayload extends ResourceEntry {

	public NamedPayload(String n, byte[] p) {
		this.name = n;
		this.payload = p;
	}
}
