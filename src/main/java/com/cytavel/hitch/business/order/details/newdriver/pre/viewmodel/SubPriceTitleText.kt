/*
 * Maps a rich-text detail to its plain text for the sub-price title.
 */
package com.cytavel.hitch.business.order.details.newdriver.pre.viewmodel

import com.cytavel.vehicle.ui.richtextview.RichTextDetail

private val subPriceTitleText: (RichTextDetail) -> CharSequence = {
    it.text
}
