package com.cytavel.userbundle.netapi;

import com.cytavel.corebundle.net.model.api.ApiRequest;
import com.cytavel.gateway.FetchManager;
import com.cytavel.gateway.enviroment.BizTypeEnum;

/**
 * An API request of the user module for a logged-in user: sent to the platform gateway (the host
 * UserNetClient's platform services use) and carrying the user's token, which each request keeps
 * and hands back from its setter so that calls can be chained.
 */
public abstract class UserMustLoginApiRequest<Result> extends ApiRequest<Result> {

    public UserMustLoginApiRequest(String action) {
        super(action, FetchManager.getInstance().buildUrl(BizTypeEnum.PLATFORM.getBizType()));
    }

    public abstract String getToken();

    public abstract UserMustLoginApiRequest<Result> setToken(String token);

    public boolean canEqual(Object o) {
        return o instanceof UserMustLoginApiRequest;
    }
}
