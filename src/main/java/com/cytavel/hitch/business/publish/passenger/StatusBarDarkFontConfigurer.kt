/*
 * Switches the status bar to dark text, then calls init to apply the ImmersionBar settings.
 */
package com.cytavel.hitch.business.publish.passenger

import com.gyf.barlibrary.ImmersionBar

internal class StatusBarDarkFontConfigurer : (ImmersionBar) -> Unit {
    override fun invoke(it: ImmersionBar) {
        it
            .statusBarDarkFont(true)
            .init()
    }
}
