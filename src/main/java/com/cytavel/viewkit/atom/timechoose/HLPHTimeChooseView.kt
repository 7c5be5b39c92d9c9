package com.cytavel.viewkit.atom.timechoose

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.NumberPicker
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * A wheel of times from a start to an end timestamp (milliseconds), a fixed number of minutes
 * apart. Each choice is reported as its timestamp.
 */
class HLPHTimeChooseView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    private val picker = NumberPicker(context).also { addView(it) }
    private var times: List<Long> = emptyList()

    /**
     * Offers startTime, startTime + interval, ... up to endTime, and selects the one nearest
     * defaultTime. On the first render that selection is reported at once; each later change by
     * the user is reported too.
     */
    fun setupTimeChooser(
        startTime: Long,
        endTime: Long,
        defaultTime: Long,
        intervalMinutes: Int,
        isFirstRender: Boolean,
        onTimeChoose: (Long) -> Unit
    ) {
        val step = intervalMinutes.coerceAtLeast(1) * 60_000L
        times = if (endTime < startTime) listOf(startTime) else (startTime..endTime step step).toList()
        val format = SimpleDateFormat("MM-dd HH:mm", Locale.getDefault())
        picker.setOnValueChangedListener(null)
        picker.displayedValues = null
        picker.minValue = 0
        picker.maxValue = times.size - 1
        picker.displayedValues = times.map { format.format(Date(it)) }.toTypedArray()
        picker.wrapSelectorWheel = false
        picker.value = times.indices.minByOrNull { Math.abs(times[it] - defaultTime) } ?: 0
        picker.setOnValueChangedListener { _, _, index -> onTimeChoose(times[index]) }
        if (isFirstRender) {
            onTimeChoose(times[picker.value])
        }
    }
}
