/*
 * Declares the contract between the driver audit-failure screen and its presenter. The view gets
 * the shared error, loading and message abilities, and one extra call that receives the failure
 * details.
 */
package com.cytavel.hitch.business.main.driver.presenter

import com.cytavel.bundlelibrary.business.presenter.common.BaseView
import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView
import com.cytavel.bundlelibrary.business.presenter.common.MessageView
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter
import com.cytavel.hitch.business.main.driver.model.entity.AuditFailedReason
import com.cytavel.hitch.business.main.driver.model.entity.ModelName

/**
 * Adds nothing to BasePresenter, so callers that hold only this type see just the inherited
 * members.
 */
interface HitchDriverAuthFailPresenter : BasePresenter {

    interface View : BaseView, ErrorMessageView, LoadingView, MessageView {
        /**
         * The implementation always passes non-null values: empty lists and an empty fastPass
         * stand in for missing fields.
         */
        fun showAuditFailed(list: List<AuditFailedReason>, modelNames: List<ModelName>, fastPass: String)
    }
}
