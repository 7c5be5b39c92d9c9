/*
 * Vehicle licence fields returned by OCR in encrypted form. The companion convert decrypts the
 * response string with AesUtils and parses the resulting JSON into this class through JsonUtils.
 */
package com.cytavel.express.repo.user.model.res

import com.cytavel.hitchplatform.data.AesUtils
import com.cytavel.publicbundle.utils.JsonUtils

class OcrVehicleLicenceResponse {
    var address      : String? = null
    var engineNum    : String? = null
    var issueDate    : Long? = null
    var model        : String? = null
    var owner        : String? = null
    var plateNum     : String? = null
    var registerDate : Long? = null
    var url          : String? = null
    var useCharacter : String? = null
    var vehicleType  : String? = null
    var vin          : String? = null

    companion object {
        fun convert(response: String?): OcrVehicleLicenceResponse? {
            return try {
                JsonUtils.fromJson(
                    AesUtils.decrypt(response, "AES_KEY_PLACEHOLDER", "AES_IV_PLACEHOLDER"),
                    OcrVehicleLicenceResponse::class.java
                )
            } catch (e: Exception) {
                // Any exception from decrypting or parsing is caught here, so a bad payload yields
                // null instead of an error and callers must handle null.
                null
            }
        }
    }
}
