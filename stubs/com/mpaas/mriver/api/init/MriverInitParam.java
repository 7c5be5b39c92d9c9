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

    /** Called by MP.init: the engine is up. */
    public void start() {
        if (callback != null) {
            callback.onInit();
        }
    }

    public interface MriverInitCallback {
        void onInit();

        void onError(Exception exception);
    }
}
