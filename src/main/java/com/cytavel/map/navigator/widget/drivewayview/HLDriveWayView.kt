package com.cytavel.map.navigator.widget.drivewayview

import android.content.Context
import android.util.AttributeSet
import com.amap.api.navi.model.AMapLaneInfo
import com.amap.api.navi.view.DriveWayView
import com.cytavel.map.navigator.model.HLLaneInfo

/**
 * The navigation SDK's lane view, fed with the app's own lane model.
 */
class HLDriveWayView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : DriveWayView(context, attrs, defStyleAttr) {

    fun loadDriveWayBitmap(hlLaneInfo: HLLaneInfo) {
        val laneInfo = hlLaneInfo.laneInfo
        loadDriveWayBitmap(AMapLaneInfo().apply {
            backgroundLane = laneInfo.backLane
            frontLane = laneInfo.frontLane
            laneCount = laneInfo.laneCount
        })
    }
}
