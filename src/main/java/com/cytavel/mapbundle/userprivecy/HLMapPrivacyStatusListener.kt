/*
 * Implements both AMap privacy status listener interfaces with a callback that ignores the
 * reported agreement.
 */
package com.cytavel.mapbundle.userprivecy

import com.amap.pickupspot.AMapPrivacyStatusListener

class HLMapPrivacyStatusListener
    : AMapPrivacyStatusListener,
        com.amap.sctx.AMapPrivacyStatusListener
{
    override fun privacyStatusCallback(hasAgree: Boolean) {
    }

}
