/*
 * One icon-and-text detail line; it counts as empty only when both strings are empty.
 */
package com.cytavel.userbundle.business.orderlist.model

import java.io.Serializable

data class OrderContentItem(
	var icon: String = "",
	var text: String = "") : Serializable {
	fun isEmpty() = icon.isEmpty() && text.isEmpty()
}
