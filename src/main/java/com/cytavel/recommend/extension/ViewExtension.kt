/*
 * Helpers for reading and setting a View's visibility, plus a walk up the parent chain that checks
 * whether every ancestor is visible. The setters with nullable receivers do nothing on null, and
 * the query helpers return false on null, because null never equals a visibility constant.
 */
package com.cytavel.recommend.extension

import android.view.View
import android.view.ViewParent

fun View?.makeVisible() {
    this?.visibility = View.VISIBLE
}

fun View?.makeInvisible() {
    this?.visibility = View.INVISIBLE
}

fun View?.makeGone() {
    this?.visibility = View.GONE
}

fun View?.isViewVisible(): Boolean {
    return this?.visibility == View.VISIBLE
}

fun View?.isViewInvisible(): Boolean {
    return this?.visibility == View.INVISIBLE
}

fun View?.isViewGone(): Boolean {
    return this?.visibility == View.GONE
}

/**
 * Recurses through parent links. A parent that is not a View skips the visibility check but is
 * still walked past, and a null receiver or the top of the chain counts as visible. Any exception
 * also yields true.
 */
fun ViewParent?.isVisibleUpTree(): Boolean {
    return try {
        if (this != null) {
            val view = this as? View
            if (view != null && view.visibility != View.VISIBLE) {
                // 当前View不可见，直接返回false
                return false
            }
            // 当前View可见，继续检查父View
            if (this.parent != null) {
                this.parent.isVisibleUpTree()
            } else {
                // 没有父View，返回当前状态
                true
            }
        } else {
            true
        }
    } catch (e: Exception) {
        // 发生异常时，假设可见
        true
    }
}

/**
 * These two take a non-null receiver and always set one of two states. Neither ever sets the third
 * state.
 */
fun View.setVisibleOrInvisible(shouldVisible: Boolean){
    if (shouldVisible){
        visibility = View.VISIBLE
    }else{
        visibility = View.INVISIBLE
    }
}

fun View.setGoneOrVisible(shouldGone: Boolean){
    if (shouldGone){
        visibility = View.GONE
    }else{
        visibility = View.VISIBLE
    }
}
