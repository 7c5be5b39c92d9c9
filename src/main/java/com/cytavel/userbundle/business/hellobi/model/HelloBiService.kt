package com.cytavel.userbundle.business.hellobi.model

import com.cytavel.networking.http.core.HiResponse
import com.cytavel.userbundle.business.hellobi.model.api.HelloBiRecordAction
import com.cytavel.userbundle.business.hellobi.model.entity.HelloBiHistory
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.support.MustLogin

/**
 * Coin record service.
 */
interface HelloBiService {

    @MustLogin
    @POST(".")
    fun gethelloBiRecord(@Body action: HelloBiRecordAction): Observable<HiResponse<HelloBiHistory>>
}
