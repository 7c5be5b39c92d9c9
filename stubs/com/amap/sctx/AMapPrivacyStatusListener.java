// Stand-in for the AMap route-sharing SDK (com.amap.sctx, not served): the privacy-status
// callback that its managers take.
package com.amap.sctx;

public interface AMapPrivacyStatusListener {
    void privacyStatusCallback(boolean hasAgree);
}
