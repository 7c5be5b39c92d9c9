// Stand-in for the mPaaS mini-app engine (Mriver), which no registry serves: the members the app calls.
package com.mpaas.mriver.base.proxy;

import android.content.Context;

import com.alibaba.ariver.permission.view.LocalPermissionDialog;

import java.util.List;

/** Makes the permission dialog, and may answer a request without it. */
public interface LocalPermissionDialogProxy {
    LocalPermissionDialog create(Context context);

    boolean interceptPermission(String apiId, String url, String key, String scope, List<String> permissions);
}
