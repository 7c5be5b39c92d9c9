/*
 * Forwards log messages to the shared Logger under one fixed tag.
 */
package com.cytavel.map.sctx.utils

import com.cytavel.publicbundle.logger.Logger

object HLSCTXLog {
    private var tag = "HLSCTX"

    fun log(message: String) {
        Logger.log(tag, message)
    }
}
