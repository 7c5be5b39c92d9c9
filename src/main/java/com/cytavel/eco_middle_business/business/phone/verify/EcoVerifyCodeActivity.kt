/*
 * Verifies the user's phone number with an SMS code that is entered in captchaInput. A finished
 * entry goes to viewModel.verifyCode. A true result sets RESULT_OK and finishes; false clears the
 * input and shows an error dialog. A resend countdown runs on a single-thread scheduler and posts
 * UI updates to the main thread through handler. Failed SMS send results can open
 * PatternCheckDialog. Its refresh and confirm actions call back into the view model, and new
 * captcha images flow back into the dialog.
 */
package com.cytavel.eco_middle_business.business.phone.verify

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.widget.TextView
import androidx.lifecycle.ViewModelProviders
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.bundlelibrary.business.view.TopBar
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.eco.data.model.ApiState
import com.cytavel.eco_middle_business.business.phone.EcoPhoneVMFactory
import com.cytavel.eco_middle_business.business.phone.dialog.PatternCheckDialog
import com.cytavel.eco_middle_business.data.business.phone.model.EcoSendSmsResult
import com.cytavel.eco_middle_business.util.formatPhone
import com.cytavel.hellobikeatlas.R
import com.cytavel.ui.app.dialog.HMUIDialogHelper
import com.cytavel.ui.app.dialog.IDialogContentProvider
import com.cytavel.ui.widget.HMUIToast
import com.cytavel.user.service.services.views.presenter.IInputEditTextGroupPresenter
import com.cytavel.userbundle.business.login.view.InputEditTextGroup
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit
import org.jetbrains.anko.internals.AnkoInternals

class EcoVerifyCodeActivity : BaseActivity(), IInputEditTextGroupPresenter.OnInputFinishedListener {

    companion object {
        /**
         * Opened for a result; the caller gets RESULT_OK only after a successful verification.
         */
        fun start(context: Activity, requestCode: Int) {
            AnkoInternals.internalStartActivityForResult(
                context,
                EcoVerifyCodeActivity::class.java,
                requestCode,
                emptyArray()
            )
        }
    }

    private val patternCheckDialog by lazy {
        PatternCheckDialog()
    }
    private val viewModel by lazy {
        ViewModelProviders.of(this, EcoPhoneVMFactory()).get(EcoVerifyCodeVm::class.java)
    }
    private val topBar by lazy { findViewById<TopBar>(com.mpaas.mriver.jsapi.R.id.top_bar) }
    private val captchaInput by lazy { findViewById<InputEditTextGroup>(R.id.captcha_input) }
    private val phoneText by lazy { findViewById<TextView>(R.id.tvPhone) }
    private val resendButton by lazy { findViewById<TextView>(R.id.tvResend) }
    private var countDownSeconds = 0
    /**
     * Replaced with a new pool by each startCountDown and shut down by finishCountDown and
     * onDestroy.
     */
    private var scheduler: ScheduledExecutorService = Executors.newScheduledThreadPool(1)
    private val handler = Handler(Looper.getMainLooper())
    private val countDownTask = Runnable { onCountDownTick() }

    override fun getContentView(): Int {
        return R.layout.eco_activity_verify_code
    }

    override fun init() {
        super.init()
        topBar.setOnLeftClickListener { finish() }
        initObserver()
        captchaInput.setOnInputFinishedListener(this)
        startCountDown()
        val phone = DBAccessor.getInstance().getUserAccessor().getPhone()
        // With no stored phone, the phone text keeps its layout default.
        if (phone != null) {
            phoneText.text = getString(R.string.eco_common_verification_code_phone, phone.formatPhone())
        }
        resendButton.setOnClickListener {
            // The countdown restarts and the button is disabled before the new SMS request is
            // sent.
            startCountDown()
            viewModel.sendSms()
        }
        bindCaptchaListener()
        // The input is activated 500 ms later, not right away during init.
        captchaInput.postDelayed(this::activateInput, 500)
    }

    fun initObserver() {
        viewModel.sendSmsResult().observe(this) { onSendSmsResult(it) }
        viewModel.verifyResult().observe(this) { verifySuccess ->
            if (verifySuccess) {
                showError("手机号验证成功")
                setResult(Activity.RESULT_OK)
                finish()
            } else {
                showVerificationError()
            }
        }
        viewModel.captchaImage().observe(this) { captcha ->
            showCaptchaImage(captcha)
        }
        viewModel.state.observe(this) {
            ApiState.handleDefaultState(this, it, null)
        }
    }

    fun showVerificationError() {
        // The wrong code is cleared so the user can type again after closing the error dialog.
        captchaInput.clearInputString()
        val builder = HMUIDialogHelper.Builder01(this)
        builder.setTitle(getString(R.string.eco_common_dialog_verification_error_title))
        builder.addButton(IDialogContentProvider.ButtonParams().apply {
            setText(getString(R.string.eco_common_ok))
            setType(0)
            setOnClickListener { HMUIDialogHelper.dismiss(it) }
        })
            .build()
            .show()
    }

    fun activateInput() {
        captchaInput?.active()
    }

    override fun isTintStatusBar(): Boolean {
        return true
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops countdown updates that are already posted, and stops the scheduler so no more
        // ticks arrive after destroy.
        handler.removeCallbacksAndMessages(null)
        scheduler.shutdownNow()
    }

    override fun onInputFinished(code: String) {
        viewModel.verifyCode(code)
    }

    fun startCountDown() {
        // Starting at 1, the first update shows 60 - 1 = 59 and moves the count to 2. Each second
        // then shows one less, down to 0 at count 60.
        countDownSeconds = 1
        resendButton.isEnabled = false
        scheduler = Executors.newScheduledThreadPool(1)
        updateCountDownText()
        scheduler.scheduleAtFixedRate(countDownTask, 1, 1, TimeUnit.SECONDS)
    }

    // Runs on the scheduler thread; UI updates are posted to the main thread
    fun onCountDownTick() {
        // Checked on the scheduler thread. When the count reaches 61, after the update that showed
        // 0, the next tick posts finishCountDown and re-enables resending.
        if (countDownSeconds <= 60) {
            handler.post(::updateCountDownText)
        } else {
            handler.post(::finishCountDown)
        }
    }

    fun updateCountDownText() {
        if (isFinishing) return
        resendButton?.run {
            text = getString(R.string.eco_common_count_down, (60 - countDownSeconds).toString())
            // The count advances only here on the main thread, after the remaining seconds have
            // been shown.
            countDownSeconds++
        }
    }

    fun finishCountDown() {
        if (isFinishing) return
        resendButton?.run {
            countDownSeconds = 0
            isEnabled = true
            text = getString(R.string.eco_common_verification_code_resend)
            // Stops further ticks; resend calls startCountDown, which creates a new scheduler.
            scheduler.shutdownNow()
        }
    }

    fun bindCaptchaListener() {
        patternCheckDialog.setCaptchaListener(object : PatternCheckDialog.OnCaptchaImageListener {
            override fun onCaptchaRefresh() {
                viewModel.sendSms()
            }

            override fun onInputFinish(content: String?) {
                viewModel.sendSmsWithCaptcha(content)
            }
        })
    }

    fun onSendSmsResult(result: EcoSendSmsResult) {
        // Successful sends are ignored; only failures can open or refresh the captcha dialog.
        if (!result.ok) {
            handleSmsResult(result)
        }
    }

    fun handleSmsResult(result: EcoSendSmsResult) {
        // Stored first so the dialog draws this result's captcha when its view is created or
        // reloaded.
        patternCheckDialog.setSmsResult(result)
        // Status 1 opens the captcha dialog. Status 2 reports a captcha error and redraws the
        // captcha, which only takes effect while the dialog is shown. Other statuses do nothing.
        when (result.imageStatus) {
            1 -> patternCheckDialog.show(supportFragmentManager)

            2 -> {
                HMUIToast.toast(this, getString(R.string.eco_common_phone_vification_err))
                patternCheckDialog.reloadCaptcha()
            }

            else -> {}
        }
    }

    /**
     * Forwards images from viewModel.captchaImage; the dialog ignores them unless it is shown.
     */
    fun showCaptchaImage(captcha: String) {
        patternCheckDialog.showCaptchaImage(captcha)
    }
}
