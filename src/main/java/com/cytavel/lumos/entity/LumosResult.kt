/*
 * Result envelope carrying a success flag, typed data, or an error code and message.
 */
package com.cytavel.lumos.entity

class LumosResult<D> {
    var success: Boolean = false
    var data: D? = null
    var errorCode: String? = null
    var errorMsg: String? = null
}
