package com.talrelia.cknetworking.api;

import org.codehaus.jackson.annotate.JsonIgnore;

/**
 * A request to the app's API: its JSON (Jackson, from the getters) carries the action that the
 * server dispatches on; the answer is read as {@link #getResponseClazz()}.
 */
public abstract class BaseApiRequest<Response> {

    private String action;

    public BaseApiRequest(String action) {
        this.action = action;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    @JsonIgnore
    public abstract Class<Response> getResponseClazz();
}
