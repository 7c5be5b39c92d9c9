package com.cytavel.hitch.business.im.transfer.model.api

import com.cytavel.networking.http.core.ActionValue

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * Desc:转账详情
 */
@ActionValue("hitch.im.getIMTransferInfo")
@JsonIgnoreProperties(ignoreUnknown = true)
class TransferDetailRequest{
    /**
     * 订单guid
     */
    var orderGuid  = ""
}
