/*
 * Shows a dialog with a Glide-loaded image, a follow button and a close button. Each button runs
 * its callback, if one is set, and then dismisses the dialog. The host must assign followCallback
 * and closeCallback before the user clicks, or the click only dismisses.
 */
package com.cytavel.hitch.business.route.passenger.dialog

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.utils.dpToPxInt
import com.cytavel.hitchplatform.dialog.HitchBaseDialog
import com.cytavel.hitchplatform.utils.runNoQuickClick

class HitchCommonRoutePaxFollowWechatDialog : HitchBaseDialog() {
    companion object {
        /**
         * Computed once on first access and shared by every instance, then reapplied as the dialog
         * margin on each resume.
         */
        val DP_27 by lazy { dpToPxInt(27.5) }
    }

    /**
     * 点击“去关注”的操作
     */
    var followCallback: (() -> Unit)? = null

    /**
     * 点击关闭按钮的操作
     */
    var closeCallback: (() -> Unit)? = null

    override fun getContentViewId(): Int {
        return R.layout.hitch_dialog_pax_common_route_wechat_follow
    }

    override fun getTheme(): Int {
        return R.style.hitch_dialog_theme
    }

    override fun onResume() {
        super.onResume()
        // Both flags are set again on every resume, so tapping outside or cancelling cannot close
        // the dialog; only the two buttons dismiss it.
        setCanceledOnTouchOutside(false)
        setCancelable(false)
        setDialogMargin(DP_27)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        this.view?.findViewById<ImageView>(R.id.iconWait)?.apply {
            Glide.with(this@HitchCommonRoutePaxFollowWechatDialog.context)
                .load("https://resource.51downapp.cn/hitch_pax_alarm@3x.png")
                .into(this)
        }
        this.view?.findViewById<TextView>(R.id.tvFollowButton)
            ?.setOnClickListener {
                runNoQuickClick {
                    followCallback?.invoke()
                    // The callback runs before dismiss, so it still sees the dialog attached.
                    dismiss()
                }
            }
        (this.view?.findViewById<View>(R.id.ivClose) as ImageView).setOnClickListener {
            runNoQuickClick {
                closeCallback?.invoke()
                dismiss()
            }
        }
    }
}
