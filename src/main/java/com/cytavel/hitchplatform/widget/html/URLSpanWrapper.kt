package com.cytavel.hitchplatform.widget.html

import android.text.TextPaint
import android.text.style.URLSpan
import android.view.View

/**
 * Link span of an html text: a click goes to [listener] with the link's url instead of opening it;
 * the link is drawn underlined only when [underline] is true.
 */
class URLSpanWrapper(
    url: String,
    private val listener: OnClickListener?,
    private val underline: Boolean = false
) : URLSpan(url) {

    interface OnClickListener {
        fun onClick(widget: View, url: String)
    }

    override fun onClick(widget: View) {
        listener?.onClick(widget, url ?: "")
    }

    override fun updateDrawState(ds: TextPaint) {
        super.updateDrawState(ds)
        ds.isUnderlineText = underline
    }
}
