/*
 * Share panel with seven items, each given a type number and an icon. A click forwards the item
 * type and the view's sourceType to onPreShareClickListener. showAsDialog wraps the view in a
 * ShareDialog whose close action fires the cancel listener, then dismisses.
 */
package com.cytavel.magiccube.share

import android.app.Dialog
import android.content.Context
import com.cytavel.bundlelibrary.business.dialog.ShareDialog
import com.cytavel.bundlelibrary.share.shareView.BaseShareView
import com.cytavel.hellobikeatlas.R

class WKShareView(context: Context) : BaseShareView(context) {

    private var preShareListener: ((key: Int, channel: Int) -> Unit)? = null

    private var cancelListener: (() -> Unit)? = null

    var onCancelShareClickListener: (() -> Unit)?
        get() = cancelListener
        set(value) {
            cancelListener = value
        }

    var onPreShareClickListener: ((key: Int, channel: Int) -> Unit)?
        get() = preShareListener
        set(value) {
            preShareListener = value
        }

    override fun configShareViewType() {
        addShareItemConfig(1, R.drawable.icon_wx_session)
        addShareItemConfig(2, R.drawable.icon_wx_timeline)
        addShareItemConfig(3, R.drawable.icon_qq_session)
        addShareItemConfig(4, R.drawable.icon_qq_qzone)
        addShareItemConfig(5, R.drawable.icon_sina)
        addShareItemConfig(6, R.drawable.qrcode_share)
        addShareItemConfig(7, R.drawable.icon_sms)
    }

    override fun onShareItemClick(shareType: Int) {
        preShareListener?.invoke(shareType, sourceType)
    }

    fun showAsDialog(): Dialog {
        val context = context
        val dialog: ShareDialog = ShareDialog(context)
        val shareView = this
        dialog.setContentView(shareView)
        // Installed on each showAsDialog call, so the close listener targets the most recently
        // created dialog.
        setOnCloseClickListener {
            onCancelShareClickListener?.invoke()
            if (dialog.isShowing) {
                dialog.dismiss()
            }
        }
        return dialog
    }
}
