/*
 * Inputs for one upload, plus two callbacks; the vehicle-back handler calls exactly one of them
 * per upload.
 */
package com.alnovel.business.driverauth.model

import com.alnovel.business.repo.model.ocr.OcrResult

class OcrPareParams(
    val ocrType: Int, val fromType: String, val area: Int? = null, val vehicleType: Int? = null
) {
    /**
     * 成功回调
     */
    var successCallBack: ((OcrResult) -> Unit)? = null
    /**
     * 失败回调
     */
    var failCallBack: ((code: Int, msg: String) -> Unit)? = null
}
