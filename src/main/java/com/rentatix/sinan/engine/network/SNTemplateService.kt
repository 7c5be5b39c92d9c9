package com.rentatix.sinan.engine.network

import com.cytavel.networking.http.core.HiResponse
import com.rentatix.sinan.engine.network.req.CheckAntiFatigueInfoReq
import com.rentatix.sinan.engine.network.req.GetSurveyDetailReq
import com.rentatix.sinan.engine.network.req.SurveySubmitReq
import com.rentatix.sinan.engine.network.resp.CheckFrequencyResult
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.POST

/** The survey backend; the gateway picks the action from the request body. */
interface SNTemplateService {
    @POST(".")
    fun checkAntiFatigueInfo(@Body req: CheckAntiFatigueInfoReq): Observable<HiResponse<CheckFrequencyResult>>

    @POST(".")
    fun getSurveyDetail(@Body req: GetSurveyDetailReq): Observable<HiResponse<HashMap<String, Any>?>>

    @POST(".")
    fun surveySubmit(@Body req: SurveySubmitReq): Observable<HiResponse<Any>>
}
