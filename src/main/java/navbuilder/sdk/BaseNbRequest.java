package navbuilder.sdk;

import com.jalnetec.nb.NBRequest;

/**
 * <p>
 * Base class for requests.
 */
public abstract class BaseNbRequest implements NBRequest {

    protected BaseNbRequest() {
    }

    /**
     * @param executor The object responsible for executing the task.
     */
    abstract public void process(EventList3 executor) throws IllegalStateException;

}
