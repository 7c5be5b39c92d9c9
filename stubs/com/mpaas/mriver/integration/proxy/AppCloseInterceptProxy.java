// Stand-in for the mPaaS mini-app engine (Mriver), which no registry serves: the members the app calls.
package com.mpaas.mriver.integration.proxy;

import android.content.Context;

import com.alibaba.ariver.app.api.Page;

/** Asked before a tiny app closes; true keeps it open. */
public interface AppCloseInterceptProxy {
    boolean intercept(Context context, Page page);
}
