/*
 * Guards UI calls against null or destroyed activities: toggling whether a window accepts touches,
 * and showing short or long toasts through HMUIToast.
 */
package com.cytavel.hitchplatform.utils

import android.app.Activity
import android.content.Context
import android.os.Looper
import android.view.WindowManager
import com.cytavel.ui.widget.HMUIToast

// 为 true 时恢复窗口触摸，否则屏蔽窗口触摸
fun Activity?.setScreenFlag(isFlush: Boolean) {
    // A null or destroyed activity is ignored, since its window can no longer be changed.
    if (null == this || isDestroyed) {
        return
    }

    val window = window

    if (isFlush) {
        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
    } else {
        window.setFlags(
            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
        )
    }
}


/** showToast with the context passed in, as the hitch call sites write it. */
@JvmName("showToastOf")
fun showToast(context: Context?, msg: String?) = context.showToast(msg)

fun Context?.showToast(msg: String?) {
    // Calls from a background thread are dropped, not posted to the main thread, so those callers
    // see no toast.
    if (this == null || Looper.getMainLooper().thread != Thread.currentThread()) {
        return
    }
    if (this is Activity && this.isDestroyed) {
        return
    }
    if (msg.isNullOrEmpty()) {
        return
    }
    HMUIToast.toast(this, msg)
}

fun Context?.showLongToast(msg: String?) {
    // Same guards as showToast; only the toast length differs.
    if (this == null || Looper.getMainLooper().thread != Thread.currentThread()) {
        return
    }
    if (this is Activity && this.isDestroyed) {
        return
    }
    if (msg.isNullOrEmpty()) {
        return
    }
    HMUIToast.toastLong(this, msg)
}
