// Stand-in for the UC web kernel that mPaaS loads, which no registry serves: the kernel is never present here.
package com.mpaas.mriver.nebula.api.uc;

/** The result of loading the UC kernel. */
public interface MRUCInitCallback {
    void onSuccess();

    void onFailed(int errorType, String errorMsg);
}
