/*
 * A Retrofit interface whose two calls both POST to the base URL and return Rx Observables
 * wrapping HiResponse. The request body type is the only thing that tells them apart.
 */
package com.cytavel.atlas.business.portal.model

import com.cytavel.atlas.business.portal.model.api.DriverTabAbRequest
import com.cytavel.atlas.business.portal.model.api.UserConfigRequest
import com.cytavel.atlas.business.portal.model.entity.DriverAbConfig
import com.cytavel.atlas.business.portal.model.entity.UserConfig
import com.cytavel.networking.http.core.HiResponse
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.support.MustLogin

interface PortalService{
    /**
     * Only this call carries MustLogin, and getDriverTab has none.
     */
    @POST(".")
    @MustLogin
    fun getUserConfig(@Body request: UserConfigRequest): Observable<HiResponse<UserConfig>>

    @POST(".")
    fun getDriverTab(@Body request: DriverTabAbRequest): Observable<HiResponse<DriverAbConfig>>
}
