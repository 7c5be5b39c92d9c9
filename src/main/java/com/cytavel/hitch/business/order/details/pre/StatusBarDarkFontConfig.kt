/*
 * Sets the ImmersionBar to dark status-bar font with 0.2 alpha, then initializes it.
 */
package com.cytavel.hitch.business.order.details.pre

import com.gyf.barlibrary.ImmersionBar

internal object StatusBarDarkFontConfig:(ImmersionBar)->(Unit){
    override fun invoke(bar: ImmersionBar) {
        bar.statusBarDarkFont(true, 0.2f).init()
    }
}
