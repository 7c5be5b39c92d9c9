/*
 * Declares the Retrofit endpoints for activity messages: fetching the list, uploading exposure and
 * click reports, and deleting a message. Each method posts its request object as the body to ".",
 * so all five resolve to the base URL and differ only by body type.
 */
package com.cytavel.userbundle.business.unreadmessage.userpushmsg.model.service

import com.cytavel.networking.http.core.HiResponse
import com.cytavel.userbundle.business.unreadmessage.userpushmsg.model.api.ActivityMsgRequest
import com.cytavel.userbundle.business.unreadmessage.userpushmsg.model.api.DeleteActivityMsgClickRequest
import com.cytavel.userbundle.business.unreadmessage.userpushmsg.model.api.MsgUploadClickExposeRequest
import com.cytavel.userbundle.business.unreadmessage.userpushmsg.model.api.MsgUploadExposeRequest
import com.cytavel.userbundle.business.unreadmessage.userpushmsg.model.entity.ActivityMsgData

import io.reactivex.Observable

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.support.MustLogin

interface ActivityMsgService {

    @MustLogin
    @POST(".")
    fun getActivityMsgList(@Body request: ActivityMsgRequest ): Call<HiResponse<ActivityMsgData>>

    /**
     * Sends the same request as getActivityMsgList but returns an RxJava Observable instead of a
     * Call.
     */
    @MustLogin
    @POST(".")
    fun getActivityMsgListObservable(@Body request: ActivityMsgRequest ): Observable<HiResponse<ActivityMsgData>>

    @MustLogin
    @POST(".")
    fun uploadActivityMsgExpose(@Body request: MsgUploadExposeRequest): Call<HiResponse<Any>>

    @MustLogin
    @POST(".")
    fun uploadActivityMsgClickExpose(@Body request: MsgUploadClickExposeRequest): Call<HiResponse<Any>>

    /**
     * Returns HiResponse<Any>, so callers can check the response wrapper but get no typed payload.
     */
    @MustLogin
    @POST(".")
    fun deleteActivityMsgClick(@Body request: DeleteActivityMsgClickRequest): Call<HiResponse<Any>>

}
