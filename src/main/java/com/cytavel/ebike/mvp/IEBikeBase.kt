package com.cytavel.ebike.mvp

/**
 * What the ebike base pages and presenters share: the login state, the user's token, the ebike
 * preferences and resources.
 */
interface IEBikeBase {
    fun isLogin(): Boolean

    fun saveSPValue(key: String?, value: String?)

    fun getSPValue(key: String?): String

    fun getToken(): String?

    fun getEBikeColor(resid: Int): Int

    fun getEBikeString(resid: Int): String?
}
