// Stand-in for the mPaaS mini-app engine (Mriver), which no registry serves: the members the app calls.
package com.mpaas.mriver.base.proxy;

import com.mpaas.mriver.base.permission.Config;

import java.util.List;

/** Which tiny-app APIs need which permission scope. */
public interface ApiPermissionConfigProxy {
    List<Config> getConfigurationList();
}
