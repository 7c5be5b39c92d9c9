/*
 * Callback for a Lumos call: either a typed result, which may be null, or an error code and
 * message.
 */
package com.cytavel.lumos.core

interface LumosResultCallback<D> {
    fun onResult(result: D?)
    fun onError(errorCode: String?, errorMsg: String?)
}
