/*
 * Binds each decrease entry to a row showing its title and its value formatted through the
 * order_common_money string. A null bean leaves the row as it was, with no views changed.
 */
package com.cytavel.unpaid.adapter

import android.content.Context
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cytavel.hellobikeatlas.R
import com.cytavel.unpaid.model.entity.DecreaseBean

class PayDrecreaseListAdapter(context : Context,mDatas : List<DecreaseBean>) : BaseQuickAdapter<DecreaseBean,BaseViewHolder>(
    R.layout.unpaid_order_item_unpay_decrease,mDatas) {
    private fun bindItem(helper : BaseViewHolder,bean: DecreaseBean?){
        if (bean == null) return
        val titleTv: TextView = helper.getView(R.id.decrease_name_tv)
        val priceTv: TextView = helper.getView(R.id.decrease_num_tv)
        titleTv.text = bean.title
        // The value goes into the format as it is, with no empty check and no hiding, unlike the
        // discount adapter.
        priceTv.text = mContext.getString(R.string.order_common_money,bean.value)
    }

    override fun convert(helper: BaseViewHolder, item: DecreaseBean?) {
        bindItem(helper,item)
    }

}
