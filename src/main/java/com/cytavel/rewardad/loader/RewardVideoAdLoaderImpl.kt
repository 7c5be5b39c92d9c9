package com.cytavel.rewardad.loader

import android.content.Context
import com.cytavel.rewardad.AdSlot
import com.cytavel.rewardad.configs.module.SDKType
import com.cytavel.rewardad.loader.adapter.BaseRewardVideoAdAdapter
import com.cytavel.rewardad.loader.plcsj.CSJRewardVideoAdapter
import com.cytavel.rewardad.loader.request.AdRequester
import com.cytavel.rewardad.loader.request.IOnAdRequestListener
import com.cytavel.rewardad.loader.request.ReqInfo
import com.cytavel.rewardad.loader.result.SuccessResult

/**
 * Picks the adapter of the slot's SDK type and passes its results on to the caller's listener.
 * A type no module supports fails with -3000.
 */
internal class RewardVideoAdLoaderImpl(context: Context, private val slot: AdSlot) : AdRequester(), IRewardVideoAdLoader {

    private val lifecycle = BaseLifecycle(context)
    private var listener: IOnAdRequestListener? = null
    private var adapter: BaseRewardVideoAdAdapter? = null

    override fun loadAd(listener: IOnAdRequestListener) {
        this.listener = listener
        startRequest(ReqInfo(slot))
    }

    override fun load(reqInfo: ReqInfo) {
        val context = lifecycle.context
        if (context == null) {
            onRequestFailed(reqInfo, slot.sdkType, -3004, "context 被释放")
            return
        }
        if (!SDKType.isSupported(slot.sdkType)) {
            onRequestFailed(reqInfo, slot.sdkType, -3000, "不支持的广告平台 ${slot.sdkType.type}")
            return
        }
        adapter = CSJRewardVideoAdapter(context, reqInfo, this).also { it.loadAd() }
    }

    override fun onCacheComplete(reqInfo: ReqInfo) {
        super.onCacheComplete(reqInfo)
        listener?.onCacheComplete(reqInfo)
    }

    override fun onRequestFailed(reqInfo: ReqInfo, sdkType: SDKType, errorCode: Int, message: String?) {
        super.onRequestFailed(reqInfo, sdkType, errorCode, message)
        listener?.onRequestFailed(reqInfo, sdkType, errorCode, message)
    }

    override fun onRequestSuccess(reqInfo: ReqInfo, successResult: SuccessResult) {
        super.onRequestSuccess(reqInfo, successResult)
        listener?.onRequestSuccess(reqInfo, successResult)
    }

    override fun release() {
        listener = null
        adapter?.releaseResources()
        adapter = null
        lifecycle.releaseResources()
    }
}
