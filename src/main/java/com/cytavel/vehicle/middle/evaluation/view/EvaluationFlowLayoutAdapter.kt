package com.cytavel.vehicle.middle.evaluation.view

import android.content.Context
import android.graphics.Color
import android.view.ViewGroup
import android.widget.TextView
import com.cytavel.hellobikeatlas.R

/**
 * Shows tags in a flow layout, one per key of the data, checked where the value is true. When
 * checkable, a tap toggles a tag and tells onCheckedChange. A checked tag takes the business's
 * colour: green for business type 4, blue for 1.
 */
class EvaluationFlowLayoutAdapter(
    private val context: Context,
    private val flowLayout: FlowLayout,
    private val businessType: Int,
    private val checkable: Boolean = true,
    private val onCheckedChange: (() -> Unit)? = null
) {

    private var data = LinkedHashMap<String, Boolean>()

    /** The checked tags, in the order they are shown. */
    val checkedList: List<String>
        get() = data.filterValues { it }.keys.toList()

    fun setData(data: LinkedHashMap<String, Boolean>) {
        this.data = data
    }

    fun initView() {
        flowLayout.removeAllViews()
        data.keys.forEach { tag ->
            val item = TextView(context).apply {
                text = tag
                setPadding(PADDING_H, PADDING_V, PADDING_H, PADDING_V)
            }
            show(item, data[tag] == true)
            if (checkable) {
                item.setOnClickListener {
                    val checked = data[tag] != true
                    data[tag] = checked
                    show(item, checked)
                    onCheckedChange?.invoke()
                }
            }
            flowLayout.addView(item, ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply { setMargins(0, 0, MARGIN, MARGIN) })
        }
    }

    private fun show(item: TextView, checked: Boolean) {
        item.isSelected = checked
        item.setTextColor(if (checked) Color.WHITE else Color.DKGRAY)
        item.setBackgroundResource(
            when {
                !checked -> R.drawable.evaluation_button_gray
                businessType == 1 -> R.drawable.evaluation_button_blue
                else -> R.drawable.evaluation_button_green
            }
        )
    }

    companion object {
        private const val PADDING_H = 36
        private const val PADDING_V = 16
        private const val MARGIN = 24
    }
}
