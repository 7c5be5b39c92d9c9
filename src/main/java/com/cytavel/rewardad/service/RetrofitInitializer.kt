package com.cytavel.rewardad.service

import com.cytavel.gateway.FetchManager
import com.cytavel.gateway.enviroment.BizTypeEnum
import retrofit2.Retrofit

/**
 * The reward tasks talk to the marketing gateway.
 */
internal fun retrofitInitializer(): Retrofit =
    FetchManager.getInstance().loadBizType(BizTypeEnum.MARKETING.bizType)
