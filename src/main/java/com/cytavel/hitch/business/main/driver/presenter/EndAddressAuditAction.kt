/*
 * No-argument callback that asks the presenter to refresh its audit state.
 */
package com.cytavel.hitch.business.main.driver.presenter

// 终点地址，审核状态更新
private class EndAddressAuditAction(
    private val presenter: HitchDriverSuccessPresenterImplV1
) : () -> Unit {
    override fun invoke() {
        presenter.refreshAuditState()
    }
}
