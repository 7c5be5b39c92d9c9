package com.cytavel.mapbundle;

import android.content.Context;

import com.cytavel.map.location.amap.utils.HLAmapWifiManagerUtil;

public class WifiManagerUtil {
    public static boolean isWifiEnabled(Context context) {
        return HLAmapWifiManagerUtil.INSTANCE.isWifiEnabled(context);
    }
}
