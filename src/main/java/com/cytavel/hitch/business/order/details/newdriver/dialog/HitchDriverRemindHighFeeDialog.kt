package com.cytavel.hitch.business.order.details.newdriver.dialog

import android.content.Context
import android.view.View
import android.widget.TextView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitchplatform.utils.runNoQuickClick

/**
 * 高速费提醒弹框：确认后由调用方重新计算高速费，取消或关闭只关掉弹框
 */
class HitchDriverRemindHighFeeDialog(
        context: Context
) : BottomSheetDialog(context, R.style.VehicleNaviSelectDialogStyle) {

    init {
        setContentView(View.inflate(context, R.layout.hitch_dialog_driver_go_tips, null))
        findViewById<TextView>(R.id.tvLeft)?.setText(R.string.hitch_cancel)
        findViewById<TextView>(R.id.tvRight)?.setText(R.string.hitch_confirm)
        findViewById<View>(R.id.ivClose)?.setOnClickListener { dismiss() }
    }

    /** A null confirmText keeps the default confirm label. */
    fun setContent(title: String, subTitle: String, confirmText: String?) {
        findViewById<TextView>(R.id.tvTitle)?.text = title
        findViewById<TextView>(R.id.tvSubTitle)?.text = subTitle
        confirmText?.let { findViewById<TextView>(R.id.tvRight)?.text = it }
    }

    fun setYesListener(listener: () -> Unit) {
        findViewById<TextView>(R.id.tvRight)?.setOnClickListener { runNoQuickClick { listener() } }
    }

    fun setNoListener(listener: () -> Unit) {
        findViewById<TextView>(R.id.tvLeft)?.setOnClickListener { runNoQuickClick { listener() } }
    }
}
