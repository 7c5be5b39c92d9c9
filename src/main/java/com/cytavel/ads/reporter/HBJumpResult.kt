package com.cytavel.ads.reporter

/**
 * ad jump result
 */
class HBJumpResult(val code: Int, val message: String) {

    /**
     * Zero is the only success code, and successResult builds it with a fixed message.
     */
    fun hasSuccess(): Boolean {
        return code == 0
    }

    companion object {
        fun successResult(): HBJumpResult {
            return HBJumpResult(0, "跳转成功")
        }
    }
}
