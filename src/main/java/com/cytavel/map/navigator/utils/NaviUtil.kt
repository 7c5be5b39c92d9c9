package com.cytavel.map.navigator.utils

/**
 * Texts of the navigation panels: remaining distance and time.
 */
object NaviUtil {
    /** A distance as number and unit, shown apart by the turn panel. */
    data class DistanceText(val value: String, val unit: String)

    /** Under 1000 m in metres ("350", "米"), else kilometres with one decimal ("1.5", "公里"). */
    @JvmStatic
    fun describeDistance(meters: Int): DistanceText =
        if (meters < 1000) DistanceText(meters.toString(), "米") else DistanceText(String.format("%.1f", meters / 1000.0), "公里")

    @JvmStatic
    fun formatDistance(meters: Int): String = describeDistance(meters).let { it.value + it.unit }

    /** Seconds as "1小时5分钟" or "5分钟"; under a minute counts as one minute. */
    @JvmStatic
    fun formatTime(seconds: Int): String {
        val minutes = maxOf(1, (seconds + 59) / 60)
        return if (minutes >= 60) "${minutes / 60}小时${minutes % 60}分钟" else "${minutes}分钟"
    }
}
