package com.cytavel.userbundle.business.login.voicecode

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.widget.TextView
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.hellobikeatlas.R
import com.cytavel.user.service.services.views.presenter.IInputEditTextGroupPresenter
import com.cytavel.userbundle.business.login.view.InputEditTextGroup
import com.cytavel.userbundle.utils.UserUtils

/**
 * The voice code page: the code is read out by a phone call to [phone]; the typed code logs in or
 * binds the phone, by the "from" type the opener gives (3 and 6 log in, 7 binds WeChat).
 */
class VoiceCodeActivity : BaseActivity(), VoiceCodePresenter.View,
        IInputEditTextGroupPresenter.OnInputFinishedListener {

    var presenter: VoiceCodePresenter? = null
    var phone: String? = null
    var fromType = 0
    var encryptUid: String? = null
    var needRebindMobile: String? = null
    var wechatInfoToken: String? = null
    private lateinit var codeInputGroup: InputEditTextGroup
    private lateinit var resendCodeTv: TextView
    private var countDownTimer: CountDownTimer? = null

    override fun getContentView(): Int = R.layout.user_activity_voice_code

    override fun init() {
        super.init()
        readArguments()
        codeInputGroup = findViewById(R.id.code_input_group)
        resendCodeTv = findViewById(R.id.resend_code_tv)
        findViewById<TextView>(R.id.header_content_tv).text =
                getString(R.string.user_verification_code_send_phone, UserUtils.maskPhone(phone))
        // 6 is the identity check at login: it logs in as 3 does, under its own title.
        if (fromType == 6) {
            fromType = 3
            findViewById<TextView>(R.id.header_title_tv).setText(R.string.user_authentication)
        }
        findViewById<android.view.View>(R.id.header_back_iv).setOnClickListener { onBackPressed() }
        resendCodeTv.setOnClickListener { presenter?.sendVoiceCode() }
        findViewById<android.view.View>(R.id.no_code_button).setOnClickListener { presenter?.codeNotReceived() }
        codeInputGroup.setOnInputFinishedListener(this)
        val impl = VoiceCodePresenterImpl(this, this, phone, fromType)
        presenter = impl
        setPresenter(impl)
    }

    /** Bundle values that are set win over the plain extras. */
    private fun readArguments() {
        phone = intent.getStringExtra("phone")
        fromType = intent.getIntExtra("from", 0)
        intent.getBundleExtra("bundle")?.let { bundle ->
            bundle.getString("phone")?.takeIf { it.isNotEmpty() }?.let { phone = it }
            bundle.getInt("from", 0).takeIf { it != 0 }?.let { fromType = it }
            encryptUid = bundle.getString("encryptUid")
            needRebindMobile = bundle.getString("needRebindMobile")
            wechatInfoToken = bundle.getString("wechatInfoToken")
        }
    }

    override fun onInputFinished(password: String?) {
        presenter?.submitBindMobile(password, encryptUid, needRebindMobile, fromType)
    }

    override fun bindWeChat(code: String?) {
        presenter?.weChatLogin(wechatInfoToken, phone, code)
    }

    override fun resetInput() {
        codeInputGroup.clearInputString()
    }

    /** The call can be asked for again once a minute has passed. */
    override fun startCountDown() {
        countDownTimer?.cancel()
        resendCodeTv.isEnabled = false
        countDownTimer = object : CountDownTimer(COUNT_DOWN_MILLIS, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                resendCodeTv.text = getString(R.string.user_verification_code_count_down_second,
                        (millisUntilFinished / 1000).toString())
            }

            override fun onFinish() {
                resendCodeTv.isEnabled = true
                resendCodeTv.setText(R.string.user_verification_code_voice)
            }
        }.start()
    }

    override fun onDestroy() {
        countDownTimer?.cancel()
        presenter = null
        super.onDestroy()
    }

    companion object {
        private const val COUNT_DOWN_MILLIS = 60_000L

        @JvmStatic
        fun start(context: Context, phone: String?, type: Int) {
            context.startActivity(Intent(context, VoiceCodeActivity::class.java)
                    .putExtra("phone", phone)
                    .putExtra("from", type))
        }

        @JvmStatic
        fun startWithBundle(context: Context, bundle: Bundle?) {
            context.startActivity(Intent(context, VoiceCodeActivity::class.java).putExtra("bundle", bundle))
        }
    }
}
