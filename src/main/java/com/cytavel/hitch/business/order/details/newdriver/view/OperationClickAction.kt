/*
 * Routes a click on the finished-order view to an action chosen by the clicked view's id. Each
 * action is mapped from two ids, so either of two buttons reaches the same handler. Most actions
 * go through the view's callback, which may be null; then the click does nothing.
 */
package com.cytavel.hitch.business.order.details.newdriver.view

import android.view.View
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.environment.HitchH5Helper
import com.cytavel.hitchplatform.web.HitchWebStarter

/**
 * 操作点击事件
 *
 */
class OperationClickAction(private val v: View?, private val view: HitchDriverOrderPreFinishView) :
    () -> Unit {
    override fun invoke() {
        // A null view gives a null id, which matches no branch and falls to the empty else.
        when (v?.id) {
            //IM聊天
            R.id.flOperationOne, R.id.tvIm -> {
                view.callBack?.driverIM()
            }
            //打电话
            R.id.flOperationTwo, R.id.tvCall -> {
                view.call()
            }
            //安全中心
            R.id.flOperationThree, R.id.tvSafeCenter -> {
                view.callBack?.clickSafeCenter()
            }
            //更多功能
            R.id.rlOperationFour, R.id.rlMore -> {
                view.showMoreDialog()
            }
            //查看费用
            R.id.llAmount, R.id.rlMenuAmount -> {
                view.callBack?.checkExpenses()
            }
            R.id.tvTipsSubTitle -> {
                // The tips subtitle opens an H5 article page in the web container, using the
                // view's context.
                view.run {
                    HitchWebStarter.startUrl(
                        context, HitchH5Helper.getArticleUrl(
                            "guid=5c1fbe442a974f8c84bd55722dacd3b0"
                        )
                    )
                }
            }
            else -> {}
        }
    }
}
