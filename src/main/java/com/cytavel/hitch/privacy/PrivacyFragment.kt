/*
 * Shows a full-screen privacy consent screen and reports the user's choice through a Boolean
 * callback. Agreeing on the main screen reports true and closes the fragment. Disagreeing does not
 * report at once: it opens a second, non-cancelable confirmation dialog whose text links to the
 * policy. In that dialog, agreeing reports true and signing out reports false, and both close that
 * dialog too. The callback must be set before the user taps, or the choice is lost while the
 * fragment still closes.
 */
package com.cytavel.hitch.privacy

import android.app.Dialog
import android.content.Intent
import android.content.res.Resources
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import com.cytavel.bundlelibrary.business.dialog.EasyBikeDialog
import com.cytavel.bundlelibrary.util.WebStarter
import com.cytavel.publicbundle.utils.DeviceUtil
import com.cytavel.userbundle.business.vip.refactory.vipcenter.BaseDialogFragment
import com.cytavel.hellobikeatlas.R
import androidx.room.R as RoomR

class PrivacyFragment : BaseDialogFragment() {
    /**
     * When this is null at notifyAgreement, the choice is dropped but dismiss() still runs.
     */
    private var resultCallback: ((Boolean) -> Unit)? = null
    /**
     * Each showPrivacyDialog call replaces this reference. It is dismissed on agree, on sign-out
     * and in onDestroy.
     */
    var privacyDialog: EasyBikeDialog? = null

    override fun getContentViewId(): Int = R.layout.homepage_privacy_fragment

    /**
     * Every lookup is null-safe, so a layout without one of these ids just skips it. The title id
     * comes from the Room library's R class (RoomR), not the app's.
     */
    override fun initView(rootView: View, savedInstanceState: Bundle?) {
        rootView.findViewById<TextView>(R.id.privacy_name_tv)?.let {
            it.setOnClickListener { view -> onPrivacyNameClick(view) }
        }
        rootView.findViewById<TextView>(R.id.agree)?.let {
            it.paint.isFakeBoldText = true
            it.setOnClickListener { view -> onAgreeTextClick(view) }
        }
        rootView.findViewById<TextView>(R.id.disagree)?.let {
            it.paint.isFakeBoldText = true
            it.setOnClickListener { view -> onDisagreeTextClick(view) }
        }
        rootView.findViewById<TextView>(RoomR.id.title)?.let {
            it.paint.isFakeBoldText = true
        }

        rootView.findViewById<TextView>(R.id.locationText)?.let {
            it.paint.isFakeBoldText = true
        }

        rootView.findViewById<TextView>(R.id.cameraText)?.let {
            it.paint.isFakeBoldText = true
        }

        rootView.findViewById<TextView>(R.id.photoText)?.let {
            it.paint.isFakeBoldText = true
        }

        rootView.findViewById<TextView>(R.id.deviceText)?.let {
            it.paint.isFakeBoldText = true
        }
    }

    /**
     * With back and outside touches disabled, the screen can only be left through the agree or
     * disagree paths.
     */
    override fun applyWindowParams(dialog: Dialog?) {
        dialog?.setCanceledOnTouchOutside(false)
        dialog?.setCancelable(false)
    }

    /**
     * DialogFragment reads the style when it builds its dialog, so setStyle has to run here,
     * before that happens.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.PrivacyDialogFullScreen)
    }

    /**
     * Public so the ClickableSpan created in showPrivacyDialog can call it.
     */
    fun openPrivacyLinkFromSpan(view: View) {
        openPrivacyPolicyLink(view)
    }

    private fun onAgreeButtonClick(view: View) {
        privacyDialog?.dismiss()
        notifyAgreement(true)
    }

    private fun onPrivacyNameClick(view: View) {
        openPrivacyPolicyLink(view)
    }

    private fun onSignOutClick(view: View) {
        privacyDialog?.dismiss()
        notifyAgreement(false)
    }

    /**
     * Nothing to dismiss here, because the confirmation dialog has not been opened.
     */
    private fun onAgreeTextClick(view: View) {
        notifyAgreement(true)
    }

    /**
     * Disagreeing asks for confirmation first; false is reported only from the sign-out button.
     */
    private fun onDisagreeTextClick(view: View) {
        showPrivacyDialog()
    }

    override fun onDestroy() {
        super.onDestroy()
        dismissPrivacyDialog()
    }

    /**
     * Any exception from dismiss is printed and swallowed, so teardown in onDestroy goes on.
     */
    fun dismissPrivacyDialog() {
        try {
            privacyDialog?.dismiss()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun setResultCallback(callback: ((Boolean) -> Unit)?) {
        resultCallback = callback
    }

    fun showPrivacyDialog() {
        val customView = LayoutInflater.from(activity).inflate(R.layout.homepage_agree_privacy_next, null)
        // Screen width in pixels. The value DeviceUtil.a returns for 64f is subtracted from it
        // before it is passed to c.
        val screenWith = Resources.getSystem().displayMetrics.widthPixels
        privacyDialog = EasyBikeDialog.Builder(activity)
            .z(false)
            .B(customView)
            .k()?.apply {
                c((screenWith - DeviceUtil.a(activity, 64f)).toInt())
            }
        privacyDialog?.setCancelable(false)
        privacyDialog?.show()

        // The span runs from index 5 to 16 exclusive. The first five characters come before it, so
        // it covers the bracketed title from 《 through 》.
        customView.findViewById<TextView>(R.id.content_tv)?.let { textView ->
            val string = "如果不同意《法律条款及隐私协议》，你将不能使用本应用提供的服务，应用将退出！"
            val spannableStringBuilder = SpannableStringBuilder(string)
            //对指定字符串设置点击事件监听
            spannableStringBuilder.setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    openPrivacyLinkFromSpan(widget)
                }
            }, 5, 16, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

            textView.text = spannableStringBuilder
            textView.movementMethod = LinkMovementMethod.getInstance()
            textView.setLinkTextColor(Color.parseColor("#1993FF"))
        }

        // Unlike content_tv, these two views are not null-checked, so the layout must contain both
        // ids.
        customView.findViewById<View>(R.id.agreement_tv).setOnClickListener { view ->
            onAgreeButtonClick(view)
        }

        customView.findViewById<View>(R.id.sign_out_tv).setOnClickListener { view ->
            onSignOutClick(view)
        }
    }

    /**
     * The callback runs before dismiss(), while the fragment is still attached.
     */
    fun notifyAgreement(isAgree: Boolean) {
        resultCallback?.invoke(isAgree)
        dismiss()
    }

    /**
     * Opens the policy through any app that handles ACTION_VIEW. If that throws, for example
     * because no handler exists, it passes the same address to WebStarter.
     */
    private fun openPrivacyPolicyLink(view: View) {
        try {
            val action = Intent()
            action.action = Intent.ACTION_VIEW
            action.data = Uri.parse("https://links.example/privacy")
            view.context.startActivity(action)
        } catch (e: Exception) {
            WebStarter.m(activity).A("https://links.example/privacy").u()
        }
    }
}
