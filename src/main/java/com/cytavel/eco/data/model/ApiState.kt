package com.cytavel.eco.data.model

import android.content.Context
import android.text.TextUtils
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.router.HelloRouter
import com.cytavel.ui.widget.HMUIToast

/**
 * The page states that eco view models post for their screens to show (loading, an error, an
 * expired login), and their default handling.
 */
object ApiState {

    enum class State(var code: Int? = null, var msg: String? = null) {
        SHOW_LOADING, HIDE_LOADING, ERROR, TOKEN_ERROR
    }

    fun showLoading() = State.SHOW_LOADING

    fun hideLoading() = State.HIDE_LOADING

    fun tokenError() = State.TOKEN_ERROR

    fun error(code: Int? = null, msg: String? = null) = State.ERROR.apply {
        this.code = code
        this.msg = msg
    }

    /**
     * Loading goes to the BaseActivity's loading view; an expired login clears the token and opens
     * login; an error shows its message. The callback runs after an expired login or an error.
     */
    fun handleDefaultState(context: Context?, state: State?, callback: (() -> Unit)? = null) {
        context ?: return
        when (state) {
            State.SHOW_LOADING -> (context as? BaseActivity)?.showLoading()
            State.HIDE_LOADING -> (context as? BaseActivity)?.hideLoading()
            State.TOKEN_ERROR -> {
                (context as? BaseActivity)?.hideLoading()
                clearToken()
                HelloRouter.navigate(context, "/user/login")
                callback?.invoke()
            }
            State.ERROR -> {
                (context as? BaseActivity)?.hideLoading()
                if (!TextUtils.isEmpty(state.msg)) {
                    HMUIToast.toast(context, state.msg)
                }
                callback?.invoke()
            }
            null -> Unit
        }
    }
}
