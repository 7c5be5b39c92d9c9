package com.cytavel.userbundle.business.vip.refactory.vipcenter.utils

import android.text.Spanned
import androidx.core.text.HtmlCompat

/**
 * HTML text from the server turned into styled text for a TextView; null reads as empty.
 */
object HtmlUtils {
    fun fromHtml(source: String?): Spanned = HtmlCompat.fromHtml(source ?: "", HtmlCompat.FROM_HTML_MODE_LEGACY)
}
