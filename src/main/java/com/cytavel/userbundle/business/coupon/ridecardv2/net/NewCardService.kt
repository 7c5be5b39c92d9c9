package com.cytavel.userbundle.business.coupon.ridecardv2.net

import com.cytavel.networking.http.core.HiResponse
import com.cytavel.userbundle.business.coupon.mycoupon.model.api.NewCACBottomButtonRequest
import com.cytavel.userbundle.business.coupon.mycoupon.model.entity.CACBottomButtonItem
import com.cytavel.userbundle.business.coupon.ridecardv2.model.CardTabItem
import com.cytavel.userbundle.business.coupon.ridecardv2.net.req.NewCardTabsRequest
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.support.MustLogin

interface NewCardService {

    @MustLogin
    @POST(".")
    fun getNewCardTabs(@Body request: NewCardTabsRequest): Call<HiResponse<ArrayList<CardTabItem>>>

    @MustLogin
    @POST(".")
    fun getBottomButtons(@Body request: NewCACBottomButtonRequest): Call<HiResponse<ArrayList<CACBottomButtonItem>>>
}
