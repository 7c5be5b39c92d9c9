/*
 * Forwards a tap to callBack.clickCurMap; does nothing while callBack is null.
 */
package com.cytavel.express.business.driver.view

internal class ClickCurMapAction(private val view: ExpressDriverOrderPreView) : () -> Unit {
    override fun invoke() {
        view.callBack?.clickCurMap()
    }
}
