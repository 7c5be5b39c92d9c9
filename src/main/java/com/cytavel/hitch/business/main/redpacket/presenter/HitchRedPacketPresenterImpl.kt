/*
 * Decides whether a red-packet dialog appears for a tab and handles claiming the packet. The
 * companion builds a dialog that is itself the presenter's view, so a show decision calls back
 * into that same dialog before it is returned. showRedPacketIfNeeded first checks login and driver
 * auth, then prefers a cached packet from shared preferences, and queries the market repo only
 * when no cache entry exists. takeRedPacket serializes the claim parameters, sends them, and
 * reports success or an error through the view.
 */
package com.cytavel.hitch.business.main.redpacket.presenter

import android.content.Context
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractMustLoginPresenter
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.base.HitchBaseFragment
import com.cytavel.hitch.business.config.HitchSPConfig
import com.cytavel.hitch.business.main.redpacket.HitchRedPacketDialog
import com.cytavel.hitch.business.main.redpacket.model.api.TakeRedPacketRequest
import com.cytavel.hitch.business.main.redpacket.model.entity.HitchRedPacketInfo
import com.cytavel.hitch.business.main.redpacket.model.entity.HitchRedPageContentInfo
import com.cytavel.hitch.business.main.redpacket.model.entity.TakeRedpacketParam
import com.cytavel.hitch.business.model.repo.HitchMarketRepo
import com.cytavel.publicbundle.utils.JsonUtils
import kotlinx.coroutines.launch

class HitchRedPacketPresenterImpl(context: Context, var view: HitchRedPacketPresenter.View) :
    AbstractMustLoginPresenter(context, view), HitchRedPacketPresenter {

    companion object {

        /**
         * Returns null if the fragment has no context or activity, or if the presenter decides not
         * to show anything.
         */
        suspend fun getRedPacket(
            currentTab: Int = 2,
            fragment: HitchBaseFragment,
            isTouchHide: Boolean = false,
            priority: Int = 6
        ): HitchRedPacketDialog? {
            val context = fragment.context ?: return null
            val dialog = HitchRedPacketDialog()
            val presenter = HitchRedPacketPresenterImpl(context, dialog)
            val hostContext = fragment.activity ?: return null
            dialog.run {
                this.currentTab = currentTab
                this.fragment = fragment
                this.hostContext = hostContext
                this.isTouchOutsideEnabled = isTouchHide
                this.showPriority = priority
            }
            // A true result means onRedPacketShow has already been called on this dialog.
            return if(presenter.showRedPacketIfNeeded(currentTab)) dialog else null
        }
    }

    override suspend fun showRedPacketIfNeeded(currentTab: Int): Boolean {
        // Both cache lookups and the network call happen only for logged-in users; the auth status
        // defaults to -1 when nothing is stored.
        if (!isLogin()) return false
        val hitchAuthState = HitchSPConfig.getSpHandle(context).getInt(HitchSPConfig.driverAuthStatusKey, -1)
        // tab 2 is only shown when the stored driver auth status is 1
        if (currentTab == 2 && hitchAuthState != 1) return false
        // Tab 6 shares market type "2" with tab 5 for the request, but uses "20" for cache keys
        // and the packet type.
        val baseMarketType = when (currentTab) {
            1 -> "4"
            2 -> "3"
            5, 6 -> "2"
            else -> "-1"
        }

        // tab 6 keeps its own cache keys and type "20"
        val spKey = "${HitchSPConfig.redPacketHitchV2Key()}${if (currentTab == 6) "20" else baseMarketType}"
        // Example: tab 5 reads key redPacketHitchV2Key() + "2", while tab 6 reads
        // redPacketHitchV2Key() + "20".
        val spRedPacketInfo = HitchSPConfig.getSpHandle(context).getSerializable(spKey) as HitchRedPacketInfo?

        val spRedpacketConfigKey = "${HitchSPConfig.redPacketHitchConfigKey()}${if (currentTab == 6) "20" else baseMarketType}"
        val spRedpacketConfig = HitchSPConfig.getSpHandle(context).getSerializable(spRedpacketConfigKey) as HitchRedPageContentInfo?

        //本地已有数据
        if (spRedPacketInfo != null) {
            val isEmptyAwardInfo = spRedPacketInfo.awardList.isNullOrEmpty()
            // A stale or award-less cached packet is evicted together with its config, and this
            // call returns false without falling through to the network.
            return if (HitchRedPacketDialog.isCacheOld(spRedPacketInfo.cacheTime) || isEmptyAwardInfo) {
                HitchSPConfig.getSpHandle(context).remove(spKey)
                HitchSPConfig.getSpHandle(context).remove(spRedpacketConfigKey)
                false
            } else {
                // Cached packets always pass autoSendPrice 1.
                view.onRedPacketShow(spRedPacketInfo, spRedpacketConfig, 1)
                true
            }
        }

        //调用接口获取红包信息
        val response = HitchMarketRepo.getRedpacketPop(currentTab, baseMarketType, this)
        if (response.isSuccess) {
            val responseData = response.data
            // A response is shown only when it has a non-empty activity code and award list; any
            // other outcome, including failure, returns false. The fetched packet is not written
            // to the cache here.
            if (responseData != null && (!responseData.activityCode.isNullOrEmpty()) && (!responseData.awardList.isNullOrEmpty())) {
                val isAutoSendPrice = responseData.autoSendPrize

                val redPageContentInfo = responseData.pageContent?.run {
                    JsonUtils.fromJson(this, HitchRedPageContentInfo::class.java)
                }

                // The type is stamped so it matches the same per-tab value used for the cache
                // keys.
                responseData.type = if (currentTab != 6) baseMarketType else "20"

                view.onRedPacketShow(responseData, redPageContentInfo, isAutoSendPrice)
                return true
            }
        }
        return false
    }

    override fun takeRedPacket(activityCode: String, param: TakeRedpacketParam?) {
        view.showLoading()
        coroutine.launch {
            // A null JSON result is sent as an empty string.
            val paramString = JsonUtils.toJson(param) ?: ""
            val request = TakeRedPacketRequest().apply {
                this.activityCode = activityCode
                this.param = paramString
            }
            val response = HitchMarketRepo.takeRedPacket(request, this@HitchRedPacketPresenterImpl)
            // Loading is hidden before branching, so both the success and the error path clear it.
            view.hideLoading()
            when {
                response.isSuccess && response.data != null -> {
                    val data = response.data
                    // Only awardFlag 0 counts as success; any other value, including null, shows
                    // the server message or the default failure string.
                    if (data?.awardFlag == 0) {
                        view.onTakeRedPacketSuccess()
                    } else {
                        view.showError(response.msg
                                ?: getString(R.string.hitch_take_failed))
                    }
                }
                else -> {
                    view.showError(response.msg ?: getString(R.string.hitch_take_failed))
                }
            }
        }
    }
}
