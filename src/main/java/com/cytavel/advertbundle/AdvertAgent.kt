/*
 * Static entry points for loading advert content: a bottom banner, operation dialogs, operational
 * positions and advert click actions. Dialog and position calls only configure AdvertDialogHelper
 * or OperationalPosHelper builders and pass the caller's callback to them. The network calls get a
 * service from AdvertNetClient, switch delivery to the Android main thread and subscribe the
 * caller's ApiObserver. The two action methods first check the request's @ActionValue against
 * BusinessAction's allow-list. When the action is not allowed, they fail at once without making a
 * request.
 */
package com.cytavel.advertbundle

import android.content.Context
import android.os.Bundle

import com.cytavel.advertbundle.config.BusinessAction
import com.cytavel.advertbundle.netapi.client.AdvertNetClient
import com.cytavel.advertbundle.netapi.service.AdRequestService
import com.cytavel.advertbundle.operationdialog.AdvertDialogHelper
import com.cytavel.advertbundle.operationdialog.AdvertDialogTypeEnum
import com.cytavel.advertbundle.operationdialog.LoadDialogCallBack
import com.cytavel.advertbundle.operationpos.LoadCallBack
import com.cytavel.advertbundle.operationpos.OperationalPosHelper
import com.cytavel.advertbundle.operationpos.OperationalPosTypeEnum
import com.cytavel.advertbundle.operationpos.posfactory.main.bottombanner.model.api.BottomPosRequest
import com.cytavel.advertbundle.ubt.UbtPage
import com.cytavel.bundlelibrary.model.Model
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel
import com.cytavel.networking.http.core.callback.ApiObserver

import io.reactivex.android.schedulers.AndroidSchedulers

object AdvertAgent {

    /**
     * 加载底部通栏广告
     */
    @JvmStatic
    fun loadBottomBanner(
            adModelProperty: Int = -1,
            callBack: ApiObserver<Model>
    ) {
        // observeOn delivers the service result on the main thread, so callBack can touch views;
        // the default adModelProperty of -1 goes into BottomPosRequest unchanged.
        AdvertNetClient.getPlatformService(AdRequestService::class.java)
                .loadChangeBatteryBottomBanner(
                        BottomPosRequest(adModelProperty)
                )
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callBack)
    }

    /**
     * 加载广告弹窗
     * @param priority 广告弹窗优先级
     */
    @JvmStatic
    fun showDialog(
            context: Context,
            dialogTypeEnum: AdvertDialogTypeEnum,
            ubtPage: UbtPage,
            extras: Bundle? = null,
            callBack: LoadDialogCallBack,
            priority: Int = -1
    ) {
        // Sets page, extras and priority, then calls showDialog; preloadDialog builds the same way
        // but calls showBlockDialog instead.
        AdvertDialogHelper.Builder(context, dialogTypeEnum)
                .withPage(ubtPage)
                .withExtras(extras)
                .withPriority(priority)
                .build()
                .showDialog(callBack)
    }

    /**
     * 营销常驻弹窗
     * @param context Context
     * @param dialogTypeEnum AdvertDialogTypeEnum
     * @param ubtPage UbtPage
     * @param extras Bundle?
     * @param callBack LoadDialogCallBack
     * @param department String
     */
    @JvmStatic
    fun showDialogForDepartment(
            context: Context,
            dialogTypeEnum: AdvertDialogTypeEnum,
            ubtPage: UbtPage,
            extras: Bundle? = null,
            callBack: LoadDialogCallBack,
            department: String
    ) {
        // Tags the request with department instead of setting a priority, so the builder's own
        // priority default applies.
        AdvertDialogHelper.Builder(context, dialogTypeEnum)
                .withPage(ubtPage)
                .withExtras(extras)
                .withTag(department)
                .build()
                .showDialog(callBack)
    }

    /**
     * 加载广告弹窗
     * @param priority 广告弹窗优先级
     */
    @JvmStatic
    fun showDialogNoBundle(
            context: Context,
            dialogTypeEnum: AdvertDialogTypeEnum,
            ubtPage: UbtPage,
            callBack: LoadDialogCallBack,
            priority: Int = -1
    ) {
        // Same as showDialog without withExtras, so the builder keeps its default extras.
        AdvertDialogHelper.Builder(context, dialogTypeEnum)
                .withPage(ubtPage)
                .withPriority(priority)
                .build()
                .showDialog(callBack)
    }

    /**
     * 预加载阻断弹窗
     */
    @JvmStatic
    fun preloadDialog(
            context: Context,
            dialogTypeEnum: AdvertDialogTypeEnum,
            ubtPage: UbtPage,
            extras: Bundle? = null,
            callBack: LoadDialogCallBack,
            priority: Int = -1
    ) {
        // Only the final call differs from showDialog: showBlockDialog is used here.
        AdvertDialogHelper.Builder(context, dialogTypeEnum)
                .withPage(ubtPage)
                .withExtras(extras)
                .withPriority(priority)
                .build()
                .showBlockDialog(callBack)
    }

    /**
     * 营销常驻弹窗
     * @param context Context
     * @param dialogTypeEnum AdvertDialogTypeEnum
     * @param ubtPage UbtPage
     * @param callBack LoadDialogCallBack
     * @param department String
     */
    @JvmStatic
    fun showDialogNoBundleForDepartment(
            context: Context,
            dialogTypeEnum: AdvertDialogTypeEnum,
            ubtPage: UbtPage,
            callBack: LoadDialogCallBack,
            department: String
    ) {
        // Passes null extras, mirroring how showDialogNoBundle relates to showDialog.
        showDialogForDepartment(context, dialogTypeEnum, ubtPage, null, callBack, department)
    }

    /**
     * Loads an operation dialog for a vehicle type: like showDialog, with the bike type that the
     * dialog is requested for.
     */
    @JvmStatic
    fun loadOperationDialog(
            context: Context,
            dialogTypeEnum: AdvertDialogTypeEnum,
            ubtPage: UbtPage,
            extras: Bundle?,
            callBack: LoadDialogCallBack,
            bikeType: Int
    ) {
        // Sets bikeType where showDialog sets a priority; extras must be passed explicitly but may
        // be null.
        AdvertDialogHelper.Builder(context, dialogTypeEnum)
                .withPage(ubtPage)
                .withExtras(extras)
                .withBikeType(bikeType)
                .build()
                .showDialog(callBack)
    }

    /**
     * 加载运营位
     * @param priority 运营位优先级
     */
    @JvmStatic
    fun showOperationalPos(
            context: Context,
            posTypeEnum: OperationalPosTypeEnum,
            extras: Bundle? = null,
            callBack: LoadCallBack,
            priority: Int = -1
    ) {
        // Here priority goes into the builder constructor, unlike the dialog builders, which set
        // it with withPriority.
        OperationalPosHelper.Builder(context, priority, posTypeEnum)
                .withExtras(extras)
                .build()
                .show(callBack)
    }

    /**
     * 加载运营位
     * @param priority 运营位优先级
     */
    @JvmStatic
    fun showOperationalPosNoBundle(
            context: Context,
            posTypeEnum: OperationalPosTypeEnum,
            callBack: LoadCallBack,
            priority: Int = -1
    ) {
        // Passes null extras to showOperationalPos.
        showOperationalPos(context, posTypeEnum, null, callBack, priority)
    }

    /**
     * 点击广告行为
     * @param requestBody BaseApiModel 入参
     * @param mustLogin Boolean? 调用是否需要登录
     * @param callBack ApiObserver Response回调
     */
    @JvmStatic
    fun loadAdvertAction(
            requestBody: BaseApiModel,
            mustLogin: Boolean? = false,
            callBack: ApiObserver<Model>
    ) {
        // Reads @ActionValue from the runtime class of requestBody; a class without the annotation
        // yields an empty action, which is then checked like any other value.
        val action = requestBody.javaClass.getAnnotation(ActionValue::class.java)?.value ?: ""
        if (!BusinessAction.isAllowedAction(action)) {
            // Rejected actions fail synchronously on the caller's thread with code -1 and no
            // network request; the main-thread switch below does not apply to this path.
            callBack.onApiFailed(-1, "action 未添加到白名单！")
            return
        }
        // mustLogin is nullable: only true picks the must-login endpoint, while false and null
        // both use the plain one.
        val observe =
                if (mustLogin == true) AdvertNetClient.getPlatformService(
                        AdRequestService::class.java
                )
                        .loadAdvertActionMustLogin(requestBody)
                else AdvertNetClient.getPlatformService(AdRequestService::class.java)
                        .loadAdvertAction(requestBody)
        // Switches result delivery to the main thread before the caller's observer receives it.
        observe
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callBack)
    }

    /**
     * 点击营销广告
     * @param requestBody BaseApiModel 入参
     * @param mustLogin Boolean? 调用是否需要登录
     * @param callBack ApiObserver Response回调
     */
    @JvmStatic
    fun loadMarketingAdvertAction(
            requestBody: BaseApiModel,
            mustLogin: Boolean? = false,
            callBack: ApiObserver<Model>
    ) {
        // Same allow-list check and failure path as loadAdvertAction; the two methods differ only
        // in the service they call.
        val action = requestBody.javaClass.getAnnotation(ActionValue::class.java)?.value ?: ""
        if (!BusinessAction.isAllowedAction(action)) {
            callBack.onApiFailed(-1, "action 未添加到白名单！")
            return
        }
        // Uses the marketing service from AdvertNetClient, where loadAdvertAction uses the
        // platform service, so both methods must be kept in step when the action flow changes.
        val observe =
                if (mustLogin == true) AdvertNetClient.getMarketingService(
                        AdRequestService::class.java
                )
                        .loadAdvertActionMustLogin(requestBody)
                else AdvertNetClient.getMarketingService(AdRequestService::class.java)
                        .loadAdvertAction(requestBody)
        observe
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callBack)
    }
}
