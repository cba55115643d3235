package com.jalnetec.nb;

import navbuilder.sdk.Node;
import navbuilder.sdk.XmlUtil2;

/**
 * This is the class for all NB exceptions.
 */
public class NBException extends Exception{

    /** No error occur */
    public static final int NE_OK    = 0;
    /** Insufficient memory */
    public static final int NE_NOMEM = 1;
    /** Invalid or corrupted data */
    public static final int NE_BADDATA = 2;
    /** Try again */
    public static final int NE_AGAIN = 3;
    /** No such entry */
    public static final int NE_NOENT = 4;
    /** Invalid argument passed to a function. */
    public static final int NE_INVAL = 5;
    /** Permission denied */
    public static final int NE_PERM = 6;
    /** General network error */
    public static final int NE_NET   = 7;
    /** General socket error */
    public static final int NE_SOCK  = 8;
    /** Network service error */
    public static final int NE_NETSVC = 9;
    /** Instance already created */
    public static final int NE_INST   = 10;
    /** Already existed */
    public static final int NE_EXIST  = 11;
    /** File system error */
    public static final int NE_FSYS   = 12;
    /** Range error */
    public static final int NE_RANGE  = 13;
    /** resource unavailable */
    public static final int NE_RES    = 14;
    /** gps error */
    public static final int NE_GPS    = 15;
    /** API error */
    public static final int NE_API    = 16;
    /** Resource not initialized */
    public static final int NE_NOTINIT = 17;
    /** Service not supported */
    public static final int NE_NOSUPPORT = 18;
    /** Resource or service busy */
    public static final int NE_BUSY = 19;
    /** Unexpected error */
    public static final int NE_UNEXPECTED = 20;
    /** Operation interrupted */
    public static final int NE_INTERRUPTED = 21;
    /** Privacy */
    public static final int NE_GPS_PRIVACY = 22;
    /** Data corrupted */
    public static final int NE_CORRUPTED = 23;
    /** request declined */
    public static final int NE_DECLINED = 24;
    /** operation cancelled */
    public static final int NE_CANCELLED = 25;
    /** GPS time out */
    public static final int NE_GPS_TIMEOUT = 26;
    /** No GPS information available */
    public static final int NE_GPS_NO_INFO = 27;
    /** GPS is currently in use*/
    public static final int NE_GPS_BUSY    = 28;
    /** No GPS on CDMA implementation */
    public static final int NE_GPS_NO_CDMA = 29;

    /**
     * GPS Error Codes
     */
    public static final int NEGPS_PRIVACY_ACCESS_DENIED             = 22;
    /**
     * GPS codes sit between NEGPS_BASE (1000) and NEGPS_UNKNOWN (1099).
     * NEGPS_PRIVACY_ACCESS_DENIED above lies outside that block and has the same value, 22, as
     * NE_GPS_PRIVACY. Both constants therefore match one error code and cannot both be case labels
     * in one switch.
     */
    public static final int NEGPS_BASE                              = 1000;
    public static final int NEGPS_GENERAL                           = 1001;
    public static final int NEGPS_TIMEOUT                           = 1002;
    public static final int NEGPS_ACCURACY_UNAVAIL                  = 1003;
    public static final int NEGPS_INFO_UNAVAIL                      = 1004;
    public static final int NEGPS_PRIVACY_REFUSED                   = 1005;
    public static final int NEGPS_RESERVED1                         = 1006;
    public static final int NEGPS_RESERVED2                         = 1007;
    public static final int NEGPS_RESERVED3                         = 1008;
    public static final int NEGPS_RESERVED4                         = 1009;
    public static final int NEGPS_STALE_BS                          = 1010;
    public static final int NEGPS_RECEIVER_BUSY                     = 1011;
    public static final int NEGPS_LOCATION_OFF                      = 1012;
    public static final int NEGPS_NO_FIX_IN_ALLOTTED_TIME           = 1013;
    public static final int NEGPS_DEGRADED_FIX_IN_ALLOTTED_TIME     = 1014;
    public static final int NEGPS_TIMEOUT_NO_FIX_NO_ASSIS_DATA      = 1015;
    public static final int NEGPS_TIMEOUT_DEGRADED_FIX_NO_ASSIST_DATA = 1016;
    public static final int NEGPS_LOW_BATTERY                       = 1017;
    public static final int NEGPS_CHIPSET_DEAD                      = 1018;
    public static final int NEGPS_INVALID_REQUEST                   = 1019;
    public static final int NEGPS_ALMANAC_OUTDATED                  = 1021;
    public static final int NEGPS_SERVICE_UNAVAILABLE               = 1022;
    public static final int NEGPS_GPS_LOCKED                        = 1023;
    public static final int NEGPS_NO_SATELLITE_IN_VIEW              = 1024;
    public static final int NEGPS_AUTHENTICATION_FAILURE            = 1025;
    public static final int NEGPS_NETWORK_CONNECTION_FAILURE        = 1026;
    public static final int NEGPS_INVALID_NETWORK_CREDENTIAL        = 1027;
    public static final int NEGPS_RESTART_IN_ASSISTED_MODE          = 1028;
    public static final int NEGPS_RESTART_IN_AUTONOMOUS_MODE        = 1029;
    public static final int NEGPS_RADIO_OFF                         = 1030;
    /**
     * Top of the GPS block; every NEGPS_ constant except NEGPS_PRIVACY_ACCESS_DENIED lies between
     * 1000 and this value.
     */
    public static final int NEGPS_UNKNOWN                           = 1099;

    /** Unknown network error */
    public static final int NE_UNKNOWN_NETWORK_ERROR = 2000;
    /** Unable to commnicate with host */
    public static final int NE_REQUEST_FAILED = 2001;
    /** No response was received from host */
    public static final int NE_REQUEST_TIMEDOUT = 2002;
    /** Local error */
    public static final int NE_UNKNOWN_LOCAL_ERROR = 2003;
    /** Connection not found **/
    public static final int NE_CONNECTION_NOT_FOUND = 2004;
    /** Network write error **/
    public static final int NE_NETWORK_WRITE_ERROR = 2005;
    /** Network read error **/
    public static final int NE_NETWORK_READ_ERROR = 2006;
    /** Network registration service error **/
    public static final int NE_NETWORK_REGISTRATION_SERVICE = 2008;
    /** Unsupported location */
    public static final int NE_UNSUPPORTED_LOCATION = 2009;
    /** Web request failed */
    public static final int NE_WEB_REQUEST_FAILED = 6001;
    /** No response was received from server for web view request */
    public static final int NE_WEB_REQUEST_TIMEOUT = 6002;
    /** NIMDS : Error in storing to Database */
    public static final int NE_DS_STORE_ERROR = 70;
    /** NIMDS : Error in retrieving from Database */
    public static final int NE_DS_RETRIEVE_ERROR = 71;
    /**
     * Error using an invalid reference to a Null Pointer
     */
    public static final int NE_NULL_POINTER_ERROR = 50;
    /**
     * Error using input/output functionality
     */
    public static final int NE_IO_EXCEPTION_ERROR = 51;
    /**
     * Error relating to file access
     */
    public static final int NE_RECORD_STORE_ERROR = 52;
    /** No location information available.*/
    public static final int NE_LOCATION_NO_LOCATION_AVAILABLE = 9030;
    /**License Errors for Licensed Regions */
    public static final int NE_LICENSE_FEATURE_EXPIRED = 4299;
    
    
    /** Unknown error */
    public static final int NE_UNKNOWN = 99;

    /** Invalid properties*/
    public static final int NE_IDEN_AUTHORIZATION_ERROR = 4040;

    /** Invalid CLIENT_ID*/
    public static final int NE_IDEN_CLIENTID_ERROR = 4041;

    /** Webconfig not functioning correctly, missing a value or it is out of range */
    public static final int NE_IDEN_CONFIG_ERROR = 4042;

    /** Malformed XMl or Not Valid IDEN formary*/
    public static final int NE_IDEN_DOCUMENT_ERROR = 4043;

    /**Exceeded the maximium number of requests or device limit*/
    public static final int NE_IDEN_MAX_REQUEST_REACHED_ERROR = 4026;

    /** Maximium number of allowed user on a device reached*/
    public static final int NE_IDEN_MAX_USERS_ERROR = 4046;


    /**
     * Internal error
     */
    public static final int NE_INTERNAL_ERROR           = 66;

    /**
     * Route error codes
     */
    public static final int NE_ROUTE_NONE                   = 3000;
    /**
     * Route codes follow NE_ROUTE_NONE in steps of one, from 3001 to 3011.
     */
    public static final int NE_ROUTE_TIMEOUT                = 3001;
    public static final int NE_ROUTE_BADDEST                = 3002;
    public static final int NE_ROUTE_BADORG                 = 3003;
    public static final int NE_ROUTE_CANNOTROUTE            = 3004;
    public static final int NE_ROUTE_EMPTYROUTE             = 3005;
    public static final int NE_ROUTE_NETERROR               = 3006;
    public static final int NE_ROUTE_UNKNOWN                = 3007;
    public static final int NE_ROUTE_NOMATCH                = 3008;
    public static final int NE_ROUTE_SERVERERROR            = 3009;
    public static final int NE_ROUTE_NODETOUR               = 3010;
    public static final int NE_ROUTE_PED_TOOLONG            = 3011;

    /**
     * TPS Error Codes
     */
    public static final int NE_TPS_LIBRARY_ERROR                = 4000;
    /**
     * TPS codes share the 4000 block with the IDEN codes (4026, 4040 to 4046) and the license
     * codes (4277, 4299). A test on the 4000 to 4999 range alone also catches those.
     */
    public static final int NE_TPS_PROTOCOL_ERROR               = 4001;
    public static final int NE_TPS_DOCUMENT_ERROR               = 4002;
    public static final int NE_TPS_INTERNAL_ERROR               = 4003;
    public static final int NE_TPS_UNSUPPORTED_ERROR            = 4010;
    public static final int NE_TPS_UNSUPPORTED_FILESET          = 4011;
    public static final int NE_TPS_UNSUPPORTED_PROUNUN_STYLE    = 4012;
    public static final int NE_TPS_UNSUPPORTED_NAV_OPTIMIZATION = 4013;
    public static final int NE_TPS_UNSUPPORTED_NAV_VEHICLE      = 4014;
    public static final int NE_TPS_UNSUPPORTED_NAV_AVOID        = 4015;
    public static final int NE_TPS_USER_DATABASE_ERROR          = 4016;
    public static final int NE_TPS_PLACE_DATABASE_ERROR         = 4017;
    public static final int NE_TPS_NIM_DS_DATABASE_ERROR        = 4018;
    public static final int NE_TPS_NIM_DS_SEARCHBUILDER_DATABASE_ERROR = 4019;
    public static final int NE_TPS_PROCESSING_ERROR             = 4020;
    public static final int NE_TPS_SERVER_UNAVAILABLE           = 4021;
    public static final int NE_TPS_EXTERNAL_PROCESSING_ERROR    = 4022;
    public static final int NE_TPS_IMAGE_PROCESSING_ERROR       = 4023;
    public static final int NE_TPS_SMS_GATEWAY_ERROR            = 4024;
    public static final int NE_TPS_UNSUPPORTED_LANGUAGE_ERROR   = 4027;
    public static final int NE_TPS_VALUE_ERROR                  = 4030;
    public static final int NE_TPS_INVALID_COORDINATE           = 4031;
    public static final int NE_TPS_INVALID_IMAGE                = 4032;
    public static final int NE_TPS_INVALID_MAP_COORDINATE       = 4033;
    public static final int NE_TPS_EXTERNAL_ERROR               = 4100;
    public static final int NE_TPS_EXTERNAL_TIMEOUT             = 4101;
    public static final int NE_TPS_EXTERNAL_GET_SUB_ERROR       = 4102;
    public static final int NE_TPS_EXTERNAL_GET_SUB_TIMEOUT     = 4103;
    public static final int NE_TPS_EXTRENAL_VOL_CHAGED_ERROR    = 4104;
    public static final int NE_TPS_EXTERNAL_VOL_CHAREGED_TIMEOUT= 4105;
    public static final int NE_TPS_EXTERNAL_GET_FAMILY_ERROR    = 4106;
    public static final int NE_TPS_EXTERNAL_GET_FAMILY_TIMEOUT  = 4107;
    public static final int NE_TPS_EXTERNAL_LOCATION_ERROR      = 4108;
    public static final int NE_TPS_EXTERNAL_LOCATION_TIMEOUT    = 4109;
    /**
     * The NIM database codes use 4300 to 4399, with 4301 not assigned and 4399 for the bypass
     * error.
     */
    public static final int NE_TPS_NIM_DB_FAILED_CONNECT 		= 4300;
    public static final int NE_TPS_NIM_DB_NO_CONNECTION 		= 4302;
    public static final int NE_TPS_NIM_DB_CONNECTION_TIMEOUT 	= 4303;
    public static final int NE_TPS_NIM_DB_QUERY_TIMEOUT 		= 4304;
    public static final int NE_TPS_NIM_DB_QUERY_ERROR 			= 4305;
    public static final int NE_TPS_NIM_DB_BYPASS_ERROR 			= 4399;

    /**
     * HTTP Error Codes
     */
    public static final int NE_HTTP_BASE                    = 5000;
    /**
     * Each HTTP code is NE_HTTP_BASE plus the HTTP status, e.g. 5000 + 404 = 5404. Subtracting
     * NE_HTTP_BASE gives the status back.
     */
    public static final int NE_HTTP_FORBIDDEN               = NE_HTTP_BASE + 403;
    public static final int NE_HTTP_NOT_FOUND               = NE_HTTP_BASE + 404;
    public static final int NE_HTTP_METHOD_NOT_ALLOWED      = NE_HTTP_BASE + 405;
    public static final int NE_HTTP_NOT_ACCEPTABLE          = NE_HTTP_BASE + 406;
    public static final int NE_HTTP_NIM_IO_ERROR            = NE_HTTP_BASE + 418;
    public static final int NE_HTTP_INTERNAL_SERVER_ERROR   = NE_HTTP_BASE + 500;
    public static final int NE_HTTP_NOT_IMPLEMENTED         = NE_HTTP_BASE + 501;
    public static final int NE_HTTP_BAD_GATEWAY             = NE_HTTP_BASE + 502;
    public static final int NE_HTTP_SERVICE_UNAVAILABLE     = NE_HTTP_BASE + 503;
    public static final int NE_HTTP_GATEWAY_TIMEOUT         = NE_HTTP_BASE + 504;
    public static final int NE_HTTP_VERSION_NOT_SUPPORTED   = NE_HTTP_BASE + 505;
    /**
     * Upper bound of the HTTP block, so HTTP codes lie in 5000 to 5999 and the added status is at
     * most 999.
     */
    public static final int NE_HTTP_LAST                    = 5999;

    /**
     * The NE_PROXPOI_ codes take 8000 to 8002. Only NE_LOCATION_NO_LOCATION_AVAILABLE (9030) is
     * higher among the codes in this class.
     */
    public static final int NE_PROXPOI_EXTERNAL_CONNECTION_ERROR = 8000;
    public static final int NE_PROXPOI_EXTERNAL_REQUEST_ERROR    = 8001;
    public static final int NE_PROXPOI_EXTERNAL_REQUEST_TIMEOUT  = 8002;

    /**
     * Place list full
     */
    public static final int NE_PLACELIST_FULL = 101;


    /**
     * Error Codes for NIMDS
     */
    public static final int NE_NIM_RUNTIME_ERROR = 98;

    /**
     * File system error codes
     */
    public static final int NE_FSYS_OPEN_ERROR            = 6500;
    /**
     * File system codes run from 6500 to 6507 and are apart from the general NE_FSYS (12).
     */
    public static final int NE_FSYS_PERMISSION_ERROR      = 6501;
    public static final int NE_FSYS_WRITE_ERROR           = 6502;
    public static final int NE_FSYS_NETWORK_READ_ERROR    = 6503;
    public static final int NE_FSYS_UNZIP_READ_ERROR      = 6504;
    public static final int NE_FSYS_CLOSE_ERROR           = 6505;
    public static final int NE_FSYS_DELETE_ERROR          = 6506;
    public static final int NE_FSYS_RENAME_ERROR          = 6507;
    
    /**
     * Shares the 4200s with NE_LICENSE_FEATURE_EXPIRED (4299), inside the block also used by the
     * TPS codes.
     */
    public static final int NE_LICENSE_REGION_EXPIRED = 4277;

    /**
     * Error for Low battery
     */
    public static final int NE_LOW_BATTERY_NO_GPS = 54;

    /**
     * Error codes associated with Facebook requests
     */
     public static final int NE_FACEBOOK_SYSTEM_ERROR = 7000;
     /**
      * Facebook request codes run from 7000 to 7004.
      */
     public static final int NE_FACEBOOK_WEB_ERROR = 7001;
     public static final int NE_FACEBOOK_ACTIVATION_FAILURE = 7002;
     public static final int NE_FACEBOOK_MESSAGING_FAILURE = 7003;
     public static final int NE_FACEBOOK_INVALID_TOKEN = 7004;

     
     /**
      * One of the two-digit codes outside the 0 to 29 block, together with 50 to 54, 66, 70, 71,
      * 98 and 99.
      */
     public static final int NE_BLACKBERRY_PERMISSION = 80;

     /**
      * Every constructor sets this. The other three fields stay null unless the matching
      * constructor or setCustomData fills them.
      */
     private int errorCode;
     private Object customData;
     private Exception innerException;
     private byte[] streamError;

     /**
      * Constructor for NBException with a supplied error Code
      * The message is generated from the error code.
      * @param errorCode This is a integer that identifies an error
      * @see #NE_UNKNOWN
      */
    public NBException(int errorCode) {
        // The default message carries the number, e.g. code 3002 gives "Error Code: 3002".
        this(errorCode, "Error Code: " + errorCode);
    }

    /**
     * Constructor for NBException with a supplied error Code
     * The message is generated from the error code.
     * @param errorCode This is a integer that identifies an error
     * @param inner Exception object originally thrown before the
     * NBException instance was re-thrown.
     * @see #NE_UNKNOWN
     */
    public NBException(int errorCode, Exception inner) {
        // The inner exception is kept only in this field, not handed to the Exception constructor
        // as its cause. Read it with getInnerException.
        this(errorCode);
        this.innerException = inner;
    }

    /**
     * Constructor for NBException with a supplied error Code
     * and a specific message.
     * @param errorCode This is a integer that identifies an error
     * @see #NE_UNKNOWN
     * @param message This is the message associated with a specific error
     */
    public NBException(int errorCode, String message) {
        // This form leaves the inner exception, custom data and stream error null.
        super(message);
        this.errorCode = errorCode;
    }

    /**
     * Constructor for NBException with a supplied error Code and
     * setting the inner exception
     * This message is customized
     * @param errorCode This is a integer that identifies an error
     * @see #NE_UNKNOWN
     * @param message This is the message associated with a specific error
     * @param inner Exception object originally thrown before the
     * NBException instance was re-thrown.
     */
    public NBException(int errorCode, String message, Exception inner) {
        super(message);
        this.errorCode = errorCode;
        innerException = inner;
    }

    /**
     * Constructor for NBException with customData object.
     * customData is used to store additional data for exception creation.
     * @param errorCode This is a integer that identifies the error
     * @param message This is the message associated with a specific error
     * @param customData This the object associated with a specific error
     */
    public NBException(int errorCode, String message, Object customData) {
        // Custom data can be replaced later with setCustomData.
        super(message);
        this.errorCode = errorCode;
        this.customData = customData;
    }

    /**
     * The array is stored as given, not copied. Changes the caller makes afterwards show through
     * getStreamError.
     */
    public NBException(int errorCode, byte[] streamError) {
        this(errorCode);
        this.streamError = streamError;
    }

    /**
     * This static method reads the error code from a reply node.
     * A missing reply gives NE_UNKNOWN_NETWORK_ERROR, an unparsable code NE_UNKNOWN.
     * @return errorCode This is a integer which specifies an error.
     */
    public static int getReplyErrorCode(Node reply) {
        // The default text equals NE_UNKNOWN_NETWORK_ERROR, so a null reply parses to 2000 without
        // reading any node.
        String errCode = "2000";
        if (reply != null) {
            errCode = XmlUtil2.getTextOrEmpty(reply, "code");
        }
        // Kept when the code text is not a plain decimal int.
        int iErrCode = NBException.NE_UNKNOWN;

        try{
            // parseInt does not trim, so " 3002" or "3002 " throws and the method returns
            // NE_UNKNOWN (99), while "3002" returns 3002. A value beyond int range, such as
            // "3000000000", also gives 99.
            iErrCode = Integer.parseInt(errCode);
        } catch(NumberFormatException nfe){}
        return iErrCode;
    }

    /**
     * This public method retrieves the Custom Data (if any).
     * This data refers to any additional detail recorded for processing.
     * @return customData object containing this custom data
     */
    public Object getCustomData() {
        return customData;
    }

    /**
     * This public method retrieves specific error code based on an error.
     * @return errorCode the error code associated with an NBException
     */
    public int getErrorCode() {
        return errorCode;
    }

    /**
     * This public method retrieves the inner exception or the exception
     * which caused this one.
     * @return the inner exception, or null if there is none
     */
    public Exception getInnerException() {
        return innerException;
    }

    /**
     * Return the Stream error (If any).
     */
    public byte[] getStreamError() {
        // Returns the same array given to the constructor, or null when another constructor was
        // used.
        return streamError;
    }

    /**
     * Check if this NBException has a inner Exception
     * @return boolean whether or not it has an inner exception
     */
    public boolean hasInnerException() {
        return innerException != null;
    }

    /**
     * Check if the NB Exception instance has streamError
     *
     * @return boolean if the streamError exists or not
     */
    public boolean hasStreamError() {
        return streamError != null;
    }

    /**
     * This will print out the stack trace when an exception is caught,
     * followed by the stack trace of the inner exception (if any).
     */
    @Override
    public void printStackTrace(){
        // Only this no-argument form adds the inner trace. printStackTrace(PrintStream) and
        // printStackTrace(PrintWriter) keep the inherited behavior and omit it.
        super.printStackTrace();
        if (innerException != null) {
            innerException.printStackTrace();
        }
    }

    /**
     * Sets up the custom data for use.
     * @param custom Object which is the custom object
     */
    public void setCustomData(Object custom){
        // Replaces any value given to the constructor; passing null clears it.
        customData = custom;
    }

    /**
     * These shared instances are built once when the class loads. Their stack traces show class
     * initialization rather than the place they are thrown. setCustomData on one is seen by every
     * holder of it.
     */
    public static final NBException UnknownError = new NBException(NE_UNKNOWN);
    public static final NBException OutOfMemoryError = new NBException(NE_NOMEM);
    public static final NBException InternalError = new NBException(NE_INTERNAL_ERROR);
}
