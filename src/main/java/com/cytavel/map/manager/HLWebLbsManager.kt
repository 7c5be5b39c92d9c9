/*
 * Holds helpers shared by the web LBS managers. These are the source tag sent in every arg1, the
 * request signature, and checks of error codes against a fixed list.
 */
package com.cytavel.map.manager

import com.blankj.utilcode.util.EncryptUtils
import java.util.Locale

object HLWebLbsManager {

    const val sdkSource = "ANDROID_SDK"
    /**
     * getErrorCodes hands out this same mutable list, so a caller that changes it also changes
     * what isErrorCode reports.
     */
    private val errorCodes = arrayListOf(
        10014,
        10015,
        10016,
        10017,
        10019,
        10020,
        10021,
        10022,
        10023,
        10029,
        10044,
        10045,
        1800,
        10003
    )

    // Lowercase MD5 of arg0 + timestamp + secret key
    fun createSignature(arg0Str: String, secretKey: String, timestamp: String): String {
        // Locale.ENGLISH keeps the lowercasing independent of the device locale.
        return EncryptUtils.encryptMD5ToString(arg0Str + timestamp + secretKey).lowercase(Locale.ENGLISH)
    }

    fun getErrorCodes(): ArrayList<Int> {
        return this.errorCodes
    }

    fun isErrorCode(errorCode: Int): Boolean {
        return errorCodes.contains(errorCode)
    }

    /**
     * Only 10020 matches, and null returns false.
     */
    fun isSpecialErrorCode(errorCode: Int?): Boolean {
        return errorCode == 10020
    }
}
