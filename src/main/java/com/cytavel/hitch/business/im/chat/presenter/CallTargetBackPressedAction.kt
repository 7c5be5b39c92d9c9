/*
 * Exposes the presenter's back-press handling as a no-argument callable function.
 */
package com.cytavel.hitch.business.im.chat.presenter

class CallTargetBackPressedAction(
    private val presenter: HitchChatPresenterImpl
) : () -> Unit {

    override fun invoke() = presenter.onBackPressed()

}
