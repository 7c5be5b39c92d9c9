/*
 * Holds a titled list of RemarkItem entries and an isSingleChoice flag, all defaulting to empty or
 * false.
 */
package com.cytavel.hitch.business.publish.passenger.dialog.ui.state

data class RemarkModel(
    val title: String = "",
    val isSingleChoice: Boolean = false,
    val remarkItems: List<RemarkItem> = emptyList()
)
