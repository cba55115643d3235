package com.welrono.dialer.inbound;

/**
 * The SMS sender that SMSManagerAbstract loads on platform levels below 5; it sends as
 * SMSManagerNewAPI does.
 */
public class SMSManagerOldAPI extends SMSManagerNewAPI {
}
