package com.cytavel.business.order.adapter

import android.graphics.Color
import android.widget.ImageView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cytavel.business.order.model.OrderEntry
import com.cytavel.hellobikeatlas.R
import com.cytavel.imageloader.ImageLoaderManager

/**
 * The rows of one order list (OrderFragmentV2): an order's business (or the scene a scene row
 * shows), status, time and money. Placeholder rows bind empty texts.
 */
class OrderFragmentAdapterV2 : BaseMultiItemQuickAdapter<OrderEntry, BaseViewHolder>(mutableListOf()) {

    interface OrderAdapterCallback {
        fun onRefresh()

        fun onListEmpty()
    }

    private var callback: OrderAdapterCallback? = null
    private var statusType = false

    init {
        addItemType(OrderEntry.defaultItemStyle, R.layout.order_item_list_v2)
        addItemType(OrderEntry.sceneItemStyle, R.layout.order_item_list_v2)
        addItemType(OrderEntry.emptyItemStyle, R.layout.order_item_list_v2)
    }

    fun setStatusType(isStatusType: Boolean) {
        statusType = isStatusType
    }

    fun setOrderAdapterCallback(callback: OrderAdapterCallback) {
        this.callback = callback
    }

    /** The banner over the list; a null or empty url removes it. */
    fun updateUrl(url: String?) {
        removeAllHeaderView()
        val context = mContext ?: return
        if (url.isNullOrEmpty()) return
        addHeaderView(ImageView(context).also { ImageLoaderManager.loadImage(url, it) })
    }

    /**
     * A status list that loses its last row reports it empty; a business list reloads instead.
     */
    override fun remove(position: Int) {
        super.remove(position)
        if (data.isNotEmpty()) return
        if (statusType) callback?.onListEmpty() else callback?.onRefresh()
    }

    override fun convert(helper: BaseViewHolder, item: OrderEntry) {
        val scene = item.itemType == OrderEntry.sceneItemStyle
        helper.setText(R.id.tvOrderTitle, if (scene) item.showContext else item.businessText)
            .setText(R.id.tvOrderStatus, item.statusText)
            .setText(R.id.tvOrderTime, item.createTime)
            .setText(R.id.tvOrderMoney, item.money)
        // A malformed colour keeps the layout's grey.
        runCatching { helper.setTextColor(R.id.tvOrderStatus, Color.parseColor(item.statusColor)) }
    }
}
