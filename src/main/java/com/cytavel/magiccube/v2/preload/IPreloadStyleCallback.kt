/*
 * Reports a style preload's outcome: the url on success, or an error code and message.
 */
package com.cytavel.magiccube.v2.preload

interface IPreloadStyleCallback {

    fun onSuccess(url: String)

    fun onFailed(code: Int, message: String)
}
