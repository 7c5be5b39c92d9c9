package com.cytavel.publicbundle.utils;

/**
 * User-facing text helpers.
 */
public final class UUtils {

    private UUtils() {
    }

    /**
     * Hides the 4th to 7th digits of a phone number: "13812345678" gives "138****5678". A number
     * shorter than 7 characters is returned as it is.
     */
    public static String maskPhone(String phone) {
        if (phone == null || phone.length() < 7) {
            return phone;
        }
        return phone.substring(0, 3) + "****" + phone.substring(7);
    }
}
