package com.cytavel.userbundle.business.unreadmessage

import com.cytavel.networking.http.core.HiResponse
import com.cytavel.userbundle.business.unreadmessage.model.api.DeleteMessageAction
import com.cytavel.userbundle.business.unreadmessage.model.api.FollowStateAction
import com.cytavel.userbundle.business.unreadmessage.model.api.MsgUserHasAction
import com.cytavel.userbundle.business.unreadmessage.model.api.ReadMessageAction
import com.cytavel.userbundle.business.unreadmessage.model.entity.FollowState
import com.cytavel.userbundle.business.unreadmessage.model.entity.MessageList
import com.cytavel.userbundle.business.unreadmessage.model.entity.MsgUserHasData

import io.reactivex.Observable

import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.support.MustLogin

/**
 * Retrofit service for the message center. Each call is a POST whose body is the given action,
 * with results wrapped in HiResponse.
 */
interface MessageService {

    @POST(".")
    @MustLogin
    fun queryUserHasMessage(@Body action: MsgUserHasAction): Observable<HiResponse<MsgUserHasData>>

    @POST(".")
    @MustLogin
    fun markMessageRead(@Body action: ReadMessageAction): Observable<HiResponse<MessageList>>

    /**
     * The delete response body is typed Any? because the payload is not read into a model.
     */
    @POST(".")
    @MustLogin
    fun deleteMessage(@Body action: DeleteMessageAction): Observable<HiResponse<Any?>>

    @POST(".")
    @MustLogin
    fun queryFollowState(@Body action: FollowStateAction): Observable<HiResponse<FollowState>>
}
