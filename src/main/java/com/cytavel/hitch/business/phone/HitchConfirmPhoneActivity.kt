/*
 * Shows the signed-in user's stored mobile number and lets them either go change it or confirm it
 * by asking the presenter to send an SMS code. If the presenter rejects the send, a pattern
 * captcha dialog appears. Its submitted code or refresh request goes back through the same
 * presenter, whose callbacks either open the verification screen or update the dialog. The screen
 * closes when that verification screen returns RESULT_OK or when a local mobile-change broadcast
 * arrives. Lifecycle overrides wrap the base calls in launch and page tracing and report page-in
 * and page-out events.
 */
package com.cytavel.hitch.business.phone

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.efs.sdk.launch.LaunchManager
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.main.common.config.HitchGreyConfigManager
import com.cytavel.hitch.business.model.model.entity.RefreshSmsCodeResult
import com.cytavel.hitch.business.model.model.entity.SendSmsResult
import com.cytavel.hitch.business.phone.dialog.PatternCheckDialog
import com.cytavel.hitch.business.phone.presenter.HitchConfirmPhonePresenter
import com.cytavel.hitch.business.phone.presenter.HitchConfirmPhonePresenterImpl
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchPageOutUbtLogValues
import com.cytavel.hitch.ubt.HitchPageUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitch.ubt.event.HitchClickEvent
import com.cytavel.hitchplatform.utils.insertSeparators
import com.cytavel.hitchplatform.utils.runNoQuickClick
import com.cytavel.router.HelloRouter
import com.cytavel.ui.widget.HMUIToast
import com.cytavel.userbundle.receiver.ChangeMobileReceiver
import com.umeng.pagesdk.PageManger
import kotlinx.android.synthetic.main.hitch_activity_confirm_phone.*
import kotlinx.coroutines.launch
import org.jetbrains.anko.startActivity

class HitchConfirmPhoneActivity : BaseBackActivity(), HitchConfirmPhonePresenter.View {

    companion object {
        const val confirmPhoneTypeKey = "confirm_phone_type"
        const val businessTypeKey = "business_type"
        const val checkStatusKey = "check_status" // 检测类型
        const val simResultKey = "sim_result" // simCard信息

        /**
         * 业务线（乘客）
         */
        const val businessTypePax = 1
        /**
         * 	业务线（车主）
         */
        const val businessTypeDriver = 2

        private const val REQUEST_CODE_VERIFICATION = 111

        /**
         * Launches this screen with all four values as extras. With no arguments it opens for the
         * driver line with check status and SIM result 0, which keeps both out of the tracking
         * maps.
         */
        fun startActivity(context: Context, confirmPhoneType: Int = 1, businessType: Int = 2, checkStatus: Int = 0, simResult: Int = 0) {
            context.startActivity<HitchConfirmPhoneActivity>(
                confirmPhoneTypeKey to confirmPhoneType,
                businessTypeKey to businessType,
                checkStatusKey to checkStatus,
                simResultKey to simResult
            )
        }
    }

    private val presenter: HitchConfirmPhonePresenter by lazy { HitchConfirmPhonePresenterImpl(this, this) }
    private val patternCheckDialog by lazy { PatternCheckDialog() }
    /**
     * Defaults to the driver line and is overwritten from the intent in init. It chooses which
     * click and page events are reported.
     */
    private var businessType = businessTypeDriver
    private var changeMobileReceiver = ChangeMobileReceiver()
    /**
     * Both stay 0 unless the caller passes them. A value of 0 leaves the matching key out of the
     * page tracking maps in onStart and onStop.
     */
    private var checkStatus = 0
    private var simResult = 0

    override fun getContentView() = R.layout.hitch_activity_confirm_phone

    override fun init() {
        super.init()
        setPresenter(presenter)
        // Registered here and unregistered in onDestroy. The listener set next finishes the screen
        // when the receiver reports a mobile change.
        LocalBroadcastManager.getInstance(this).registerReceiver(changeMobileReceiver, IntentFilter("com.talrelia.mobile.change"))
        changeMobileReceiver.setOnMobileChangeListener {
            finish()
        }
        businessType = intent.getIntExtra(businessTypeKey, businessTypeDriver)
        checkStatus = intent.getIntExtra(checkStatusKey, 0)
        simResult = intent.getIntExtra(simResultKey, 0)
        // A null number leaves the layout's own text in place, and the confirm button then sends
        // no request.
        val mobile = DBAccessor.getInstance().getUserDBAccessor().getMobilePhone()
        if (mobile != null)
            tvPhone.text = mobile
        tvBinding.setOnClickListener {
            trackClick(if (businessType == businessTypePax) HitchClickUbtLogValues.CLICK_PAX_PHONE_CHECK_CHANGE_PHONE else HitchClickUbtLogValues.CLICK_DRIV_PHONE_CHECK_CHANGE_PHONE)
            HelloRouter.navigate(this, "/user/changeMobile")
        }
        tvConfirmPhone.setOnClickListener {
            runNoQuickClick {
                trackClick(if (businessType == businessTypePax) HitchClickUbtLogValues.CLICK_PAX_PHONE_CHECK_VALIDATION else HitchClickUbtLogValues.CLICK_DRIV_PHONE_CHECK_VALIDATION)
                // The number is read again from the database at tap time rather than taken from
                // the label, which may have been reformatted with spaces. A null number means the
                // tap only records the click.
                val mobileLocal = DBAccessor.getInstance().getUserDBAccessor().getMobilePhone()
                if (mobileLocal != null) {
                    presenter.sendSmsCode(mobileLocal)
                }
            }
        }
        // initTexts must run after tvPhone is filled above, because it reformats whatever text
        // tvPhone holds at that moment.
        initTexts()
        initCaptchaListener()
    }

    private fun trackClick(event: HitchClickEvent) {
        HitchUbt.trackClick(event,
                "userGuid" to DBAccessor.getInstance().getUserDBAccessor().getUserGuid()
        )
    }

    //灰色新提示文案
    private fun initTexts() {
        // The flag check runs in a coroutine, so the new texts can replace the defaults after the
        // screen is first drawn. If the flag is off, nothing here changes.
        coroutine.launch {
            if (HitchGreyConfigManager.isGreyEnabled(this@HitchConfirmPhoneActivity, "phoneNum.check.optimize")) {
                tvTitle.text = getString(R.string.hitch_confirm_phone_new_title)
                // Only the displayed text gets separators, at positions 3 and 8. The stored number
                // that every request reads stays unchanged.
                tvPhone.text = insertSeparators(tvPhone.text.toString(), " ", 3, 8)
                tvSubTitle.text = getString(R.string.hitch_confirm_phone_new_tips)
                tvBinding.text = getString(R.string.hitch_modify_phone_number)
                tvConfirmPhone.text = getString(R.string.hitch_confirm_phone_check)
            }
        }
    }

    private fun initCaptchaListener() {
        patternCheckDialog.setImageListener(object : PatternCheckDialog.OnCaptchaImageListener {
            // Sends the SMS request again, this time with the captcha code the user entered. The
            // presenter's reply comes back through onSmsSent or onSmsSendRejected.
            override fun onCodeSubmitted(code: String) {
                val mobileLocal = DBAccessor.getInstance().getUserDBAccessor().getMobilePhone()
                if (mobileLocal != null) {
                    presenter.sendSmsCode(mobileLocal, code)
                }
            }

            override fun onReset() {
            }

            // Asks for a new captcha image. The result arrives in onSmsCodeRefreshed, which loads
            // it into the dialog.
            override fun onRefreshRequested() {
                val mobileLocal = DBAccessor.getInstance().getUserDBAccessor().getMobilePhone()
                if (mobileLocal != null) {
                    presenter.refreshSmsCode(mobileLocal)
                }
            }
        })
    }

    override fun onSmsSent() {
        // The dialog is dismissed only if it is attached, since a first send can succeed without
        // the captcha ever being shown.
        if (patternCheckDialog.isAdded) patternCheckDialog.dismiss()
        // The request code is matched in onActivityResult so this screen closes once verification
        // reports success.
        HitchVerificationCodeActivity.start(this, REQUEST_CODE_VERIFICATION, businessType)
    }

    override fun onSmsSendRejected(sendSmsResult: SendSmsResult) {
        // The response is handed to the dialog before it is shown or reset, so the dialog works
        // with the latest result. imageStatus 1 opens the captcha, 2 shows the error toast and
        // resets the captcha, and any other value does nothing.
        patternCheckDialog.setSendSmsResult(sendSmsResult)
        when (sendSmsResult.imageStatus) {
            1 -> {
                patternCheckDialog.show(supportFragmentManager)
            }
            2 -> {
                HMUIToast.toast(this, getString(R.string.hitch_phone_vification_err))
                patternCheckDialog.resetCaptcha()
            }
        }
    }

    override fun onSmsCodeRefreshed(refreshSmsCodeResult: RefreshSmsCodeResult) {
        patternCheckDialog.loadCaptchaImage(refreshSmsCodeResult.imageCaptcha)
    }

    override fun isTintStatusBar(): Boolean {
        return true
    }

    fun onCaptchaCancelled() {
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any other result, such as the user backing out of verification, leaves this screen open
        // so the confirm button can be used again.
        if (requestCode == REQUEST_CODE_VERIFICATION && resultCode == RESULT_OK) {
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        LaunchManager.onTracePage(this, "page_onCreate", true)
        PageManger.onTracePageBegin(this, "onCreate", true)
        super.onCreate(savedInstanceState)
        PageManger.onTracePageEnd(this, "onCreate", true)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clearing the listener drops the receiver's callback into this activity. Unregistering
        // balances the registration made in init.
        changeMobileReceiver.setOnMobileChangeListener(null)
        LocalBroadcastManager.getInstance(this).unregisterReceiver(changeMobileReceiver)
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
        // The map holds the user id (empty if null) and the stored number. check_source and
        // sim_check_results are added only when nonzero; for example, checkStatus 2 adds
        // check_source "2".
        val map: HashMap<String, String> = HashMap()
        map.put("userGuid", DBAccessor.getInstance().getUserDBAccessor().getUserGuid() ?: "")
        map.put("mobile_phone", DBAccessor.getInstance().getUserDBAccessor().getMobilePhone())
        if (checkStatus != 0) {
            map.put("check_source", "${checkStatus}")
        }
        if (simResult != 0) {
            map.put("sim_check_results", "${simResult}")
        }
        // Any business type other than the driver value is reported as the passenger page here,
        // while click tracking tests for the passenger value. An unexpected type therefore maps to
        // passenger in page events and to driver in clicks.
        HitchUbt.trackPageHash(if (businessType != businessTypeDriver) HitchPageUbtLogValues.PAGE_PAX_PHONE_CHECK else HitchPageUbtLogValues.PAGE_DRIV_PHONE_CHECK, map)
        PageManger.onTracePageEnd(this, "onStart", true)
    }

    override fun onStop() {
        LaunchManager.onTracePage(this, "page_onStop", true)
        super.onStop()
        // Builds the same map as onStart so the page-out event carries the same fields as its
        // matching page-in event.
        val map: HashMap<String, String> = HashMap()
        map.put("userGuid", DBAccessor.getInstance().getUserDBAccessor().getUserGuid() ?: "")
        map.put("mobile_phone", DBAccessor.getInstance().getUserDBAccessor().getMobilePhone())
        if (checkStatus != 0) {
            map.put("check_source", "${checkStatus}")
        }
        if (simResult != 0) {
            map.put("sim_check_results", "${simResult}")
        }
        HitchUbt.trackPageOutHash(if (businessType != businessTypeDriver) HitchPageOutUbtLogValues.PAGE_PAX_PHONE_CHECK_OUT else HitchPageOutUbtLogValues.PAGE_DRIV_PHONE_CHECK_OUT, map)
    }
}
