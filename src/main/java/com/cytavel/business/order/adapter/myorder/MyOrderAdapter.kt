/*
 * Shows a list of MyOrderEntity rows as order cards of several kinds. The constructor registers
 * one layout per item type, and the base adapter inflates the layout that matches each entity's
 * itemType. On every bind, convert hands the row to bindItem. bindItem builds a new binder for
 * that type, lets it fill the row's views, and then passes it the pay callback held here.
 * Unsupported types get a placeholder layout and no binder.
 */
package com.cytavel.business.order.adapter.myorder

import android.view.ViewGroup
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cytavel.business.order.adapter.myorder.viewHolder.BaseTypeBinder
import com.cytavel.business.order.adapter.myorder.viewHolder.CarMixTypeBinder
import com.cytavel.business.order.adapter.myorder.viewHolder.EntranceTicketTypeBinder
import com.cytavel.business.order.adapter.myorder.viewHolder.HitchCarTypeBinder
import com.cytavel.business.order.adapter.myorder.viewHolder.StandardTypeBinder
import com.cytavel.business.order.adapter.myorder.viewHolder.TicketTypeBinder
import com.cytavel.business.order.model.myorder.MyOrderEntity
import com.cytavel.hellobikeatlas.R

class MyOrderAdapter(list: MutableList<MyOrderEntity>)
    : BaseMultiItemQuickAdapter<MyOrderEntity, BaseViewHolder>(list) {

    /**
     * Each binder built in bindItem receives this value at bind time. When it is null, the binders
     * get no callback.
     */
    private var payCallback: ((itemData: MyOrderEntity, payType: Int) -> Unit)? = null

    init {
        addItemType(MyOrderEntity.ITEM_TYPE_TICKET, TicketTypeBinder.layoutRes)
        addItemType(MyOrderEntity.ITEM_TYPE_HITCH_CAR, HitchCarTypeBinder.layoutRes)
        addItemType(MyOrderEntity.ITEM_TYPE_CAR_MIX, CarMixTypeBinder.layoutRes)
        addItemType(MyOrderEntity.ITEM_TYPE_STANDARD, StandardTypeBinder.layoutRes)
        addItemType(MyOrderEntity.ITEM_TYPE_ENTRANCE_TICKET, EntranceTicketTypeBinder.layoutRes)
        // -999: order types this version cannot display
        addItemType(MyOrderEntity.ITEM_TYPE_NONE, R.layout.order_item_card_not_support)
    }

    fun getPayCallback(): ((itemData: MyOrderEntity, payType: Int) -> Unit)? {
        return payCallback
    }

    protected fun bindItem(helper: BaseViewHolder, item: MyOrderEntity) {
        // A new binder is created on every bind and is kept only for this call. ITEM_TYPE_NONE and
        // any unknown type give null, so the placeholder row is left as it was inflated.
        val binder: BaseTypeBinder? = when (item.itemType) {
            MyOrderEntity.ITEM_TYPE_TICKET -> TicketTypeBinder()
            MyOrderEntity.ITEM_TYPE_HITCH_CAR -> HitchCarTypeBinder()
            MyOrderEntity.ITEM_TYPE_CAR_MIX -> CarMixTypeBinder()
            MyOrderEntity.ITEM_TYPE_STANDARD -> StandardTypeBinder()
            MyOrderEntity.ITEM_TYPE_ENTRANCE_TICKET -> EntranceTicketTypeBinder()
            else -> null
        }
        binder?.bindItem(helper, item)
        binder?.setPayCallback(this.payCallback)
    }

    fun setPayCallback(payCallback: ((itemData: MyOrderEntity, payType: Int) -> Unit)?) {
        this.payCallback = payCallback
    }

    override fun convert(helper: BaseViewHolder, item: MyOrderEntity?) {
        bindItem(helper, item!!)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val viewHolder = super.onCreateViewHolder(parent, viewType)
        return viewHolder
    }
}
