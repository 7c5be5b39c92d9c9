/*
 * Root view that binds a loaded native ad's media to the platform's interaction registration.
 * Callers first record views through registerImageViews and registerAdViews, which build the click
 * list, and then call setAdvNativeAd. That method looks for an HLMediaView in the given view group
 * and falls back to the ad's own media. It inserts the media's root view here when that root has
 * no children, then calls IAdMedia.registerViewForInteraction with the recorded views. Binding the
 * same ad again only repeats the registration with the stored media.
 */
package com.cytavel.ads.library_ads_base.core

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView

import com.cytavel.ads.library_ads_base.adapter.commons.IAdMedia
import com.cytavel.ads.library_ads_base.utils.UIUtils

class HLAdvNativeRootView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private var mAdTitleView: View? = null
    private var mAdDesView: View? = null
    private var mAdIconView: View? = null
    private var mAdCallToActionView: View? = null
    private var mMediaViews: List<View>? = null
    private var mImageViews: List<ImageView>? = null
    private var mClickViews: List<View>? = null
    private var media: IAdMedia? = null

    private var nativeAd: HLAdvNativeAd? = null


    private fun recheckChildAdView(rootView: ViewGroup) {
        val count = childCount
        if (count > 0) {
            for (i in 0 until count) {
                val child = getChildAt(i)
                if (child.javaClass == rootView.javaClass) {
                    UIUtils.removeRootFromContentView(this, rootView)
                }
            }
        }
    }

    private fun registerPlatform(media: IAdMedia, nativeAd: HLAdvNativeAd) {

        /**
         * 第一步： 查找media 是否被添加到 指定控件中，否则直接添加到根个控件中显示
         */
        val rootView = media.rootView
        // Only a root view with no children is inserted; a root that already holds children is not
        // moved.
        if (rootView != null && rootView.childCount <= 0) {
            recheckChildAdView(rootView)
            UIUtils.insertRootToContentView(this, rootView)
        }
        /**
         * 第二步： 直接用各平台sdk自带方法，注册监听
         */
        registerViewForInteraction(media)
    }

    private fun registerViewForInteraction(media: IAdMedia) {
        media.registerViewForInteraction(
            mClickViews,
            mImageViews,
            mAdCallToActionView,
            mAdTitleView,
            mAdDesView,
            mAdIconView,
            mAdCallToActionView,
            this
        )
    }

    /**
     * Child ViewGroups are explored in order; a subtree without media is skipped so later
     * siblings are checked.
     */
    private fun traversalMediaView(viewGroup: ViewGroup): IAdMedia? {
        val count = viewGroup.childCount
        if (count > 0) {
            for (i in 0 until count) {
                val child = viewGroup.getChildAt(i)
                if (child is ViewGroup) {
                    return when (child) {
                        is HLMediaView -> {
                            // The first HLMediaView reached is given this.nativeAd, which is set
                            // just before the search, so the media it returns is the one it holds
                            // for that ad.
                            child.setNativeAd(nativeAd)
                            child.getAdMedia()
                        }
                        else -> {
                            traversalMediaView(child) ?: continue
                        }
                    }
                }
            }
        }
        return null
    }

    /**
     * 注册接口 mClickView ,mImageViews 个数 >= 1
     */
    fun registerAdViews(
        titleView: View?, descView: View?, iconView: View?,
        callToActionView: View?, mediaViews: List<View>?, extClickViews: List<View>?
    ) {
        mAdTitleView = titleView
        mAdDesView = descView
        mAdIconView = iconView
        mMediaViews = mediaViews
        mAdCallToActionView = callToActionView
        // Click views are collected in the order title, description, icon, call to action, media
        // views, then extra views, and null views are skipped; for example, a title plus two
        // images gives three entries.
        val clickViews = arrayListOf<View>()
        if (mAdTitleView != null) {
            clickViews.add(mAdTitleView!!)
        }
        if (mAdDesView != null) {
            clickViews.add(mAdDesView!!)
        }
        if (mAdIconView != null) {
            clickViews.add(mAdIconView!!)
        }
        mAdCallToActionView?.let {
            clickViews.add(it)
        }

        if (mMediaViews != null) {
            clickViews.addAll(mMediaViews!!)
        }

        if (!extClickViews.isNullOrEmpty()) {
            clickViews.addAll(extClickViews)
        }
        mClickViews = clickViews

    }

    /**
     * 注册接口 图片列表
     */
    fun registerImageViews(imageViews: List<ImageView>?) {
        // A null or empty list leaves any earlier image list in place; otherwise a copy is stored,
        // so later changes to the caller's list do not reach it.
        if (imageViews.isNullOrEmpty()) return
        val list = ArrayList<ImageView>()
        list.addAll(imageViews)
        mImageViews = list

    }


    /**
     * 必须在onAdLoaded中获取到数据后，再初始化
     */
    fun setAdvNativeAd(nativeAd: HLAdvNativeAd?, viewGroup: ViewGroup) {
        if (nativeAd == null) return
        // For the same ad, re-register the stored views with the existing media, without searching
        // or inserting views.
        if (this.nativeAd == nativeAd) {
            media?.let {
                registerViewForInteraction(it)
            }
            return
        }
        // The ad is stored before the search because traversalMediaView passes it to any
        // HLMediaView it finds.
        this.nativeAd = nativeAd
        try {
            // Media is taken from an HLMediaView inside viewGroup first and from the ad otherwise;
            // if both are null, the method returns without registering.
            val media = traversalMediaView(viewGroup) ?: nativeAd.getMedia() ?: return
            this.media = media
            registerPlatform(media, nativeAd)
        } catch (throwable: Throwable) {
        }
    }


}
