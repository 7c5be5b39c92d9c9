/*
 * Extension properties that turn dp and sp values into whole pixels and read the usable screen
 * size, all delegating to DensityUtil.
 */
package com.cytavel.security.widget

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment

val AppCompatActivity.screenWidth: Int
    get() = DensityUtil.getScreenWidth(this.applicationContext)

/**
 * requireContext throws when the fragment is not attached, so read this only while it is attached.
 */
val Fragment.screenWidth: Int
    get() = DensityUtil.getScreenWidth(this.requireContext())

val AppCompatActivity.screenHeight: Int
    get() = DensityUtil.getScreenHeight(this.applicationContext)

val Fragment.screenHeight: Int
    get() = DensityUtil.getScreenHeight(this.requireContext())

/**
 * Rounds to the nearest pixel, so 3.dp at density 2.0 gives (6 + 0.5).toInt() = 6.
 */
val Int.dp: Int
    get() = DensityUtil.dp2px(this.toFloat())

val Float.dp: Int
    get() = DensityUtil.dp2px(this)

/**
 * Unlike dp, sp truncates instead of rounding, so a result of 36.75 becomes 36.
 */
val Float.sp: Int
    get() = DensityUtil.sp2px(this)

val Int.sp: Int
    get() = DensityUtil.sp2px(this.toFloat())

/** The text size in pixels of [value] sp. */
fun getSp(value: Int): Float = DensityUtil.sp2px(value.toFloat()).toFloat()
