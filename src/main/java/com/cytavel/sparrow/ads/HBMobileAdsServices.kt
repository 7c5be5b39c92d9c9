/*
 * Exposes ad operations to a gateway caller under the service name "mobileAds". Each annotated
 * method reads its inputs from the ServiceEntity params map and hands the work to
 * HBAdsDataRepository, HBAdsDialogHelper or HBReporterManager. It then answers the caller through
 * onSuccess or onFail from the base service. The four interstitial methods all address the dialog
 * that HBAdsDialogHelper holds for the same adUnitId, so load, show, close and dispose act on one
 * shared key. The three report methods first parse a creative JSON string into HBAdCreativeBean.
 */
package com.cytavel.sparrow.ads

import android.app.Activity
import com.cytavel.ads.dataservice.model.HBAdCreativeBean
import com.cytavel.ads.ext.logd
import com.cytavel.ads.reporter.ExtendParams
import com.cytavel.ads.reporter.HBReporterManager
import com.cytavel.ads.utils.JsonUtils
import com.cytavel.sparrow.ads.base.HBAdsBaseSparrowService
import com.cytavel.sparrow_annotation.SparrowMethod
import com.cytavel.sparrow_annotation.SparrowService
import com.cytavel.sparrow_gateway.entity.ServiceEntity

/**
 * 目录:[categories] mobileAds
 */
@SparrowService("mobileAds")
class HBMobileAdsServices : HBAdsBaseSparrowService() {

    /**
     * Returns true only for a non-null activity that is neither finishing nor destroyed.
     */
    private fun checkActivity(activity: Activity?): Boolean {
        if (activity == null) return false
        if (activity.isFinishing) return false
        return !activity.isDestroyed
    }

    /**
     * 方法: 请求广告数据
     * @param serviceEntity 服务实体
     */
    @SparrowMethod("fetchAd")
    fun fetchAd(serviceEntity: ServiceEntity) {
        // 参数获取
        val adUnitId = serviceEntity.params["adUnitId"] as String?
        val extra = serviceEntity.params["extra"]
        // 请求广告
        HBAdsDataRepository.loadRequest(
            adUnitId, extra,
            { onSuccess(serviceEntity, it) },
            { code, msg -> onFail(serviceEntity, code, msg) }
        )
    }

    /**
     * 方法: 加载弹窗广告
     * @param serviceEntity 服务实体
     */
    @SparrowMethod("loadInterstitial")
    fun loadInterstitial(serviceEntity: ServiceEntity) {
        // On a missing or dying activity the method returns without calling onSuccess or onFail,
        // so the caller receives no reply at all.
        if (!checkActivity(serviceEntity.activity)) return
        // A missing key yields null, but a value that is not a String makes this cast throw
        // ClassCastException.
        val adUnitId = serviceEntity.params["adUnitId"] as String?
        // 判断队列中是否已经存在该广告
        if (HBAdsDialogHelper.containDialogForKey(adUnitId)) {
            logd("Flutter >> loadInterstitial() $adUnitId 已经存在一个待展示弹窗！")
            // A dialog is already held for this key, so the call reports success with true and
            // does not load a second one. Repeated loads of one adUnitId therefore give the same
            // answer.
            onSuccess(serviceEntity, true)
            return
        }
        // extra is passed on untyped, exactly as the caller sent it.
        val extra = serviceEntity.params["extra"]
        // 进行加载
        HBAdsDialogHelper.loadInsertAd(
            serviceEntity.activity,
            adUnitId, null,
            extra,
            {
                logd("Flutter >> loadInterstitial() $adUnitId 弹窗加载成功!")
                onSuccess(serviceEntity, true)
            },
            { code, msg ->
                logd("Flutter >> loadInterstitial() $adUnitId 弹窗加载失败! [$code, $msg]")
                onFail(serviceEntity, code, msg)
            }
        )
    }

    /**
     * 方法: 弹出展示弹窗广告
     * @param serviceEntity 服务实体
     */
    @SparrowMethod("showInterstitial")
    fun showInterstitial(serviceEntity: ServiceEntity) {
        if (!checkActivity(serviceEntity.activity)) return
        val adUnitId = serviceEntity.params["adUnitId"] as String?
        HBAdsDialogHelper.showDialog(
            adUnitId,
            {
                logd("Flutter >> showInterstitial() $adUnitId 弹窗展示成功!")
                // The reply is sent from inside the helper's callbacks, so it arrives whenever the
                // helper reports the outcome.
                onSuccess(serviceEntity, true)
            },
            { code, msg ->
                logd("Flutter >> showInterstitial() $adUnitId 弹窗展示失败! [$code, $msg]")
                onFail(serviceEntity, code, msg)
            }
        )
    }

    /**
     * 方法: 关闭弹窗广告
     * @param serviceEntity 服务实体
     */
    @SparrowMethod("closeInterstitial")
    fun closeInterstitial(serviceEntity: ServiceEntity) {
        // This hides the dialog held under adUnitId, while disposeInterstitial calls disposeDialog
        // for the same key.
        if (!checkActivity(serviceEntity.activity)) return
        val adUnitId = serviceEntity.params["adUnitId"] as String?
        HBAdsDialogHelper.hideDialog(
            adUnitId,
            {
                logd("Flutter >> closeInterstitial() $adUnitId 弹窗 hide 成功!")
                onSuccess(serviceEntity, true)
            },
            { code, msg ->
                logd("Flutter >> closeInterstitial() $adUnitId 弹窗 hide 失败! [$code, $msg]")
                onFail(serviceEntity, code, msg)
            }
        )
    }

    /**
     * 方法: 释放弹窗广告
     * @param serviceEntity 服务实体
     */
    @SparrowMethod("disposeInterstitial")
    fun disposeInterstitial(serviceEntity: ServiceEntity) {
        if (!checkActivity(serviceEntity.activity)) return
        val adUnitId = serviceEntity.params["adUnitId"] as String?
        HBAdsDialogHelper.disposeDialog(
            adUnitId,
            {
                logd("Flutter >> disposeInterstitial() $adUnitId 弹窗 dismiss 成功!")
                onSuccess(serviceEntity, true)
            },
            { code, msg ->
                logd("Flutter >> disposeInterstitial() $adUnitId 弹窗 dismiss 失败! [$code, $msg]")
                onFail(serviceEntity, code, msg)
            }
        )
    }

    /**
     * 方法: 点击上报
     * @param serviceEntity 服务实体
     */
    @SparrowMethod("clickReport")
    fun clickReport(serviceEntity: ServiceEntity) {
        // 为后续点击上报做准备
        val creative = serviceEntity.params["creative"] as String?
        if (creative.isNullOrEmpty()) {
            // A null or empty creative fails with code 1 before any parsing is tried.
            onFail(serviceEntity, 1, "缺少creative")
            return
        }
        JsonUtils.fromJson(creative, HBAdCreativeBean::class.java)?.apply {
            // isClick is copied from isUploadForClick before the bean is reported. If fromJson
            // returns null, the whole chain is skipped and no report is sent.
            isClick = isUploadForClick
        }?.let {
            // 上报
            HBReporterManager.reportClicked(
                serviceEntity.activity,
                it
            )
        }
        // Success is returned even when parsing produced no bean and nothing was reported.
        onSuccess(serviceEntity)
    }

    /**
     * 方法: 点击上报
     * @param serviceEntity 服务实体
     */
    @SparrowMethod("clickOnlyReport")
    fun clickOnlyReport(serviceEntity: ServiceEntity) {
        // 为后续点击上报做准备
        val creative = serviceEntity.params["creative"] as String?
        if (creative.isNullOrEmpty()) {
            onFail(serviceEntity, 1, "缺少creative")
            return
        }
        JsonUtils.fromJson(creative, HBAdCreativeBean::class.java)?.apply {
            isClick = isUploadForClick
        }?.let {
            // 上报
            HBReporterManager.reportClickedWithBusInfo(
                serviceEntity.activity,
                it,
                ExtendParams().apply {
                    // This differs from clickReport: the click goes through
                    // reportClickedWithBusInfo with reportOnce set to false.
                    reportOnce = false
                }
            )
        }
        onSuccess(serviceEntity)
    }

    /**
     * 方法: 曝光上报
     * @param serviceEntity 服务实体
     */
    @SparrowMethod("exposeReport")
    fun exposeReport(serviceEntity: ServiceEntity) {
        val creative = serviceEntity.params["creative"] as String?
        if (creative.isNullOrEmpty()) {
            onFail(serviceEntity, 1, "缺少creative")
            return
        }
        JsonUtils.fromJson(creative, HBAdCreativeBean::class.java)?.apply {
            // isExposure mirrors isUploadForExpose. A report is sent only when that flag is false,
            // meaning the caller has not reported the impression itself.
            isExposure = isUploadForExpose
        }?.also {
            // 自行上报如果为 false 则插件进行上报
            if (!it.isUploadForExpose)
            // 上报
                HBReporterManager.reportImpression(
                    serviceEntity.activity,
                    it.isUploadImmediately,
                    it
                )
        }
        // As with the click reports, success is answered whether or not an impression was actually
        // reported.
        onSuccess(serviceEntity)
    }

}
