package com.alvatec.remote;

/**
 * Interface for service state listener.
 * 
 * 
 */
public interface ServiceStateListner {

	/**
	 * Passed to onServiceError when binding to the service fails.
	 */
	public static final int ERROR_CANNOT_BIND_TO_SERVICE  = 10001;
	
	/**
	 * Callback for the service error.
	 * 
	 * @param errorCode
	 *            Error code which identify error.
	 */
	public void onServiceError(int errorCode);
}
