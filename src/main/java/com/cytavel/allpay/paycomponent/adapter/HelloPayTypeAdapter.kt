package com.cytavel.allpay.paycomponent.adapter

import android.widget.CheckBox
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cytavel.allpay.paycomponent.model.entity.PayTypeBean
import com.cytavel.hellobikeatlas.R

/** 收银台的支付渠道列表：渠道名与选中状态，“更多支付方式”作为底部 footer */
class HelloPayTypeAdapter(data: List<PayTypeBean>?) : BaseQuickAdapter<PayTypeBean, BaseViewHolder>(R.layout.pay_item_hello_pay_type, data) {

    override fun convert(helper: BaseViewHolder, item: PayTypeBean) {
        helper.setText(R.id.pay_item_title_tv, item.payChannel ?: "")
        helper.getView<CheckBox>(R.id.check_iv).isChecked = item.isCheck
    }
}
