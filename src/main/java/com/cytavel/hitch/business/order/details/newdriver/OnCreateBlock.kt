/*
 * When a block fragment is given, navigates away from the order detail. If poolingSource is "2",
 * it reopens the hitch home with argument 2. Otherwise it asks the main sub-page router for the
 * driver tab, using a link built from the app scheme and host.
 */
package com.cytavel.hitch.business.order.details.newdriver

import com.cytavel.bundlelibrary.config.MainBottomTabConfig
import com.cytavel.hitch.business.home.HitchHomeManager
import com.cytavel.hitch.utils.getAppHost
import com.cytavel.hitch.utils.getAppScheme
import com.cytavel.platform.service.mainpage.IMainSubPageRouterService
import com.cytavel.router.HelloRouter
import com.cytavel.vehicle.fragment.BlockStyleFragment

 internal fun HitchDriverOrderDetailPreFragment.onCreateBlock(block: BlockStyleFragment?) {
    // A null block does nothing at all.
    block?.let {
        if (poolingSource == "2") {
            context?.let { ctx ->
                HitchHomeManager.openHome(ctx,2)
            }
        } else {
            context?.let { ctx ->
                HelloRouter.getService(IMainSubPageRouterService::class.java)?.goSubPage(
                    ctx, MainBottomTabConfig.TAB_DRIVER,
                    getAppScheme() + "://" + getAppHost() + "/app_driver_tab?selected_tab=hitch_driver"
                )
            }
        }
    }
}
