/*
 * Hosts a TextureMapView and forwards the fragment lifecycle to it. initView creates the view from
 * the saved bundle, installs the shared info-window adapter and builds a MapManager over the
 * view's map. Each lifecycle override calls super first and then the matching map-view method. A
 * null check skips the map-view call when initView has not created the view yet.
 */
package com.cytavel.bundlelibrary.business.fragments.map;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;

import com.amap.api.maps.TextureMapView;
import com.cytavel.bundlelibrary.business.fragments.BaseFragment;
import com.cytavel.hellobikeatlas.R;
import com.cytavel.mapbundle.MapManager;
import com.cytavel.mapbundle.infowindow.CommonInfoWindowAdapter;

public class HBMapFragment extends BaseFragment {

	public MapManager mapManager;
	public TextureMapView mapView;

	@Override
	public int getContentViewId() {
		return R.layout.bl_fragment_map;
	}

	@Override
	public void initView(View rootView, Bundle bundle) {
		mapView = rootView.findViewById(R.id.bl_map_view);
		// The map view needs onCreate with the saved state before getMap is called on the next
		// lines.
		mapView.onCreate(bundle);
		mapView.getMap().setInfoWindowAdapter(new CommonInfoWindowAdapter(getContext()));
		mapManager = new MapManager(getBaseActivity(), mapView.getMap());
	}


	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mapView != null) {
			mapView.onDestroy();
		}
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		if (mapView != null) {
			mapView.onLowMemory();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (mapView != null) {
			mapView.onPause();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (mapView != null) {
			mapView.onResume();
		}
	}

	/**
	 * Exceptions from the map view's save are swallowed, so a map failure cannot break the
	 * fragment's own state save, which already ran in super.
	 */
	@Override
	public void onSaveInstanceState(@NonNull Bundle outState) {
		super.onSaveInstanceState(outState);
		try {
			if (mapView != null) {
				mapView.onSaveInstanceState(outState);
			}
		} catch (Exception ignore) {
		}
	}
}
