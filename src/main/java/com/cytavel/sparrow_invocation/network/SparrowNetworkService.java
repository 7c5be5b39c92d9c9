package com.cytavel.sparrow_invocation.network;

import com.cytavel.sparrow_gateway.entity.ServiceEntity;

import java.util.Map;

/** The "network" service that SparrowNetworkInvocation calls: the environment, gateway urls and requests. */
public interface SparrowNetworkService {

    /** The environment the app's requests go to, by its code. */
    interface NetworkEnvironment {
        String getCode();
    }

    NetworkEnvironment getNetworkEnviroment();

    String gatewayUrl(String name);

    void get(String url, Map params, SparrowNetworkCallback callback, ServiceEntity serviceEntity);

    void post(String url, Map params, SparrowNetworkCallback callback, ServiceEntity serviceEntity);

    void uploadImage(String url, String imagePath, Map params, SparrowNetworkCallback callback, ServiceEntity serviceEntity);
}
