/*
 * Default bodies here do nothing, so implementers override only what they need; only isChecked has
 * no default.
 */
package com.cytavel.hitch.business.order.details.passenger.view

import com.cytavel.hitch.business.model.details.model.entity.PassengerOrderDetail

/**
 * @desc 营销券信息展示
 */
interface IPassengerCouponView {

    val isChecked: Boolean

    fun setChecked(isChecked: Boolean) {}

    /**
     * Both callbacks may be null, and the default body ignores every argument.
     */
    fun setCouponInfo(orderDetail: PassengerOrderDetail,
                      checkCallBack: ((boolean: Boolean) -> Unit)?,
                      showDetailCallback: (() -> Unit)?){}
}
