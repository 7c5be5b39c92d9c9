/*
 * Applies a dark status-bar font, passing 0.2 as the alpha, then initializes the bar.
 */
package com.cytavel.hitch.business.order.details.newdriver.pre

import com.gyf.barlibrary.ImmersionBar

internal val IMMERSION_BAR_CONFIGURER: (ImmersionBar) -> Unit = {
    it
        .statusBarDarkFont(true, 0.2f)
        .init()
}
