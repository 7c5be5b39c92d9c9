package com.cytavel.allpay.paycomponent

import android.app.Activity
import android.view.View
import android.widget.TextView
import com.cytavel.allpay.agentpay.contanst.PayErrorTypes
import com.cytavel.allpay.paycomponent.listener.AggregateResultListener
import com.cytavel.allpay.paycomponent.model.api.StandardCashierRequest
import com.cytavel.allpay.paycomponent.view.BottomDialog
import com.cytavel.hellobikeatlas.R

/**
 * 标准收银台弹窗：展示标题与应付金额，关闭即取消支付。
 * The cashier server that lists the pay channels and confirms a payment is not in this tree, so
 * this is a billing stand-in: no channel is offered and the dialog only ends as cancelled; it
 * never reports a payment as successful.
 */
class StandardCashierDialogHelper(private val activity: Activity, private val request: StandardCashierRequest) {

    private var listener: AggregateResultListener? = null

    fun setListener(listener: AggregateResultListener?): StandardCashierDialogHelper {
        this.listener = listener
        return this
    }

    fun show() {
        if (activity.isFinishing || activity.isDestroyed) return
        val dialog = BottomDialog(activity)
        dialog.setContentView(R.layout.pay_standard_cashier_dialog)
        dialog.findViewById<TextView>(R.id.tv_cashier_title)?.text = request.title
        dialog.findViewById<TextView>(R.id.tv_cashier_sub_title)?.apply {
            text = request.subTitle
            visibility = if (request.subTitle.isNullOrEmpty()) View.GONE else View.VISIBLE
        }
        dialog.findViewById<TextView>(R.id.tv_cashier_amount)?.text = activity.getString(R.string.pay_cashier_amount, request.payMoney)
        dialog.findViewById<View>(R.id.iv_cashier_close)?.setOnClickListener { dialog.dismiss() }
        showing[activity.hashCode()] = dialog
        dialog.setOnDismissListener {
            showing.remove(activity.hashCode(), dialog)
            listener?.onFail(PayErrorTypes.USER_CANCEL.errorCode, PayErrorTypes.USER_CANCEL.errorMsg)
            listener = null
        }
        dialog.show()
    }

    companion object {
        /** The cashier dialog each page shows now, by the page's hashCode. */
        internal val showing = mutableMapOf<Int, BottomDialog>()
    }
}
