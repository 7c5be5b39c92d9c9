package com.cytavel.vehicle.ext

import android.app.Activity
import androidx.fragment.app.Fragment
import com.gyf.barlibrary.ImmersionBar

/**
 * Sets up this page's status bar: the block configures ImmersionBar (dark font, colours...), then
 * the settings are applied.
 */
fun Activity.immersionBar(block: ImmersionBar.() -> Unit) {
    ImmersionBar.with(this).apply(block).init()
}

/** The fragment's form: the block gets the fragment's ImmersionBar and applies it itself. */
fun fragmentImmersionBar(fragment: Fragment, block: (ImmersionBar) -> Unit) {
    block(ImmersionBar.with(fragment))
}

/**
 * The activity's form: the block gets this page's ImmersionBar (as receiver and as it) and applies
 * it itself with init().
 */
fun Activity.activityImmersionBar(block: ImmersionBar.(ImmersionBar) -> Unit) {
    val bar = ImmersionBar.with(this)
    bar.block(bar)
}
