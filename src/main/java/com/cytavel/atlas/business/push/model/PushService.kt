package com.cytavel.atlas.business.push.model

import com.cytavel.atlas.business.push.model.api.NotifyServiceApi
import com.cytavel.networking.http.core.HiResponse
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.POST

/** The platform gateway's push calls. */
interface PushService {

    /** Tells the service named in a tapped push's metric info that the user opened it. */
    @POST(".")
    fun pushClickApi(@Body api: NotifyServiceApi): Observable<HiResponse<Any>>
}
