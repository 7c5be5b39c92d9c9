/*
 * Body for the vehicle OCR action; bizScene starts as "HITCH_NORMAL" and url as empty.
 */
package com.cytavel.express.repo.user.model.req

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue

/**
 * ocr扫描行驶证信息获取接口
 */
@ActionValue("hitch.recruit.getVehicleOcrInfo")
class OcrCarInfoGetRequest : HitchApiModel() {
    var bizScene: String? = "HITCH_NORMAL"
    var url: String? = ""
}
