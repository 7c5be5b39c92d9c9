package com.cytavel.hitchplatform.widget.html

import android.text.Html
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.text.style.URLSpan
import android.view.View
import android.widget.TextView

/**
 * Shows html in a text view, with its links handed to the caller's click listeners.
 */
object HtmlTextUtils {

    /** Every link of [html] calls [listener] with its url. */
    fun setHtmlText(
        textView: TextView?,
        html: String?,
        underline: Boolean = false,
        listener: URLSpanWrapper.OnClickListener? = null
    ) {
        textView ?: return
        textView.text = wrapLinks(html) { _, url -> URLSpanWrapper(url, listener, underline) }
        textView.movementMethod = LinkMovementMethod.getInstance()
    }

    /** The n-th link of [html] runs the n-th click; links past the end of [clicks] do nothing. */
    fun setMultiHtmlText(textView: TextView?, html: String?, clicks: List<() -> Unit>?) {
        textView ?: return
        textView.text = wrapLinks(html) { index, url ->
            URLSpanWrapper(url, object : URLSpanWrapper.OnClickListener {
                override fun onClick(widget: View, url: String) {
                    clicks?.getOrNull(index)?.invoke()
                }
            })
        }
        textView.movementMethod = LinkMovementMethod.getInstance()
    }

    private fun wrapLinks(html: String?, wrap: (Int, String) -> URLSpanWrapper): CharSequence {
        val builder = SpannableStringBuilder(Html.fromHtml(html ?: "", Html.FROM_HTML_MODE_LEGACY))
        val spans = builder.getSpans(0, builder.length, URLSpan::class.java)
            .sortedBy { builder.getSpanStart(it) }
        spans.forEachIndexed { index, span ->
            val start = builder.getSpanStart(span)
            val end = builder.getSpanEnd(span)
            val flags = builder.getSpanFlags(span)
            builder.removeSpan(span)
            builder.setSpan(wrap(index, span.url ?: ""), start, end, flags)
        }
        return builder
    }
}
