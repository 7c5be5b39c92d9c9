package com.cytavel.mapbundle.inter;

import com.amap.api.location.AMapLocation;
import com.cytavel.mapbundle.LocationListener;
import com.cytavel.publicbundle.logger.Logger;

/**
 * The listener of the manager's own requests (timer, return to the foreground): the manager keeps the
 * fix itself, so this only logs the answer under its type and tag.
 */
public class HLLocationListener implements LocationListener {
    private final LocationType type;
    private final String tag;

    public HLLocationListener(LocationType type, String tag) {
        this.type = type;
        this.tag = tag;
    }

    @Override
    public void onLocationSuccess(AMapLocation location) {
        Logger.info(tag, type + " location: " + location.getLatitude() + "," + location.getLongitude());
    }

    @Override
    public void onLocationFail(int errorCode, String errorMsg) {
        Logger.info(tag, type + " location failed: " + errorCode + " " + errorMsg);
    }
}
