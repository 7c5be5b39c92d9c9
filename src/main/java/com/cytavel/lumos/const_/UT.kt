/*
 * String keys and values naming an error event and its platform, success, error message and action
 * fields.
 */
package com.cytavel.lumos.const_

class UT {
    companion object {
        const val apmErrorName = "apmError_lumos"
        const val platformKey = "platform"
        const val platformAndroid = "android"
        const val successKey = "success"
        const val errorMsgKey = "errorMsg"
        const val actionKey = "action"
    }
}
