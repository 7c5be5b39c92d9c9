package com.cytavel.business.hitch.common.retain.ui.widget

import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.cytavel.business.hitch.common.retain.ui.state.HitchRetentionDialogCornerMarker
import com.cytavel.vehicle.ui.utils.dp
import com.cytavel.vehicle.ui.utils.parseColor

/**
 * Pins the marker's label to the top end corner of [anchor], drawn in the overlay of the
 * anchor's parent once the anchor is laid out. A marker without text shows nothing.
 */
fun HitchRetentionDialogCornerMarker.dialogShow(anchor: TextView) {
    if (text.isEmpty()) return
    val label = TextView(anchor.context).apply {
        text = this@dialogShow.text
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 10f)
        setTextColor(textColor.parseColor())
        gravity = Gravity.CENTER
        setPadding(6.dp, 1.dp, 6.dp, 1.dp)
        background = GradientDrawable().apply {
            cornerRadius = 8.dp.toFloat()
            setColor(backgroundColor.parseColor())
        }
    }
    anchor.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
        override fun onLayoutChange(v: View, l: Int, t: Int, r: Int, b: Int, ol: Int, ot: Int, or: Int, ob: Int) {
            val parent = anchor.parent as? ViewGroup ?: return
            parent.overlay.remove(label)
            label.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
            val right = anchor.right
            label.layout(right - label.measuredWidth, anchor.top, right, anchor.top + label.measuredHeight)
            parent.overlay.add(label)
        }
    })
}
