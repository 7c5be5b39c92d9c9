/*
 * Holds the string error codes that LumosWrapper hands to LumosResultCallback.onError, such as
 * when sparrow has no handler for an action or no Context can be found.
 */
package com.cytavel.lumos.const_

class ErrorCode {
    companion object {
        //-----sparrow sdk 错误码-----
        const val notImplemented: String = "ERROR_CODE_NOT_IMPLEMENTED"
        const val resultNull: String = "ERROR_CODE_RESULT_NULL"
        const val jsonFormat: String = "ERROR_CODE_JSON_FORMAT"

        //-----lumos sdk 错误码-----
        const val actionEmpty: String = "ERROR_CODE_ACTION_EMPTY"
        const val contextNull: String = "ERROR_CONTEXT_NULL"
    }
}
