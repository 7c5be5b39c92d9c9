package com.cytavel.sparrow_invocation.network;

/** The answer of a request of the "network" service. */
public interface SparrowNetworkCallback {

    void onFailure(Integer code, String message);

    void onSuccess(Object data);
}
