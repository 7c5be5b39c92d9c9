package com.cytavel.networking.http.core;

/**
 * The signed-in user's credentials, read by SignConverter for each request (token, clientId,
 * ticket). A provider gives either these or the user id, device id and access token they default to.
 */
public interface AuthInfoProvider {
    default String getUserId() {
        return "";
    }

    default String getDeviceId() {
        return "";
    }

    default String getAccessToken() {
        return "";
    }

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
