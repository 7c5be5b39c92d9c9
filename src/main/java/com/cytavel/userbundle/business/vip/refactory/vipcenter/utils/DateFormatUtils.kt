/*
 * Formats epoch milliseconds with a caller-given pattern, building a new SimpleDateFormat on each
 * call so its non-thread-safe state is never shared.
 */
package com.cytavel.userbundle.business.vip.refactory.vipcenter.utils

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object DateFormatUtils {

    fun formatDate(timeInMillis: Long, format: String): String {
        return SimpleDateFormat(format, Locale.CHINA).format(Date(timeInMillis))
    }
}
