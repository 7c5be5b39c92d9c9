package com.cytavel.map.navigator.interf

import android.graphics.Bitmap
import android.graphics.Rect
import com.amap.api.maps.AMap
import com.cytavel.map.navigator.model.HLNaviParams
import com.cytavel.map.navigator.model.NaviOverviewOption

interface INaviMap {
    fun setCarBitmap(bitmap: Bitmap)

    fun setViewPadding(rect: Rect)

    fun setNaviParams(naviParams: HLNaviParams)

    fun showOverview(option: NaviOverviewOption)

    fun setMapMode(mode: Int?)

    /**
     * An omitted argument passes an empty string.
     */
    fun setBusinessInfo(business: String = "")

    /**
     * Speaks the text; stopCurrent cuts off what is playing, clearAll drops what is queued.
     */
    fun speakText(ttsText: String?, stopCurrent: Boolean, clearAll: Boolean, type: Int)

    fun setStartBitmap(bitmap: Bitmap)

    fun setNightMode(enabled: Boolean)

    fun setEndBitmap(bitmap: Bitmap)

    fun setZoomEnabled(enabled: Boolean)

    fun clearRoute()

    fun onResume()

    fun onDestroy()

    /**
     * Nullable; check before use.
     */
    fun getAMap(): AMap?
}
