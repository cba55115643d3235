/*
 * Pairs one phone number with a contact id; toString gives "id:phone", and a null field prints as
 * "null".
 */
package com.welrono.dialer.model;

public class OnNetContactModel {
    public String phone;
    public String contactId;

    public OnNetContactModel(String phn, String cid) {
        this.phone = phn;
        this.contactId = cid;
    }

    @Override
    public String toString() {
        return contactId + ":" + phone;
    }
}
