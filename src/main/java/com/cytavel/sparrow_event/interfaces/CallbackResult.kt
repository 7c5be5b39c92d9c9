/*
 * Receives a call's outcome: either a success value or an error code and message.
 */
package com.cytavel.sparrow_event.interfaces

interface CallbackResult {

    fun onSuccess(data: Any?)

    fun onError(code: String, message: String)

}
