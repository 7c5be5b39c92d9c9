package com.cytavel.apm.matrix.util;

import java.util.UUID;

/**
 * Ids for APM records and page sessions: 32 hex characters, new on each call.
 */
public class IDGenerator {

    public static String getNextId() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
