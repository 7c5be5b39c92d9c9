/*
 * Wraps presenter.openFailReasonPage() as a no-argument function value; endAddressErrorHandler2
 * returns a fresh one for the end-address dialog.
 */
package com.cytavel.hitch.business.main.driver.presenter

internal class TriggerEndFailReasonAction(
    private val presenter: HitchDriverSuccessPresenterImplV2
) : () -> Unit {

    override fun invoke() {
        presenter.openFailReasonPage()
    }
}

/** 终点选址被审核拦截时，确认弹窗的选择：查看失败原因 */
internal fun endAddressErrorHandler2(presenter: HitchDriverSuccessPresenterImplV2): () -> Unit =
    TriggerEndFailReasonAction(presenter)
