package com.cytavel.mapbundle;

import com.amap.api.location.AMapLocation;

/** The answer to one location request. */
public interface LocationListener {
    void onLocationSuccess(AMapLocation location);

    void onLocationFail(int errorCode, String errorMsg);
}
