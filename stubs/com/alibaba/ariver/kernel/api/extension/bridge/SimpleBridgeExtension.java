// Stand-in for the mPaaS mini-app container (Ariver), which no registry serves: the members the app calls.
package com.alibaba.ariver.kernel.api.extension.bridge;

/** Base of a bridge extension: the engine creates it, calls its actions, then finalizes it. */
public class SimpleBridgeExtension {
    public void onInitialized() {
    }

    public void onFinalized() {
    }
}
