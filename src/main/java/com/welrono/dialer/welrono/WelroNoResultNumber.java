/*
 * Holds a phone number and its type label exactly as given, with no setters; WelroNoResult keeps a
 * list of these and uses the first entry's number as the result's primary number.
 */
package com.welrono.dialer.welrono;

/**
 * Data class for a Search Number
 */
public final class WelroNoResultNumber {

    private String resultNumber;

    private String resultNumberType;

    /**
     * To create a WelroNoResultNumber
     * 
     */
    public WelroNoResultNumber(String aResultNumber,
    							 String aResultNumberType){
        resultNumber = aResultNumber;
        resultNumberType = aResultNumberType;
    }

    public String getNumber(){
    	return resultNumber;
    }
    
    public String getNumberType(){
    	return resultNumberType;
    }

    /**
     * Prints both fields directly, including null values.
     */
    @Override
    public String toString(){
    	return getClass().getSimpleName() + " {" +
               "number:'" + resultNumber + "', " +
               "type:'" + resultNumberType + "'}";
    }
    
}
