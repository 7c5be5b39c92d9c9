/*
 * Declares the Retrofit endpoints for the settings screens, all marked @MustLogin. Every method
 * posts its action object as the request body to the same "." path, so the body, not the URL,
 * carries the operation. Four methods return RxJava Observables, while queryMessageSettings
 * returns a Call that the caller must execute or enqueue.
 */
package com.cytavel.userbundle.business.setting

import com.cytavel.networking.http.core.HiResponse
import com.cytavel.userbundle.business.menu.model.entity.MineInfo
import com.cytavel.userbundle.business.setting.api.UserInfoAction
import com.cytavel.userbundle.business.setting.messagesetting.api.ReportMessageSettingAction
import com.cytavel.userbundle.business.setting.messagesetting.api.UserMessageSettingAction
import com.cytavel.userbundle.business.setting.messagesetting.model.MessageSettingInfo
import com.cytavel.userbundle.business.setting.model.api.ShowAddressAction
import com.cytavel.userbundle.business.setting.model.api.UserLogoutAction
import com.cytavel.userbundle.business.setting.model.entity.ShowAddressEntity
import io.reactivex.Observable
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.support.MustLogin

/**
 * Description : 设置服务类
 */

interface SettingService {

    @MustLogin
    @POST(".")
    fun getUserInfo(@Body action: UserInfoAction): Observable<HiResponse<MineInfo>>

    @MustLogin
    @POST(".")
    fun reportMessageSetting(@Body action: ReportMessageSettingAction): Observable<HiResponse<String>>

    /**
     * The result arrives as a ShowAddressEntity wrapped in HiResponse.
     */
    @MustLogin
    @POST(".")
    fun queryShowAddress(@Body action: ShowAddressAction):
            Observable<HiResponse<ShowAddressEntity>>

    @MustLogin
    @POST(".")
    fun logoutUser(@Body action: UserLogoutAction): Observable<HiResponse<String>>

    /**
     * Unlike the other methods, this returns a Call, so nothing is sent until the caller runs it.
     */
    @MustLogin
    @POST(".")
    fun queryMessageSettings(@Body action: UserMessageSettingAction):
            Call<HiResponse<List<MessageSettingInfo>>>
}
