/*
 * Abstract request base; subclasses turn a NamedValue envelope into a NameResolver.
 */
package navbuilder.sdk;

import com.jalnetec.nb.NBRequest;

public abstract class BaseRequest implements NBRequest {
    protected BaseRequest() {
    }

    public abstract NameResolver execute(NamedValue envelope) throws ResponseException;
}
