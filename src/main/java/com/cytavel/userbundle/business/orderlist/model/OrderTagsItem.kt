/*
 * An order tag's text, color and type; each nullable, default empty.
 */
package com.cytavel.userbundle.business.orderlist.model

data class OrderTagsItem(
    var textColor: String? = "",
    var text: String? = "",
    var tagType: String? = ""
)
