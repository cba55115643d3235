/*
 * ResourceEntry whose constructor sets the inherited name and payload directly.
 */
package navbuilder.sdk;

public final class NamedBlob extends ResourceEntry {
   public NamedBlob(String name, byte[] payload) {
      this.name = name;
      this.payload = payload;
   }
}
