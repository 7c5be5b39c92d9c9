package com.cytavel.allpay.init

import java.io.Serializable

/**
 * All four values stay empty strings until the host app sets them.
 */
class SchemePayConfig : Serializable {

    /**
     * 端外scheme 路径
     */
    var schemePath = ""

    /**
     * 端外boc 地址
     */
    var bocSchemePath = ""

    /**
     * 端外scheme
     */
    var scheme = ""

    /**
     * 端外host
     */
    var host = ""

}
