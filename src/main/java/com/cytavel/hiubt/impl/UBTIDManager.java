package com.cytavel.hiubt.impl;

import java.util.UUID;

/** The id of this run of the app (the session), the same on every event sent until the process ends. */
public enum UBTIDManager {
    INSTANCE;

    private final String sessionId = UUID.randomUUID().toString().replace("-", "");

    public String getSessionId() {
        return sessionId;
    }
}
