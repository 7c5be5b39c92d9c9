// Stand-in for the mPaaS H5 container (Nebula), which no registry serves: the members the app calls.
package com.alipay.mobile.nebula.provider;

/** The packages that ship preset with the app. */
public interface H5AppCenterPresetProvider {
}
