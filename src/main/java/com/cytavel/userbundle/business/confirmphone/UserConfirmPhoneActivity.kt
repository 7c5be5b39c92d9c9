package com.cytavel.userbundle.business.confirmphone

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.hellobikeatlas.R
import com.cytavel.userbundle.business.confirmphone.presenter.UserConfirmPhonePresenter
import com.cytavel.userbundle.business.confirmphone.presenter.UserConfirmPhonePresenterImpl
import com.cytavel.userbundle.business.login.model.entity.LoginInfo
import com.cytavel.userbundle.business.login.presenter.VerificationCodePresenterImpl

/**
 * Opened when a third-party login answers with a number other than the account's: the user keeps
 * the third party's number (the login's mobile) or the account's ("helloMobile"); either way an
 * SMS code to that number confirms the choice on the code page.
 */
class UserConfirmPhoneActivity : BaseActivity(), UserConfirmPhonePresenter.View {

    private var loginInfo: LoginInfo? = null
    private var helloMobile: String? = null
    private var presenter: UserConfirmPhonePresenter? = null
    private lateinit var newPhoneBtn: Button
    private lateinit var oldPhoneBtn: Button

    override fun getContentView(): Int = R.layout.user_activity_confirm_phone

    override fun init() {
        super.init()
        val bundle = intent.getBundleExtra("bundle")
        loginInfo = bundle?.getSerializable("LoginInfo") as? LoginInfo
        helloMobile = bundle?.getString("helloMobile")
        newPhoneBtn = findViewById(R.id.new_phone_btn)
        oldPhoneBtn = findViewById(R.id.old_phone_btn)
        findViewById<android.view.View>(R.id.header_back_iv).setOnClickListener { onBackPressed() }
        val aliMobile = loginInfo?.mobile
        newPhoneBtn.setOnClickListener {
            presenter?.sendPhoneCaptcha(aliMobile, helloMobile, aliMobile, null,
                    VerificationCodePresenterImpl.FORM_NEW_CONFIRM_PHONE_BIND_NEW_PHONE, true)
        }
        oldPhoneBtn.setOnClickListener {
            presenter?.sendPhoneCaptcha(helloMobile, helloMobile, aliMobile, null,
                    VerificationCodePresenterImpl.FORM_NEW_CONFIRM_PHONE_BIND_OLD_PHONE, true)
        }
        val impl = UserConfirmPhonePresenterImpl(this, this)
        presenter = impl
        setPresenter(impl)
        impl.showPhoneHints(aliMobile, helloMobile)
    }

    override fun showPhoneButtonTexts(newPhone: String?, oldPhone: String?) {
        newPhoneBtn.text = newPhone
        oldPhoneBtn.text = oldPhone
    }

    override fun getLoginInfo(): LoginInfo? = loginInfo

    override fun onDestroy() {
        presenter = null
        super.onDestroy()
    }

    companion object {
        @JvmStatic
        fun start(context: Context, bundle: Bundle?) {
            context.startActivity(Intent(context, UserConfirmPhoneActivity::class.java).putExtra("bundle", bundle))
        }
    }
}
