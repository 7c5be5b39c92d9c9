package com.cytavel.library.lego.utils

/**
 * 防止重复点击
 */
fun throttleClick(interval: Long = 500L, f: () -> Unit) {
    // f is skipped whenever ClickHelper.isFastClick(interval) reports true.
    if (!ClickHelper.isFastClick(interval)) {
        f()
    }
}
