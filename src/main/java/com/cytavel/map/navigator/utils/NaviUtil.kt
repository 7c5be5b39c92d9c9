package com.cytavel.map.navigator.utils

/**
 * Texts of the ride navigation panel: remaining distance and time.
 */
object NaviUtil {
    /** Under 1000 m in metres ("350米"), else kilometres with one decimal ("1.5公里"). */
    @JvmStatic
    fun formatDistance(meters: Int): String =
        if (meters < 1000) "${meters}米" else String.format("%.1f公里", meters / 1000.0)

    /** Seconds as "1小时5分钟" or "5分钟"; under a minute counts as one minute. */
    @JvmStatic
    fun formatTime(seconds: Int): String {
        val minutes = maxOf(1, (seconds + 59) / 60)
        return if (minutes >= 60) "${minutes / 60}小时${minutes % 60}分钟" else "${minutes}分钟"
    }
}
