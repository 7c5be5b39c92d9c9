package com.cytavel.library.lego.engine

/** Told how the page's network load ended. */
interface LegoCallback {
    fun onLoadSuccess() {}

    fun onLoadFailed(code: Int, message: String?) {}
}
