package com.cytavel.middle.securitycenter.dialog

import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.cytavel.hellobikeatlas.R
import com.cytavel.middle.securitycenter.net.result.RecordAuthResult
import com.cytavel.router.HelloRouter

/**
 * 建议开启行程录音：确认后进入录音授权页
 */
class SuggestOpenRecordDialog : SCBaseDialog() {

    private var dismissListener: (() -> Unit)? = null

    override fun getLayoutId(): Int = R.layout.dialog_sc_suggest_open_record

    override fun getTheme(): Int = R.style.sc_dialog_theme

    fun setOnDismissListener(listener: () -> Unit) {
        dismissListener = listener
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val args = requireArguments()
        val info = args.getParcelable<RecordAuthResult>("recordSceneInfo")
        view.findViewById<TextView>(R.id.tvTitle).text = info?.title
        view.findViewById<TextView>(R.id.tvSubTitle).text = info?.subTitle
        val cancel = view.findViewById<TextView>(R.id.tvCancel)
        val confirm = view.findViewById<TextView>(R.id.tvConfirm)
        // Button type "1" is cancel and "2" confirm; a label the server sends replaces the default.
        info?.buttons?.forEach {
            when (it.type) {
                "1" -> it.label?.let { label -> cancel.text = label }
                "2" -> it.label?.let { label -> confirm.text = label }
            }
        }
        cancel.setOnClickListener { dismiss() }
        confirm.setOnClickListener {
            HelloRouter.build(hostActivity, "/security/record/auth")
                .putExtra("sceneNo", args.getString("sceneNo"))
                .putExtra("userType", args.getInt("userType"))
                .putExtra("orderGuid", args.getString("orderGuid"))
                .putExtra("orderStatus", args.getInt("orderStatus", -1))
                .putExtra("recordSceneInfo", info)
                .start()
            dismiss()
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        dismissListener?.invoke()
    }

    companion object {
        fun newInstance(info: RecordAuthResult, sceneNo: String, userType: Int, orderGuid: String?, driverOrderGuid: String?,
                        orderStatus: Int?): SuggestOpenRecordDialog {
            return SuggestOpenRecordDialog().apply {
                arguments = Bundle().apply {
                    putParcelable("recordSceneInfo", info)
                    putString("sceneNo", sceneNo)
                    putInt("userType", userType)
                    putString("orderGuid", orderGuid)
                    putString("driverOrderGuid", driverOrderGuid)
                    putInt("orderStatus", orderStatus ?: -1)
                }
            }
        }
    }
}
