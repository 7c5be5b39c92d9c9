package com.cytavel.platform.scan.internal.net

import com.cytavel.networking.http.core.HiResponse
import com.cytavel.platform.scan.internal.fetchresult.model.GetResultRequest
import com.cytavel.platform.scan.internal.fetchresult.model.ServerResult
import com.cytavel.platform.scan.internal.publicity.api.model.PublicityEntity
import com.cytavel.platform.scan.internal.publicity.api.request.TopPublicityRequest
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.POST

/** The scan pages' requests (through the gateway; the action is each request's @ActionValue). */
interface ScanCodeService {

    @POST(".")
    fun getResult(@Body request: GetResultRequest): Observable<HiResponse<ServerResult>>

    @POST(".")
    fun getTopPublicity(@Body request: TopPublicityRequest): Observable<HiResponse<PublicityEntity>>
}
