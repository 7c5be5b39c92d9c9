package com.cytavel.vehicle.ext

import android.app.Activity
import com.gyf.barlibrary.ImmersionBar

/**
 * Sets up this page's status bar: the block configures ImmersionBar (dark font, colours...), then
 * the settings are applied.
 */
fun Activity.immersionBar(block: ImmersionBar.() -> Unit) {
    ImmersionBar.with(this).apply(block).init()
}
