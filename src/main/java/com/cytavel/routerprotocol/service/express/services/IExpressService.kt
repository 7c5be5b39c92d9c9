/*
 * Exposes express features to callers: a tab label, two fragment classes, order publishing and
 * screens opened by guid.
 */
package com.cytavel.routerprotocol.service.express.services

interface IExpressService {

    fun expressTabName():String

    fun getExpressFragment(): Class<out androidx.fragment.app.Fragment>

    fun getNewExpressFragment(): Class<out androidx.fragment.app.Fragment>

    /**
     * Both addresses are required; goods details may be omitted.
     */
    fun publishExpressOrder(send:ExpressAddress, receive:ExpressAddress, goodsInfo: GoodsInfo?= null, source: Int = 0)

    /**
     * Here source is a String defaulting to "0", unlike publishing's Int source.
     */
    fun startExpressOrderDetail(orderGuid: String,
                            source: String = "0")

    fun startExpressSenderMatch(journeyGuid: String)
}
