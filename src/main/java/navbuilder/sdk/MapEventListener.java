/*
 * Declares two no-argument callbacks that implementers receive on resume and pause.
 */
package navbuilder.sdk;

public interface MapEventListener {
    void onResume();

    void onPause();
}
