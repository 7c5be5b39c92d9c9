/*
 * Container that a layout wraps around a native ad's own views. The caller records the title,
 * description, icon, call-to-action, image and extra click views, and then hands over the loaded
 * ad. setAdvNativeAd finds or creates an HLAdvNativeRootView child and passes the recorded views
 * to it before binding the ad, so the setters must run first to take effect.
 */
package com.cytavel.ads.library_ads_base.core

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView

import com.cytavel.ads.library_ads_base.utils.UIUtils

class HLAdvNativeContentAdView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private var hlAdvNativeRootView: HLAdvNativeRootView? = null

    private var mAdTitleView: View? = null
    private var mAdCallToActionView: View? = null
    private var mAdIconView: View? = null
    private var mAdDesView: View? = null
    private var mImageViews: List<ImageView>? = null

    private var nativeAd: HLNativeAd? = null

    private var extClickViews: ArrayList<View>? = null


    /**
     * Returns the first direct child that is an HLAdvNativeRootView, or null; nested children are
     * not searched.
     */
    private fun getHLAdvNativeRootView(): ViewGroup? {
        val count = childCount
        if (count > 0) {
            for (i in 0 until count) {
                val child = getChildAt(i)
                if (child is HLAdvNativeRootView) {
                    return child
                }
            }
        }
        return null
    }

    private fun initViews() {
        hlAdvNativeRootView = getHLAdvNativeRootView() as HLAdvNativeRootView?
        if (hlAdvNativeRootView == null) {
            // No root child exists, so create one that fills this layout and insert it through
            // UIUtils.
            hlAdvNativeRootView = HLAdvNativeRootView(context).apply {
                layoutParams = FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
                UIUtils.insertRootToContentView(this@HLAdvNativeContentAdView, this)
            }
        }
    }

    fun addExtClickView(vararg view: View) {
        // The list is created lazily and only grows; repeated calls append, duplicates included.
        this.extClickViews = this.extClickViews ?: arrayListOf()
        this.extClickViews?.apply {
            addAll(view)
        }

    }

    @JvmName("addExtClickViewArray")
    fun addExtClickView(views: Array<View>) = addExtClickView(*views)

    /**
     * 必须在onAdLoaded中获取到数据后，再初始化
     */
    fun setAdvNativeAd(nativeAd: HLAdvNativeAd?) {
        // A null ad is ignored, which leaves any earlier binding in place.
        if (nativeAd == null) return
        this.nativeAd = nativeAd
        initViews()
        // Images are registered before registerAdViews; the same image list is also passed there
        // as media views, so images become click views too.
        hlAdvNativeRootView?.registerImageViews(mImageViews)
        hlAdvNativeRootView?.registerAdViews(
            mAdTitleView,
            mAdDesView,
            mAdIconView,
            mAdCallToActionView,
            mImageViews,
            extClickViews
        )
        hlAdvNativeRootView?.setAdvNativeAd(nativeAd, this)
    }


    fun setCallToActionView(callToActionView: View) {
        mAdCallToActionView = callToActionView
    }

    fun setDescView(descView: View) {
        mAdDesView = descView
    }

    fun setIconView(iconView: View) {
        mAdIconView = iconView
    }

    fun setImageViews(vararg views: ImageView) {
        mImageViews = views.toList()
    }

    @JvmName("setImageViewArray")
    fun setImageViews(views: Array<ImageView>) = setImageViews(*views)

    fun setTitleView(titleView: View) {
        mAdTitleView = titleView
    }
}
