package com.cytavel.networking.http.core;

/**
 * The signed-in user's credentials, read by SignConverter for each request.
 */
public interface AuthInfoProvider {
    String getUserId();

    String getDeviceId();

    String getAccessToken();

    default String getToken() {
        return getAccessToken();
    }

    default String getClientId() {
        return getDeviceId();
    }

    default String getTicket() {
        return "";
    }
}
