// Stand-in for the mPaaS mini-app container (Ariver), which no registry serves: the members the app calls.
package com.alibaba.ariver.permission.view;

/** The answer to a permission dialog. */
public interface PermissionPermitListener {
    void onSuccess();

    void onFailed(int code, String message, boolean byUser);
}
