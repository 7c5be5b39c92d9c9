/*
 * Binds banner data to a MagicBannerView and shows or hides the banner and an optional label view
 * depending on how the load turns out. Both functions check their input, then call loadBanner with
 * a listener that hides both views on failure and, on full or partial success, shows them and
 * fires the expose callback. After that they install a native-call listener that passes params and
 * type on to the click callback. With null or unusable input, both views are hidden and no load
 * starts. The second function also changes the caller's banner info before loading it.
 */
package com.cytavel.hitch.business.order.details.passenger

import android.text.TextUtils
import android.view.View
import com.cytavel.hitch.business.model.details.model.entity.BreakPromiseDslInfoEntity
import com.cytavel.hitchplatform.utils.makeGone
import com.cytavel.hitchplatform.utils.makeVisible
import com.cytavel.vehicle.ui.magicbanner.MagicBannerView
import com.cytavel.vehicle.ui.magicbanner.OnBannerLoadStateListener
import com.cytavel.vehicle.ui.magicbanner.magiclistener.OnBannerCubeCallNativeListener
import com.cytavel.vehicle.ui.magicbanner.model.MagicBannerInfo
import com.cytavel.vehicle.ui.magicbanner.model.MagicViewInfo

/**
 * 毁约卡片绑定接入magic-banner组件
 *
 * @param breakPromiseDslInfo 毁约信息实体类
 * @param labelView 绑定状态文案区域控件
 * @param exposeAction 加载成功之后的曝光
 * @param clickAction 点击之后的回调
 */
fun MagicBannerView.bindBreakPromiseEntity(breakPromiseDslInfo: BreakPromiseDslInfoEntity?,
                                           labelView: View? = null,
                                           exposeAction: () -> Unit = {},
                                           clickAction: (params:Map<String, Any?>, type:Int) -> Unit = {_, _ -> }) {
    // The entity's own isValid() decides whether anything loads; a non-null but invalid entity
    // takes the same hide path as null.
    if (breakPromiseDslInfo != null && breakPromiseDslInfo.isValid()) {
        this.loadBanner(magicBannerInfo = breakPromiseDslInfo.toMagicInfo(), listener = object :
            OnBannerLoadStateListener {
            override fun onLoadFailed() {
                labelView?.makeGone()
                this@bindBreakPromiseEntity.makeGone()
            }

            override fun onLoadPartialSuccessOrFailed(
                successList: List<MagicViewInfo>,
                failedList: List<MagicViewInfo>
            ) {
                // A partial success still counts as shown. Here exposure fires before the views
                // turn visible, while onLoadSuccess fires it after.
                exposeAction.invoke()
                labelView?.makeVisible()
                this@bindBreakPromiseEntity.makeVisible()
            }

            override fun onLoadSuccess() {
                labelView?.makeVisible()
                this@bindBreakPromiseEntity.makeVisible()
                exposeAction.invoke()
            }
        }, stat = null)
        // Assigning this property replaces any listener from an earlier bind on the same view, so
        // only the latest clickAction gets calls.
        this.onBannerCubeCallNativeListener = object : OnBannerCubeCallNativeListener{
            override fun onCallNative(params: Map<String, Any?>, type: Int) {
                clickAction.invoke(params, type)
            }
        }

    } else {
        this.makeGone()
        labelView?.makeGone()
    }

}

/**
 * 绑定magic-banner数据，并把每项的msgType写入其dslInfo
 */
fun MagicBannerView.bindMagicBannerInfo(
    magicBannerInfo: MagicBannerInfo?,
    labelView: View? = null,
    exposeAction: (List<MagicViewInfo>) -> Unit = {},
    clickAction: (params:Map<String, Any?>, type:Int) -> Unit = {_, _ -> }
) {
    if (magicBannerInfo != null && !magicBannerInfo.magicBanners.isNullOrEmpty()) {
        // Copies each item's msgType into its dslInfo map under the key "msgType". Items with a
        // null or empty msgType, or a null dslInfo, are left unchanged. These are the caller's
        // objects, so the change is visible outside.
        magicBannerInfo.magicBanners?.forEach {
            if (!TextUtils.isEmpty(it.msgType)) {
                it.dslInfo?.let { dslInfo -> dslInfo["msgType"] = it.msgType }
            }
        }
        // Overwrites whatever align value the caller set, on the caller's own object.
        magicBannerInfo.align = 1
        this.loadBanner(
            magicBannerInfo = magicBannerInfo, listener = object :
                OnBannerLoadStateListener {
                override fun onLoadFailed() {
                    labelView?.makeGone()
                    this@bindMagicBannerInfo.makeGone()
                }

                override fun onLoadPartialSuccessOrFailed(
                    successList: List<MagicViewInfo>,
                    failedList: List<MagicViewInfo>
                ) {
                    // Only the items that loaded are reported for exposure, not the whole list.
                    exposeAction(successList)
                    labelView?.makeVisible()
                    this@bindMagicBannerInfo.makeVisible()
                }

                override fun onLoadSuccess() {
                    labelView?.makeVisible()
                    this@bindMagicBannerInfo.makeVisible()
                    // magicBanners was non-empty at the check, so this normally reports every
                    // item; the empty-list fallback only covers a null.
                    exposeAction(magicBannerInfo.magicBanners ?: emptyList())
                }
            }, stat = null
        )
        this.onBannerCubeCallNativeListener = object : OnBannerCubeCallNativeListener {
            override fun onCallNative(params: Map<String, Any?>, type: Int) {
                clickAction(params, type)
            }
        }
    } else {
        this.makeGone()
        labelView?.makeGone()
    }
}
