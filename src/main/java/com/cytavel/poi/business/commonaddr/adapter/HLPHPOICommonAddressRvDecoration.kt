/*
 * Adds vertical gaps for the common-address list: padding above the first row and below each
 * group's last row. The group ends match the adapter's card positions for the mode that the
 * adapter sets through setCloudSyncMode.
 */
package com.cytavel.poi.business.commonaddr.adapter

import android.content.Context
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.hellobikeatlas.R

/**
 * Description: 常用地址rv间距分割线
 */

class HLPHPOICommonAddressRvDecoration(context: Context) : RecyclerView.ItemDecoration() {

    /**
     * Defaults to true, the same as the adapter's initial mode.
     */
    private var cloudSyncMode = true

    fun setCloudSyncMode(cloudSyncMode: Boolean) {
        this.cloudSyncMode = cloudSyncMode
    }

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        super.getItemOffsets(outRect, view, parent, state)
        // Without an adapter, no offsets are added beyond super's.
        val itemCount = parent.adapter?.itemCount ?: return
        val parentPosition = parent.getChildAdapterPosition(view)
        if (parentPosition == 0) {
            outRect.top = view.resources.getDimensionPixelSize(R.dimen.poi_rv_padding)
        }
        // In cloud mode the gaps follow the sync row (0), the first card (2) and the last item;
        // otherwise they follow 1 and the last item. With 6 items in cloud mode, positions 0, 2
        // and 5 get bottom padding.
        val isGroupEnd = if (cloudSyncMode) {
            parentPosition == 0
                    || parentPosition == 2
                    || parentPosition == itemCount - 1
        } else {
            parentPosition == 1 || parentPosition == itemCount - 1
        }
        if (isGroupEnd) {
            outRect.bottom = view.resources.getDimensionPixelSize(R.dimen.poi_rv_padding)
        }
    }
}
