/*
 * Holds a version string and two sealed hierarchies: client types, each a singleton pairing an
 * integer type with a text description, and results split into success, error and network-error
 * cases.
 */
package com.teldatro.cti.utils

object Constant {

    const val VERSION = "1.5.0"

    sealed class CTIClientType(
        val type: Int = 0,
        val desc: String = ""
    ) {
        /**
         * Returns desc, so CTIClientTypeCloud.name is "CLOUD".
         */
        val name: String get() = desc

        object CTIClientTypeUnknown : CTIClientType(
            type = 0,
            desc = "UNKNOWN"
        )

        object CTIClientTypeCloud : CTIClientType(
            type = 1,
            desc = "CLOUD"
        )

        object CTIClientTypeTerminal : CTIClientType(
            type = 2,
            desc = "TERMINAL"
        )
    }

    sealed class Result {
        class Success(val code: Int) : Result()
        class Error(
            val code: Int,
            val message: String,
            val exception: Throwable? = null
        ) : Result()
        class NetError(val code: Int, val message: String) : Result()

        /**
         * Error instances, each created once with a fixed code, a fixed message and a null
         * exception, so every access returns the same object.
         */
        companion object {
            val ERROR_40110001 = Error(
                code = 40110001,
                message = "未找到支持type的sender"
            )

            val ERROR_40210101 = Error(
                code = 40210101,
                message = "target未找到"
            )

            val ERROR_40210401 = Error(
                code = 40210401,
                message = "不支持处理该Event类型"
            )

            val ERROR_40210201 = Error(
                code = 40210201,
                message = "method未找到"
            )

            val ERROR_40210001 = Error(
                code = 40210001,
                message = "未找到event执行器（event处理handle）"
            )

            val ERROR_40210301 = Error(
                code = 40210301,
                message = "instance未发现"
            )
        }
    }
}
