/*
 * Driver publish contract, extending the shared one with people count, auto take-order, order
 * trusteeship, modify and submit calls. Both submit calls take the auto-receive and trusteeship
 * conditions together with their dialogs and loading callbacks. All of these default to null, so a
 * caller passes only what it has.
 */
package com.cytavel.hitch.business.publish.presenter

import android.content.Intent

import com.cytavel.hitch.business.model.model.entity.AutoReceiveCondition
import com.cytavel.hitch.business.model.model.entity.OrderTrusteeshipCondition
import com.cytavel.hitch.business.publish.view.AutoTakeOrderDialog
import com.cytavel.hitch.business.publish.view.OrderTrusteeshipDialog

interface HitchPublishDriverPresenter : HitchPublishBasePresenter {

    interface View: HitchPublishBasePresenter.View {

        /**
         * grayResult is an Int here but a Boolean in setSwitchStates.
         */
        fun updateOrderTrusteeshipStatus(grayResult: Int)

        fun setSwitchStates(grayResult: Boolean, showTip: Boolean)

        /**
         * Redeclared again here, so driver views carry both setResult forms.
         */
        override fun setResult(resultCode: Int)

        override fun setResult(resultCode: Int, intent: Intent)

        fun setTrusteeshipEnabled(isChecked: Boolean)

        fun getPeopleCountText(): String
    }

    fun choosePeopleCount()

    fun autoTakeOrder()

    fun modifyOrder()

    fun orderTrusteeship()

    fun submitDriver(
            autoReceiveCondition: AutoReceiveCondition? = null,
            autoReceiveCallback: AutoTakeOrderDialog.LoadingStatusCallback? = null,
            dialog: AutoTakeOrderDialog? = null,
            orderTrusteeshipCondition: OrderTrusteeshipCondition? = null,
            orderTrusteeshipDialog: OrderTrusteeshipDialog? = null,
            orderTrusteeshipDialogCallback: OrderTrusteeshipDialog.LoadingStatusCallback? = null
    )

    /**
     * Takes the same optional arguments as submitDriver plus needCheckPhone, which is true unless
     * passed; the auto take-order callback is named loadingStatusCallback here.
     */
    fun submitDriverWithPhoneVerification(
            autoReceiveCondition: AutoReceiveCondition? = null,
            loadingStatusCallback: AutoTakeOrderDialog.LoadingStatusCallback? = null,
            dialog: AutoTakeOrderDialog? = null,
            needCheckPhone: Boolean = true,
            orderTrusteeshipCondition: OrderTrusteeshipCondition? = null,
            orderTrusteeshipDialog: OrderTrusteeshipDialog? = null,
            orderTrusteeshipDialogCallback: OrderTrusteeshipDialog.LoadingStatusCallback? = null
    )
}
