/*
 * Explains that the identity change is not possible and offers two ways forward: log out the
 * account or register a new one. Each option delegates to the presenter and then reports a click
 * carrying the button label and the matching reason text, both read from string resources. On
 * opening, trackSolutionOptions reports the exposure of both options with the same label and
 * reason pairs, so exposure and click events line up. The presenter is created after initView,
 * which works because the listeners read it only at click time.
 */
package com.cytavel.userbundle.business.autonym.system

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import com.bumptech.glide.Glide
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity
import com.cytavel.bundlelibrary.business.view.NoDoubleClickListener
import com.cytavel.hellobikeatlas.R
import com.cytavel.userbundle.business.autonym.system.presenter.IdentityChangeFailureActivityPresenter
import com.cytavel.userbundle.business.autonym.system.presenter.IdentityChangeFailureActivityPresenterImpl
import com.cytavel.userbundle.utils.UserUbtUtil

import java.util.HashMap

/**
 * 身份信息变更失败
 */
class IdentityChangeFailureActivity : BaseBackActivity(), IdentityChangeFailureActivityPresenter.View {

    private var presenter: IdentityChangeFailureActivityPresenter? = null

    override fun getContentView(): Int = R.layout.user_identity_change_failure

    override fun init() {
        super.init()
        initView()
        presenter = IdentityChangeFailureActivityPresenterImpl(this, this)
    }

    private fun initView() {
        val closeLogoutIdentify = findViewById<ImageView>(R.id.change_failure_logout_iv)
        val closeRegisterIdentify = findViewById<ImageView>(R.id.change_failure_register_iv)
        val failureLogout = findViewById<LinearLayout>(R.id.change_failure_logout_ll)
        val failureRegister = findViewById<LinearLayout>(R.id.change_failure_register_ll)
        Glide.with(this).load("https://cdn.example/user_close_08f.png").into(closeLogoutIdentify)
        Glide.with(this).load("https://cdn.example/user_close_08f.png").into(closeRegisterIdentify)
        failureLogout.setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(v: View?) {
                // The presenter call comes before tracking; getString returns the localized text,
                // so the reported values follow the device language.
                presenter?.logoutAccount()
                val map: HashMap<String, String> = HashMap()
                map.put("Button", getString(R.string.identity_change_failure_delete))
                map.put("Unable_change_reason", getString(R.string.identity_change_failure_hint_way_1))
                UserUbtUtil.trackClickWithParams("usr", "usr_unable_change_instruction", "usr_Solution", map)
            }
        })
        failureRegister.setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(v: View?) {
                presenter?.registerNewAccount()
                val map: HashMap<String, String> = HashMap()
                map.put("Button", getString(R.string.identity_change_failure_register))
                map.put("Unable_change_reason", getString(R.string.identity_change_failure_hint_way_2))
                UserUbtUtil.trackClickWithParams("usr", "usr_unable_change_instruction", "usr_Solution", map)

            }
        })

        // Page entry is reported first inside this call, then the register option's exposure and
        // then the logout option's.
        trackSolutionOptions()
    }

    private fun trackSolutionOptions() {
        UserUbtUtil.trackPageIn("usr", "usr_unable_change_instruction")
        // Each map uses the same button and reason pair as the matching click handler above.
        val registerMap: HashMap<String, String> = HashMap()
        registerMap.put("Button", getString(R.string.identity_change_failure_register))
        registerMap.put("Unable_change_reason", getString(R.string.identity_change_failure_hint_way_2))
        UserUbtUtil.trackExposureWithParams("usr", "usr_unable_change_instruction", "usr_Solution", registerMap)

        val logoutMap: HashMap<String, String> = HashMap()
        logoutMap.put("Button", getString(R.string.identity_change_failure_delete))
        logoutMap.put("Unable_change_reason", getString(R.string.identity_change_failure_hint_way_1))
        UserUbtUtil.trackExposureWithParams("usr", "usr_unable_change_instruction", "usr_Solution", logoutMap)

    }

    override fun onDestroy() {
        super.onDestroy()
        UserUbtUtil.trackPageOut("usr", "usr_unable_change_instruction")
    }

    /**
     * Lets the presenter check whether the page is closing before it acts on it.
     */
    override fun isPageFinishing(): Boolean {
        return isFinishing
    }

    companion object {
        /**
         * 启动实名变更失败
         */
        @JvmStatic
        fun start(context: Context) {
            // Carries no extras; everything the page shows comes from its layout and resources.
            val intent = Intent(context, IdentityChangeFailureActivity::class.java)
            context.startActivity(intent)
        }
    }
}
