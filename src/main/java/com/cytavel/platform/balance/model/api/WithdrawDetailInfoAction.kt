/*
 * Request model for one withdrawal record, identified by apply number, creation date and guid,
 * plus the SDK version it inherits.
 */
package com.cytavel.platform.balance.model.api

import com.cytavel.networking.http.core.ActionValue

@ActionValue("account.withdraw.detail")
class WithdrawDetailInfoAction: BaseBalanceAction() {

    /**
     * 申请号
     */
    var applyNo: String? = null

    /**
     * 创建时间
     */
    var createDate: String? = null

    /**
     * 唯一id
     */
    var guid: String? = null
}
