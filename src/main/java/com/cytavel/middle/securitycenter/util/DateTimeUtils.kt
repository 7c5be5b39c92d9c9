package com.cytavel.middle.securitycenter.util

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object DateTimeUtils {

    /** The time as yyyyMMddHHmmss, as the recordings' storage keys carry it. */
    fun formatTime(timeMillis: Long): String = SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(Date(timeMillis))
}
