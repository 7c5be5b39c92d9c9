package com.cytavel.advertbundle.netapi.service

import com.cytavel.advertbundle.operationdialog.dialogfactory.fallredpacket.model.api.FallRedPacketRequest
import com.cytavel.advertbundle.operationdialog.dialogfactory.fallredpacket.model.entity.NewPageContentBean
import com.cytavel.advertbundle.operationpos.posfactory.main.bottombanner.model.api.BottomPosRequest
import com.cytavel.advertbundle.operationpos.posfactory.wallet.model.api.WalletPosRequest
import com.cytavel.advertbundle.operationpos.posfactory.wallet.model.entity.WalletPosBean
import com.cytavel.bundlelibrary.model.Model
import com.cytavel.networking.http.core.BaseApiModel
import com.cytavel.networking.http.core.HiResponse
import io.reactivex.Observable
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

/** The advert bundle's gateway calls (the action comes from each request's @ActionValue). */
interface AdRequestService {
    @POST(".")
    fun loadChangeBatteryBottomBanner(@Body request: BottomPosRequest): Observable<HiResponse<Model>>

    @POST(".")
    fun loadAdvertAction(@Body request: BaseApiModel): Observable<HiResponse<Model>>

    /** The same call for actions that need a logged-in user. */
    @POST(".")
    fun loadAdvertActionMustLogin(@Body request: BaseApiModel): Observable<HiResponse<Model>>

    @POST(".")
    fun loadWalletPos(@Body request: WalletPosRequest): Call<HiResponse<WalletPosBean>>

    @POST(".")
    fun loadFallRedPacket(@Body request: FallRedPacketRequest): Call<HiResponse<NewPageContentBean>>
}
