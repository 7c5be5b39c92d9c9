/*
 * One selectable option: product code and card type, plus title, price, rich-text remark,
 * selection flag and optional prepaid text for display.
 */
package com.cytavel.hitch.business.order.details.newdriver.pre.dialog.ui.state

import com.cytavel.vehicle.ui.richtextview.RichTextEntity

data class SimuSelectOption (
    val productCode: Int = 0,
    val cardType: Int = 0,
    val optionTitle: String = "拼座",
    val price: String = "",
    val remark: RichTextEntity = RichTextEntity(),
    val select: Boolean = false,
    val hasPrePaidText: String? = null
)
