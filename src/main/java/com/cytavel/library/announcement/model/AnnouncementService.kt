package com.cytavel.library.announcement.model

import com.cytavel.networking.http.core.HiResponse
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

/** The announcement list of a page (action user.notice.announcementNoticeList), on the gateway GlobalConfiguration names. */
interface AnnouncementService {

    @POST(".")
    fun getAnnouncementList(@Body request: AnnouncementRequest): Call<HiResponse<AnnouncementResp>>
}
