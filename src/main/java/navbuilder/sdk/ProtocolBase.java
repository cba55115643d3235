package navbuilder.sdk;

/**
 * Has no members; subclasses get only the protected constructor.
 */
public abstract class ProtocolBase {

    /**
     * Constructor. Create ProtocolBase object.
     */
    protected ProtocolBase() {
    }

}
