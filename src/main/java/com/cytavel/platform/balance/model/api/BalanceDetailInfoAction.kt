/*
 * Request model for one balance record, identified by creation date, guid, direction and apply
 * number, plus the SDK version it inherits.
 */
package com.cytavel.platform.balance.model.api

import com.cytavel.networking.http.core.ActionValue

@ActionValue("account.balance.detail")
class BalanceDetailInfoAction: BaseBalanceAction() {

    /**
     * 创建时间
     */
    var createDate: String? = null

    /**
     * 唯一id
     */
    var guid: String? = null

    var direction: Int? = null

    /**
     * 申请号
     */
    var applyNo: String? = null
}
