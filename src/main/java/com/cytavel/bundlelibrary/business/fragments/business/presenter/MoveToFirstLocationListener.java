/*
 * Location callback that recentres a business presenter's map on the first position fix it
 * receives.
 */
package com.cytavel.bundlelibrary.business.fragments.business.presenter;

import android.location.Location;

import com.amap.api.maps.LocationSource;
import com.cytavel.mapbundle.LocationManager;
import com.cytavel.mapbundle.MapHelper;

/**
 * Moves the presenter's map to the first reported location, then stops listening.
 */
class MoveToFirstLocationListener implements LocationSource.OnLocationChangedListener {
	public final BaseBusinessPresenterImpl presenter;

	public MoveToFirstLocationListener(BaseBusinessPresenterImpl presenter) {
		this.presenter = presenter;
	}

	@Override
	public void onLocationChanged(Location location) {
		// The listener detaches before it animates, so later fixes never move the map again. aMap
		// is read at call time, so it must already be set through setMap.
		LocationManager.getInstance().removeLocationChangedListener(this);
		MapHelper.animateToLocation(
				location.getLatitude(),
				location.getLongitude()
				, presenter.aMap);
	}
}
