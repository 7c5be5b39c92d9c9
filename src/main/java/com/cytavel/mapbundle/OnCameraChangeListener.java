/*
 * Callback pair through which MapManager reports camera movement in progress and when it finishes.
 */
package com.cytavel.mapbundle;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.CameraPosition;

public interface OnCameraChangeListener {
    void onCameraChanged(AMap aMap, CameraPosition cameraPosition);

    void onCameraChangeFinished(AMap aMap, CameraPosition cameraPosition);
}
