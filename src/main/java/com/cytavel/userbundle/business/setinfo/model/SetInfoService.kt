package com.cytavel.userbundle.business.setinfo.model

import com.cytavel.networking.http.core.HiResponse
import com.cytavel.userbundle.business.autonym.result.model.api.AutonymResultAction
import com.cytavel.userbundle.business.autonym.result.model.entity.AutonymResult
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.support.MustLogin

interface SetInfoService {

    /** The outcome of the signed-in user's last real-name check. */
    @MustLogin
    @POST(".")
    fun checkAutonymResultRequest(@Body action: AutonymResultAction): Observable<HiResponse<AutonymResult>>
}
