/*
 * Styles a clickable text run. On click, it either hands the text and link to the callback or
 * opens the link's URL.
 */
package com.cytavel.vehicle.ui.richtextview.span

import android.graphics.Color
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import com.cytavel.bundlelibrary.util.WebStarter
import com.cytavel.vehicle.ui.richtextview.TextClickLink

class RichClickableSpan constructor(
    private val text: String,
    private val textColor: String,
    private val textClickLink: TextClickLink,
    private val bgColor: Int = 0,
    private var clickAction: ((text: String, textClickLink: TextClickLink) -> Unit)? = null,
) : ClickableSpan() {

    override fun onClick(widget: View) {
        val context = widget.context
        // With isNeedCallback set, a null clickAction makes the click do nothing. Otherwise a null
        // or empty url is ignored, and any other url is trimmed and passed to WebStarter.
        if (textClickLink.isNeedCallback) {
            clickAction?.invoke(text, textClickLink)
        } else {
            textClickLink.textLinkUrl?.takeIf { it.isNotEmpty() }?.let {
                WebStarter.create(context).setUrl(it.trim()).start()
            }
        }
    }

    override fun updateDrawState(ds: TextPaint) {
        super.updateDrawState(ds)
        ds.isUnderlineText = false // 不要下划线
        ds.bgColor = bgColor
        // textColor must be a string that Color.parseColor accepts, such as "#RRGGBB"; otherwise
        // the call throws.
        ds.color = Color.parseColor(textColor)
    }
}
