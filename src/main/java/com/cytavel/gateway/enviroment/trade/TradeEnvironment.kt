package com.cytavel.gateway.enviroment.trade

import com.cytavel.gateway.basic.environment.AbstractBaseServerEnvironment
import com.cytavel.gateway.enviroment.BizTypeEnum
import com.cytavel.gateway.enviroment.getBizTypeBaseUrl

/**
 * The trade gateway in the environment envName.
 */
class TradeEnvironment(envName: String) : AbstractBaseServerEnvironment(envName) {
    override fun getProUrl(): String = getBizTypeBaseUrl(BizTypeEnum.TRADE.bizType)
}
