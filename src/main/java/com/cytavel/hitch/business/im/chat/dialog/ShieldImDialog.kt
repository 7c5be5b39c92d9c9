/*
 * Tells the user that messages can't be sent because the trip came through a third-party platform,
 * and asks them to phone instead. newInstance packs the journey id, user id and role into the
 * arguments. onCreate reads the ids back for tracking, and initViews picks the wording by role. A
 * page view is logged on showing, a page-out event on dismissal, and a click event when the button
 * is tapped with a callback set.
 */
package com.cytavel.hitch.business.im.chat.dialog

import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchPageOutUbtLogValues
import com.cytavel.hitch.ubt.HitchPageUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitchplatform.dialog.HitchBaseDialog
import com.cytavel.hitchplatform.utils.runNoQuickClick

class ShieldImDialog : HitchBaseDialog() {
    private var journeyUid: String? = null
    private var userId: String? = null
    var callBack: ShieldImDialogCallBack? = null

    override fun getContentViewId(): Int {
        return R.layout.hitch_dialog_shield_im
    }

    override fun getTheme(): Int {
        return R.style.HitchBottomSheetDialogTheme
    }

    override fun useBottomSheet(): Boolean {
        return false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments != null) {
            this.journeyUid = this.arguments?.getString("pax_journey_guid")
            this.userId = this.arguments?.getString("driv_user_guid")
        }

        // Registered in onCreate, so any dismissal, by the button or the close icon, logs the
        // page-out event with the stored ids; a missing id is sent as an empty string.
        this.setOnDismissListener { di -> this.onDismissHandler(di) }
    }

    override fun onResume() {
        super.onResume()
        this.setDialogWidth(0.85333335f)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // With back and outside touches off, the only ways out are the button and the close icon.
        this.setCanceledOnTouchOutside(false)
        this.setCancelable(false)
        this.initViews()
        HitchUbt.trackPage(HitchPageUbtLogValues.PAGE_HITCH_IM_CHAT_THIRD_PARTY_IM_INTERCEPT_FLOAT)
    }

    private fun onDismissHandler(di: DialogInterface) {
        HitchUbt.trackPageOut(HitchPageOutUbtLogValues.PAGE_HITCH_IM_CHAT_THIRD_PARTY_IM_INTERCEPT_FLOAT_OUT, *arrayOf("pax_journey_guid" to (journeyUid ?: ""), "driv_user_guid" to (userId ?: "")))
    }

    private fun onOkClick(view: View) {
        runNoQuickClick {
            this.dismiss()
            // The click event is logged only when a callback is set, right after the callback
            // runs.
            this.callBack?.let {
                it.onKnow()
                HitchUbt.trackClick(HitchClickUbtLogValues.PAGE_HITCH_IM_CHAT_THIRD_PARTY_IM_INTERCEPT_FLOAT_I_KNOW, *arrayOf("pax_journey_guid" to (journeyUid ?: ""), "driv_user_guid" to (userId ?: "")))
            }
        }
    }

    private fun onCloseClick(view: View) {
        // Sends the close icon through the button's click, so closing also notifies the callback
        // and logs the same click event.
        this.view?.findViewById<TextView>(R.id.tv_ok)?.performClick()
    }

    private fun initViews() {

        this.view?.findViewById<TextView>(R.id.tv_ok)?.setOnClickListener { this.onOkClick(it) }
        this.view?.findViewById<ImageView>(R.id.closeIV)?.setOnClickListener { this.onCloseClick(it) }
        this.view?.findViewById<TextView>(R.id.tv_ok)?.text = "我知道了"
        // Role 1 asks the user to call the car owner; any other value asks them to call the
        // passenger, including the default 2 from newInstance, and null when there are no
        // arguments.
        val role:Int? = this.arguments?.getInt("key_role")
        if (role != 1) {
            this.view?.findViewById<TextView>(R.id.tv_title)?.setText("请打电话联系乘客")
            this.view?.findViewById<TextView>(R.id.tv_content)?.setText("本行程由乘客在第三方APP发布，暂时无法发消息与对方沟通")
        } else {
            this.view?.findViewById<TextView>(R.id.tv_title)?.setText("请打电话联系车主")
            this.view?.findViewById<TextView>(R.id.tv_content)?.setText("本行程由第三方平台的车主服务，暂时无法发消息与对方沟通")
        }
    }

    interface ShieldImDialogCallBack {
        fun onKnow()
    }

    companion object {
        private const val PAX_JOURNEY_GUID_KEY = "pax_journey_guid"
        private const val DRIV_USER_GUID_KEY = "driv_user_guid"
        private const val KEY_ROLE_KEY = "key_role"

        fun newInstance(journeyUid: String = "", userid: String = "", role: Int = 2): ShieldImDialog {
            val fragment = ShieldImDialog()
            val args = Bundle()
            args.putString("pax_journey_guid", journeyUid)
            args.putString("driv_user_guid", userid)
            args.putInt("key_role", role)
            fragment.arguments = args
            return fragment
        }
    }
}
