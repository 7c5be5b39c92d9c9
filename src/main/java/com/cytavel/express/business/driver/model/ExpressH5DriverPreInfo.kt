/*
 * Driver price and bounty figures; thanksFee, bounty and driverDiscount are nullable yet default
 * to 0.
 */
package com.cytavel.express.business.driver.model

data class ExpressH5DriverPreInfo(
        var driverProFarePrice: Int = 0,
        var totalBounty: Int = 0,
        var ruleUrl: String = "",
        var distance: Int = 0,
        var goodsInfo: Any? = null,
        var thanksFee: Int? = 0,
        var bounty: Int? = 0,
        var driverDiscount: Int? = 0
)
