/*
 * Shows the outcome of a certification upload from the success flag, title, code and message in
 * the intent. It reports the user's choice back through EventBus as a CertFinishEvent. A success
 * screen hides the close and retry controls and lets back finish at once. A failure screen offers
 * retry, and closing it or pressing back asks for confirmation first. Retry posts true with no
 * code, and every other way out posts false with the received code.
 */
package com.cytavel.middle.securitycenter.activity

import android.app.Dialog
import android.os.Bundle
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import androidx.core.content.ContextCompat
import com.efs.sdk.launch.LaunchManager
import com.gyf.barlibrary.ImmersionBar
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.hellobikeatlas.R
import com.cytavel.middle.securitycenter.entity.CertFinishEvent
import com.cytavel.middle.securitycenter.util.createConfirmDialog
import com.cytavel.publicbundle.logger.Logger
import com.cytavel.support.kotlin.extensions.hide
import com.cytavel.support.kotlin.extensions.show
import com.umeng.pagesdk.PageManger
import kotlinx.android.synthetic.main.activity_sc_vehicle_verify.*
import org.greenrobot.eventbus.EventBus

class CertResultActivity : BaseActivity() {

    companion object {
        const val EXTRA_SUCCESS = "success"
        const val EXTRA_TITLE = "title"
        const val EXTRA_MESSAGE= "message"
        const val EXTRA_CODE = "code"
    }

    private var confirmDialog: Dialog? = null
    /**
     * Decides whether back finishes at once or goes through the exit dialog.
     */
    private var success: Boolean = false
    /**
     * Hides the failure subtitle for "998" or "996", and is passed back in each failed
     * CertFinishEvent.
     */
    private var code :String?=null;
    /**
     * Shown as the failure subtitle; the title arrives through showResult's parameter instead.
     */
    private var message :String?=null;

    /**
     * The message parameter carries the EXTRA_TITLE value, or "" when it is absent, not the
     * message field. On success the title and subtitle both come from fixed strings, so the passed
     * title is ignored.
     */
    private fun showResult(success: Boolean, message: String) {
        if (success) {
            cert_result_close_iv.hide()
            cert_result_reverification_txt.hide()
            cert_result_know_txt.setBackgroundResource(R.drawable.sc_shape_bg_b2_radius_8)
            cert_result_iv.setImageResource(R.drawable.sc_cert_result_succeed)
            cert_result_title.text = getString(R.string.sc_cert_upload_success_default)
            cert_result_subtitle.text = getString(R.string.sc_result_verification_successful_hint)
        } else {
            cert_result_close_iv.show()
            cert_result_iv.setImageResource(R.drawable.sc_cert_result_failed)
            cert_result_reverification_txt.show()
            cert_result_title.show()
            // An empty title falls back to the default failure text.
            cert_result_title.text = message.ifEmpty { getString(R.string.sc_cert_upload_failed_default) }
            // For these two codes only the title shows; any other code, null included, gets a
            // subtitle.
            if (code == "998" || code == "996") {
                cert_result_subtitle.hide()
            } else {
                cert_result_subtitle.show()
                Logger.log("xxxx,okhttp/", "CertResultActivity22/message=${this.message}")
                val reMessage = this.message
                // With no message extra, the default hint is shown with characters 7–8 and 11–14
                // coloured. setSpan throws if the hint is shorter than 15 characters, so these
                // offsets must track any change to that string.
                if (reMessage.isNullOrEmpty()) {
                    val spannableString = SpannableString(getString(R.string.sc_result_verification_failure_hint))
                        .apply {
                            setSpan(ForegroundColorSpan(ContextCompat.getColor(this@CertResultActivity, R.color.sc_common_color_1989FA)),
                                7, 9, 0)
                            setSpan(ForegroundColorSpan(ContextCompat.getColor(this@CertResultActivity, R.color.sc_common_color_1989FA)),
                                11, 15, 0)
                        }
                    cert_result_subtitle.text = spannableString
                } else {
                    cert_result_subtitle.text = reMessage
                }
            }
        }
    }

    private fun bindClickListeners() {
        cert_result_close_iv.setOnClickListener {
            showExitDialog()
        }

        // Retry finishes first and then posts true with a null code; the other buttons post before
        // finishing.
        cert_result_reverification_txt.setOnClickListener {
            finish()
            EventBus.getDefault().post(CertFinishEvent(true, null))
        }

        cert_result_know_txt.setOnClickListener {
            EventBus.getDefault().post(CertFinishEvent(false,code))
            finish()
        }
    }

    private fun showExitDialog() {
        // Built once and reused; unlike the loading page's dialog, confirming here deletes no file
        // and posts the received code.
        if (confirmDialog == null) {
            val title = getString(R.string.sc_cert_exit_dialog_title)
            val msg = getString(R.string.sc_cert_exit_dialog_msg)
            val negativeText = getString(R.string.sc_common_dialog_cancel)
            val positiveText = getString(R.string.sc_common_dialog_confirm)
            confirmDialog = createConfirmDialog(this, title, msg, negativeText, positiveText, true, null) {
                EventBus.getDefault().post(CertFinishEvent(false,code))
                finish()
            }
        }
        confirmDialog!!.run {
            if (!isShowing) {
                show()
            }
        }
    }

    override fun getContentView() = R.layout.activity_sc_vehicle_verify

    override fun onBackPressed() {
        // On success, back exits at once with a false event; on failure it asks first.
        if (success) {
            EventBus.getDefault().post(CertFinishEvent(false,code))
            finish()
        } else {
            showExitDialog()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        LaunchManager.onTracePage(this, "page_onCreate", true)
        PageManger.onTracePageBegin(this, "onCreate", true)
        super.onCreate(savedInstanceState)
        ImmersionBar.with(this).statusBarColor(R.color.sc_common_color_000000).fitsSystemWindows(true).init()
        success = intent.getBooleanExtra(EXTRA_SUCCESS, false)
        code = intent.getStringExtra(EXTRA_CODE)
        message = intent.getStringExtra(EXTRA_MESSAGE)
        Logger.log("xxxx,okhttp/", "CertResultActivity/code=${code}")
        Logger.log("xxxx,okhttp/", "CertResultActivity/message=${message}")
        // A missing title becomes "", which the failure path turns into the default failure title.
        showResult(success, intent.getStringExtra(EXTRA_TITLE) ?: "")
        bindClickListeners()
        PageManger.onTracePageEnd(this, "onCreate", true)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Closes a dialog still open so its window does not outlive the activity.
        confirmDialog?.dismiss()
        confirmDialog = null
        ImmersionBar.with(this).destroy()
    }

    override fun onPause() {
        PageManger.onTracePageBegin(this, "onPause", true)
        super.onPause()
        PageManger.onTracePageEnd(this, "onPause", true)
    }

    override fun onRestart() {
        LaunchManager.onTracePage(this, "page_onReStart", true)
        super.onRestart()
    }

    override fun onResume() {
        PageManger.onTracePageBegin(this, "onResume", true)
        super.onResume()
        PageManger.onTracePageEnd(this, "onResume", true)
        LaunchManager.onTracePage(this, "page_onResume", false)
    }

    override fun onStart() {
        LaunchManager.onTracePage(this, "page_onStart", true)
        PageManger.onTracePageBegin(this, "onStart", true)
        super.onStart()
        PageManger.onTracePageEnd(this, "onStart", true)
    }

    override fun onStop() {
        LaunchManager.onTracePage(this, "page_onStop", true)
        super.onStop()
    }
}
