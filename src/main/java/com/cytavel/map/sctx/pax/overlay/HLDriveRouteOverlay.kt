package com.cytavel.map.sctx.pax.overlay

import com.cytavel.map.maps.HLMap
import com.cytavel.map.maps.model.CapType
import com.cytavel.map.maps.model.JointType
import com.cytavel.map.maps.model.LatLng
import com.cytavel.map.maps.model.Polyline
import com.cytavel.map.maps.model.PolylineOptions
import com.cytavel.map.sctx.overlay.HLDrivePath

class HLDriveRouteOverlay
/**
 * 构造函数
 *
 * @param map
 * 地图对象
 * @param drivePath
 * 路劲规划中的驾乘方案
 */
(
    /**
     * 获取地图对象
     *
     * @return 地图对象
     */
    var map: HLMap?,

    drivePath: HLDrivePath
) {
    // 驾乘方案

    var drivePath: HLDrivePath = drivePath
        /**
         * 设置驾乘方案
         *
         * @param drivePath
         * 驾乘方案
         */
        set(drivePath) {
            field = drivePath
        }

    /**
     * 获取覆盖物
     *
     * @return 路线覆盖物对象
     */
    var polyline: Polyline? = null
        private set

    /**
     * 获取是否显示实时交通状况
     *
     * @return
     * true 显示 false 不显示
     */
    /**
     * 设置是否显示实时交通状况
     *
     * @param trafficState
     * true 显示 false 不显示 默认为true
     */
    var isTextured: Boolean// 默认值为 true

    private var cancelled: Boolean = false

    private var showArrow = true

    private var drawAsRoadBlock = false

    /** A line without arrows is drawn plain, without its texture. */
    fun setShowArrow(show: Boolean) {
        showArrow = show
    }

    /** A road-block line (the stretch not driven yet) is drawn dotted. */
    fun setDrawAsRoadBlock(block: Boolean) {
        drawAsRoadBlock = block
    }

    fun setVisible(visible: Boolean) {
        polyline?.setVisible(visible)
    }

    init {
        isTextured = true
    }

    /**
     * 绘制路段颜色
     */
    private fun buildPolylineOptions(option: HLRouteOption): PolylineOptions {
        var rop: PolylineOptions
        // With no texture at all, only the points are set, so width, cap and join are not applied.
        if (option.texture == null && option.textureList.isNullOrEmpty()) {
            rop = PolylineOptions()
            rop.addAll(drivePath.points.map { LatLng(it.latitude, it.longitude) })
        } else {
            rop = PolylineOptions()
            option.let {
                rop.width(it.width)
                it.texture?.run {
                    rop.setCustomTexture(it.texture)
                }
                rop.addAll(drivePath.points.map { LatLng(it.latitude, it.longitude)})

                // Per-point textures apply only while isTextured is true. Each point's status
                // indexes textureList, e.g. statuses 0, 2, 1 pick entries 0, 2 and 1.
                if (it.textureList.isNullOrEmpty().not() && isTextured) {
                    val custome = ArrayList<Int>()
                    // Clears the points added above so the re-added points line up one to one with
                    // the status list.
                    rop.setPoints(ArrayList())
                    for (item in drivePath.points) {
                        rop.add(LatLng(item.latitude, item.longitude))
                        custome.add(item.status)
                    }
                    rop.setCustomTextureIndex(custome)
                    rop.setCustomTextureList(it.textureList)
                }
            }
            rop.setUseTexture(showArrow)
            rop.setDottedLine(drawAsRoadBlock)
            rop.lineCapType(CapType.CAP_TYPE_ROUND)
            rop.lineJoinType(JointType.JOINT_TYPE_ROUND)

        }
        return rop
    }

    /**
     * 绘制路线
     */
    fun drawRoute(overlayOptions: HLRouteOption) {
        // Once cancelled, the overlay never draws again.
        if (cancelled) {
            return
        }
        // Drawing again replaces the line drawn before.
        polyline?.remove()
        polyline = map?.addPolyline(buildPolylineOptions(overlayOptions))
        // Checked again after adding: if cancelled became true in the meantime, the new polyline
        // is removed at once.
        if (cancelled) {
            cancel()
        }
    }

    /**
     * 删除已添加的路线覆盖物
     */
    fun cancel() {
        cancelled = true
        polyline?.remove()
    }
}
