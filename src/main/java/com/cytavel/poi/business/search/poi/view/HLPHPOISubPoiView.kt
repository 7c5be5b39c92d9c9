/*
 * Lays out a POI's sub-locations as a grid of fixed-size cells, three per row, positioning each
 * cell in this FrameLayout with margins. bindData stores the address and requests layout, and
 * onMeasure then creates or rebinds cells once a non-zero width is known. Cells are reused by
 * index across binds and surplus cells are removed; a tap reports an address built from the tapped
 * sub-location.
 */
package com.cytavel.poi.business.search.poi.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.cytavel.servicepoi.model.HLPHPOIAddress
import com.cytavel.vehicle.ui.utils.dp

class HLPHPOISubPoiView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    companion object {
        private const val ITEM_COUNT_OF_ROW = 3
        private const val COLUMN_SPACE = 4
        private const val ROW_SPACE = 4
    }

    private val poiItemViews = arrayListOf<HLPHPOISubPoiItemView>()

    private var poiAddress: HLPHPOIAddress? = null

    /**
     * Set by bindData and cleared after rendering, so measure passes without new data do not
     * rebuild cells.
     */
    private var pendingPoiAddress: HLPHPOIAddress? = null
    private var isRendering = false
    private var itemClickListener: ((HLPHPOIAddress) -> Unit)? = null

    private fun createPoiItemView(): HLPHPOISubPoiItemView {
        return HLPHPOISubPoiItemView(context).apply {
            setOnClickListener {
                // The tag holds the cell's index, and the lookup reads the currently bound
                // subPois, so a reused cell reports its current entry.
                val index = tag as? Int ?: return@setOnClickListener
                val subPoiAddress =
                    poiAddress?.subPois?.getOrNull(index)
                        ?: return@setOnClickListener
                itemClickListener?.invoke(
                    subPoiAddress.generatePoiAddress(
                        poiAddress!!, poiAddress?.subPois, index
                    )
                )
            }
        }
    }

    private fun renderSubPois(availableWidth: Int) {
        poiAddress?.subPois?.forEachIndexed { index, subAddress ->
            if (index < poiItemViews.size) {
                poiItemViews[index].bindData(
                    subAddress.name, subAddress.choosePercent
                )
            } else {
                val poiItemView = createPoiItemView()
                poiItemView.tag = index
                poiItemView.bindData(
                    subAddress.name, subAddress.choosePercent
                )
                // If 8 dp is 24 px and availableWidth is 1080, each cell is (1080 - 24) / 3 = 352
                // px wide.
                val itemWidth = (availableWidth - (COLUMN_SPACE * 2).dp) / ITEM_COUNT_OF_ROW
                val itemHeight = 32.dp
                addView(poiItemView, LayoutParams(itemWidth, itemHeight).apply {
                    // Index 4 lands in column 1 of row 1, so marginStart is itemWidth + 4 dp and
                    // topMargin is 32 dp + 4 dp.
                    marginStart = index % ITEM_COUNT_OF_ROW * (itemWidth + COLUMN_SPACE.dp)
                    topMargin = (index / ITEM_COUNT_OF_ROW) * (itemHeight + ROW_SPACE.dp)
                })
                poiItemViews.add(poiItemView)
            }
        }
        // Drop item views left over from a previous, longer list
        for (index in poiItemViews.size - 1 downTo (poiAddress?.subPois?.size ?: 0)) {
            val poiItemView = poiItemViews[index]
            poiItemViews.remove(poiItemView)
            removeView(poiItemView)
        }
    }

    fun bindData(poiAddress: HLPHPOIAddress?) {
        this.pendingPoiAddress = poiAddress
        this.poiAddress = poiAddress
        // With no address there is nothing to lay out, so the old cells are removed right away
        if (poiAddress == null) renderSubPois(width)
        requestLayout()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val measuredWidth = MeasureSpec.getSize(widthMeasureSpec)

        // Items are laid out only once the available width is known
        if (pendingPoiAddress != null && measuredWidth > 0 && !isRendering) {
            isRendering = true
            try {
                renderSubPois(measuredWidth)
                // If renderSubPois throws, the data stays pending and the next measure pass
                // retries it.
                pendingPoiAddress = null
            } finally {
                isRendering = false
            }
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    fun setOnItemClickListener(listener: ((HLPHPOIAddress) -> Unit)?) {
        itemClickListener = listener
    }
}
