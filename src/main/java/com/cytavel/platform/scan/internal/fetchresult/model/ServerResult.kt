package com.cytavel.platform.scan.internal.fetchresult.model

/**
 * The server's answer for a scanned code: available codes open realValue as a web page.
 */
class ServerResult {
    var available: Boolean = false
    var realValue: String? = null
}
