package com.cytavel.userbundle.business.changemobile

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.EditText
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.hellobikeatlas.R
import com.cytavel.userbundle.business.changemobile.bindmobile.ChangeBindMobileImpl
import com.cytavel.userbundle.business.login.check.ILoginCheck
import com.cytavel.userbundle.business.login.swipecaptcha.SwipeCaptchaManager
import com.cytavel.userbundle.business.login.voicecode.VoiceCodeActivity
import com.sankuai.waimai.router.annotation.RouterUri

/**
 * The change-phone page of a logged-in user: the new number gets an SMS code (or a voice code),
 * and the typed code moves the account to that number (ChangeBindMobileImpl.changeMobile).
 */
@RouterUri(path = ["/user/changeMobile"])
class ChangeMobileActivity : BaseActivity(), ILoginCheck.View {

    private lateinit var phoneEt: EditText
    private lateinit var codeEt: EditText
    private val bindMobileImpl by lazy { ChangeBindMobileImpl(this, this) }

    override fun getContentView(): Int = R.layout.user_activity_change_mobile

    override fun init() {
        super.init()
        phoneEt = findViewById(R.id.change_mobile_phone_et)
        codeEt = findViewById(R.id.change_mobile_code_et)
        findViewById<View>(R.id.header_back_iv).setOnClickListener { onBackPressed() }
        findViewById<View>(R.id.change_mobile_send_code_tv).setOnClickListener { sendCode() }
        // The voice code page changes the number itself (its "from" type 2).
        findViewById<View>(R.id.change_mobile_voice_code_tv).setOnClickListener {
            VoiceCodeActivity.start(this, phone(), FROM_CHANGE_MOBILE)
        }
        findViewById<View>(R.id.change_mobile_submit_btn).setOnClickListener {
            bindMobileImpl.changeMobile(phone(), codeEt.text.toString().trim())
        }
        setPresenter(bindMobileImpl)
    }

    private fun phone() = phoneEt.text.toString().trim()

    /** A sent code comes back as code 0 (SwipeCaptchaManager.sendCodeV3); a captcha request as onSuccess. */
    private fun sendCode() {
        SwipeCaptchaManager(this, coroutine).sendCodeV3(phone(), null,
            { showError(getString(R.string.user_change_mobile_captcha_needed)) },
            { code, msg ->
                if (code == 0) showMessage(getString(R.string.user_verification_code_send_phone, phone()))
                else showError(msg)
            })
    }

    companion object {
        private const val FROM_CHANGE_MOBILE = 2

        @JvmStatic
        fun start(context: Context) {
            context.startActivity(Intent(context, ChangeMobileActivity::class.java))
        }
    }
}
