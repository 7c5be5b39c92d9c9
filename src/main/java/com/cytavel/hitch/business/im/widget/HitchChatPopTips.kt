/*
 * Shows a popup below an anchor view with the peer's online or offline text and a close button.
 * Only one PopupWindow reference is kept. A call while it is showing does nothing; otherwise a new
 * window is inflated and replaces the old reference.
 */
package com.cytavel.hitch.business.im.widget

import android.content.Context
import android.view.View
import android.view.ViewGroup.LayoutParams
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.model.model.entity.HitchImStatusEntity
import com.cytavel.hitch.utils.dpToPxInt
import com.cytavel.publicbundle.utils.DeviceUtil

/**
 * IM气泡提示
 *
 */
class HitchChatPopTips(
    private val context: Context
) {
    private var onlinePopWindow: PopupWindow? = null

    /**
     *  在线状态
     */
    fun showOnlinePopWindow(rootView: View, imStatusEntity: HitchImStatusEntity) {
        // Null before the first window exists, so the first call proceeds.
        var isShow = onlinePopWindow?.isShowing
        if (isShow == true) return
        val popupView = View.inflate(context, R.layout.hitch_popup_chat_online, null)
        onlinePopWindow = PopupWindow(popupView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)

        var onlineInfo = ""
        when(imStatusEntity.onlineStatus){
            // Status 1 counts as online and any other value as offline; in both cases non-null
            // server tips text wins over the default string.
            1 -> {
                onlineInfo = imStatusEntity.tips ?: context.getString(R.string.hitch_chat_online_tip )
            }
            else -> {
                onlineInfo = imStatusEntity.tips ?: context.getString(R.string.hitch_chat_offline_tip)
            }
        }
        popupView?.findViewById<TextView>(R.id.tvStatus)?.text = onlineInfo

        // Text longer than 15 characters gets a fixed width of 182dp; shorter text keeps the
        // layout's own width.
        if(onlineInfo.length > 15) {
            popupView?.findViewById<TextView>(R.id.tvStatus)?.let {
                val layoutParams = it.layoutParams as LinearLayout.LayoutParams
                layoutParams.width = dpToPxInt(182)
                it.layoutParams = layoutParams
            }
        }
        popupView?.findViewById<ImageView>(R.id.ivClose)?.setOnClickListener {
            onlinePopWindow?.dismiss()
        }
        onlinePopWindow?.isOutsideTouchable = true
        // Anchored below rootView and shifted 114dp to the left.
        onlinePopWindow?.showAsDropDown(rootView, -DeviceUtil.dp2px(context, 114f),0)
    }



}
