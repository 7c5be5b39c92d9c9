package com.cytavel.express.repo.user.model.req

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue

/**
 * Ocr识别信息获取接口请求体
 */
@ActionValue("hitch.register.getOcrInfo")
class OcrGetRequest:HitchApiModel(){
    var bizScene:String?="HITCH_NORMAL"
    var fromType:String?="101"
    var ocrCardType:Int?= 3
    var ocrType:String?= "101"
    var url:String?=""
    // alnovel AuthApi: the licence's area and the vehicle type it is read for
    var area:Int?=null
    var vehicleType:Int?=null
}
