/*
 * Fetches the wallet page's operation slot data from the platform ad service, caches it per user
 * in preferences and shows it in one of two views, chosen by the scene given at construction.
 * update runs the request in a coroutine, stores a successful result and then renders it.
 * loadCached renders the stored bean, or calls update when nothing is stored. renderPos creates or
 * reuses the pos view and fills it through the two setter helpers, which log a page view and
 * attach click handlers that log a click and open the item's URL. onDestroy cancels the coroutines
 * that update starts.
 */
package com.cytavel.advertbundle.operationpos.posfactory.wallet

import android.content.Context
import android.view.View

import com.cytavel.advertbundle.Advert
import com.cytavel.advertbundle.netapi.client.AdvertNetClient
import com.cytavel.advertbundle.netapi.service.AdRequestService
import com.cytavel.advertbundle.operationpos.LoadCallBack
import com.cytavel.advertbundle.operationpos.basepos.OperationPos
import com.cytavel.advertbundle.operationpos.basepos.UpdateBehavior
import com.cytavel.advertbundle.operationpos.posfactory.wallet.model.api.WalletPosRequest
import com.cytavel.advertbundle.operationpos.posfactory.wallet.model.entity.WalletBottomBannerInfo
import com.cytavel.advertbundle.operationpos.posfactory.wallet.model.entity.WalletCardOperationPos
import com.cytavel.advertbundle.operationpos.posfactory.wallet.model.entity.WalletPosBean
import com.cytavel.advertbundle.operationpos.posfactory.wallet.model.entity.WalletSceneEnum
import com.cytavel.advertbundle.operationpos.posfactory.wallet.view.WalletBottomBannerView
import com.cytavel.advertbundle.operationpos.posfactory.wallet.view.WalletCardView
import com.cytavel.advertbundle.utils.AdUbtUtils
import com.cytavel.advertbundle.utils.PreferenceUtil
import com.cytavel.bundlelibrary.coroutine.CoroutineSupport
import com.cytavel.bundlelibrary.util.Base64
import com.cytavel.bundlelibrary.util.WebStarter
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.networking.http.core.await

import java.nio.charset.Charset

import kotlinx.coroutines.launch

class WalletOperationPos(
    var context: Context,
    private val sceneEnum: WalletSceneEnum
) : OperationPos(), UpdateBehavior {

    /**
     * Built from the user GUID as UTF-8 bytes, then Base64; null when there is no GUID, and string
     * concatenation in cacheKey then appends "null". Being lazy, it is computed once per instance,
     * so a later user change is not picked up.
     */
    private val base64User: String? by lazy {
        DBAccessor.getInstance().getUserDBAccessor().getUserGuid()?.toByteArray(Charset.forName("utf-8"))?.let {
            Base64.encode(it, 0, it.size)
        }
    }

    // Cached data is kept per user
    private val cacheKey: String by lazy {
        "sp_ad_wallet_card_info" + base64User
    }

    private val coroutineSupport = CoroutineSupport()

    init {
        // Registers this instance as its own UpdateBehavior, with update and loadCached below
        // filling that role.
        setUpdateBehavior(this)
    }

    override fun update(back: LoadCallBack?) {
        coroutineSupport.launch {
            val call = AdvertNetClient.getPlatformService(AdRequestService::class.java).loadWalletPos(WalletPosRequest())
            // Suspends inside the launched coroutine until the response arrives, so the caller of
            // update is not blocked.
            val result = call.await()
            if (result.isSuccess) {
                val posBean = result.getData()
                // The bean is cached before rendering, so a later loadCached shows it even if this
                // render adds no view.
                PreferenceUtil.putObject(cacheKey, posBean)
                renderPos(posBean, back)
            } else {
                // A token error notifies the context and returns without calling either callback
                // method.
                if (result.isTokenError) {
                    Advert.notifyContext(context)
                    return@launch
                }
                // Only API failures reach onLoadFailed; any other unsuccessful result ends with no
                // callback at all.
                if (result.isApiFailed) {
                    back?.onLoadFailed(result.code, result.msg)
                }
            }
        }
    }

    override fun loadCached(back: LoadCallBack?) {
        val bean = PreferenceUtil.getObject(cacheKey, WalletPosBean::class.java)
        // No cached bean falls back to a network load, so the first call for a user always goes to
        // the server.
        if (bean == null) {
            update(back)
        } else {
            renderPos(bean, back)
        }
    }

    private fun renderPos(posBean: WalletPosBean?, back: LoadCallBack?) {
        if (posBean == null) {
            // Null data reports code -1 and returns early, skipping onLoadSuccess.
            back?.onLoadFailed(-1, "缓存/接口数据为空！")
            return
        } else {
            when (sceneEnum) {
                WalletSceneEnum.WALLET_BUY_CARD -> {
                    posBean.walletCardOperationPos?.let {
                        // A new view is created only when there is none or it is of the other
                        // type, so repeated renders reuse the same view.
                        if (getPosView() == null || getPosView() !is WalletCardView) {
                            setPosView(WalletCardView(context))
                        }
                        setWalletCardInfo(getPosView() as WalletCardView, it)
                    }
                }
                WalletSceneEnum.WALLET_BOTTOM_BANNER -> {
                    // A null or empty list leaves the pos view untouched, but success is still
                    // reported below.
                    posBean.walletOperationPos?.let { list ->
                        if (list.isNotEmpty()) {
                            if (getPosView() == null || getPosView() !is WalletBottomBannerView) {
                                setPosView(WalletBottomBannerView(context))
                            }
                            setWalletBottomBannerInfo(getPosView() as WalletBottomBannerView, list)
                        }
                    }
                }
                else -> {

                }
            }
        }
        // Reached for every non-null bean, including scenes with no data or the else branch, so
        // callers should check the pos view rather than rely on success alone.
        back?.onLoadSuccess(this)
    }


    private fun setWalletCardInfo(
        view: WalletCardView,
        pos: WalletCardOperationPos
    ) {
        // A page view is logged on every render, including renders from cache.
        AdUbtUtils.pageView("营销",
            "App_钱包页_领卡运营位", hashMapOf("flagType" to pos.guid, "flagValue" to pos.title))

        view.setWalletCardViewTitle(pos.frontTitle, pos.btnTitle)
        // The listener captures this pos, so each render replaces it with the latest data.
        view.onClickListener = object : WalletCardView.WalletCardClickListener {
            override fun onReceiveClick(view: View) {

                AdUbtUtils.clickButton("营销",
                    "App_钱包页_领卡运营位",
                    "wallet_card_button",
                    hashMapOf("contentId" to pos.guid, "contentName" to pos.title,
                        "resourceId" to "wallet_card_button", "resourceType" to "2"))


                Advert.openWeb(
                    context,
                    WebStarter.create(context).url(pos.url)
                )
            }

        }
    }

    private fun setWalletBottomBannerInfo(
        view: WalletBottomBannerView,
        posList: ArrayList<WalletBottomBannerInfo>) {
        // Index 0 fills the left banner and index 1 the right; later entries are ignored. With a
        // one-item list only the left side is set, and the right keeps whatever it held before.
        if (posList.size >= 1) {
            val leftWalletBottomBannerInfo = posList[0]
            AdUbtUtils.pageView("营销",
                "APP_钱包_底部运营位_左", hashMapOf("flagType" to leftWalletBottomBannerInfo.guid, "flagValue" to leftWalletBottomBannerInfo.title)
            )
            view.setLeftBannerInfo(leftWalletBottomBannerInfo.posPicUrl)
            view.leftClickListener = object : WalletBottomBannerView.LifeImageClickListener {
                override fun onLifeImageClick(view: View) {

                    AdUbtUtils.clickButton("营销",
                        "APP_钱包_底部运营位_左",
                        "qb_b01",
                        hashMapOf("contentId" to leftWalletBottomBannerInfo.guid, "contentName" to leftWalletBottomBannerInfo.title,
                            "resourceId" to "qb_b01", "resourceType" to "2"))




                    Advert.openWeb(
                        context,
                        WebStarter.create(context).url(leftWalletBottomBannerInfo.url)
                    )
                }
            }
        }

        if (posList.size >= 2) {
            // Despite its name, this variable holds posList[1], the right-hand entry.
            val leftWalletBottomBannerInfo = posList[1]
            AdUbtUtils.pageView("营销",
                "APP_钱包_底部运营位_右",hashMapOf("flagType" to leftWalletBottomBannerInfo.guid, "flagValue" to leftWalletBottomBannerInfo.title)
            )
            view.setRightBannerInfo(leftWalletBottomBannerInfo.posPicUrl)
            view.rightClickListener = object : WalletBottomBannerView.RightImageClickListener {
                override fun onRightImageClick(view: View) {

                    AdUbtUtils.clickButton("营销",
                        "APP_钱包_底部运营位_右",
                        "qb_b02",
                        hashMapOf("contentId" to leftWalletBottomBannerInfo.guid, "contentName" to leftWalletBottomBannerInfo.title,
                            "resourceId" to "qb_b02", "resourceType" to "2"))

                    Advert.openWeb(
                        context,
                        WebStarter.create(context).url(leftWalletBottomBannerInfo.url)
                    )
                }
            }
        }
    }

    override fun onDestroy() {
        // Cancels the coroutines started by update, so an update that is still running is stopped
        // when the slot is destroyed.
        coroutineSupport.cancel()
    }
}
