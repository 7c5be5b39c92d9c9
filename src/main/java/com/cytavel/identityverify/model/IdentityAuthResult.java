package com.cytavel.identityverify.model;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * The identity page's result: "success" or another state, and its auth token.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class IdentityAuthResult {

    private String authResult;
    private String authToken;

    public String getAuthResult() {
        return authResult;
    }

    public void setAuthResult(String authResult) {
        this.authResult = authResult;
    }

    public String getAuthToken() {
        return authToken;
    }

    public void setAuthToken(String authToken) {
        this.authToken = authToken;
    }
}
