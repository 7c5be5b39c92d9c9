package com.cytavel.advertbundle.operationdialog.dialogfactory.fallredpacket.view

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.cytavel.advertbundle.operationdialog.dialogfactory.fallredpacket.model.entity.NewPageContentBean

/**
 * The red packet dialog: a get button and, for the two-button form, a cancel button, as the page
 * content configures them; a get that is configured to close the dialog closes it.
 */
class NewRedPacketDialog(context: Context, private val content: NewPageContentBean) : Dialog(context) {

    interface FallRedPacketDialogClickListener : BaseQuickAdapter.OnItemClickListener {
        fun onCloseDialog()
    }

    interface ReceieveCallback {
        fun onResponse(recieveSuccess: Boolean)

        fun onRefuse(isReceived: Boolean)

        fun onReceive(isReceived: Boolean, hasReuseBtn: Boolean?, url: String?)
    }

    private var userOperationListener: FallRedPacketDialogClickListener? = null
    private var receieveCallback: ReceieveCallback? = null
    private var received = false

    lateinit var getButton: TextView
        private set
    lateinit var cancelButton: TextView
        private set

    fun setUserOperationListener(listener: FallRedPacketDialogClickListener?) {
        userOperationListener = listener
    }

    fun setReceieveCallback(callback: ReceieveCallback?) {
        receieveCallback = callback
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val root = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER
            setBackgroundColor(Color.parseColor("#E8413B"))
        }
        getButton = button(content.getBtnText, content.getBtnColor)
        getButton.setOnClickListener { onGetClick() }
        cancelButton = button(content.cancelBtnText, content.cancelBtnColor)
        cancelButton.visibility = if (content.showTemporary()) TextView.VISIBLE else TextView.GONE
        cancelButton.setOnClickListener {
            receieveCallback?.onRefuse(received)
            dismiss()
        }
        val close = button("×", null)
        close.setOnClickListener {
            userOperationListener?.onCloseDialog()
            dismiss()
        }
        root.addView(close)
        root.addView(getButton)
        root.addView(cancelButton)
        setContentView(root)
    }

    private fun onGetClick() {
        received = true
        receieveCallback?.onReceive(true, content.showTemporary(), content.getBtnAfterAppLink)
        if (content.isCloseDialog()) {
            dismiss()
        } else if (content.showTemporary()) {
            getButton.text = content.getBtnAfterText
            cancelButton.text = content.cancelBtnAfterText
        }
    }

    private fun button(text: String?, color: String?) = TextView(context).apply {
        this.text = text
        gravity = Gravity.CENTER
        setPadding(24, 24, 24, 24)
        setTextColor(color?.let { runCatching { Color.parseColor(it) }.getOrNull() } ?: Color.WHITE)
    }
}
