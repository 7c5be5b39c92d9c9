package com.cytavel.hitch.business.match.newDriver.view

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.match.newDriver.model.QuickFilterItem

/**
 * Row of quick filter chips above the driver match list; a selected chip is shown in blue.
 * A tap hands the chip's id and text to the listener set with setOnFilterClick.
 */
class HitchPoolQuickFilterView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    private var onFilterClick: ((String, String) -> Unit)? = null

    fun initView() {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
    }

    fun setOnFilterClick(listener: (filterId: String, filterName: String) -> Unit) {
        onFilterClick = listener
    }

    fun refresh(filters: List<QuickFilterItem>, selectedIds: Set<String>) {
        removeAllViews()
        filters.forEach { item ->
            addView(TextView(context).apply {
                text = item.filterContent.orEmpty()
                tag = item.filterId
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f)
                val pad = (8 * resources.displayMetrics.density).toInt()
                setPadding(pad, pad / 2, pad, pad / 2)
                setOnClickListener { onFilterClick?.invoke(item.filterId, item.filterContent.orEmpty()) }
            })
        }
        updateSelectedIds(selectedIds)
    }

    fun updateSelectedIds(selectedIds: Set<String>) {
        for (i in 0 until childCount) {
            val chip = getChildAt(i) as? TextView ?: continue
            val selected = chip.tag in selectedIds
            chip.isSelected = selected
            chip.setTextColor(ContextCompat.getColor(context, if (selected) R.color.hitch_color_0b82f1 else R.color.hitch_color_333333))
        }
    }
}
