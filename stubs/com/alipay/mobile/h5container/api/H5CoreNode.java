// Stand-in for the mPaaS H5 container (Nebula), which no registry serves: the members the app calls.
package com.alipay.mobile.h5container.api;

/** A node of the container (service, session or page) that plug-ins attach to. */
public interface H5CoreNode {
}
