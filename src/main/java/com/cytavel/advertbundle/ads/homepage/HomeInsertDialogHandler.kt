/*
 * Decides whether the home page shows an insert ad dialog. intercept creates an HBInsertAdView
 * with its listener when none is held, and requestData starts a load unless mutual exclusion
 * already applied. A loaded dialog is shown only while the page is visible. A refresh signalled
 * during the load triggers a reload instead, and each failure is reported as a skip.
 */
package com.cytavel.advertbundle.ads.homepage

import android.app.Activity
import android.app.Dialog
import android.content.Context

import com.cytavel.ads.HBMobileAds
import com.cytavel.ads.widget.insert.AdInsertEventListener
import com.cytavel.ads.widget.insert.HBInsertAdView
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.router.HelloRouter
import com.cytavel.routerprotocol.service.homepage.homedialog.IDialogContainerListener
import com.cytavel.routerprotocol.service.homepage.homedialog.IHomeDialogCallback
import com.cytavel.routerprotocol.service.homepage.homedialog.IHomeDialogHandler
import com.cytavel.user.service.services.localcity.ILocalCityInfoService

class HomeInsertDialogHandler : IDialogContainerListener, IHomeDialogHandler {

    /**
     * Non-null while a load is pending. It is cleared after each outcome so the next intercept
     * builds a view with its own callback.
     */
    private var adView: HBInsertAdView? = null

    private val locationManager: ILocalCityInfoService? by lazy {
        HelloRouter.getService(ILocalCityInfoService::class.java)
    }

    /**
     * Set from onNewDataArrived and read in the success callback, so it is volatile.
     */
    @Volatile
    private var newDataArrive = false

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

    override fun onNewDataArrived() {
        newDataArrive = true
    }

    override fun onPageHide() {
    }

    override fun onDestroy() {
    }

    private fun initAdView(context: Context, callback: IHomeDialogCallback) {
        if (adView == null) {
            adView = HBInsertAdView(context)
            adView?.setAdUnitId("YOUR_HOME_INSERT_AD_UNIT_ID")
            adView?.setOnAdInsertEventListener(object : AdInsertEventListener() {

                /**
                 * 广告加载成功
                 */
                override fun onAdSuccessToLoad(dialog: Dialog) {
                    // A refresh during the load discards this dialog and loads again through the
                    // same view and listener. adView stays set for that reload.
                    if (newDataArrive) {
                        newDataArrive = false
                        requestData(context, callback)
                    } else {
                        if (callback.isPageVisible()) {
                            showDialog(dialog, context)
                            // Dismissal goes straight to onDismiss, and clicks are not tracked
                            // here.
                            dialog.setOnDismissListener { callback.onDismiss() }
                            callback.onShow()
                        } else {
                            callback.onSkip("页面不可见")
                        }
                        adView = null
                    }
                }

                /**
                 * 广告加载失败
                 */
                override fun onAdFailedToLoad(errorCode: Int, message: String?) {
                    // Any failure ends the attempt, uses the SDK message as the skip reason and
                    // frees the view.
                    callback.onSkip(message)
                    adView = null
                }
            })
        }
    }

    /**
     * A mutual-exclusion skip is tracked with code 0 and clears adView before any load starts.
     */
    private fun requestData(context: Context, callback: IHomeDialogCallback) {
        // 互斥用户展示过，直接退出
        if (HBMobileAds.isMutual() && HBMobileAds.hasShownMutual) {
            buryBlockExposeEvent(0)
            callback.onSkip("开屏弹窗互斥")

            adView = null
            return
        }
        // Picks the location-specific load only for a manually switched city. Otherwise loadAd
        // uses the default location.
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
        // adView must exist before requestData, whose load runs through adView?.run.
        initAdView(context, callback)
        requestData(context, callback)
    }

}
