/*
 * Wraps checkAndJumpToEditAudit(1) on the presenter as a no-argument function value, so a dialog
 * choice can trigger it later.
 */
package com.cytavel.hitch.business.main.driver.presenter

internal class ApplyEndOrderStatusAction(
    private val presenter: HitchDriverSuccessPresenterImplV2
) : () -> Unit {

    override fun invoke() {
        presenter.checkAndJumpToEditAudit(1)
    }
}

/** 终点选址被审核拦截时，操作弹窗的选择：去补充审核资料 */
internal fun endAddressErrorHandler1(presenter: HitchDriverSuccessPresenterImplV2): () -> Unit =
    ApplyEndOrderStatusAction(presenter)
