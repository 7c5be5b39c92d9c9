package com.cytavel.hitch.business.order.details.newdriver.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.cytavel.hellobikeatlas.R

/**
 * The label over a waypoint marker on the navigation map ("途经1" ...), with a close mark when the
 * waypoint can be removed. It is drawn into a bitmap for the marker.
 */
class HitchWaypointTagView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    private val tvTag = TextView(context).apply {
        setTextColor(Color.WHITE)
        setBackgroundColor(Color.parseColor("#0083FF"))
        setPadding(12, 6, 12, 6)
    }
    private val ivClose = ImageView(context).apply {
        setImageResource(R.drawable.vehicle_way_point_close_ic)
        visibility = View.GONE
    }

    init {
        orientation = HORIZONTAL
        addView(tvTag)
        addView(ivClose)
    }

    fun setTagText(text: String) {
        tvTag.text = text
    }

    fun setShowCloseButton(show: Boolean) {
        ivClose.visibility = if (show) View.VISIBLE else View.GONE
    }

    /** Where the label's centre lies across the view, 0 to 1; -1 before the view is measured. */
    fun getTvBottomViewCenterXPercentage(): Float {
        if (width <= 0) return -1f
        return (tvTag.left + tvTag.width / 2f) / width
    }

    /** The view drawn at its wrapped size; null when it has no size. */
    fun toBitmap(): Bitmap? {
        val spec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
        measure(spec, spec)
        if (measuredWidth <= 0 || measuredHeight <= 0) return null
        layout(0, 0, measuredWidth, measuredHeight)
        val bitmap = Bitmap.createBitmap(measuredWidth, measuredHeight, Bitmap.Config.ARGB_8888)
        draw(Canvas(bitmap))
        return bitmap
    }
}
