/*
 * Defines the contract between the right-detail fragment and its presenter. View inherits error
 * and loading display and adds callbacks for showing a right and for a received gift.
 */
package com.cytavel.userbundle.business.vip.refactory.rightdetail.presenter

import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter
import com.cytavel.userbundle.business.vip.refactory.rightdetail.model.GiftEntity
import com.cytavel.userbundle.business.vip.refactory.vipcenter.model.PropertyEntity

interface RightDetailFragmentPresenter : BasePresenter {
    interface View : ErrorMessageView, LoadingView {
        fun showProperty(properties: PropertyEntity)
        /**
         * properties may be null; the fragment uses it only for the received-button title.
         */
        fun onGiftReceived(giftEntity: GiftEntity, properties: PropertyEntity?)
    }
}
