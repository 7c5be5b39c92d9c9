/*
 * One remark option; only isSelect is var, so selection can change without copying the item.
 */
package com.cytavel.hitch.business.publish.passenger.dialog.ui.state

data class RemarkItem(
    val commentId: Int = -1,
    val content: String = "",
    var isSelect: Boolean = false,
)
