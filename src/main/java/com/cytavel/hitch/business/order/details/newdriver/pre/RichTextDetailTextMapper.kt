/*
 * Maps a rich-text detail to its text.
 */
package com.cytavel.hitch.business.order.details.newdriver.pre

import com.cytavel.vehicle.ui.richtextview.RichTextDetail

internal val RICH_TEXT_DETAIL_TEXT: (RichTextDetail) -> CharSequence = { it.text }
