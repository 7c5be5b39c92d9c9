package com.talrelia.cknetworking.utils;

import java.util.UUID;

public final class UUIDUtils {

    private UUIDUtils() {
    }

    /** A random UUID as 32 hex digits, without dashes. */
    public static String getUUID() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
