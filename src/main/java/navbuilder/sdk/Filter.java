/*
 * Declares a single yes-or-no test that accepts or rejects a TokenList.
 */
package navbuilder.sdk;

public interface Filter {
    boolean accept(TokenList list);
}
