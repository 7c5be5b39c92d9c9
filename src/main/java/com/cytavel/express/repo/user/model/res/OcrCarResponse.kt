/*
 * Vehicle OCR result, built by decrypting an AES-encrypted response string and parsing the JSON
 * into these fields.
 */
package com.cytavel.express.repo.user.model.res

import com.cytavel.hitchplatform.data.AesUtils
import com.cytavel.publicbundle.utils.JsonUtils

/**
 * password AES
 */
class OcrCarResponse {
    companion object {
        /**
         * Decrypts with a fixed key and IV, then parses; any exception in either step yields null
         * instead of throwing.
         */
        fun convert(response: String?): OcrCarResponse? {
            return try{
                JsonUtils.fromJson(AesUtils.decrypt(response, "AES_KEY_PLACEHOLDER", "AES_IV_PLACEHOLDER"),OcrCarResponse::class.java)
            }catch (e:Exception){
                null
            }
        }
    }

    /** 行驶证号码 */
    var num: String?=null
    /** 型号 */
    var serial: String?=null
    /** 品牌 */
    var brand: String?=null
    /** 车辆颜色 */
    var color:String?=null
    var type: String?=null
    /** 图片地址 */
    var url: String?=null
    /** 识别结果 */
    var isSuccess: Boolean?=false
}
