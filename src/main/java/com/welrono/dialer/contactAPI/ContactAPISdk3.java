package com.welrono.dialer.contactAPI;

/**
 * The contact access that ContactAPI loads on platform levels below 5. Their contacts provider is
 * gone, so it works on the one ContactAPISdk5 uses; the old phone types have the same numbers and
 * labels.
 */
public class ContactAPISdk3 extends ContactAPISdk5 {
}
