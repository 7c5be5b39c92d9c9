/*
 * Serializable price and product details. The two fee fields start at -1 rather than 0, while
 * bargainingPrice and every String start null.
 */
package com.cytavel.hitch.business.model.model.api

import java.io.Serializable

class SkuInfo : Serializable {

    var amountFee = -1

    var bargainingPrice: Int? = null

    var platformCode: String? = null

    var platformName: String? = null

    var proPayFee = -1

    var skuCode: String? = null

    var typeCode: String? = null

    var typeName: String? = null
}
