package com.cytavel.userbundle.business.login.loginstrategy

import android.content.Context
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.cytavel.userbundle.business.login.externallogin.ExternalAuthLoginFragment
import com.cytavel.userbundle.business.login.model.entity.LoginStrategy
import com.cytavel.userbundle.business.login.normallogin.NormalLoginFragment
import com.cytavel.userbundle.business.login.presenter.NewLoginPresenter
import com.cytavel.userbundle.business.login.quicklogin.QuickLoginFragment

/**
 * Which login screen (fragment) each login strategy shows, and the one shown now. The login page
 * (NewLoginPresenter.View) loads the fragments; the strategy in force hands them their arguments.
 */
class LoginStrategyManager(private val context: Context) {

    /** The login strategy in force and the fragment that shows it. */
    interface Strategy {
        fun getLoginStrategy(): LoginStrategy

        /** Hands the arguments to the screen; it reads them each time it shows. */
        fun setup(bundle: Bundle)

        /** Drops the arguments given before, when another strategy takes over. */
        fun release()
    }

    private class FragmentStrategy(private val strategy: LoginStrategy, val fragment: Fragment) : Strategy {
        override fun getLoginStrategy() = strategy

        override fun setup(bundle: Bundle) {
            val args = fragment.arguments
            if (args == null) fragment.arguments = Bundle(bundle) else args.putAll(bundle)
        }

        override fun release() {
            fragment.arguments?.clear()
        }
    }

    private var loginStrategy: LoginStrategy? = null
    private var current: FragmentStrategy? = null

    /** The strategy named by a link or extra, by name ("normal") or ordinal ("1"); null if none. */
    fun parseLoginStrategy(value: String?): LoginStrategy? {
        if (value.isNullOrBlank()) return null
        val values = LoginStrategy.values()
        value.trim().toIntOrNull()?.let { return values.getOrNull(it) }
        return values.firstOrNull { it.name.equals(value.trim(), ignoreCase = true) }
    }

    fun setLoginStrategy(loginStrategy: LoginStrategy) {
        this.loginStrategy = loginStrategy
    }

    /**
     * The one-tap screen shows DEFAULT and QUICK; the code login screen, which also holds the
     * Alipay and WeChat buttons, shows NORMAL, ALI and WE_CHAT, and the strategies whose own
     * screens are not in this app (device login, preference).
     */
    fun getFragmentClass(): Class<out Fragment>? = when (loginStrategy) {
        null -> null
        LoginStrategy.DEFAULT, LoginStrategy.QUICK -> QuickLoginFragment::class.java
        LoginStrategy.EXTERNAL_AUTH -> ExternalAuthLoginFragment::class.java
        else -> NormalLoginFragment::class.java
    }

    /**
     * Shows the strategy's fragment: the one given (already added) or a new one that the page
     * loads; the fragment of the strategy before is hidden.
     */
    fun attachFragment(fragment: Fragment?) {
        val strategy = loginStrategy ?: return
        val fragmentClass = getFragmentClass() ?: return
        val page = context as? NewLoginPresenter.View ?: return
        val shown = page.loadFragment(fragmentClass) ?: fragment ?: return
        current?.fragment?.let { old ->
            if (old !== shown && old.isAdded) {
                old.parentFragmentManager.beginTransaction().hide(old).commitAllowingStateLoss()
            }
        }
        current?.release()
        current = FragmentStrategy(strategy, shown)
    }

    fun getCurrentStrategy(): Strategy? = current
}
