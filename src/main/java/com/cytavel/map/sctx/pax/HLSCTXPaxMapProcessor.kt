/*
 * Defines the contract for a passenger map processor. Callers bind a map, supply the order,
 * options, icons, callback and start and end positions, and then control route drawing, traffic,
 * follow mode, padding and the pause, resume, stop and destroy lifecycle. Elapsed time and
 * duration can be read back.
 */
package com.cytavel.map.sctx.pax

import com.cytavel.map.maps.HLMap
import com.cytavel.map.maps.model.BitmapDescriptor
import com.cytavel.map.maps.model.LatLng
import com.cytavel.map.sctx.driver.model.HLSCTXPosition
import com.cytavel.map.sctx.passenger.HLSCTXMapFollowMode
import com.cytavel.map.sctx.passenger.HLSCTXPaxCallback
import com.cytavel.map.sctx.passenger.model.HLSCTXPaxOrderEntity

interface HLSCTXPaxMapProcessor {
    /**
     * As a suspend function, this can only be called from a coroutine or another suspend function.
     */
    suspend fun awaitReady()
    fun setOrder(order: HLSCTXPaxOrderEntity)
    fun setOption(option: HLSCTXPaxOption)
    fun setCarIcon(icon: BitmapDescriptor)
    fun setCallback(callback: HLSCTXPaxCallback)
    fun setPadding(left: Int, top: Int, right: Int, bottom: Int)
    fun bindMap(mapView: HLMap)
    fun onDestroy()
    fun stop()
    fun pause()
    fun resume()
    fun getElapsedTime(): Long
    fun getDuration(): Long
    fun setStartPosition(startPosition: HLSCTXPosition?)
    fun setDestination(destination: HLSCTXPosition?)
    fun getOrder(): HLSCTXPaxOrderEntity?
    fun showRoute()
    fun hideRoute()
    fun setFollowMode(followMode: HLSCTXMapFollowMode)
    fun refresh()
    fun setRouteEnabled(enable: Boolean)
    fun setTrafficEnabled(enable: Boolean)
    fun setInfoWindowSize(infoWindowWidth: Int, infoWindowHeight: Int)
    fun drawRoute(positions: List<LatLng>)
}
