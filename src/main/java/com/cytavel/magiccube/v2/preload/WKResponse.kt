/*
 * Wraps a request with its status, message and payload. It counts as successful only when the code
 * is SUCCESS and data is non-null.
 */
package com.cytavel.magiccube.v2.preload

import com.cytavel.magiccube.parser.DSLParser

class WKResponse<T> {

    var request: WKRequest? = null

    var statusCode: Int = DSLParser.ErrorCode.SUCCESS

    var message: String = ""

    var data: T? = null

    val isSuccess: Boolean
        get() = statusCode == DSLParser.ErrorCode.SUCCESS && data != null
}
