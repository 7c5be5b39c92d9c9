/*
 * Implements the express service interface for other modules. It takes the tab name from
 * ConfigRepo and supplies the fragment class to embed. It also sends order publishing, order
 * detail and sender matching to screens opened through ExpressConstantConfig, each with
 * ContextProvider's non-null context.
 */
package com.cytavel.express.service

import androidx.fragment.app.Fragment
import com.cytavel.express.business.config.ExpressConstantConfig
import com.cytavel.express.business.home.sheet.ExpressSheetInHitchFragment
import com.cytavel.express.repo.ConfigRepo
import com.cytavel.routerprotocol.service.express.services.ExpressAddress
import com.cytavel.routerprotocol.service.express.services.GoodsInfo
import com.cytavel.routerprotocol.service.express.services.IExpressService
import com.cytavel.vehicle.ContextProvider

class ExpressService :IExpressService{
    override fun expressTabName(): String {
        return ConfigRepo.deliverTabText2
    }

    override fun getExpressFragment(): Class<out Fragment> =
        ExpressSheetInHitchFragment::class.java

    /**
     * Returns the same fragment class as getExpressFragment, so both entry points show one screen.
     */
    override fun getNewExpressFragment(): Class<out Fragment> =
        ExpressSheetInHitchFragment::class.java

    /**
     * Opens the express home page.
     */
    override fun publishExpressOrder(send: ExpressAddress, receive: ExpressAddress, goodsInfo: GoodsInfo?, source: Int) {
        ExpressConstantConfig.openHomePage(ContextProvider.getNonNullContext())
    }

    override fun startExpressOrderDetail(orderGuid: String, source: String) {
        ExpressConstantConfig.openJourneyDetail(ContextProvider.getNonNullContext(), orderGuid)
    }

    /**
     * Opens the driver list for the given journey GUID.
     */
    override fun startExpressSenderMatch(journeyGuid: String) {
        ExpressConstantConfig.openDriverList(ContextProvider.getNonNullContext(), journeyGuid)
    }
}
