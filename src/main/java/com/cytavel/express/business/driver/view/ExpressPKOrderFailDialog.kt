/*
 * Dialog telling the driver that another driver took the order. newInstance puts the result object
 * in the arguments bundle, and onViewCreated reads it back to fill the title and message and to
 * wire the single button. The button dismisses the dialog and then calls the optional callback,
 * which the caller sets as a plain field.
 */
package com.cytavel.express.business.driver.view

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.cytavel.express.business.driver.model.ExpressGetPkResultRsp
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitchplatform.dialog.HitchBaseDialog

class ExpressPKOrderFailDialog : HitchBaseDialog() {

    interface ExpressPKOrderFailCallback {
        fun clickButton()
    }

    companion object {

        private const val EXPRESS_PICK_ORDER_FAIL_INFO = "express_pick_order_fail_info"

        fun newInstance(info: ExpressGetPkResultRsp): ExpressPKOrderFailDialog {
            return ExpressPKOrderFailDialog().apply {
                arguments = Bundle().apply {
                    putSerializable(EXPRESS_PICK_ORDER_FAIL_INFO, info)
                }
            }
        }
    }

    var callback: ExpressPKOrderFailCallback? = null

    override fun getContentViewId(): Int = R.layout.express_pk_order_fail_dialog

    override fun getTheme(): Int = R.style.hitch_dialog_theme

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // If the argument is missing or of the wrong type, a default-constructed result is used,
        // so the views are still filled from that default's fields.
        val data = (arguments?.getSerializable(EXPRESS_PICK_ORDER_FAIL_INFO)
                as? ExpressGetPkResultRsp) ?: ExpressGetPkResultRsp()
        // Taps outside the dialog do not close it.
        setCanceledOnTouchOutside(false)
        initView(data)
        initListener()
    }

    private fun initView(info: ExpressGetPkResultRsp) {
        view?.apply {
            // The title is pickDriverName placed between two fixed escaped text pieces.
            val name = "\u8ba2\u5355\u88ab\u8f66\u4e3b\u300c" + "${info.pickDriverName}\u300d\u63a5\u8d70"
            findViewById<TextView>(R.id.mainTitle)?.text = name
            // The message line shows pkFailSubTitle as it is.
            findViewById<TextView>(R.id.failMsg)?.text = info.pkFailSubTitle
        }
    }

    private fun initListener() {
        view?.apply {
            findViewById<TextView>(R.id.tvButton)?.setOnClickListener {
                // The dialog is dismissed before the callback, so the callback runs after the
                // dialog has closed.
                dismiss()
                callback?.clickButton()
            }
        }
    }

}
