// Stand-in for the mPaaS H5 container (Nebula), which no registry serves: the members the app calls.
package com.alipay.mobile.nebula.provider;

/** Gives the user agent of H5 pages. */
public interface H5UaProvider {
    String getUa(String pre);
}
