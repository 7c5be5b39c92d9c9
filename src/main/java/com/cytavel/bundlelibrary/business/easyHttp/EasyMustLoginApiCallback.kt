/*
 * Login-aware base callback. Like the plain one, it hides loading and shows failure messages only
 * while the page is not destroyed. On a not-logged-in or invalid-token error, it shows an error
 * and runs a logout command with itself as the callback. When the logout finishes, it opens the
 * login screen in a fresh task. Success handling and the destroyed check come from subclasses.
 */
package com.cytavel.bundlelibrary.business.easyHttp

import android.content.Context
import android.content.Intent
import com.cytavel.bundlelibrary.business.command.MustLoginApiCallback
import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView
import com.cytavel.bundlelibrary.business.presenter.invalid.LogoutCommand
import com.cytavel.bundlelibrary.business.presenter.invalid.LogoutCommandImpl
import com.cytavel.bundlelibrary.util.SysUtils
import com.cytavel.hellobikeatlas.R

abstract class EasyMustLoginApiCallback<Result>(val context: Context) : MustLoginApiCallback<Result>, LogoutCommand.Callback {

    /**
     * 如果页面没有销毁
     */
    private fun runIfNotDestroyed(function: () -> Unit) {
        if(!this.isDestroy()) {
            function()
        }
    }

    override fun notLoginOrTokenInvalidError() {
        this.runIfNotDestroyed {
            if (context is ErrorMessageView) context.showError(context.getString(R.string.user_not_login))
            // onLogoutFinish below is reached through this callback, which is why the class also
            // implements LogoutCommand.Callback.
            LogoutCommandImpl(context, this).execute()
        }
    }

    override fun onCanceled() {
        this.runIfNotDestroyed {
            if(context is LoadingView) context.hideLoading()
        }
    }

    override fun onFailed(errCode: Int, msg: String?) {
        this.runIfNotDestroyed {
            if(context is LoadingView) context.hideLoading()
            SysUtils.showMessage(context, msg)
        }
    }

    override fun onLogoutFinish() {
        this.runIfNotDestroyed {
            if (context is LoadingView) context.hideLoading()
            // 跳转到登录界面
            val intent = Intent()
            intent.setClassName(context, "com.cytavel.userbundle.business.login.LoginActivity")
            intent.putExtra("isFromTokenInValid", true)
            // NEW_TASK lets a non-Activity context start the screen. CLEAR_TASK removes the
            // activities already in that task, so the login screen becomes the only one.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            context.startActivity(intent)
        }
    }
}
