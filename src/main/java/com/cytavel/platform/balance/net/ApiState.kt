/*
 * Models request states for the UI as enum constants, with factory functions that set a code and
 * message before returning the constant.
 */
package com.cytavel.platform.balance.net

object ApiState {
    /**
     * Each constant is a single shared instance, so the code and msg set by one factory call
     * replace the earlier values for every holder.
     */
    enum class State(var code: Int? = null, var msg: String = "") {
        SHOW_LOADING, HIDE_LOADING, ERROR, EMPTY, SUCCESS
    }

    fun success(): State {
        return State.SUCCESS
    }

    fun showLoading(msg: String = "加载中..."): State {
        return State.SHOW_LOADING.apply {
            this.msg = msg
        }
    }

    fun hideLoading(): State {
        return State.HIDE_LOADING
    }

    fun empty(code: Int, msg: String): State {
        return State.EMPTY.apply {
            this.code = code
            this.msg = msg
        }
    }

    fun error(code: Int, msg: String): State {
        return State.ERROR.apply {
            this.code = code
            this.msg = msg
        }
    }
}
