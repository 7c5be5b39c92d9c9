/*
 * Declares the share targets this ShareAllView subclass offers, pairing each code with its icon,
 * and keeps the dialog it shows so dismiss can close it.
 */
package com.cytavel.hitch.business.share.view

import android.app.Dialog
import android.content.Context
import android.util.AttributeSet
import com.cytavel.bundlelibrary.share.shareView.shareall.ShareAllView
import com.cytavel.hellobikeatlas.R

class RouteShareView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ShareAllView(context, attrs, defStyleAttr) {

    private var dialog: Dialog? = null

    override fun configShareViewType() {
        addShareItemConfig(
            1, R.drawable.hitch_share_wx
        )
        addShareItemConfig(
            3, R.drawable.hitch_share_qq
        )
        addShareItemConfig(
            7, R.drawable.hitch_share_sms
        )
    }

    fun dismiss() {
        dialog?.dismiss()
    }

    fun show() {
        // showAsDialog is not declared in this class, and a second call replaces the stored dialog
        // reference.
        dialog = showAsDialog()
        dialog?.show()
    }
}
