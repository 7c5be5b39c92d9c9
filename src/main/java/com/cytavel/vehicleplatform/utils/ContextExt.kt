/*
 * Gives nullable Context and Activity receivers guarded UI helpers: toasts, a loading indicator on
 * BaseActivity, window touch blocking, and a login gate. Most helpers first check for null and for
 * a destroyed Activity, so callers may pass stale or absent references. The toast helpers also
 * drop calls made off the main thread without any message.
 */
package com.cytavel.vehicleplatform.utils

import android.app.Activity
import android.content.Context
import android.os.Looper
import android.text.TextUtils
import android.view.WindowManager
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.router.HelloRouter
import com.cytavel.ui.widget.HMUIToast

fun Context?.showLongToast(message: String?) {
    val context = this
    // 1、判断context否为null；2、判断在主线程操作；3、判断activity是否已经被销毁
    if (context != null && Looper.getMainLooper().thread == Thread.currentThread() && (context !is Activity || !context.isDestroyed)) {
        // A null or empty message shows nothing, even when every guard passes.
        if (message.isNullOrEmpty()) {
            return
        }
        HMUIToast.toastLong(context, message)
    }
}

fun Context?.showToast(message: String?) {
    val context = this
    // Same guards and empty-message rule as showLongToast, but this calls HMUIToast.toast.
    if (context != null && Looper.getMainLooper().thread == Thread.currentThread() && (context !is Activity || !context.isDestroyed)) {
        if (message.isNullOrEmpty()) {
            return
        }
        HMUIToast.toast(context, message)
    }
}

fun Context?.showActivityLoading() {
    val context = this
    if (context != null && (context !is Activity || !context.isDestroyed) && context is com.cytavel.bundlelibrary.business.activity.BaseActivity) {
        //这里不判断主线程
        context.showLoading()
    }
}

fun Context?.hideActivityLoading() {
    val context = this
    if (context != null && (context !is Activity || !context.isDestroyed) && context is com.cytavel.bundlelibrary.business.activity.BaseActivity) {
        //这里不判断主线程
        context.hideLoading()
    }
}

/**
 * JvmName keeps this wrapper from clashing with the extension, which compiles to a static method
 * that also takes a single Context parameter.
 */
@JvmName("showActivityLoadingOf")
fun showActivityLoading(context: Context?) = context.showActivityLoading()

@JvmName("hideActivityLoadingOf")
fun hideActivityLoading(context: Context?) = context.hideActivityLoading()

fun Activity?.setActivityFlag(touchable: Boolean) {
    val activity = this
    if (activity != null && !activity.isDestroyed) {
        if (touchable) {
            activity.window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
        } else {
            // Setting FLAG_NOT_TOUCHABLE makes the window ignore touch events until a call with
            // touchable true clears it.
            activity.window.setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
        }
    }
}

fun Context.runIfLoggedIn(block: (() -> Unit)? = null) {
    val accountInfo = DBAccessor.getInstance().accountInfo
    val userAdCode = accountInfo.userAdCode
    // An empty userAdCode counts as logged out: the login route opens and block is skipped, not
    // queued.
    if (TextUtils.isEmpty(userAdCode)) {
        HelloRouter.navigate(this, "/user/login")
    } else {
        block?.invoke()
    }
}
