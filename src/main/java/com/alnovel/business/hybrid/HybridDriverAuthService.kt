/*
 * Holds shared constants: a log tag, five request codes, bundle keys for a scan result, a callback
 * id and an OCR parameter, and two address keys.
 */
package com.alnovel.business.hybrid

open class HybridDriverAuthService {
    companion object {
        const val TAG = "HybridHitchService"
        /**
         * The codes are distinct consecutive values, so the source of each result can be told
         * apart in onActivityResult.
         */
        const val REQUEST_CODE_1001 = 1001
        const val REQUEST_CODE_1002 = 1002
        const val REQUEST_CODE_1003 = 1003
        const val REQUEST_CODE_1004 = 1004
        const val REQUEST_CODE_1005 = 1005
        const val KEY_SCAN_CODE_RESULT = "key_scan_code_result"
        const val KEY_CALLBACK_ID = "key_callback_id"
        const val KEY_PARSE_OCR_PARAM = "key_parse_ocr_param"

        const val EXPRESS_COMMON_ADDRESS_START = "expressCommonAddressStart"
        const val EXPRESS_COMMON_ADDRESS_END = "expressCommonAddressEnd"
    }
}
