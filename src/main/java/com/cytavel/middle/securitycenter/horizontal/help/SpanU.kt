package com.cytavel.middle.securitycenter.horizontal.help

import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.Spanned
import android.text.SpannedString
import android.text.style.ForegroundColorSpan
import com.cytavel.middle.securitycenter.entity.VideoConfig

/** Text helpers of the landscape video pages. */
object SpanU {

    /** The security centre's highlight blue, sc_common_color_1989FA. */
    private val HIGHLIGHT = Color.parseColor("#1989FA")

    fun toSpanned(text: String?): Spanned = SpannedString(text.orEmpty())

    /**
     * The filming requirements under the page's title: the server's subtitle, each part between
     * '<' and '>' shown in blue without its brackets; the preview notice when there is no
     * subtitle, and nothing without a config.
     */
    fun buildVideoDetailMsg(videoConfig: VideoConfig?): Spanned {
        val text = videoConfig?.shootSubTitle ?: return SpannedString(videoConfig?.preview_notice.orEmpty())
        val plain = StringBuilder()
        val marks = mutableListOf<IntRange>()
        var start = -1
        for (c in text) {
            when {
                c == '<' && start < 0 -> start = plain.length
                c == '>' && start >= 0 -> {
                    marks.add(start until plain.length)
                    start = -1
                }
                else -> plain.append(c)
            }
        }
        val span = SpannableString(plain)
        for (range in marks) {
            if (!range.isEmpty()) {
                span.setSpan(ForegroundColorSpan(HIGHLIGHT), range.first, range.last + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        }
        return span
    }
}
