package com.cytavel.bundlelibrary.share.shareView.shareall

import android.app.Dialog
import android.content.Context
import android.util.AttributeSet
import com.cytavel.bundlelibrary.business.dialog.ShareDialog
import com.cytavel.bundlelibrary.share.shareView.BaseShareView
import com.cytavel.hellobikeatlas.R

/**
 * The panel with every channel: WeChat chat and Moments, QQ and Qzone, Weibo, QR code and SMS.
 */
open class ShareAllView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BaseShareView(context, attrs, defStyleAttr) {

    override fun configShareViewType() {
        addShareItemConfig(1, R.drawable.icon_wx_session)
        addShareItemConfig(2, R.drawable.icon_wx_timeline)
        addShareItemConfig(3, R.drawable.icon_qq_session)
        addShareItemConfig(4, R.drawable.icon_qq_qzone)
        addShareItemConfig(5, R.drawable.icon_sina)
        addShareItemConfig(6, R.drawable.qrcode_share)
        addShareItemConfig(7, R.drawable.icon_sms)
    }

    /** Wraps this panel in a ShareDialog, not yet shown; the close item dismisses it. */
    fun showAsDialog(): Dialog {
        val dialog = ShareDialog(context)
        dialog.setContentView(this)
        setOnCloseClickListener {
            if (dialog.isShowing) {
                dialog.dismiss()
            }
        }
        return dialog
    }
}
