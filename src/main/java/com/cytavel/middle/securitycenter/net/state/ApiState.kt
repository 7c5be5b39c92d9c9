/*
 * Turns request lifecycle states into UI effects. The factory functions hand back enum constants,
 * and handleState acts on them. It can show or hide the loading indicator, log out and open the
 * login route on a token error, or pass an error's code and message to the caller and toast the
 * message.
 */
package com.cytavel.middle.securitycenter.net.state

import android.content.Context
import android.text.TextUtils
import com.cytavel.ads.ext.Toasts
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.router.HelloRouter

object ApiState {


    fun loading() = State.SHOW_LOADING

    fun tokenError() = State.TOKEN_ERROR

    /**
     * Writes onto the single shared ERROR constant. A call with no arguments therefore clears the
     * preset 3 and message to null, and handleState reads whatever values were set last.
     */
    fun error(code: Int? = null, msg: String? = null) = State.ERROR.apply {
        this.code = code
        this.msg = msg
    }

    fun loaded() = State.HIDE_LOADING

    fun handleState(context: Context, state: State, onTokenError: (() -> Unit)? = null, onError: ((code: Int?, msg: String?) -> Unit)? = null) {
        when (state.name) {
            State.SHOW_LOADING.name -> {
                (context as? BaseActivity)?.showLoading()
            }
            State.HIDE_LOADING.name -> {
                (context as? BaseActivity)?.hideLoading()
            }

            State.TOKEN_ERROR.name -> {
                loginOut()
                HelloRouter.navigate(context, "/user/login")
                onTokenError?.invoke()
            }

            State.ERROR.name -> {
                // The caller's callback runs before the toast. A null or empty message skips the
                // toast.
                onError?.invoke(state.code, state.msg)
                if (!TextUtils.isEmpty(state.msg)) {
                    Toasts.toast(context, state.msg!!)
                }
            }
        }
    }

    /**
     * code and msg are mutable on each constant, so they hold state shared by all users of
     * ApiState.
     */
    enum class State(var code: Int? = null, var msg: String? = null) {
        SHOW_LOADING(1, "显示 loading"),
        HIDE_LOADING(2, "隐藏 loading"),
        ERROR(3, "接口错误信息"),
        TOKEN_ERROR(4, "登录失效")
    }
}
