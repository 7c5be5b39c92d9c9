/*
 * Goods record of a type, a weight and a type name; all are strings defaulting to empty.
 */
package com.cytavel.hitch.business.express.cancel.model

class ExpressMPassGoodInfo(
    var goodsType: String = "",
    var goodsWeight: String = "",
    var goodsTypeName: String = ""
)
