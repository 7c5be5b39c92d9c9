// Stand-in for the mPaaS H5 container (Nebula), which no registry serves: the members the app calls.
package com.alipay.mobile.h5container.api;

/** A plug-in of the H5 container: it sees the events its filter names, first to intercept, then to handle. */
public interface H5Plugin {
    final class CommonEvents {
        public static final String H5_AL_SESSION_TO_NATIVE = "h5ToNative";
        public static final String HIDE_CLOSE_BUTTON = "hideCloseButton";

        private CommonEvents() {
        }
    }

    void onPrepare(H5EventFilter filter);

    boolean interceptEvent(H5Event event, H5BridgeContext context);

    boolean handleEvent(H5Event event, H5BridgeContext context);

    void onInitialize(H5CoreNode coreNode);

    void onRelease();
}
