package com.cytavel.userbundle.business.wallet.withhold

import com.cytavel.networking.http.core.HiResponse
import com.cytavel.userbundle.business.wallet.withhold.model.api.WithholdMonthlyAction
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.support.MustLogin

/** Withholding agreements signed through the member service. */
interface WithholdService {

    /** Answers the Alipay uri that pays for a monthly ride card and signs its withholding. */
    @MustLogin
    @POST(".")
    fun withholdMonthly(@Body action: WithholdMonthlyAction): Observable<HiResponse<String>>
}
