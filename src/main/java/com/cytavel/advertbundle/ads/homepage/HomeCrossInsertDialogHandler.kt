/*
 * Decides whether the home page shows a cross-insert ad dialog and reports each outcome to the
 * IHomeDialogCallback given to intercept. intercept builds an HBInsertAdView and its listener when
 * none is held. requestData then either skips under the mutual-exclusion rule or starts a load.
 * The listener shows the loaded dialog only while the page is visible, reloads instead if
 * onNewDataArrived fired during the load, and clears adView after an outcome. Clicks the listener
 * sees decide which dismiss callback fires on cancel.
 */
package com.cytavel.advertbundle.ads.homepage

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.view.View

import com.cytavel.ads.HBMobileAds
import com.cytavel.ads.adapters.IAdsResponseAdapter
import com.cytavel.ads.dataservice.model.HBAdCreativeBean
import com.cytavel.ads.widget.insert.AdInsertEventListener
import com.cytavel.ads.widget.insert.HBInsertAdView
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.router.HelloRouter
import com.cytavel.routerprotocol.service.homepage.homedialog.IDialogContainerListener
import com.cytavel.routerprotocol.service.homepage.homedialog.IHomeDialogCallback
import com.cytavel.routerprotocol.service.homepage.homedialog.IHomeDialogHandler
import com.cytavel.user.service.services.localcity.ILocalCityInfoService

class HomeCrossInsertDialogHandler : IDialogContainerListener, IHomeDialogHandler {

    /**
     * While this is non-null, a later intercept reuses it together with the listener, context and
     * callback captured when it was built.
     */
    private var adView: HBInsertAdView? = null

    private val locationManager: ILocalCityInfoService? by lazy {
        HelloRouter.getService(ILocalCityInfoService::class.java)
    }

    /**
     * Written by onNewDataArrived and read in the load-success callback, hence volatile. A true
     * value costs one reload and is reset before that reload starts.
     */
    @Volatile
    private var newDataArrive = false

    override fun onNewDataArrived() {
        newDataArrive = true
    }

    override fun onPageHide() {

    }

    override fun onDestroy() {

    }

    /**
     * Tracks a home-popup exposure event with popup_noshow set to the given code. The only call
     * passes 0, for the mutual-exclusion skip.
     */
    private fun buryBlockExposeEvent(unShownCode: Int) {
        val eventName = "market_home_popup"
        val ubtPage = ExposeEvent(
            "market",
            "app_home_new",
            eventName,
            eventName,
            1
        )
        ubtPage.putBusinessInfo("popup_noshow", unShownCode.toString())

        HiUBT.getInstance().track(ubtPage)
    }

    private fun showDialog(dialog: Dialog, context: Context) {
        if (context is Activity && context.isFinishing) {
            return
        }
        dialog.show()
    }


    private fun initAdView(context: Context, callback: IHomeDialogCallback) {
        if (adView == null) {
            adView = HBInsertAdView(context)
            adView?.setAdUnitId("YOUR_HOME_CROSS_INSERT_AD_UNIT_ID")

            adView?.setOnAdInsertEventListener(object : AdInsertEventListener() {

                private var adapter: IAdsResponseAdapter? = null
                // Set by any of the click callbacks and read in onCancel to choose
                // onClickedDismiss over onDismiss.
                private var clicked = false
                // Set once the dialog is shown or skipped after an error, so a later load failure
                // does not also report a skip.
                private var handled = false

                override fun onAdClicked(position: Int, creative: HBAdCreativeBean) {
                    super.onAdClicked(position, creative)
                    clicked = true
                }

                override fun onAdClicked(view: View, position: Int, creative: HBAdCreativeBean) {
                    super.onAdClicked(view, position, creative)
                    clicked = true
                }

                override fun onAdInteractiveResult(adapter: IAdsResponseAdapter) {
                    super.onAdInteractiveResult(adapter)
                    this.adapter = adapter
                }

                /**
                 * 广告点击成功，返回URL
                 */
                override fun onAdInnerClick(url: String) {
                    super.onAdInnerClick(url)
                    clicked = true
                }

                /**
                 * 广告加载成功
                 */
                override fun onAdSuccessToLoad(dialog: Dialog) {
                    super.onAdSuccessToLoad(dialog)
                    try {
                        // A refresh signalled during the load discards this dialog and loads again
                        // on the same adView, so this listener also handles the second result.
                        if (newDataArrive) {
                            newDataArrive = false
                            requestData(context, callback)
                        } else {
                            if (callback.isPageVisible()) {
                                showDialog(dialog, context)
                                handled = true
                                callback.onShow()
                            } else {
                                callback.onSkip("页面不可见")
                            }
                            // Dropping the view after an outcome makes the next intercept create a
                            // new one bound to its own callback.
                            adView = null
                        }
                    } catch (e: Throwable) {
                        e.printStackTrace()
                        if (!handled) {
                            handled = true
                            adView = null
                            callback.onSkip(e.message)
                        }
                    }
                }

                /**
                 * 广告加载失败
                 */
                override fun onAdFailedToLoad(errorCode: Int, message: String?) {
                    // Ignored once handled is set, so a failure after the dialog was shown, or
                    // after the catch block's skip, reports nothing.
                    if (!handled) {
                        callback.onSkip(message)
                        adView = null
                    }
                }



                /**
                 * 广告被关闭
                 */
                override fun onCancel() {
                    super.onCancel()
                    try {
                        if (clicked) {
                            callback.onClickedDismiss()
                        } else {
                            callback.onDismiss()
                        }
                    } catch (e: Throwable) {
                        e.printStackTrace()
                    }
                }
            })
        }
    }

    /**
     * Ends the attempt with a skip and an exposure event when mutual exclusion is on and its ad
     * was already shown. adView is cleared so nothing stays pending.
     */
    private fun requestData(context: Context, callback: IHomeDialogCallback) {

        // 互斥用户展示过，直接退出
        if (HBMobileAds.isMutual() && HBMobileAds.hasShownMutual) {
            buryBlockExposeEvent(0)
            callback.onSkip("开屏弹窗互斥")

            adView = null
            return
        }
        // A manually switched city loads ads for that city code and ad code. With no city info, or
        // a city that was not switched manually, plain loadAd is used.
        val localCityInfo = locationManager?.getLocalCityInfo(context)
        adView?.run {
            if (localCityInfo != null && localCityInfo.isManualSwitchSource) {
                loadAdFromAssignLocation(localCityInfo.cityCode, localCityInfo.adCode)
            } else {
                loadAd()
            }
        }
    }

    override fun intercept(context: Context, data: Any?, callback: IHomeDialogCallback) {
        // initAdView must come first, because requestData loads only through adView?.run and does
        // nothing while adView is null.
        initAdView(context, callback)
        requestData(context, callback)
    }


}
