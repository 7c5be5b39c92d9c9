/*
 * Load-more base that starts in the not-ended state and relays load-end, revert and reset to an
 * optional listener.
 */
package com.cytavel.adapter.compose

import com.cytavel.android.component.logger.core.HiLogger

abstract class BaseLoadMoreView : BaseView() {

    init {
        isLoadEnd = false
    }

    override val canLoadMore: Boolean
        get() = true

    internal var loadEndListener: OnLoadEndListener? = null

    /**
     * The listener hears onLoadEnd before the base handles loadEnd.
     */
    override fun loadEnd() {
        HiLogger.debug("BaseLoadMoreView", "view loadEnd")
        loadEndListener?.onLoadEnd()
        super.loadEnd()
    }

    override fun revertStatus() {
        super.revertStatus()
        loadEndListener?.onRevert()
    }

    /**
     * The listener receives onRevert, then onReset.
     */
    fun resetData() {
        revertStatus()
        loadEndListener?.onReset()
    }

    interface OnLoadEndListener {
        fun onLoadEnd()
        fun onRevert()
        fun onReset()
    }
}
