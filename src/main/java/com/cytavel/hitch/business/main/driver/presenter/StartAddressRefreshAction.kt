/*
 * No-argument callback that makes the presenter refresh by index 1.
 */
package com.cytavel.hitch.business.main.driver.presenter

// 起点地址，按索引1刷新
private class StartAddressRefreshAction(
    private val presenter: HitchDriverSuccessPresenterImplV1
) : () -> Unit {
    override fun invoke() {
        presenter.refreshByIndex(1)
    }
}
