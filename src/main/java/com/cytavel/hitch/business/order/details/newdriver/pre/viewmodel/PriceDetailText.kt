/*
 * Maps a rich-text detail to its plain text for price-detail display.
 */
package com.cytavel.hitch.business.order.details.newdriver.pre.viewmodel

import com.cytavel.vehicle.ui.richtextview.RichTextDetail

private val priceDetailText: (RichTextDetail) -> CharSequence = {
    it.text
}
