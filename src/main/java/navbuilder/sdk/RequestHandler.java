/*
 * Declares event handling, responses chosen by a byte type, and teardown.
 */
package navbuilder.sdk;

public interface RequestHandler {
  void handle(MapEventListener request);

  Response respond(byte type);

  void destroy();
}
