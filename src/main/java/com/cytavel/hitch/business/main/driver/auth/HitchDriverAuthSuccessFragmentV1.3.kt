package com.cytavel.hitch.business.main.driver.auth

import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.drawable.GradientDrawable
import android.os.Vibrator
import android.view.View
import android.widget.ImageView
import androidx.lifecycle.lifecycleScope
import com.bumptech.glide.Glide
import com.bumptech.glide.request.animation.GlideAnimation
import com.bumptech.glide.request.target.SimpleTarget
import com.cytavel.ads.dataservice.datafetcher.api.ServiceFactory
import com.cytavel.ads.dataservice.datafetcher.request.HBAdRequest
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.home.HitchMainActivityNew
import com.cytavel.hitch.business.main.common.base.HitchMainCommonChildFragment
import com.cytavel.hitch.business.main.driver.HitchPlatformDriverFragmentNew
import com.cytavel.hitch.business.main.driver.model.entity.QuickFilterInfo
import com.cytavel.hitch.business.main.driver.presenter.HitchDriverSuccessPresenterNew
import com.cytavel.hitch.business.main.driver.view.HitchDriverPublishViewNew
import com.cytavel.hitch.utils.dpToPxInt
import com.cytavel.hitchplatform.utils.isVisible
import com.cytavel.hitchplatform.widget.ShadowLinearLayout
import com.cytavel.magiccube.utils.isNotEmptyString
import com.cytavel.support.kotlin.extensions.hide
import kotlinx.coroutines.launch

class HitchDriverAuthSuccessFragmentV1 : HitchMainCommonChildFragment(),
    HitchDriverSuccessPresenterNew.View {

    private var needRefresh: Boolean = false
    private var hasShown: Boolean = false
    private var bottomVisible: Boolean = false

    private fun loadMarketingAds() {
        lifecycleScope.launch {
            // Any failure in the load, cast or parsing below is swallowed, so the header, middle
            // image and button keep whatever they showed before.
            runCatching {
                // 广告位id
                val adId = "46b158c5cc0343fe9eda306d3074e149"
                // Only this one ad slot is requested, and the entry matched below must carry the
                // same id.
                val request = HBAdRequest(null, arrayOf(adId))
                val response = ServiceFactory.apiService.loadAds(request)
                if (response.isSuccess) {
                    // A successful response with no data changes nothing on screen.
                    response.data?.let { data ->
                        val headerEntry = data.adm?.first { it.impid == adId }
                        headerEntry?.creative?.let { creatives ->
                            var hasHeader = false
                            var hasFilter = false
                            var hasBtn = false
                            for (creative in creatives) {
                                // A creative without a segment, or whose "data" is not a map, is
                                // skipped and the loop goes on to the next one.
                                val segment = creative.segment ?: continue
                                val map = segment["data"] as? Map<String, Any?> ?: continue
                                // 头图信息
                                if (!hasHeader && (map.containsKey("headImage") || map.containsKey("headLeftColor") || map.containsKey("headRightColor"))) {
                                    hasHeader = true
                                    val headImage = map["headImage"] as? String
                                    // parseColor throws on null or malformed text, and runCatching
                                    // turns that into null.
                                    val leftColor = runCatching { android.graphics.Color.parseColor(map["headLeftColor"] as? String) }.getOrNull()
                                    val rightColor = runCatching { android.graphics.Color.parseColor(map["headRightColor"] as? String) }.getOrNull()
                                    //按颜色优先的规则，如果某个色值为null，直接取另一种
                                    val left = leftColor ?: rightColor
                                    // With headLeftColor "#FF0000" and no right color, both ends
                                    // become red and the gradient is flat. If both fail, both ends
                                    // are null.
                                    val right = rightColor ?: leftColor
                                    applySearchParams(headImage, left, right)
                                }
                                // 中间图信息
                                if (!hasFilter && map.containsKey("middleImage")) {
                                    hasFilter = true
                                    val platformImage = map["middleImage"] as? String
                                    val action = creative.link
                                    val taskId = creative.tracker?.task_id ?: ""
                                    val childTaskId = creative.tracker?.child_task_id ?: ""
                                    // Missing tracker ids are passed as empty strings, never as
                                    // null.
                                    showHeaderInfo(0.65f, platformImage, action, Pair(taskId, childTaskId))
                                }
                                // 按钮颜色
                                if (!hasBtn && (map.containsKey("leftColor") || map.containsKey("rightColor"))) {

                                    val leftColor = runCatching { android.graphics.Color.parseColor(map["leftColor"] as? String) }.getOrNull()
                                    val rightColor = runCatching { android.graphics.Color.parseColor(map["rightColor"] as? String) }.getOrNull()
                                    //按颜色优先的规则，如果某个色值为null，直接取另一种
                                    val left = leftColor ?: rightColor
                                    val right = rightColor ?: leftColor
                                    view?.findViewById<HitchDriverPublishViewNew>(R.id.publishView)
                                        ?.setPublishButtonGradientBg(left, right)
                                    // This is set even when neither color parsed, as hasHeader is
                                    // above, so a later creative with valid colors is not used.
                                    hasBtn = true
                                }
                                // 三项都已处理则跳出
                                if (hasHeader && hasFilter && hasBtn) break
                            }
                        }
                    }
                }
            }
        }
    }

    private fun switchTabBackground() {
        // A background image wins over the gradient colors, and the colors are only used when no
        // URL is set.
        if (isNotEmptyString(backgroundUrl)) {
            context?.let {
                Glide.with(it)
                    .load(backgroundUrl)
                    .asBitmap()
                    .into(object : SimpleTarget<Bitmap>() {
                        override fun onResourceReady(
                            resource: Bitmap?,
                            glideAnimation: GlideAnimation<in Bitmap>?
                        ) {
                            if (resource != null) {
                                // This work is queued on the handler, and runCatching keeps a
                                // failure here from escaping the posted block.
                                handler.post {
                                    runCatching {
                                        //控制状态栏颜色
                                        activity?.findViewById<View>(R.id.statusBarNew)?.let { statusBar ->
                                            val matrix = Matrix()
                                            //铺满整个状态栏
                                            val scaleX =
                                                statusBar.width.toFloat() / resource.width.toFloat()
                                            // The bitmap is stretched on each axis separately to
                                            // fill the bar, so its aspect ratio is not kept. A
                                            // 1080x72 bar and a 750x48 bitmap give scaleX 1.44 and
                                            // scaleY 1.5.
                                            val scaleY =
                                                statusBar.height.toFloat() / resource.height.toFloat()
                                            matrix.postScale(scaleX, scaleY)
                                            val drawable = resource.toTransformedDrawable(matrix)
                                            statusBar.background = drawable
                                            //如果上上级fragment是HitchPlatformDriverFragmentNew，需要通知它更新状态栏背景
                                            (parentFragment?.parentFragment as? HitchPlatformDriverFragmentNew)?.setStatusBarBackground(
                                                drawable
                                            )
                                        }
                                        // This local shadows the fragment's activity. Any other
                                        // activity type stops here, after the status bar has been
                                        // set.
                                        val activity = (activity as? HitchMainActivityNew)

                                        if (activity == null) {
                                            // This only leaves the posted block, not
                                            // onResourceReady.
                                            return@runCatching
                                        }
                                        // The title image goes into the ImageView while it is
                                        // visible, and otherwise onto the rl_title background.
                                        if (activity.isTitleImageVisible()) {
                                            activity.findViewById<ImageView>(R.id.home_iv_title)?.let {
                                                val matrix = Matrix()
                                                val scaleX =
                                                    it.width.toFloat() / resource.width.toFloat()
                                                val scaleY =
                                                    it.height.toFloat() / resource.height.toFloat()
                                                matrix.postScale(scaleX, scaleY)
                                                val drawable = resource.toTransformedDrawable(matrix)
                                                //尝试拉伸
                                                it.setImageDrawable(drawable)
                                            }
                                        } else {
                                            activity.findViewById<View>(R.id.rl_title)?.let {
                                                val matrix = Matrix()
                                                val scaleX =
                                                    it.width.toFloat() / resource.width.toFloat()
                                                val scaleY =
                                                    it.height.toFloat() / resource.height.toFloat()
                                                matrix.postScale(scaleX, scaleY)
                                                val drawable = resource.toTransformedDrawable(matrix)
                                                //尝试拉伸
                                                it.background = drawable
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    })
            }
        } else {
            // Both ends are required. With either one null, nothing is changed.
            if (gradientStartColor != null && gradientEndColor != null) {
                val drawable = GradientDrawable().apply {
                    // The !! is needed because these are mutable properties that cannot be
                    // smart-cast.
                    colors = intArrayOf(gradientStartColor!!, gradientEndColor!!)
                    orientation = GradientDrawable.Orientation.LEFT_RIGHT
                }
                // The same drawable instance is set on the status bar, on the grandparent fragment
                // and on the title.
                activity?.findViewById<View>(R.id.statusBarNew)?.setBackground(drawable)
                (parentFragment?.parentFragment as? HitchPlatformDriverFragmentNew)?.setStatusBarBackground(
                    drawable
                )
                val activity = (activity as? HitchMainActivityNew)

                if (activity == null) {
                    // This leaves the whole function, after the status bar has already been
                    // painted.
                    return
                }
                if (activity.isTitleImageVisible()) {
                    activity.findViewById<ImageView>(R.id.home_iv_title)?.let {
                        it.setImageDrawable(drawable)
                    }
                } else {
                    activity.findViewById<View>(R.id.rl_title)?.let {
                        it.background = drawable
                    }
                }
            }
        }
    }

    private fun setupFilterViews() {
        // This divider id comes from the antui R class, not from the app's own R.
        hide(requireView().findViewById(com.alipay.mobile.antui.R.id.divider))
        if (requireView().findViewById<View>(R.id.llQuickFilter).isVisible()) {
            hide(requireView().findViewById(R.id.llQuickFilter))
        }
        if (requireView().findViewById<View>(R.id.llQuickFilterCross).isVisible()) {
            hide(requireView().findViewById(R.id.llQuickFilterCross))
        }
        // Corner radius is 8dp, shadow alpha 0.4 and elevation 6dp, each converted to pixels for
        // the current density.
        requireView().findViewById<ShadowLinearLayout>(R.id.sllFilter).setRadius(8.dpToPxInt())
        requireView().findViewById<ShadowLinearLayout>(R.id.sllFilter)
            .setShadowAlpha(0.4f.toFloat())
        requireView().findViewById<ShadowLinearLayout>(R.id.sllFilter)
            .setShadowElevation(6.dpToPxInt())
    }

    private var driverContainerView: View? = null
    private var vibrator: Vibrator? = null
    private val presenterLazy = lazy {

    }

    private var cityName: String? = null
    private var backgroundUrl: String? = null
    private var gradientStartColor: Int? = null
    private var gradientEndColor: Int? = null
    private var quickFilterList: ArrayList<QuickFilterInfo>? = null
    var filterLoaded: Boolean = false
    private var selectedTab: Int = 0
    private var destinationSet = false
}
