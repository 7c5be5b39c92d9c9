/*
 * Exposes a Lazy handle to the EBIKE business-type service; the gateway load runs only when
 * retrofit.value is first read.
 */
package com.cytavel.android.moped.middle.api.net.fetch

import com.cytavel.android.moped.middle.api.net.nets.IMopedNet
import com.cytavel.gateway.FetchManager
import com.cytavel.gateway.enviroment.BizTypeEnum

object FetchWasp : IMopedNet {
    val retrofit = lazy {
        FetchManager.getInstance().loadBizType(BizTypeEnum.EBIKE.bizType)
    }
}
