/*
 * Spaces RecyclerView items by a dp value converted to pixels once, on first use.
 */
package com.cytavel.hitchplatform.utils

import android.content.Context
import android.graphics.Rect
import android.view.View
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.publicbundle.utils.DeviceUtil

class HitchItemDecoration(var context: Context, var dpVal: Float) : RecyclerView.ItemDecoration() {

    private val offset = lazy { DeviceUtil.dp2px(context, dpVal) }

    fun getOffsetPx() = offset.value

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        // Hidden items get no bottom gap, and only adapter position 0 gets the same gap on top, so
        // the first item has the same space above it as lies between items.
        outRect.bottom = if (view.isVisible) getOffsetPx() else 0
        if (position == 0) {
            outRect.top = getOffsetPx()
        }
    }
}
