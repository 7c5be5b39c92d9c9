/*
 * Decrypts an AES-encrypted server string and parses the plaintext JSON into a vehicle licence
 * record. Every field is nullable, so JSON keys that are absent stay null.
 */
package com.alnovel.business.repo.model.ocr

import com.cytavel.publicbundle.utils.JsonUtils
import com.cytavel.hitchplatform.data.AesUtils

class OcrVehicleLicenceResponse {

    companion object {
        /**
         * Returns null instead of throwing when decryption or JSON parsing raises an Exception, so
         * callers must null-check the result.
         */
        fun convert(response: String): OcrVehicleLicenceResponse? {
            return try {
                val decryptedResponse = AesUtils.decrypt(response,
                    "AES_KEY_PLACEHOLDER", "AES_IV_PLACEHOLDER")
                // Only the decrypted text is parsed, so decryption must succeed first.
                // registerDate and issueDate are read as Long values.
                JsonUtils.fromJson<OcrVehicleLicenceResponse>(decryptedResponse, OcrVehicleLicenceResponse::class.java)
            } catch (e: Exception) {
                null
            }
        }
    }
    /**
     * 车牌号
     */
    var plateNum: String? = null
    /**
     * 车主
     */
    var owner: String? = null
    /**
     * 住址
     */
    var address: String? = null
    /**
     * 使用性质
     */
    var useCharacter: String? = null
    /**
     * 车型号
     */
    var model: String? = null

    /**
     * 车辆类型
     */
    var vehicleType: String? = null

    /**
     * VIN码
     */
    var vin: String? = null
    /**
     * 发动机号
     */
    var engineNum: String?  = null
    /**
     * 注册日期
     */
    var registerDate: Long? = null
    /**
     * 发证日期
     */
    var issueDate: Long? = null
    /**
     * 上传图片URL
     */
    var url: String? = null
}
