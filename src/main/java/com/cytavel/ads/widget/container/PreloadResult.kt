/*
 * Holds a preload outcome as a code and message, where code 0 alone means success.
 */
package com.cytavel.ads.widget.container

class PreloadResult(val code: Int, val message: String) {
    fun hasSuccess() = code == 0

    override fun toString(): String {
        return "PreloadResult[$code, $message]"
    }

    companion object {
        fun successResult() = PreloadResult(0, "")
    }
}
