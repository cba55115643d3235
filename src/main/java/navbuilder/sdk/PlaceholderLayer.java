package navbuilder.sdk;

/**
 * Adds nothing to Place2 and behaves exactly like it.
 */
public final class PlaceholderLayer extends Place2 {
}
