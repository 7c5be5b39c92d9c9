// Stand-in for the mPaaS multimedia service, which no registry serves: the member the app calls.
package com.alipay.android.phone.mobilecommon.multimedia.api;

/** Maps files to the container's local ids. */
public interface APMToolService {
    String encodeToLocalId(String path);
}
