/*
 * Runtime exception whose constructors build the message from a plain string, a node's name, or a
 * template's name field.
 */
package navbuilder.sdk;

class TemplateException extends RuntimeException {

    public TemplateException(String message) {
        super(message);
    }

    public TemplateException(Node node) {
        this("missing template for " + node.getName());
    }

    public TemplateException(NamedEntryList template) {
        this("malformed template " + template.name);
    }
}
