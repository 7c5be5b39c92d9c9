package com.cytavel.rewardad.presenter

import android.app.Activity
import com.cytavel.rewardad.AdSlot
import com.cytavel.rewardad.RewardAd
import com.cytavel.rewardad.configs.module.SDKType
import com.cytavel.rewardad.ext.Setting
import com.cytavel.rewardad.ext.logError
import com.cytavel.rewardad.ext.logInfo
import com.cytavel.rewardad.loader.IOnRewardVideoAdInteractionListener
import com.cytavel.rewardad.loader.IRewardVideoAdLoader
import com.cytavel.rewardad.loader.request.IOnAdRequestListener
import com.cytavel.rewardad.loader.request.ReqInfo
import com.cytavel.rewardad.loader.result.HBRewardVideoAd
import com.cytavel.rewardad.loader.result.SuccessResult
import com.cytavel.rewardad.reports.session.HBTaskTracker
import com.cytavel.rewardad.service.api.ServiceFactory
import com.cytavel.rewardad.service.awaitCallResponse
import com.cytavel.rewardad.service.request.HBOrderRequest
import com.cytavel.rewardad.service.request.HBRewardRequest
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/**
 * One reward task: asks the marketing service for an order, loads and shows the order's reward
 * video, and once the SDK verifies the reward, reports it to the service with the order number.
 * Retryable failures (Setting.isRetryableErrorCode) start the run again, at most
 * Setting.retryCount times.
 */
internal class RewardTaskPresenter(
    private val view: IRewardTaskContract.IRewardTaskView,
    private val context: Activity
) : IRewardTaskContract.IRewardTaskPresenter {

    companion object {
        const val CODE_ORDER_FAILED = -1001
        const val CODE_ORDER_INVALID = -1002
        const val CODE_REWARD_FAILED = -4001
    }

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    private var loader: IRewardVideoAdLoader? = null
    private var ad: HBRewardVideoAd? = null
    private var retries = 0
    private var released = false

    override fun load(sessionResult: SessionResult) {
        if (released) return
        HBTaskTracker.onOrderCreated(sessionResult)
        scope.launch {
            val slot = sessionResult.adSlot
            val response = runCatching {
                ServiceFactory.getService().createOrder(HBOrderRequest.fromAdSlot(slot))
                    .awaitCallResponse(tag = "createOrder")
            }.onFailure { logError("RewardTaskPresenter >> createOrder ${it.message}") }.getOrNull()
            if (response == null) {
                fail(sessionResult, CODE_ORDER_FAILED, "订单创建失败")
                return@launch
            }
            val order = response.data
            if (order == null || !order.isValid()) {
                fail(sessionResult, CODE_ORDER_INVALID, response.msg ?: "订单无效")
                return@launch
            }
            sessionResult.orderNo = order.orderNo
            HBTaskTracker.onOrderSuccess(sessionResult)
            loadVideo(sessionResult, AdSlot.Builder()
                .withPageId(slot.pageId)
                .withTaskCode(slot.taskCode)
                .withPlatform(slot.platform)
                .withSceneNameEn(slot.sceneNameEn)
                .withSubSceneNameEn(slot.subSceneNameEn)
                .withSlotId(order.advertCode ?: "")
                .withSdkType(order.parseSDKType())
                .build())
        }
    }

    private fun loadVideo(sessionResult: SessionResult, videoSlot: AdSlot) {
        HBTaskTracker.onVideoLoadStart(sessionResult)
        loader = RewardAd.createRewardVideoAdLoader(context, videoSlot).also {
            it.loadAd(object : IOnAdRequestListener {
                override fun onRequestSuccess(reqInfo: ReqInfo, successResult: SuccessResult) {
                    HBTaskTracker.onVideoLoadSuccess(sessionResult)
                    ad = successResult.ad
                }

                override fun onCacheComplete(reqInfo: ReqInfo) {
                    HBTaskTracker.onVideoCacheSuccess(sessionResult)
                    show(sessionResult)
                }

                override fun onRequestFailed(reqInfo: ReqInfo, sdkType: SDKType, errorCode: Int, message: String?) {
                    HBTaskTracker.onVideoFailed(sessionResult, errorCode, message)
                    fail(sessionResult, errorCode, message)
                }

                override fun onRequestEnd(reqInfo: ReqInfo) {}
            })
        }
    }

    private fun show(sessionResult: SessionResult) {
        val video = ad ?: return
        if (released || context.isFinishing || context.isDestroyed) return
        HBTaskTracker.onVideoShow(sessionResult)
        view.onAdShown()
        video.show(context, object : IOnRewardVideoAdInteractionListener {
            override fun onRewardVerify(rewardVerify: Boolean) {
                if (rewardVerify) sendReward(sessionResult)
                else view.onVerifyResult(false, CODE_REWARD_FAILED, "奖励未达成")
            }

            override fun onAdClose() {
                view.onAdClosed()
            }

            override fun onSkippedVideo() {
                logInfo("RewardTaskPresenter >> video skipped")
            }

            override fun onVideoComplete() {
                logInfo("RewardTaskPresenter >> video complete")
            }
        })
    }

    private fun sendReward(sessionResult: SessionResult) {
        scope.launch {
            val request = HBRewardRequest.fromAdSlot(sessionResult.adSlot).apply {
                orderNo = sessionResult.orderNo
            }
            val response = runCatching {
                ServiceFactory.getService().sendReward(request).awaitCallResponse(tag = "sendReward")
            }.onFailure { logError("RewardTaskPresenter >> sendReward ${it.message}") }.getOrNull()
            if (response == null) view.onVerifyResult(false, CODE_REWARD_FAILED, "奖励发放失败")
            else view.onVerifyResult(true, response.code, response.msg)
        }
    }

    private fun fail(sessionResult: SessionResult, code: Int, message: String?) {
        if (code == CODE_ORDER_FAILED || code == CODE_ORDER_INVALID) {
            HBTaskTracker.onOrderFailed(sessionResult, code, message)
        }
        view.onLoadFailed(code, message)
        if (Setting.isRetryableErrorCode(code) && retries < Setting.retryCount && !released) {
            retries++
            loader?.release()
            loader = null
            load(SessionResult(sessionResult.adSlot))
        }
    }

    override fun release() {
        released = true
        scope.cancel()
        ad?.release()
        ad = null
        loader?.release()
        loader = null
    }
}
