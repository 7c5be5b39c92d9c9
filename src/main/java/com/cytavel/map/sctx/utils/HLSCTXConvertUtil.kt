package com.cytavel.map.sctx.utils

import com.amap.api.maps.model.BitmapDescriptor
import com.cytavel.map.maps.ConvUtil
import com.cytavel.map.maps.model.BitmapDescriptorFactory
import com.cytavel.map.sctx.pax.HLSCTXPaxOption
import com.cytavel.map.sctx.pax.HLSCTXTrafficDisplayOption

/**
 * 乘客端配置在高德类型与 HLMap 类型之间的转换
 */
object HLSCTXConvertUtil {

    /**
     * Copies what the passenger option and the pax option both hold under one name; icons are
     * rebuilt from their bitmaps, and a missing one stays null.
     */
    fun toPaxOption(option: com.cytavel.map.sctx.passenger.HLSCTXPaxOption): HLSCTXPaxOption {
        return HLSCTXPaxOption().also {
            it.carIcon = toHLIcon(option.carIcon)
            it.startIcon = toHLIcon(option.startIcon)
            it.endIcon = toHLIcon(option.endIcon)
            it.trafficDisplayOption = option.trafficOption?.let { traffic ->
                HLSCTXTrafficDisplayOption().also { o ->
                    o.smoothIcon = toHLIcon(traffic.smoothIcon)
                    o.slowIcon = toHLIcon(traffic.slowIcon)
                    o.congestedIcon = toHLIcon(traffic.congestedIcon)
                    o.blockedIcon = toHLIcon(traffic.blockedIcon)
                }
            }
            it.infoWindowAdapter = ConvUtil.toHLMapInfoWindowAdapter(option.infoWindowAdapter)
        }
    }

    private fun toHLIcon(icon: BitmapDescriptor?) =
        icon?.bitmap?.let { BitmapDescriptorFactory.fromBitmap(it) }
}
