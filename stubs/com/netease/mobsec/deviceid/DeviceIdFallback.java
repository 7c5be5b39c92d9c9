// Stand-in for the NetEase mobsec SDK's DeviceIdFallback (not served): the vendor id service it asks
// is part of a phone's system and not on this host, so there is no id.
package com.netease.mobsec.deviceid;

import android.content.Context;

public class DeviceIdFallback {
    public static String getFallbackId(Context context) {
        return null;
    }
}
