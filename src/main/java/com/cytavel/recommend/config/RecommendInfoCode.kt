/*
 * Maps raw spot-info return codes onto the module's own codes: 10000 becomes 10999, 20003 becomes
 * -99999, and any other value, including null, becomes -88888.
 */
package com.cytavel.recommend.config

/**
 *
 * @desc 桩点信息返回码
 *
 */
object RecommendInfoCode {
    const val successCode = 10000
    const val limitCode = 20003
    const val mappedSuccessCode = 10999
    const val mappedLimitCode = -99999
    const val mappedDefaultCode = -88888
    fun toMappedCode(integer: Int?): Int {
        return when (integer) {
            successCode -> {
                mappedSuccessCode
            }

            limitCode -> {
                mappedLimitCode
            }

            else -> {
                mappedDefaultCode
            }
        }
    }
}
