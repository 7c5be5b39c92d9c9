package com.cytavel.business.hitch.common.retain.ui

import com.cytavel.support.kotlin.extensions.hide
import com.cytavel.support.kotlin.extensions.show
import com.cytavel.vehicle.ui.richtextview.RichTextEntity
import com.cytavel.vehicle.ui.richtextview.RichTextView

/** True when some part of the rich text has visible text. */
fun RichTextEntity?.hasText(): Boolean = this?.richTextDetailList?.any { it.text.isNotBlank() } == true

/** Shows the rich text, or hides the view when there is none. */
fun RichTextView.bindRichText(entity: RichTextEntity?) {
    if (entity.hasText()) {
        setRichText(entity)
        show()
    } else {
        hide()
    }
}
