package com.cytavel.userbundle.utils

import android.view.View
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import com.cytavel.support.kotlin.extensions.FastClickHelper

/**
 * 用户模块视图工具扩展
 */

/**
 * 根据 resId 获取字符串
 */
fun View.getStringRes(resId: Int): String = context.getString(resId)

/**
 * 字符串为空或空白时返回默认值（默认值为 null 时返回空串）
 */
fun String?.orDefault(defaultValue: String?): String =
    this?.takeIf { it.isNotBlank() } ?: defaultValue ?: ""

/**
 * 防快速点击
 * 默认间隔 500ms
 */
fun throttleClick(delayMillis: Long = 500, f: () -> Unit) {
    // A click judged too fast is dropped, not deferred. The interval is passed through to
    // FastClickHelper.
    if (!FastClickHelper.isFastClick(delayMillis)) f()
}

/**
 * 设置可见
 * @receiver View
 * @param isVisible 是否可见
 */
fun View.setVisible(isVisible: Boolean) {
    // False means GONE, not INVISIBLE, so the hidden view gives up its layout space.
    if (isVisible) show() else setGone()
}
/**
 * 设置为 GONE
 * @receiver View
 */
fun View.setGone() {
    this.visibility = View.GONE
}

/**
 * 界面可见
 * @receiver View
 */
fun View.show() {
    this.visibility = View.VISIBLE
}

/**
 * 界面隐藏
 * @receiver View
 */
fun View.hide() {
    this.visibility = View.GONE
}

/**
 * View 是否可见
 */
fun View.isVisible(): Boolean = this.visibility == View.VISIBLE

/**
 * View 是否为 GONE
 */
fun View.isGone(): Boolean = this.visibility == View.GONE

/**
 * 获取颜色
 * @param colorId 颜色资源 ID
 * @return 颜色值
 */
fun View.getColorCompat(@ColorRes colorId: Int): Int {
    return ContextCompat.getColor(context, colorId)
}

/**
 * 设置不可见
 * @receiver View
 */
fun View.setInvisible() {
    // Unlike setGone, this keeps the view's layout space.
    this.visibility = View.INVISIBLE
}

/** 券卡页面对 [throttleClick] 的叫法：同一防快速点击，默认间隔 500ms */
fun avoidFastClick(f: () -> Unit) = throttleClick(f = f)

fun runThrottled(f: () -> Unit) = throttleClick(f = f)

fun runWithInterval(f: () -> Unit) = throttleClick(f = f)

fun runIfNotFastClick(f: () -> Unit) = throttleClick(f = f)
