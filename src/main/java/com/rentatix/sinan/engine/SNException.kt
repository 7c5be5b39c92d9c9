package com.rentatix.sinan.engine

/** A failure of the template flow with its code: -2 anti-fatigue, -3 bad server data, -4 unknown template. */
class SNException(private val code: Int, private val msg: String?) : Exception(msg) {
    fun getCode(): Int = code

    fun getMsg(): String? = msg
}
