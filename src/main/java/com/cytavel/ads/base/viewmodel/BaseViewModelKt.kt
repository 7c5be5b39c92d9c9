/*
 * Sends a HiResponse's data to success, or its code and message to error, skipping null callbacks.
 */
package com.cytavel.ads.base.viewmodel

import com.cytavel.networking.http.core.HiResponse

internal fun <T> HiResponse<T>.execute(success: ((T) -> Unit)?, error: ((Int, String) -> Unit)?) {
    if (isSuccess) {
        success?.invoke(data)
    } else {
        error?.invoke(code, msg ?: "message is null")
    }
}
