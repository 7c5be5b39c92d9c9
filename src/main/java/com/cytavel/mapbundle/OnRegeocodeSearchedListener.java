/*
 * Callback that receives one reverse-geocoding search result from the map services library.
 */
package com.cytavel.mapbundle;

import com.amap.api.services.geocoder.RegeocodeResult;

public interface OnRegeocodeSearchedListener {
    void onRegeocodeSearched(RegeocodeResult result);
}
