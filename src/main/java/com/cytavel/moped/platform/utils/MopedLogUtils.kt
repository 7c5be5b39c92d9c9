/*
 * Passes each message to Logger.log, with "moped::" as the first argument.
 */
package com.cytavel.moped.platform.utils

import com.cytavel.publicbundle.logger.Logger

fun log(msg: String) {
    Logger.log("moped::", msg)
}
