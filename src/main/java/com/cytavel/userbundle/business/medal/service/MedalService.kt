package com.cytavel.userbundle.business.medal.service

import com.cytavel.networking.http.core.HiResponse
import com.cytavel.userbundle.business.medal.model.api.MedalDetailRequest
import com.cytavel.userbundle.business.medal.model.api.MedalDialogInfoRequest
import com.cytavel.userbundle.business.medal.model.api.MedalListRequest
import com.cytavel.userbundle.business.medal.model.api.MedalRankingInfoRequest
import com.cytavel.userbundle.business.medal.model.api.MedalRankingListRequest
import com.cytavel.userbundle.business.medal.model.api.MedalShareListRequest
import com.cytavel.userbundle.business.medal.model.entity.MedalDetails
import com.cytavel.userbundle.business.medal.model.entity.MedalDialogInfo
import com.cytavel.userbundle.business.medal.model.entity.MedalList
import com.cytavel.userbundle.business.medal.model.entity.MedalRankingInfo
import com.cytavel.userbundle.business.medal.model.entity.MedalRankingListItem
import com.cytavel.userbundle.business.medal.model.entity.MedalShareListItem
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.support.MustLogin

/**
 * Medal service of the platform gateway.
 */
interface MedalService {

    @MustLogin
    @POST(".")
    fun getMedalList(@Body request: MedalListRequest): Observable<HiResponse<MedalList?>>

    @MustLogin
    @POST(".")
    fun getDialogInfo(@Body request: MedalDialogInfoRequest): Observable<HiResponse<MedalDialogInfo?>>

    @MustLogin
    @POST(".")
    fun getMedalDetail(@Body request: MedalDetailRequest): Observable<HiResponse<MedalDetails?>>

    @MustLogin
    @POST(".")
    fun getRankingInfo(@Body request: MedalRankingInfoRequest): Observable<HiResponse<MedalRankingInfo?>>

    @MustLogin
    @POST(".")
    fun getRankingList(@Body request: MedalRankingListRequest): Observable<HiResponse<ArrayList<MedalRankingListItem>?>>

    @MustLogin
    @POST(".")
    fun getMedalShareList(@Body request: MedalShareListRequest): Observable<HiResponse<ArrayList<MedalShareListItem>?>>
}
