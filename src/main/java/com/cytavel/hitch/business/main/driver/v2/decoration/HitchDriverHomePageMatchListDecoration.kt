/*
 * Spaces the rows of a RecyclerView list: each item view gets 10dp below it while visible and none
 * while hidden, and the item at adapter position 0 also gets 8dp above it.
 */
package com.cytavel.hitch.business.main.driver.v2.decoration

import android.content.Context
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.hitchplatform.utils.isVisible
import com.cytavel.publicbundle.utils.DeviceUtil

/**
 * 类描述：司机首页匹配列表 ItemDecoration
 */
class HitchDriverHomePageMatchListDecoration(context: Context): RecyclerView.ItemDecoration() {

    var mContext: Context = context

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {

        // Views with no adapter position report -1 here, so they never get the top gap.
        val itemPosition = parent.getChildAdapterPosition(view) // item position
        // 处理下边间距
        outRect.bottom = if(view.isVisible) dp10 else 0

        // 处理上边间距
        if(itemPosition == 0) outRect.top = dp8
    }

    /**
     * dp的间距
     */
    private val dp10 : Int by lazy { DeviceUtil.dp2px(mContext, 10f) }

    private val dp8 : Int by lazy { DeviceUtil.dp2px(mContext, 8f) }
}
