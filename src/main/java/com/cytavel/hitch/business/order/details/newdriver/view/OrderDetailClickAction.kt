/*
 * Maps the id of the view tapped on the driver order finish screen to an action. Some taps go to
 * the view's callback, some to view methods, and one opens a help article. Unknown ids and a null
 * clickedView match no branch and do nothing.
 */
package com.cytavel.hitch.business.order.details.newdriver.view

import android.view.View
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.environment.HitchH5Helper
import com.cytavel.hitchplatform.web.HitchWebStarter

internal class OrderDetailClickAction(
    private val clickedView: View?,
    private val view: HitchDriverOrderFinishView2
) : () -> Unit {
    override fun invoke() {
        when (clickedView?.id) {
            //金额变动详情
            R.id.rlAmount -> {
                // If callBack is null, taps on callback-backed rows are ignored.
                view.callBack?.checkExpenses()
            }
            //电话
            R.id.flCall -> {
                view.call()
            }
            //订单高速费说明
            R.id.flHighwayFee -> {
                view.clickHighway()
            }
            //司机IM
            R.id.flIM -> {
                view.callBack?.driverIM()
            }
            //工作证明
            R.id.flCert -> {
                view.clickCert()
            }
            //师傅安全中心
            R.id.flSafeCenter -> {
                view.callBack?.clickSafeCenter()
            }
            //更多
            R.id.rlMore -> {
                view.showMoreDialog()
            }

            R.id.tvTipsSubTitle -> {
                view.clickSubTitle()
            }
            //预计收入条目
            R.id.tvAmountArriveStatus -> {
                // Opens a fixed help article for the expected income entry.
                HitchWebStarter.startUrl(view.context, HitchH5Helper.getArticleUrl("guid=5c1fbe442a974f8c84bd55722dacd3b0"))
            }
            R.id.llFreeOrder -> {
                // No callback is made while paxJourney is null.
                val freeOrderUrl = view.paxJourney
                if (freeOrderUrl != null) {
                    view.callBack?.clickFreeOrder(freeOrderUrl)
                }
            }
        }
    }
}
