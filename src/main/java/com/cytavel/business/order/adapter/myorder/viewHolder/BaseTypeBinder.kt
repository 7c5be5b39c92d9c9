/*
 * Base for binders that fill one order card. Each subclass names its layout and item type and
 * overrides bindItem, which does nothing by default. The pay callback is stored here, and
 * invokePayCallback calls it only when it is non-null.
 */
package com.cytavel.business.order.adapter.myorder.viewHolder

import com.chad.library.adapter.base.BaseViewHolder
import com.cytavel.business.order.model.myorder.MyOrderEntity

abstract class BaseTypeBinder constructor(private var payCallback: ((itemData: MyOrderEntity, payType: Int) -> Unit)? = null) {

    fun getPayCallback(): ((itemData: MyOrderEntity, payType: Int) -> Unit)? {
        return payCallback
    }

    abstract fun getLayoutId(): Int
    abstract fun getItemType(): Int

    open fun bindItem(helper: BaseViewHolder, item: MyOrderEntity) {}
    fun invokePayCallback(itemData: MyOrderEntity, payType: Int) {
        payCallback?.invoke(itemData, payType)
    }

    fun setPayCallback(payCallback: ((itemData: MyOrderEntity, payType: Int) -> Unit)?) {
        this.payCallback = payCallback
    }

}
