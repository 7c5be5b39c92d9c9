/*
 * Receives Tencent location callbacks and turns each location into an HLLocationFeature on an IO
 * coroutine. When isLocationLevelChanged is set, it also adds reverse-geocoding. It then passes
 * success or failure to the caller's lambdas on the main thread. Under a lock on the block, it
 * decides whether to record the location time through HLTencentLocationManager. It records every
 * single-shot fix but only the first fix of a continuous session, tagged with random.
 */
package com.cytavel.map.location.tencent.impl

import android.content.Context

import com.cytavel.map.location.tencent.HLTencentLocationManager
import com.cytavel.map.location.tencent.config.HLMapLocationType
import com.cytavel.map.location.tencent.model.HLLocationFeature
import com.cytavel.map.location.tencent.utils.HLTencentLocationGetReGeo
import com.tencent.map.geolocation.TencentLocation
import com.tencent.map.geolocation.TencentLocationListener

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 子线程处理中转
 */
open class HLTencentLocationBlock(
    var context: Context,
    internal val onLocationSuccess: ((feature: HLLocationFeature?) -> Unit)? = null,
    internal val onLocationFailed: ((error: Int, reason: String?) -> Unit)? = null,
    private val onStatusChanged: ((name: String?, status: Int, desc: String?) -> Unit)? = null
) : TencentLocationListener {
    /**
     * Tag passed to recordLocationTime; stays -1 until updateRandom is called.
     */
    var random = -1

    //记录此次定位是单次定位还是连续定位
    var locationType: HLMapLocationType = HLMapLocationType.Single

    //此次定位 是否在缓存中记录过， 在连续定位中，日志只实现记录第一次即可
    var isRecorded: Boolean = false

    //定位级别 是否发生变化
    var isLocationLevelChanged: Boolean = false

    override fun onLocationChanged(location: TencentLocation?, error: Int, reason: String?) {
        // Each callback launches its own coroutine, so callbacks may finish out of order.
        CoroutineScope(Dispatchers.IO).launch {
            var feature: HLLocationFeature? = null
            // 此处未拉回到主线程.仅在IO线程
            location?.let {
                feature = HLLocationFeature.convert2HLLocation(it)
                if (isLocationLevelChanged) {
                    val reGeo = HLTencentLocationGetReGeo.getReGeo(context, it.latitude, it.longitude, "TencentLocation")
                    feature?.reGeo = reGeo
                }

            }

            withContext(Dispatchers.Main) {
                // Error 0 counts as success, and feature is still null when location was null.
                if (error == 0) {
                    onLocationSuccess?.invoke(feature)
                } else {
                    onLocationFailed?.invoke(error, reason)
                }
            }

    //记录此次定位是单次定位或 连续定位的第一次， 连续定位只记录一次
    val shouldRecord = synchronized(this@HLTencentLocationBlock) {
        // Example: Updating with isRecorded false yields true and sets isRecorded, so later
        // Updating fixes yield false; Single always yields true.
        val first = locationType == HLMapLocationType.Single || (locationType == HLMapLocationType.Updating && !isRecorded)
        if (first && locationType == HLMapLocationType.Updating) isRecorded = true
        first
    }
    if (shouldRecord) {
        // With error 2, the time is not recorded, yet the fix still uses up the session's single
        // recording slot.
        if (error != 2) {
            HLTencentLocationManager.recordLocationTime(random, feature, error)
        }
        //记录过之后 ，修改该值
        if (locationType ==HLMapLocationType.Updating) {
            isRecorded = true
       }
   }


        }

    }

    override fun onStatusUpdate(name: String?, status: Int, desc: String?) {
        onStatusChanged?.invoke(name, status, desc)
    }


    fun updateRandom(random: Int) {
        this.random = random
    }
}
