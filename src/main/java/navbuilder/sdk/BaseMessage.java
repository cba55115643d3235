/*
 * Accumulates key/value parameters in one NameValueList labelled "all"; getParameters returns that
 * live list itself, not a copy.
 */
package navbuilder.sdk;

public class BaseMessage {

    private NameValueList parameters = new NameValueList("all");

    public final void addParameter(String key, String value) {
        this.parameters.addFilter(new KeyValuePair(key, value));
    }

    public final FilterSet getParameters() {
        return this.parameters;
    }
}
