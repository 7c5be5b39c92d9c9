package com.alnovel.business.hybrid.model

import java.io.Serializable

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 入参
 * uploadType 上传照片识别证件类型
 * vehicleType 车辆类型 0-未知 1-大陆单一权属 2-大陆多个权属 3-港澳单一权属 4-港澳多个权属
 * ocrArea 识别区域 0-未知 1-大陆 2-港澳
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class OcrParseParam(
    var needPersuad: String? = null, var bizScene: String? = null,
    var callbackId: String? = null, var uploadType: Int? = 3, var uploadTypes: Array<String>? = null,
    var useNewProcess: Boolean = true, var enableSkipButton: Boolean = false,
    var vehicleType: Int = 0, var ocrArea: Int = 0
) : Serializable {
    /**
     * Codes for vehicleType and ocrArea. Both fields are plain Ints that default to 0, the unknown
     * code. Nothing here rejects values outside these ranges, so readers must handle them.
     */
    companion object {
        // 未知
        const val VEHICLE_TYPE_UNKNOWN = 0
        // 大陆单一权属
        const val VEHICLE_TYPE_MAINLAND_SINGLE = 1
        // 大陆多个权属
        const val VEHICLE_TYPE_MAINLAND_MULTI = 2
        // 港澳单一权属
        const val VEHICLE_TYPE_HK_SINGLE = 3
        // 港澳多个权属
        const val VEHICLE_TYPE_HK_MULTI = 4

        // 未知区域
        const val OCR_AREA_UNKNOWN = 0
        // 大陆
        const val OCR_AREA_MAINLAND = 1
        // 港澳
        const val OCR_AREA_HK = 2
    }
}
