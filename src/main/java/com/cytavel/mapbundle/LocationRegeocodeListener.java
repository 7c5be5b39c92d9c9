/*
 * Turns a location fix into a regeocode result without running a geocoding query. The address is
 * built from the fix's own ad code, city code and formatted address, with a null query. The result
 * is stored on the manager before the optional listener runs, so code inside that callback can
 * read it through getRegeocodeCityCode. The fix is then passed to onLocationUpdated. Failures are
 * ignored.
 */
package com.cytavel.mapbundle;

import com.amap.api.location.AMapLocation;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeResult;

class LocationRegeocodeListener implements LocationListener {
    public final LocationManager manager;
    public final OnRegeocodeSearchedListener listener;

    @Override
    public void onLocationFail(int errorCode,String errorMsg) {

    }

    public LocationRegeocodeListener(final LocationManager manager, final OnRegeocodeSearchedListener listener) {
        this.manager = manager;
        this.listener = listener;
    }

    @Override
    public void onLocationSuccess(final AMapLocation aMapLocation) {
        RegeocodeAddress address = new RegeocodeAddress();
        address.setAdCode(aMapLocation.getAdCode());
        address.setCityCode(aMapLocation.getCityCode());
        address.setFormatAddress(aMapLocation.getAddress());
        final RegeocodeResult result = new RegeocodeResult(null, address);
        LocationManager.setLastRegeocodeResult(this.manager, result);
        if (this.listener != null) {
            this.listener.onRegeocodeSearched(result);
        }
        this.manager.onLocationUpdated(aMapLocation);
    }
}
