/*
 * Identity OCR result decrypted from an AES string and parsed from JSON; the companion does both
 * steps together or apart, so callers can parse into a type they choose.
 */
package com.cytavel.express.repo.user.model.res

import com.cytavel.hitchplatform.data.AesUtils
import com.cytavel.publicbundle.utils.JsonUtils

/**
 * password AES
 */
class OcrGetResponse {
    companion object {
        /**
         * Decrypts, then parses into this class; any exception gives null.
         */
        fun convert(response: String?): OcrGetResponse? {
            return try{
                JsonUtils.fromJson(AesUtils.decrypt(response, "AES_KEY_PLACEHOLDER", "AES_IV_PLACEHOLDER"), OcrGetResponse::class.java)
            }catch (e:Exception){
                null
            }
        }

        /**
         * Only the decryption step, with the same key and IV, and null on failure.
         */
        fun convertToString(response: String?):String? {
            return try {
                AesUtils.decrypt(response, "AES_KEY_PLACEHOLDER", "AES_IV_PLACEHOLDER")
            } catch (e: Exception) {
                null
            }
        }
        /**
         * Reified so T's class is known at the call site; after convertToString, T =
         * OcrGetResponse matches convert.
         */
        inline fun <reified T> stringConvertToModel(str:String?):T?{
            return try {
                JsonUtils.fromJson(str, T::class.java)
            } catch (e: Exception) {
                null
            }
        }

    }

    /** 姓名 */
    var name: String?=null
    /** 性别 */
    var sex: String?=null
    /** 号码 */
    var number: String?=null
    /** 图片地址 */
    var url: String?=null
    /** 地址 */
    var address:String?=null
    /** 有效期起始时间 */
    var validStartDate:Long?=null
    /** 有效期终止时间 */
    var validEndDate:Long?=null
    /** 签发日期 */
    var issueDate:Long?=null
    /** 车辆类型 */
    var vehicleType:String?=null
}
