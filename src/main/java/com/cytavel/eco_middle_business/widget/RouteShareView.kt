/*
 * A share sheet that registers items of types 1, 3 and 7 with the wx, qq and sms icons. It shows
 * itself inside the dialog returned by showAsDialog and keeps that dialog so dismiss can close it.
 * Calling dismiss before show does nothing.
 */
package com.cytavel.eco_middle_business.widget

import android.app.Dialog
import android.content.Context
import com.cytavel.bundlelibrary.share.shareView.shareall.ShareAllView
import com.cytavel.hellobikeatlas.R

/**
 * 自定义分享 view
 */
class RouteShareView(context: Context) : ShareAllView(context) {

    private var dialog: Dialog? = null

    override fun shareLayout(): Int {
        return R.layout.dialog_share_view_top_view;
    }

    fun show(): RouteShareView {
        dialog = showAsDialog()
        dialog?.show()
        return this
    }

    override fun configShareViewType() {
        addShareItemConfig(1, R.drawable.eco_share_wx)
        addShareItemConfig(3, R.drawable.eco_share_qq)
        addShareItemConfig(7, R.drawable.eco_share_sms)
    }

    fun dismiss() {
        dialog?.dismiss()
    }
}
