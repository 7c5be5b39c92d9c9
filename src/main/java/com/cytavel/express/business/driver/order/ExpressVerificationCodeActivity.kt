/*
 * Screen where a driver types the SMS code for an order and can phone the receiver, buyer or
 * shipper from it. Work is split with a lazily built presenter: the input group reports each
 * finished code through onInputFinished into smsCode, and the submit button hands that code to the
 * presenter. The presenter answers through the View overrides, which are showSmsSent,
 * showSmsCountdown, showTimeBounty and showReceiverCodeTips. The help button asks the presenter
 * for tips, which come back to open the FAQ dialog; that dialog and showSmsSent share the
 * presenter's resend state. In onCreate, the binding is set, then the presenter gets the intent,
 * then listeners are wired, and only then is loadData called.
 */
package com.cytavel.express.business.driver.order

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import com.bumptech.glide.Glide
import com.gyf.barlibrary.ImmersionBar
import com.cytavel.express.activity.ExpressActivity
import com.cytavel.express.business.driver.dialog.ExpressPhoneContactDialog
import com.cytavel.express.business.driver.dialog.ExpressVerificationFunctionalDialog
import com.cytavel.express.business.driver.model.ExpressJourneyDetailConfigRsp
import com.cytavel.express.business.driver.model.ExpressTimeBountyEvent
import com.cytavel.express.business.driver.presenter.ExpressVerifySmsCodePresenter
import com.cytavel.express.business.driver.presenter.ExpressVerifySmsCodePresenterImpl
import com.cytavel.express.ubt.Click
import com.cytavel.express.ubt.PageView
import com.cytavel.express.ubt.PageViewOut
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.databinding.ActivityDriverVerificationCodeBinding
import com.cytavel.hiubt.HiUBT
import com.cytavel.user.service.UserServiceManager
import com.cytavel.user.service.services.views.presenter.IInputEditTextGroupPresenter
import com.cytavel.vehicle.systemActivity.VehicleSystemActivityDelegate
import com.sankuai.waimai.router.annotation.RouterUri

@RouterUri(path = ["/express/driver/verify"])
class ExpressVerificationCodeActivity : ExpressActivity(), IInputEditTextGroupPresenter.OnInputFinishedListener, ExpressVerifySmsCodePresenter.View {

    /**
     * Holds the last string reported by the input group. It stays null until input finishes, and
     * showSmsCountdown resets it to empty; either value blocks submit.
     */
    private var smsCode: String? = null

    private lateinit var binding: ActivityDriverVerificationCodeBinding

    /**
     * Created on first access, which happens in onCreate; the activity is passed in both argument
     * positions.
     */
    private val presenter by lazy {
        ExpressVerifySmsCodePresenterImpl(this, this)
    }
    /**
     * Set only while the FAQ dialog is showing, so showSmsSent can push a new resend state into
     * it; the dismiss listener sets it back to null.
     */
    private var functionalDialog: ExpressVerificationFunctionalDialog? = null
    /**
     * Set while the contact-choice dialog is showing and cleared when it is dismissed.
     */
    private var phoneContactDialog: ExpressPhoneContactDialog? = null

    override fun getContentView(): Int {
        return R.layout.activity_driver_verification_code
    }

    override fun isTintStatusBar(): Boolean {
        return true
    }

    /**
     * Reads binding, so it must run after binding is assigned in onCreate.
     */
    private fun initListener() {
        binding.backButton.setOnClickListener {
            finish()
        }
        binding.verifyCodeInputEdit.setOnInputFinishedListener(this)
        binding.submitButton.run {
            setOnClickListener {
                // isEmpty is true for both null and "", so the non-null assertion on the verify
                // call below cannot throw.
                if (TextUtils.isEmpty(smsCode)) {
                    toast(getString(R.string.express_input_receive_sms_code))
                    return@setOnClickListener
                }
                presenter.verifySmsCode(smsCode!!)
            }
        }
        binding.callReceiverButton.setOnClickListener {
            // Dials only when the presenter returns a receiver number, but the click is tracked
            // either way.
            presenter.getReceiverPhone()?.let { VehicleSystemActivityDelegate.callPhoneByDial(this, it) }
            Click.driv_check_code_receiver_phone_new.putAllBusinessInfo(businessInfo)?.let { HiUBT.getInstance().track(it) }
        }
        // Safe call, so a layout without this button simply gets no handler; helpButton below
        // works the same way.
        binding.otherContactButton?.setOnClickListener {
            Click.driv_check_code_other_receiver_phone.putAllBusinessInfo(businessInfo)?.let {
                HiUBT.getInstance().track(it)
            }
            val dialog = ExpressPhoneContactDialog.newInstance()
            dialog.setCallback(object : ExpressPhoneContactDialog.PhoneContactFunctionalCallback {
                override fun onConfirm() {
                    // A non-empty buyer phone key selects the virtual number, otherwise the plain
                    // buyer phone is used; inside each lambda the parameter named presenter is the
                    // phone string.
                    if (presenter.getBuyerPhoneKey().isNotEmpty())
                        presenter.getBuyerVirtualPhone()?.let { presenter ->
                            VehicleSystemActivityDelegate.callPhoneByDial(this@ExpressVerificationCodeActivity, presenter)
                        }
                    else
                        presenter.getBuyerPhone()?.let { presenter ->
                            VehicleSystemActivityDelegate.callPhoneByDial(this@ExpressVerificationCodeActivity, presenter)
                        }

                    Click.driv_check_code_other_receiver_buyer.putAllBusinessInfo(businessInfo)?.let {
                        HiUBT.getInstance().track(it)
                    }
                }

                // Cancelling this dialog dials the shipper instead of the buyer.
                override fun onCancel() {
                    presenter.getShipperPhone()?.let { presenter ->
                        VehicleSystemActivityDelegate.callPhoneByDial(this@ExpressVerificationCodeActivity, presenter)
                    }
                    Click.driv_check_code_other_receiver_shipper.putAllBusinessInfo(businessInfo)?.let {
                        HiUBT.getInstance().track(it)
                    }
                }

                override fun show() {
                    PageView.driv_check_code_other_receiver.putAllBusinessInfo(businessInfo)?.let {
                        HiUBT.getInstance().track(it)
                    }
                }
            })

            dialog.setOnDismissListener { phoneContactDialog = null }
            phoneContactDialog = dialog
            dialog.show(supportFragmentManager)
        }
        binding.helpButton?.setOnClickListener {
            presenter.requestReceiverCodeTips()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Binds to the view already placed under android.R.id.content instead of inflating a
        // second copy of the layout.
        binding = ActivityDriverVerificationCodeBinding.bind(
            findViewById<ViewGroup>(android.R.id.content).getChildAt(
                0
            )
        )
        ImmersionBar.with(this).statusBarDarkFont(true).init()

        setPresenter(presenter)
        // The intent is assigned before loadData so the presenter has it when loading.
        presenter.intent = intent
        initListener()
        presenter.loadData()
        // Focus and the keyboard are requested 500 ms after creation rather than immediately.
        binding.verifyCodeInputEdit.postDelayed({
            focusFirstInput()
        }, 500)

        Glide.with(this)
            .load("https://resource.example/express_phone_icon.png")
            .into(binding.phoneIcon)

    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the ImmersionBar state set up in onCreate.
        ImmersionBar.with(this).destroy()
    }

    private fun focusFirstInput() {
        binding.verifyCodeInputEdit.firstEt.run {
            requestInputFocus(this)
        }
    }

    /**
     * Makes the field clickable and focusable in touch mode before requesting focus, then toggles
     * the soft keyboard.
     */
    private fun requestInputFocus(targetEt: EditText) {
        targetEt.isClickable = true
        targetEt.isFocusableInTouchMode = true
        targetEt.isFocusable = true
        targetEt.requestFocus()
        toggleSoftInput2()
    }

    /**
     * Stores exactly what the input group reports, including null; nothing is verified until
     * submit is pressed.
     */
    override fun onInputFinished(string: String?) {
        smsCode = string
    }

    override fun onStart() {
        super.onStart()
        // The same page event is tracked on both start and stop.
        PageView.drivCheckCode?.let {
            HiUBT.getInstance().track(it)
        }
    }

    override fun onStop() {
        super.onStop()
        PageView.drivCheckCode?.let {
            HiUBT.getInstance().track(it)
        }
    }

    override fun showSmsSent() {
        toast("发送成功")
        // Does nothing to a dialog when no FAQ dialog is open.
        functionalDialog?.updateResendState(presenter.getResendState())
    }

    override fun showSmsCountdown() {
        // Clears both the stored code and the input boxes, so a stale code cannot be submitted.
        smsCode = ""
        binding.verifyCodeInputEdit.clearInputString()
    }

    override fun showTimeBounty(event: ExpressTimeBountyEvent) {
        // Returns the event to the caller under this key with RESULT_OK, then closes the screen.
        val intent = Intent().apply {
            putExtra("key_express_time_bounty_info", event)
        }
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    override fun showReceiverCodeTips(item: ExpressJourneyDetailConfigRsp.ReceiverCodeTipsQuestionInfo) {
        val dialog = ExpressVerificationFunctionalDialog.newInstance(item)
        // The dialog starts from the current resend state; later changes reach it through
        // showSmsSent while functionalDialog points to it.
        dialog.setResendState(presenter.getResendState())
        dialog.setCallback(object : ExpressVerificationFunctionalDialog.FreightVerificationFunctionalCallback {
            override fun onContactBuyer() {
                // Uses the same buyer-number choice as the contact dialog's confirm action.
                if (presenter.getBuyerPhoneKey().isNotEmpty())
                    presenter.getBuyerVirtualPhone()?.let { presenter ->
                        VehicleSystemActivityDelegate.callPhoneByDial(this@ExpressVerificationCodeActivity, presenter)
                    }
                else
                    presenter.getBuyerPhone()?.let { presenter ->
                        VehicleSystemActivityDelegate.callPhoneByDial(this@ExpressVerificationCodeActivity, presenter)
                    }

                Click.driv_check_code_faq_contact_order_phone.putAllBusinessInfo(businessInfo)
                    ?.let {
                        HiUBT.getInstance().track(it)
                    }
            }

            override fun onContactReceiver() {
                presenter.getReceiverPhone()?.let { presenter ->
                    VehicleSystemActivityDelegate.callPhoneByDial(this@ExpressVerificationCodeActivity, presenter)
                }
                Click.driv_check_code_faq_contact_receiver_phone.putAllBusinessInfo(businessInfo)
                    ?.let {
                        HiUBT.getInstance().track(it)
                    }
            }

            override fun onContactShipper() {
                presenter.getShipperPhone()?.let { presenter ->
                    VehicleSystemActivityDelegate.callPhoneByDial(this@ExpressVerificationCodeActivity, presenter)
                }
                Click.driv_check_code_faq_contact_shippe_phone.putAllBusinessInfo(businessInfo)
                    ?.let {
                        HiUBT.getInstance().track(it)
                    }
            }

            override fun onResendCode() {
                // Only requests a resend here; the dialog's state is refreshed later in
                // showSmsSent.
                presenter.resendSmsCode()
                Click.driv_check_code_faq_resend_code.putAllBusinessInfo(businessInfo)?.let {
                    HiUBT.getInstance().track(it)
                }
            }

            override fun onContactCustomerService() {
                // Any id or time the presenter lacks is sent as an empty string.
                val map = HashMap<String, String>()
                map["passengerOrderId"] = presenter?.getPassengerOrderId() ?: ""
                map["driverOrderId"] = presenter?.getDriverOrderId() ?: ""
                map["planStartTime"] = presenter?.planStartTime ?: ""
                UserServiceManager.getInstance().customService.openCustomService(this@ExpressVerificationCodeActivity, 8, map)
                Click.driv_check_code_faq_contact_cs.putAllBusinessInfo(businessInfo)?.let {
                    HiUBT.getInstance().track(it)
                }
            }

            override fun show() {
                PageView.driv_check_code_faq.putAllBusinessInfo(businessInfo)?.let {
                    HiUBT.getInstance().track(it)
                }
            }
        })
        // Dismissal clears the reference so showSmsSent stops updating it, and tracks leaving the
        // FAQ page.
        dialog.setOnDismissListener { functionalDialog = null;PageViewOut.driv_check_code_faq.putAllBusinessInfo(businessInfo)?.let { HiUBT.getInstance().track(it) } }
        functionalDialog = dialog
        dialog.show(supportFragmentManager)
    }

    private fun toggleSoftInput2() {
        val softInputTool: InputMethodManager =
            this.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // This toggles the keyboard rather than forcing it open, so a keyboard that is already
        // visible would be hidden.
        softInputTool.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS)
    }

    /**
     * Rebuilt from the presenter on every read, so each tracking call gets the current order id
     * and sub business type.
     */
    val businessInfo: HashMap<String, String>
        get() = hashMapOf("order_id" to presenter.getPassengerOrderId(), "sub_biz_type" to presenter.getSubBizType())

    companion object
}
