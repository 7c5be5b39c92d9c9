/*
 * Holds the rich text for an empty list and whether to show it; both default to blank and hidden.
 */
package com.cytavel.hitch.business.route.passenger.detail.ui.state

import com.cytavel.vehicle.ui.richtextview.RichTextEntity

data class EmptyState(
    val emptyText: RichTextEntity = RichTextEntity(),
    val emptyViewShow: Boolean = false //当前列表是否显示emptyView
)
