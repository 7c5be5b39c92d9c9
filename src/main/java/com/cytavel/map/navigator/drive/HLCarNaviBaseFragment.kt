/*
 * Provides an open Fragment base that meets INaviMap with empty method bodies, so a subclass
 * overrides only the map and navigation calls it supports and gets silent no-ops for the rest. Its
 * only state is a lazily built HLCarNaviViewMode, reached through either the property or its
 * getter. Calls need no particular order, since none of the bodies read or change state.
 */
package com.cytavel.map.navigator.drive

import android.graphics.Bitmap
import android.graphics.Rect
import androidx.fragment.app.Fragment
import com.amap.api.maps.AMap
import com.cytavel.map.navigator.interf.INaviMap
import com.cytavel.map.navigator.model.HLNaviParams
import com.cytavel.map.navigator.model.HLNaviWaypointModel
import com.cytavel.map.navigator.model.NaviOverviewOption

open class HLCarNaviBaseFragment : Fragment(), INaviMap {
    /**
     * Built on first read and kept for the fragment object's life; the default lazy mode
     * synchronizes that first creation across threads.
     */
    val mVehicleNaviViewMode: HLCarNaviViewMode by lazy { HLCarNaviViewMode() }

    /**
     * Returns the same instance as the property, forcing its creation if nobody has read it yet.
     */
    fun getVehicleNaviViewMode(): HLCarNaviViewMode = mVehicleNaviViewMode

    open fun showPaxWaypoints(paxWaypointList: List<HLNaviWaypointModel>) {

    }

    open fun hideNaviPanel() {

    }

    open fun setOverviewMargin(margin: Int?) {

    }

    override fun setCarBitmap(bitmap: Bitmap) {

    }

    open fun setTrafficEnabled(isOpen: Boolean) {

    }

    open fun setOverviewMargins(marginLeft: Int?, marginTop: Int?, marginRight: Int?, marginBottom: Int?) {

    }

    override fun showOverview(overviewOption: NaviOverviewOption) {

    }

    open fun setOverviewPadding(paddingLeft: Int?, paddingTop: Int?, paddingRight: Int?, paddingBottom: Int?) {

    }

    open fun setDestinationBitmap(bitmap: Bitmap) {

    }

    override fun setNaviParams(params: HLNaviParams) {

    }

    open fun setSelectedPathId(pathId : Long) {

    }

    open fun clearRoutes() {

    }

    open fun startSimulation() {

    }

    open fun setUseNewRoute(isUseNew: Boolean) {

    }

    open fun stopNavi() {

    }

    open fun clearOverview() {

    }

    /**
     * Drops the text and every flag, so speech requests on this base produce no sound.
     */
    override fun speakText(ttsText: String?, stopCurrent: Boolean, clearAll: Boolean, type: Int) {

    }

    open fun removePath(pathId: Long) {

    }

    override fun setBusinessInfo(businessInfo: String) {

    }

    open fun setViewMode(viewMode: Int) {

    }

    open fun setVehicleBitmaps(carBitmap: Bitmap?, fourCornersBitmap: Bitmap?) {

    }

    override fun setViewPadding(rect: Rect) {

    }

    override fun setMapMode(mode: Int?) {

    }

    override fun setStartBitmap(bitmap: Bitmap) {

    }

    override fun setNightMode(enabled: Boolean) {

    }

    override fun setEndBitmap(bitmap: Bitmap) {

    }

    override fun setZoomEnabled(enabled: Boolean) {

    }

    override fun clearRoute() {

    }

    /**
     * Returns null, so callers must handle a missing map unless a subclass supplies one.
     */
    override fun getAMap(): AMap? = null

    companion object {
        /** The intent extra (and saved-state key) that carries the HLNaviParams. */
        const val NAVI_PARAMS_KEY = "navi_params"
    }

}
