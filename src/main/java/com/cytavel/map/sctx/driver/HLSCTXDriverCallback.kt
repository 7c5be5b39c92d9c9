/*
 * Declares callbacks that receive an integer status event and a latitude-longitude point.
 */
package com.cytavel.map.sctx.driver

import com.cytavel.map.model.base.HLLatLonPoint

interface HLSCTXDriverCallback {

    fun onStatusChanged(event: Int)

    fun onLocationChanged(location: HLLatLonPoint)
}
