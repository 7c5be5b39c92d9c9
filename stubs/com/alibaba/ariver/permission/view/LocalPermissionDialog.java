// Stand-in for the mPaaS mini-app container (Ariver), which no registry serves: the members the app calls.
package com.alibaba.ariver.permission.view;

/** The dialog that asks the user for a tiny app's permission. */
public interface LocalPermissionDialog {
    void setDialogContent(String text, String title, String icon);

    void setPermissionPermitListener(PermissionPermitListener listener);

    void show();
}
