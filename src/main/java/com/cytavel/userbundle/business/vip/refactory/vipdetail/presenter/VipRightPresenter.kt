package com.cytavel.userbundle.business.vip.refactory.vipdetail.presenter

import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter
import com.cytavel.userbundle.business.vip.refactory.vipcenter.model.PropertyEntity

/**
 * Contract between a member level's rights list and its presenter: the rights are shown in two
 * lists, the ones still locked and the ones already open.
 */
interface VipRightPresenter : BasePresenter {

    fun loadProperties()

    interface View : ErrorMessageView {
        fun showUnopenedProperties(properties: List<PropertyEntity>)
        fun showOpenedProperties(properties: List<PropertyEntity>)
    }
}
