/*
 * Refreshes the match screen. For a temp journey, or when fromType is 4, it first reloads package
 * orders and sets refresh type 2 if some are already shown. It then always reloads match data,
 * with a limit based on how many pages have loaded.
 */
package com.cytavel.hitch.business.match

import com.cytavel.hitch.business.main.common.config.MainConfigMgr

class RecyclerPackageRefreshAction(
    private val activity: HitchMatchDriverActivity
) : Function0<Unit> {
    override fun invoke() {

        val presenter = activity.presenter
        if (presenter.tempJourney() || activity.fromType == 4) {
            if (activity.packageOrderAdapter.data.size > 0) {
                activity.setFreshType(2)
            }
            presenter.getPackageOrderList()
        }
        //按已加载页数计算刷新条数，超过上限时只取一页
        var limit = (presenter.index - 1) * 10

        val info = MainConfigMgr.getCachedMainConfig(activity)
        if (limit > (info?.pickOrderListMaxSize ?: 20)) {
            limit = 10
        } else {
            limit = (presenter.index - 1) * 10
        }
        // With index 3 the limit is 20, which is within the default cap of 20, so it stays 20.
        // With index 4 it is 30, above the cap, so it becomes 10. With index 1 it is 0, which is
        // raised to 10.
        if (limit <= 0) {
            limit = 10
        }
        presenter.getMatchPageData2(
            false, true, limit = limit, priceFeeType = 2,
            isPackageRefresh = true)
    }
}
