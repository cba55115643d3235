package navbuilder.sdk;

public abstract class LocationEngine {

    private static LocationEngine instance = null;

    public abstract int getState();

    public abstract void onEnter(LocationListener2 locationListener2) throws RequestException;

    public abstract void onExit(LocationListener2 locationListener2) throws RequestException;

    public abstract void onUpdate(LocationListener2 locationListener2) throws RequestException;

    public abstract void transition(LocationListener2 locationListener2, int i) throws RequestException;

    /**
     * Lazily created singleton: ctx is used only on the first call; later calls return the
     * existing instance.
     */
    public static LocationEngine getInstance(ServiceOptions ctx) throws RequestException {
        if (instance == null) {
            instance = new LocationProvider2(ctx);
        }
        return instance;
    }

    /**
     * Lets the next getInstance build a new provider.
     */
    public void onDestroy() {
        instance = null;
    }
}
