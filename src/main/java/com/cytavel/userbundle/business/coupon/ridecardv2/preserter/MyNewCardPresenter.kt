package com.cytavel.userbundle.business.coupon.ridecardv2.preserter

import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter
import com.cytavel.userbundle.business.coupon.mycoupon.model.entity.CACBottomButtonItem
import com.cytavel.userbundle.business.coupon.ridecardv2.model.CardTabItem

/**
 * 骑行卡页与其 presenter 的约定：加载业务tab与底部按钮
 */
interface MyNewCardPresenter : BasePresenter {

    interface View : ErrorMessageView {
        fun setNewCardTabs(tabs: ArrayList<CardTabItem>)
        fun initBottomButtons(buttons: List<CACBottomButtonItem>?)
    }

    fun loadNewCardTabs()

    fun loadBottomButtons()
}
