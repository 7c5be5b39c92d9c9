/*
 * Presents a dialog asking the user to follow a WeChat notice, and logs an exposure event when
 * created and a click event for each button. The notice item travels through the fragment
 * arguments, and the follow button hands control back through followCallback before the dialog
 * closes. Outside taps and back are disabled on every resume, so only the two buttons close it.
 */
package com.cytavel.hitch.business.match.dialog

import android.os.Bundle
import android.view.View
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.model.userpage.model.entity.WechatNoticeItem
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchExposeUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitch.utils.dpToPxInt
import com.cytavel.hitchplatform.dialog.HitchBaseDialog
import com.cytavel.hitchplatform.utils.runNoQuickClick
import kotlinx.android.synthetic.main.hitch_dialog_driver_notice_wechat_follow.*

class HitchAutoReceiveFollowWechatDialog : HitchBaseDialog() {

    private var wechatItem: WechatNoticeItem? = null
    // This is not saved in the arguments, so it must be set on each instance that is shown.
    var followCallback: (() -> Unit)? = null

    companion object {
        private const val KEY_DATA = "key_data"
        /**
         * The item goes into the arguments Bundle so that onCreate can read it back. A null item
         * is stored and read back as null.
         */
        fun newInstance(data: WechatNoticeItem?):HitchAutoReceiveFollowWechatDialog{
            return HitchAutoReceiveFollowWechatDialog().apply {
                arguments = Bundle().apply {
                    putSerializable(KEY_DATA,data)
                }
            }
        }
        /**
         * 27.5 dp is converted to whole pixels once, on first use, and applied as the dialog
         * margin in onResume.
         */
        val DP_27 by lazy { dpToPxInt(27.5) }
    }

    override fun getContentViewId(): Int {
        return R.layout.hitch_dialog_driver_notice_wechat_follow
    }

    override fun getTheme(): Int {
        return R.style.hitch_dialog_theme
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        wechatItem = arguments?.getSerializable(KEY_DATA) as WechatNoticeItem?
        HitchUbt.trackExpose(HitchExposeUbtLogValues.EXPOSE_HITCH_AUTO_FOLLOW_WECHAT_DIALOG)
    }

    override fun onResume() {
        super.onResume()
        // Reapplied on each resume so that neither outside taps nor back can dismiss the dialog.
        setCanceledOnTouchOutside(false)
        setCancelable(false)
        setDialogMargin(DP_27)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        tvFollowButton?.setOnClickListener {
            runNoQuickClick {
                HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_HITCH_AUTO_FOLLOW_WECHAT_FOLLOW)
                // Invoked before dismiss(). If no callback is set, the button only logs and
                // closes.
                followCallback?.invoke()
                dismiss()
            }
        }
        ivClose.setOnClickListener {
            runNoQuickClick {
                HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_HITCH_AUTO_FOLLOW_WECHAT_CLOSE)
                dismiss()
            }
        }
    }


}
