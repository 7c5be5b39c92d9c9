package com.cytavel.bundlelibrary.share.shareView.sharehandler

import android.content.Context
import android.graphics.BitmapFactory
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.cytavel.bundlelibrary.business.dialog.ShareDialog
import com.cytavel.bundlelibrary.share.shareView.IShareItemHandler
import com.talrelia.ckshare.ShareInfo

/**
 * The QR code item (type 6): shows the QR text, with the QR image when it is a local file, in a
 * share sheet. Nothing to show reports failure.
 */
class QrShareHandler(
    private val context: Context,
    private val qrText: String?,
    private val qrImage: String?
) : IShareItemHandler {

    private var resultListener: IShareItemHandler.ShareResultListener? = null

    override fun isSupport(shareType: Int): Boolean = shareType == 6

    override fun setShareInfo(shareInfo: ShareInfo?) {}

    override fun setShareResultListener(listener: IShareItemHandler.ShareResultListener?) {
        resultListener = listener
    }

    override fun share(shareType: Int) {
        if (qrText.isNullOrBlank() && qrImage.isNullOrBlank()) {
            resultListener?.OnShareResult(shareType, false)
            return
        }
        val content = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
        qrImage?.takeIf { it.isNotBlank() }?.let { BitmapFactory.decodeFile(it) }?.let {
            content.addView(ImageView(context).apply { setImageBitmap(it) })
        }
        content.addView(TextView(context).apply { text = qrText })
        ShareDialog(context).apply { setContentView(content) }.show()
        resultListener?.OnShareResult(shareType, true)
    }

    override fun release() {
        resultListener = null
    }
}
