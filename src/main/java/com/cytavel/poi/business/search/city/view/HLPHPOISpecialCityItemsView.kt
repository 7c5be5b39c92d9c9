/*
 * Shows city names as a grid of three-per-row TextViews, placed inside a FrameLayout by start and
 * top margins. bindData stores the list, then posts the view work so sizes are computed from the
 * width at run time. It reuses existing TextViews by index, creates views for extra entries and
 * removes surplus views from the end. A click reads the view's index from its tag and looks it up
 * in the latest stored list.
 */
package com.cytavel.poi.business.search.city.view

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.TextView
import com.cytavel.hellobikeatlas.R
import com.cytavel.poi.business.search.model.HLPHPOIBaseCity
import com.cytavel.vehicle.ui.utils.dpToPx

class HLPHPOISpecialCityItemsView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    companion object {

        private const val ITEM_COUNT_OF_ROW = 3

        private const val COLUMN_SPACE = 8

        private const val ROW_SPACE = 8
    }

    /**
     * Index in this list equals the data index and the view's tag, and the surplus loop below
     * relies on that order.
     */
    private val cityItemViews = arrayListOf<TextView>()

    private var cityList: List<HLPHPOIBaseCity>? = null

    private var itemClickListener: ((HLPHPOIBaseCity, Int) -> Unit)? = null

    private fun createCityItemView(): TextView =
        TextView(context).apply {
            setTextColor(Color.parseColor("#242629"))
            textSize = 14f
            setBackgroundResource(R.drawable.poi_shape_radius_8_f8f9fa)
            gravity = Gravity.CENTER
            setPadding(8.dpToPx(), 0, 8.dpToPx(), 0)
            isSingleLine = true
            ellipsize = TextUtils.TruncateAt.END
            setOnClickListener {
                // The tag is set only at creation, to the view's own index. Because views are
                // reused at the same index, the tag stays valid across bindings.
                val position = it.tag as? Int ?: return@setOnClickListener
                val city = cityList?.getOrNull(position) ?: return@setOnClickListener
                itemClickListener?.invoke(city, position)
            }
        }

    fun bindData(data: List<HLPHPOIBaseCity>?) {
        cityList = data
        // The posted block uses the data argument passed to this call, while clicks read cityList,
        // which updates immediately.
        post {
            data?.forEachIndexed { index, city ->
                if (index < cityItemViews.size) {
                    cityItemViews[index].text = city.cityName
                } else {
                    val view = createCityItemView()
                    view.tag = index
                    view.text = city.cityName
                    // Sixteen dp covers the two column gaps. At width 1080px and density 3, each
                    // item is (1080 − 48) / 3 = 344px, column 1 starts at 368px and row 1 starts
                    // at 144px. Reused views keep the size from when they were created.
                    val itemWidth = (width - 16.dpToPx()) / ITEM_COUNT_OF_ROW
                    val itemHeight = 40.dpToPx()
                    val layoutParams =
                        LayoutParams(itemWidth, itemHeight)
                    layoutParams.marginStart = index % ITEM_COUNT_OF_ROW * (itemWidth + COLUMN_SPACE.dpToPx())
                    layoutParams.topMargin = index / ITEM_COUNT_OF_ROW * (itemHeight + ROW_SPACE.dpToPx())
                    addView(view, layoutParams)
                    cityItemViews.add(view)
                }
            }
            // Removes views from the last index down to the new list size. With null data every
            // view goes, and when nothing is surplus the range is empty.
            for (index in cityItemViews.size - 1 downTo (data?.size ?: 0)) {
                val view = cityItemViews.removeAt(index)
                removeView(view)
            }
        }
    }

    fun setOnItemClickListener(listener: ((HLPHPOIBaseCity, Int) -> Unit)?) {
        itemClickListener = listener
    }
}
