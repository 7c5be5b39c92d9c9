/*
 * Wraps VirtualLayoutManager so that when getChildAt returns null, the index is reported to the
 * CrashTrackHelper callback. The result, null or not, is still returned unchanged.
 */
package com.cytavel.adapter.compose.widget

import android.content.Context
import android.view.View
import com.alibaba.android.vlayout.VirtualLayoutManager
import com.cytavel.adapter.compose.utils.CrashTrackHelper

/**
 * @Desc 虚拟控件管理器，getChildAt 取到空 View 时上报
 */
class SafeVirtualLayoutManager: VirtualLayoutManager {

    constructor(context: Context) : super(context)

    override fun getChildAt(index: Int): View? {
        val view = super.getChildAt(index)
        if (view == null) {
            val params = hashMapOf("index" to index.toString())
            // If no callback is registered, the report is skipped.
            CrashTrackHelper.getCallBack()?.apply {
                invoke("getChildAt", params)
            }
        }
        return view
    }

}
