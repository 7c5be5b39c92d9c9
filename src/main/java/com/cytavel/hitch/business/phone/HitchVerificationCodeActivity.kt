/*
 * Shows the stored account's phone number masked, passes the SMS code typed into the captcha input
 * to the presenter, and runs a 60-second resend countdown. Results come back through the
 * HitchVerificationCodePresenter.View callbacks. A rejected send can open the pattern check
 * dialog, whose submitted or refreshed image code goes back to the presenter together with the
 * phone. The phone is cached in accountPhone after one IO read and cleared by the login/logout
 * receiver, which init registers and onDestroy unregisters. businessType, read from the intent,
 * picks the passenger or driver tracking events.
 */
package com.cytavel.hitch.business.phone

import android.app.Activity
import android.os.Bundle
import android.os.CountDownTimer
import android.text.TextUtils
import androidx.lifecycle.lifecycleScope
import com.efs.sdk.launch.LaunchManager
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity
import com.cytavel.bundlelibrary.business.receiver.LoginOrOutReceiver
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.model.model.entity.RefreshSmsCodeResult
import com.cytavel.hitch.business.model.model.entity.SendSmsResult
import com.cytavel.hitch.business.phone.dialog.PatternCheckDialog
import com.cytavel.hitch.business.phone.presenter.HitchVerificationCodePresenter
import com.cytavel.hitch.business.phone.presenter.HitchVerificationCodePresenterImpl
import com.cytavel.hitch.business.userpage.maskPhone
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchPageOutUbtLogValues
import com.cytavel.hitch.ubt.HitchPageUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitch.utils.toJson
import com.cytavel.hitchplatform.receiver.HitchLoginOrOutReceiver
import com.cytavel.hitchplatform.utils.runNoQuickClick
import com.cytavel.ui.app.dialog.HMUIDialogHelper
import com.cytavel.ui.app.dialog.IDialogContentProvider
import com.cytavel.ui.widget.HMUIToast
import com.cytavel.user.service.services.views.presenter.IInputEditTextGroupPresenter
import com.umeng.pagesdk.PageManger
import kotlinx.android.synthetic.main.hitch_activity_verification_code.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.jetbrains.anko.startActivityForResult

class HitchVerificationCodeActivity : BaseBackActivity(), LoginOrOutReceiver.OnLoginOrOutListener,
        HitchVerificationCodePresenter.View, IInputEditTextGroupPresenter.OnInputFinishedListener {

    /**
     * At most one timer is live, because startResendCountDown cancels the previous one before it
     * creates a new one.
     */
    private var countDownTimer: CountDownTimer? = null
    /**
     * Cache filled by loadLastLoginAccountPhone; null or empty means the database is read again on
     * the next call.
     */
    private var accountPhone: String? = null
    /**
     * Created on first use in initPatternCheckListener, and reused for every rejected send
     * afterwards.
     */
    private val patternCheckDialog: PatternCheckDialog by lazy {
        PatternCheckDialog()
    }

    // 2 is the driver flow, any other value the passenger flow
    private var businessType = 2

    private val loginOrOutReceiver by lazy { HitchLoginOrOutReceiver() }
    private val presenter: HitchVerificationCodePresenter by lazy {
        HitchVerificationCodePresenterImpl(this, this)
    }

    companion object {
        /**
         * 60 000 ms, so tvResend counts down from 60 with one tick per second
         * (COUNT_DOWN_INTERVAL_MILLIS).
         */
        const val RESEND_COUNT_DOWN_MILLIS = 60000L
        const val COUNT_DOWN_INTERVAL_MILLIS = 1L * 1000L

        const val EXTRA_BUSINESS_TYPE = "business_type"

        fun start(context: Activity, requestCode: Int, businessType: Int) {
            context.startActivityForResult<HitchVerificationCodeActivity>(
                requestCode,
                EXTRA_BUSINESS_TYPE to businessType
            )
        }
    }


    override fun init() {
        super.init()
        // A missing extra falls back to 2, so a launch without the extra takes the driver flow.
        val type = intent.getIntExtra(EXTRA_BUSINESS_TYPE, 2)
        businessType = type
        captcha_input?.setOnInputFinishedListener(this)

        // The phone is read off the main thread before the masked text is set; if it is null,
        // tvPhone keeps its layout text.
        lifecycleScope.launch {
            val accountPhone = loadLastLoginAccountPhone()
            accountPhone?.let {
                tvPhone?.text = getString(R.string.hitch_verification_code_phone, maskPhone(it))
            }
        }

        tvResend.setOnClickListener {
            runNoQuickClick {
                // The coroutine waits until the activity is resumed. The countdown restarts only
                // when a phone was found, so with no phone neither the resend nor the countdown
                // happens.
                lifecycleScope.launchWhenResumed {
                    loadLastLoginAccountPhone()?.let {
                        presenter.reSendSmsCode(it)
                        startResendCountDown()
                    }
                }
            }
        }

        initPatternCheckListener()
        captcha_input?.postDelayed({
            captcha_input?.active()
        }, 500)

        trackPhoneVerificationPage()

        // The first countdown starts at the first resume, so the resend button stays disabled for
        // the first 60 seconds the screen is shown.
        lifecycleScope.launchWhenResumed {
            startResendCountDown()
        }
        loginOrOutReceiver.setOnLoginOrOutListener(this)
        loginOrOutReceiver.register(applicationContext)
    }

    private fun trackPhoneVerificationPage() {
        // Any type other than 2, not only one specific passenger value, logs the passenger page.
        val createEvent = if (businessType != 2) HitchPageUbtLogValues.PAGE_PAX_PHONE_VERIFICATION else HitchPageUbtLogValues.PAGE_DRIVER_PHONE_VERIFICATION
        HitchUbt.onEvent(
                this, createEvent,
                "additionType" to "用户信息",
                "additionValue" to hashMapOf(
                        "userGuid" to (DBAccessor.getInstance().getUserAccessor().getUserGuid().orEmpty()),
                        "mobile_phone" to DBAccessor.getInstance().getUserAccessor().getPhone()
                ).toJson()
        )
    }

    override fun isTintStatusBar(): Boolean {
        return true
    }

    override fun getContentView(): Int {
        return R.layout.hitch_activity_verification_code
    }

    /**
     * Returns the cache when it is non-empty; otherwise reads the phone on Dispatchers.IO, turns
     * any exception into null and stores a non-null result. An empty string is stored too, but the
     * isEmpty check makes the next call read the database again.
     */
    private suspend fun loadLastLoginAccountPhone(): String? {
        if (!TextUtils.isEmpty(accountPhone)) return accountPhone

        return withContext(Dispatchers.IO) {
            try {
                val accountPhone = DBAccessor.getInstance().getUserAccessor().getPhone()
                accountPhone
            } catch (e: Exception) {
                null
            }
        }?.run {
            this@HitchVerificationCodeActivity.accountPhone = this
            this
        }
    }

    private fun showResendCountDown(millisUntilFinished: Long) {
        // Integer division truncates, for example 59 700 ms shows 59.
        tvResend?.text = getString(R.string.hitch_count_down, millisUntilFinished / 1000L)
    }

    private fun startResendCountDown() {
        // Cancelling first stops an older timer from also writing to tvResend and later
        // re-enabling the button early.
        cancelCountDown()
        tvResend?.isEnabled = false
        showResendCountDown(RESEND_COUNT_DOWN_MILLIS)
        // The timer runs 60 300 ms. The extra 300 ms keeps each tick slightly above a whole
        // second, so a tick at about 59 300 ms still shows 59 instead of a late tick dropping
        // straight to 58.
        countDownTimer = object : CountDownTimer(RESEND_COUNT_DOWN_MILLIS + 300L, COUNT_DOWN_INTERVAL_MILLIS) {
            override fun onFinish() {
                resetResendButton()
            }

            override fun onTick(millisUntilFinished: Long) {
                showResendCountDown(millisUntilFinished)
            }
        }
        countDownTimer?.start()
    }

    /**
     * Clearing the field lets a later call see that no timer is running.
     */
    private fun cancelCountDown() {
        countDownTimer?.cancel()
        countDownTimer = null
    }

    private fun resetResendButton() {
        tvResend?.text = getString(R.string.hitch_verification_code_resend)
        tvResend?.isEnabled = true
    }

    private fun initPatternCheckListener() {
        patternCheckDialog.setImageListener(object : PatternCheckDialog.OnCaptchaImageListener {
            override fun onReset() {
            }

            // The image code is sent with the cached phone; if no phone can be loaded, the
            // submission is dropped.
            override fun onCodeSubmitted(code: String) {
                lifecycleScope.launch {
                    loadLastLoginAccountPhone()?.let { phone ->
                        presenter.sendSmsCode(phone, code)
                    }
                }
            }

            // The refresh result arrives in onSmsCodeRefreshed, which loads the new image into the
            // same dialog.
            override fun onRefreshRequested() {
                lifecycleScope.launch {
                    loadLastLoginAccountPhone()?.let {
                        presenter.refreshSmsCode(it)
                    }
                }
            }
        })
    }

    override fun onLoginSuccess() {
    }

    override fun onLogoutSuccess() {
        // Clearing the cache forces the next loadLastLoginAccountPhone call to read the database,
        // so a phone from the logged-out account is not reused.
        accountPhone = null
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling here stops onTick and onFinish from touching views after the activity is
        // destroyed.
        cancelCountDown()
        loginOrOutReceiver.setOnLoginOrOutListener(null)
        loginOrOutReceiver.unregister(applicationContext)
    }

    override fun onInputFinished(code: String) {
        // Reads the database directly on the calling thread instead of using the accountPhone
        // cache; when the phone is null the finished code is dropped with no feedback.
        val phone = DBAccessor.getInstance().getUserAccessor().getPhone()
        if (phone != null) {
            presenter.onCodeInputFinished(phone, code)
        }
    }

    /**
     * Empties the input so a new code can be typed, then shows a dialog titled with the
     * verification error string and one OK button that dismisses it.
     */
    override fun onSmsSent() {
        captcha_input?.clearInputString()
        val builder = HMUIDialogHelper.Builder01(this)
        builder.setTitle(getString(R.string.hitch_dialog_verification_error_title))
        builder.addButton(IDialogContentProvider.ButtonParams().apply {
                    setText(getString(R.string.hitch_ok))
                    setType(0)
                    setOnClickListener {
                        HMUIDialogHelper.dismissDialog(it)
                    }
                }).build().show()
    }

    override fun onSmsCodeRefreshed(result: RefreshSmsCodeResult) {
        patternCheckDialog.loadCaptchaImage(result.imageCaptcha)
    }

    override fun onSmsSendRejected(result: SendSmsResult) {
        patternCheckDialog.setSendSmsResult(result)
        // Status 1 opens the pattern check dialog and status 2 shows a toast and resets the
        // captcha. Any other value only stores the result in the dialog through setSendSmsResult.
        when (result.imageStatus) {
            1 -> patternCheckDialog.show(supportFragmentManager)
            2 -> {
                HMUIToast.toast(this, getString(R.string.hitch_phone_vification_err))
                patternCheckDialog.resetCaptcha()
            }
        }
    }

    /**
     * Only logs a click event, with the passenger or driver key chosen by businessType and the
     * enabled flag as check_result; tvResend is not touched here.
     */
    override fun setResendEnabled(enabled: Boolean) {
        if (businessType != 2){
            HitchUbt.trackClick(
                HitchClickUbtLogValues.CLICK_PAX_SEND_CODE_VALIDATION_RESULT,
                "userGuid" to DBAccessor.getInstance().getUserAccessor().getUserGuid(),
                "check_result" to enabled.toString()
            )
        }else{
            HitchUbt.trackClick(
                HitchClickUbtLogValues.CLICK_DRIV_SEND_CODE_VALIDATION_RESULT,
                "userGuid" to DBAccessor.getInstance().getUserAccessor().getUserGuid(),
                "check_result" to enabled.toString()
            )
        }
    }

    fun onCaptchaDismissed() {

    }

    override fun onRestart() {
        LaunchManager.onTracePage(this, "page_onReStart", true)
        super.onRestart()
    }
    override fun onStart() {
        LaunchManager.onTracePage(this, "page_onStart", true)
        PageManger.onTracePageBegin(this, "onStart", true)

        super.onStart()

        // Runs on every start, so each return to the foreground logs the page view again.
        if (businessType != 2){
            HitchUbt.trackPage(
                HitchPageUbtLogValues.PAGE_PAX_SEND_CHECK,
                "userGuid" to DBAccessor.getInstance().getUserAccessor().getUserGuid(),
                "mobile_phone" to DBAccessor.getInstance().getUserAccessor().getPhone()
            )
        }else{
            HitchUbt.trackPage(
                HitchPageUbtLogValues.PAGE_DRIV_SEND_CHECK,
                "userGuid" to DBAccessor.getInstance().getUserAccessor().getUserGuid(),
                "mobile_phone" to DBAccessor.getInstance().getUserAccessor().getPhone()
            )
        }

        PageManger.onTracePageEnd(this, "onStart", true)
    }

    override fun onStop() {
        LaunchManager.onTracePage(this, "page_onStop", true)
        super.onStop()

        // Paired with the page event in onStart; each stop logs one page-out event for the same
        // flow.
        if (businessType != 2){
            HitchUbt.trackPageOut(
                HitchPageOutUbtLogValues.PAGE_PAX_SEND_CHECK_OUT,
                "userGuid" to DBAccessor.getInstance().getUserAccessor().getUserGuid(),
                "mobile_phone" to DBAccessor.getInstance().getUserAccessor().getPhone()
            )
        }else{
            HitchUbt.trackPageOut(
                HitchPageOutUbtLogValues.PAGE_DRIV_SEND_CHECK_OUT,
                "userGuid" to DBAccessor.getInstance().getUserAccessor().getUserGuid(),
                "mobile_phone" to DBAccessor.getInstance().getUserAccessor().getPhone()
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        LaunchManager.onTracePage(this, "page_onCreate", true)
        // The begin/end trace calls bracket super.onCreate, so the traced span covers the base
        // activity's creation.
        PageManger.onTracePageBegin(this, "onCreate", true)

        super.onCreate(savedInstanceState)

        PageManger.onTracePageEnd(this, "onCreate", true)
    }
    override fun onResume() {
        PageManger.onTracePageBegin(this, "onResume", true)

        super.onResume()

        PageManger.onTracePageEnd(this, "onResume", true)
        LaunchManager.onTracePage(this, "page_onResume", false)
    }
    override fun onPause() {
        PageManger.onTracePageBegin(this, "onPause", true)
        super.onPause()

        PageManger.onTracePageEnd(this, "onPause", true)
    }
}
