/*
 * A full-screen dialog asking whether to leave or continue verification. onCreateView inflates the
 * layout and binds both buttons. Each button dismisses the dialog first and then tells the
 * optional listener which choice was made. Without a listener, clicks only close the dialog.
 */
package com.cytavel.facebundle.custom.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.cytavel.hellobikeatlas.R

/**
 * 自定义保留验证的弹窗
 */
class RetainVerifyDialog : BaseFullScreenDialog() {
    /**
     * 弹窗中事件点击的监听器
     */
    private var clickListener: OnRetainVerifyDialogClickListener? = null

    /**
     * 设置弹窗中事件点击的监听器
     */
    fun setClickListener(listener: OnRetainVerifyDialogClickListener) {
        // This replaces any earlier listener. It is read at click time, so setting it after the
        // view is created still takes effect.
        clickListener = listener
    }

    /**
     * 这里不需要做什么
     */
    override fun onDismissed() { }

    /**
     * 绑定事件点击监听器
     */
    private fun bindClickListeners(view: View?) {
        view?.apply {
            // 退出验证按钮
            findViewById<View>(R.id.tv_out_verify).setOnClickListener {
                // Dismiss comes before the callback, so the listener runs after the dialog has
                // been asked to close.
                this@RetainVerifyDialog.dismiss()
                clickListener?.onExitVerifyClick()
            }
            // 继续验证
            findViewById<View>(R.id.tv_out_still_retry).setOnClickListener {
                this@RetainVerifyDialog.dismiss()
                clickListener?.onContinueVerifyClick()
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.security_dialog_retain_verify, container, false)
        bindClickListeners(view)
        return view
    }
}
