package com.alvatec.location;

/**
 * Thrown when exceptional situations occurs during requesting location
 */
public class LocationException extends Exception {		
    private int errorCode = 0;
    public static final int ERROR_SUCCESS = 0;
    
	public static final int NBI_ERROR9001 = 9001;
	public static final int NBI_ERROR_INVALID_ARGUMENT = 9020;
	public static final int NBI_ERROR_NO_LOCATION_AVAILABLE = 9030;
	public static final int NBI_ERROR_GPS_TIMEOUT = 9031;
	public static final int NBI_ERROR_NETWORK_TIMEOUT = 9032;
	public static final int NBI_ERROR_GPS_TURNED_OFF = 9033;
	public static final int NBI_ERROR_LOCATION_SETTING_OFF = 9034;
	
	//TODO: document existing error codes
	public static final int INTERNAL_SERVER_ERROR = 4003;
	public static final int NBI_NETWORK_ERROR2000 = 2000;

	
    /**
     * Constructs a LocationException that contains error code
     * @param errorCode error code associated with this exception
     */
    public LocationException(int errorCode) {
        super();
        this.errorCode = errorCode;
    } 
    
    /**
     * Returns an error code that identifies exception condition
     * @return error code associated with this exception
     */
    public int getErrorCode() {
        return errorCode;
    }
}
