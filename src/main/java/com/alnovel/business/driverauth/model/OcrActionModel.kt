/*
 * Mutable state of one OCR action; the vehicle-back handler passes its mBizScene to the upload
 * call. ocrType and fromType start at 101, currentStatus at 0, others at null.
 */
package com.alnovel.business.driverauth.model

import com.alnovel.business.hybrid.model.OcrModelConfig
import com.alnovel.business.repo.model.ocr.OcrResult

class OcrActionModel {
    var mPath: String? = null
    var currentStatus = 0
    var originImageUrl: String? = null
    var ocrResult: OcrResult? = null
    var mDegree: Float? = null
    var mBizScene: String? = null
    var config: OcrModelConfig? = null
    var ocrType: Int = 101
    var fromType: String = "101"
    var uploadType: String? = null
    var ocrCardType: Int? = null
    var index: Int? = null
    var area: Int? = null
    var vehicleType: Int ? = null
}
