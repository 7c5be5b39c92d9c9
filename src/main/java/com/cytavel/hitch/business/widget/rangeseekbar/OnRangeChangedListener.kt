/*
 * Callback reporting the bar, its left and right values, a change type and a flag.
 */
package com.cytavel.hitch.business.widget.rangeseekbar

interface OnRangeChangedListener {
    fun onRangeChanged(view: HitchRangeSeekBar?, leftValue: Float, rightValue: Float, rangeChangeType: Int, timeRangeLeft: Boolean)
}
