package com.cytavel.vehicle.ui.widget

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * One row of address chips. The RecyclerView is the only child (callers read it as getChildAt(0))
 * and wraps its content, so its width tells whether the chips fill the row.
 */
class HMUICommonAddressListView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val adapter = CommonListAdapter(context)

    init {
        val density = resources.displayMetrics.density
        adapter.setTextViewFont(12f, Color.parseColor("#666666"))
        adapter.setTextViewOfItemPadding((8 * density).toInt(), (4 * density).toInt(), (8 * density).toInt(), (4 * density).toInt())
        adapter.setTextViewShapeDrawable(Color.parseColor("#F5F6F7"), (4 * density).toInt(), 0, Color.TRANSPARENT)
        addView(RecyclerView(context).also {
            it.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            it.adapter = adapter
        }, LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
    }

    fun setCommonAddressClickListener(listener: CommonItemClickListener?) {
        adapter.currentlistener = listener
    }

    fun setList(list: List<HMUICommonAddressDataModel>) {
        adapter.setData(list)
    }
}
