package navbuilder.sdk;

/*
 * Implemented by objects that provide a way to identify themselves based on
 * longitude and latitude.
 */

public interface Locatable {
	/**
	 * Returns the place used to identify this object by latitude and longitude.
	 */
	Location2 getPlace();
}
