package com.cytavel.allpay.sign.model.api

import com.cytavel.allpay.base.model.api.BasePayApiModel
import com.cytavel.networking.http.core.ActionValue

/** 轮询余额代扣签约结果（GetBalanceSignResultHelper 以同名 action 埋点） */
@ActionValue("com.alphapay.authSignQuery")
class GetBalanceSignResultRequest : BasePayApiModel()
