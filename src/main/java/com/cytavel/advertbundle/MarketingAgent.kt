/*
 * Sends an advert action request through the AdRequestService from AdvertNetClient and delivers
 * the result to the given ApiObserver on the Android main thread. Both entry points first check
 * the action with BusinessAction.isAllowedAction, and a rejected action gets onApiFailed(-1, ...)
 * with no request made. Only mustLogin == true picks loadAdvertActionMustLogin, so false and null
 * both use loadAdvertAction.
 */
package com.cytavel.advertbundle

import com.cytavel.advertbundle.config.BusinessAction
import com.cytavel.advertbundle.netapi.client.AdvertNetClient
import com.cytavel.advertbundle.netapi.service.AdRequestService
import com.cytavel.bundlelibrary.model.Model
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel
import com.cytavel.networking.http.core.callback.ApiObserver

import io.reactivex.android.schedulers.AndroidSchedulers

import kotlin.ReplaceWith

object MarketingAgent {

    @JvmStatic
    fun enqueueMarketing3(
        request: BaseApiModel,
        mustLogin: Boolean? = false,
        callBack: ApiObserver<Model>
    ) {
        // The action comes from the ActionValue annotation on the request's runtime class. A class
        // without that annotation gives an empty string, which still goes through the allow check.
        val action = request.javaClass.getAnnotation(ActionValue::class.java)?.value ?: ""
        if (!BusinessAction.isAllowedAction(action)) {
            callBack.onApiFailed(-1, "action 未添加到白名单！")
            return
        }
        if (mustLogin == true) {
            AdvertNetClient.getMarketingService(AdRequestService::class.java).loadAdvertActionMustLogin(request)
        } else {
            AdvertNetClient.getMarketingService(AdRequestService::class.java).loadAdvertAction(request)
        }.observeOn(AndroidSchedulers.mainThread())
            .subscribe(callBack)
    }

    /**
     * Takes the action from the caller instead of the annotation, so the request's class is never
     * inspected.
     */
    @JvmStatic
    @Deprecated(message = "用enqueueMarketing代替", replaceWith = ReplaceWith("enqueueMarketing(request, mustLogin, callBack)"))
    fun enqueueMarketingByAction(action: String, mustLogin: Boolean? = false, request: BaseApiModel, callBack: ApiObserver<Model>) {
        if (!BusinessAction.isAllowedAction(action)) {
            callBack.onApiFailed(-1, "action 未添加到白名单！")
            return
        }
        if (mustLogin == true) {
            AdvertNetClient.getMarketingService(AdRequestService::class.java).loadAdvertActionMustLogin(request)
        } else {
            AdvertNetClient.getMarketingService(AdRequestService::class.java).loadAdvertAction(request)
        }.observeOn(AndroidSchedulers.mainThread())
            .subscribe(callBack)
    }
}
