/*
 * Callbacks for a request's lifecycle: start, progress, completion, timeout, cancellation, error
 * status and upload completion.
 */
package navbuilder.sdk;

public interface RequestListener2 {

    void onRequestProgress(int i);

    void onRequestComplete();

    void onRequestStart();

    void onRequestTimedOut();

    void onRequestCancelled();

    void uploadComplete(String desc, int recordCommandCount);

    void onRequestError(int status);
}
