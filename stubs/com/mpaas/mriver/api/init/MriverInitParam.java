// Stand-in for the mPaaS mini-app engine (Mriver), which no registry serves: the members the app calls.
package com.mpaas.mriver.api.init;

/** The Mriver component of MP.init, and its start callback. */
public class MriverInitParam {
    private MriverInitCallback callback;

    public static MriverInitParam getDefault() {
        return new MriverInitParam();
    }

    public MriverInitParam setMriverInitCallback(MriverInitCallback callback) {
        this.callback = callback;
        return this;
    }

    /** Called by MP.init: registers the engine's own proxies, then the engine is up. */
    public void start(android.app.Application application) {
        com.alibaba.ariver.kernel.common.RVProxy.set(com.mpaas.mriver.base.proxy.ApiPermissionConfigManagerProxy.class, new GrantedScopes());
        com.alibaba.ariver.kernel.common.RVProxy.set(com.alibaba.ariver.kernel.common.service.RVEnvironmentService.class, () -> application);
        if (callback != null) {
            callback.onInit();
        }
    }

    /** The scopes granted to each tiny app. */
    static final class GrantedScopes implements com.mpaas.mriver.base.proxy.ApiPermissionConfigManagerProxy {
        private final java.util.Map<String, Boolean> states = new java.util.concurrent.ConcurrentHashMap<>();

        @Override
        public void setPermissionState(String appId, String scope, boolean granted) {
            states.put(appId + "/" + scope, granted);
        }
    }

    public interface MriverInitCallback {
        void onInit();

        void onError(Exception exception);
    }
}
