package com.cytavel.platform.accountinfo.listener

/** Hears the data that a BaseCacheUserInfo load brings, from its cache or the server. */
interface OnLoadSuccessListener<T> {
    fun onLoadSuccess(data: T)
}
