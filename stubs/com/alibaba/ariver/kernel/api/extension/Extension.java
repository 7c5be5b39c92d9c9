// Stand-in for the mPaaS mini-app container (Ariver), which no registry serves: the members the app calls.
package com.alibaba.ariver.kernel.api.extension;

/** An extension of the container, created for the points it implements. */
public interface Extension {
    void onInitialized();

    void onFinalized();
}
