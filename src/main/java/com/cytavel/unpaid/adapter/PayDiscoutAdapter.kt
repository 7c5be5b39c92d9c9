/*
 * Binds each amount line of an unpaid order to a row showing its title and its value formatted as
 * money. A value that contains a minus sign is drawn in color_R, and any other value in
 * color_879099. The title's color follows `isTitleHighLight` in the same way.
 */
package com.cytavel.unpaid.adapter

import android.content.Context
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cytavel.hellobikeatlas.R
import com.cytavel.support.kotlin.extensions.hide
import com.cytavel.support.kotlin.extensions.show
import com.cytavel.unpaid.model.entity.AmountDetail

class PayDiscoutAdapter(context: Context, data:List<AmountDetail>) :
    BaseQuickAdapter<AmountDetail, BaseViewHolder>(R.layout.unpaid_order_item_arrears_pay_discount, data) {

    private fun bindItem(helper: BaseViewHolder, detail: AmountDetail?){
        if (detail == null) return
        // The text is set before the empty check, so a null or empty value is still formatted into
        // the view, which is then hidden.
        helper.getView<TextView>(R.id.discount_num_tv).text = mContext.getString(R.string.order_common_money,detail.value)
        helper.getView<TextView>(R.id.discount_name_tv).text = detail.title
        if(detail.value.isNullOrEmpty()){
            helper.getView<TextView>(R.id.discount_num_tv).hide()
        }else{
            helper.getView<TextView>(R.id.discount_num_tv).show()
            // Any "-" anywhere counts. For example, "-2.00" gets color_R and "2.00" gets
            // color_879099.
            val isDiscount = detail.value!!.contains("-")
            helper.getView<TextView>(R.id.discount_num_tv).setTextColor(if(isDiscount) mContext.resources.getColor(R.color.color_R) else mContext.resources.getColor(R.color.color_879099))
        }
        val isTitleHighLight = detail.isTitleHighLight()
        helper.getView<TextView>(R.id.discount_name_tv).setTextColor(if(isTitleHighLight) mContext.resources.getColor(R.color.color_R) else mContext.resources.getColor(R.color.color_879099))
    }

    override fun convert(helper: BaseViewHolder, item: AmountDetail?) {
        bindItem(helper,item)
    }
}
