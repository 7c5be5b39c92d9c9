package com.cytavel.userbundle.business.login.utils

import com.cytavel.component.logger.Logger

/** A login flow log line under the given tag. */
fun userLog(msg: String, tag: String) {
    Logger.i(msg, tag)
}
