package com.cytavel.bundlelibrary.business.command.model.entity;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * The stored user's login identity (the user info JSON): who they are and the token and key that
 * their connections are signed with.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class UserInfo {

    private String guid;
    private String token;
    private String key;

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }
}
