package com.cytavel.platform.accountinfo.listener

/** Hears a failed BaseCacheUserInfo load: the server's code and message. */
interface OnLoadFailListener {
    fun onLoadFail(code: Int, msg: String?)
}
