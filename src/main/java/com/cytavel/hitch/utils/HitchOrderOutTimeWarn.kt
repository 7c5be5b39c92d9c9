package com.cytavel.hitch.utils

import android.content.Context
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.main.common.view.HitchSimpleDialog

/**
 * 订单超时不能呼叫：提示联系客服，确认后回调
 */
fun showOrderOutTimeWarnDialog(context: Context, callback: () -> Unit) {
    HitchSimpleDialog(context).Builder()
        .setTitle(context.getString(R.string.hitch_dialog_no_contact_service_tips1))
        .setPositiveText(context.getString(R.string.hitch_order_customer_service))
        .setNegativeText(context.getString(R.string.hitch_cancel))
        .setPositiveClick { callback() }
        .setNegativeClick { }
        .build().show()
}
