/*
 * Holds a contact id, an in-network flag and the matching number. The constructor overwrites its
 * empty-string defaults at once, so null arguments stay null.
 */
package com.welrono.dialer.model;

public class OnNetModel {
    public String contactId;
    public boolean isInNetwork;
    public String whichNumberInNetwork;

    public OnNetModel(String cId, boolean isNet, String whichNum) {
        contactId = "";
        isInNetwork = false;
        whichNumberInNetwork = "";
        contactId = cId;
        isInNetwork = isNet;
        whichNumberInNetwork = whichNum;
    }
}
