/*
 * Retrofit declaration of the share-config POST, sent to the base URL itself and marked MustLogin;
 * AuxiliaryRepo awaits the returned Call.
 */
package com.cytavel.express.repo.auxiliary

import com.cytavel.express.repo.auxiliary.model.ShareConfigReq
import com.cytavel.express.repo.auxiliary.model.ShareConfigRes
import com.cytavel.networking.http.core.HiResponse
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.support.MustLogin

internal interface AuxiliaryService {
    @POST(".")
    @MustLogin
    fun postShareConfig(@Body req: ShareConfigReq): Call<HiResponse<ShareConfigRes>>
}
