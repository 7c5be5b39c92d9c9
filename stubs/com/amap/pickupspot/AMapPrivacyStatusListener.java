// Stand-in for the AMap pick-up spot SDK (com.amap.pickupspot, not served): the privacy-status
// callback that its managers take.
package com.amap.pickupspot;

public interface AMapPrivacyStatusListener {
    void privacyStatusCallback(boolean hasAgree);
}
