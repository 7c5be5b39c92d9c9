/*
 * Fetches share configuration for a key by posting it through ExpressNetClient's auxiliary service
 * and suspending until the HiResponse arrives; the caller must check whether it succeeded.
 */
package com.cytavel.express.repo.auxiliary

import com.cytavel.express.repo.auxiliary.model.ShareConfigReq
import com.cytavel.express.repo.auxiliary.model.ShareConfigRes
import com.cytavel.express.repo.network.ExpressNetClient
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.networking.http.core.await

internal object AuxiliaryRepo {

    suspend fun fetchShareConfig(shareKey: String): HiResponse<ShareConfigRes> {
        return ExpressNetClient.auxiliaryService.postShareConfig(ShareConfigReq(shareKey)).await()
    }
}
