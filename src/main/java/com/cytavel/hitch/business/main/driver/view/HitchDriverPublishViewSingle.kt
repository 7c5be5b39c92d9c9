/*
 * Builds the driver home "publish" card as a FrameLayout. init inflates the layout, then initViews
 * fills contentContainer with a departure/destination block, the recommended destinations and,
 * depending on ABSnapshotHolder's snapshot type, the start-time and publish-button sections, and
 * sends their clicks to callback. The host then calls setExpressionOptimizeConfig, which stores
 * the experiment flags and reapplies the button text, the destination border, the per-group hiding
 * (including the group 2 search bar) and the edge guide. setEndAddress, setStartAddress and
 * setRecommendDestinations push data into the child views. setEndAddress also decides whether a
 * one-time guide image is laid over the destination box, faded out after a delay and removed.
 * Posted runnables are cancelled on detach.
 */
package com.cytavel.hitch.business.main.driver.view

import android.content.Context
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Shader
import android.graphics.drawable.LayerDrawable
import android.graphics.drawable.PaintDrawable
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.RoundRectShape
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.cytavel.support.kotlin.extensions.hide
import com.cytavel.hitchplatform.utils.setVisible
import com.cytavel.hitch.business.config.HitchSPConfig
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.main.driver.HitchDriverAuditManager
import com.cytavel.hitch.business.main.driver.v2.util.HitchRouteTabUtil
import com.cytavel.hitch.business.main.driver.v2.util.setVisibilityState
import com.cytavel.hitch.business.model.model.entity.HitchExpressionOptimizeConfig
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddr
import com.cytavel.hitch.utils.ABSnapshotHolder
import com.cytavel.hitch.utils.dpToPx
import com.cytavel.hitch.utils.loadImage
import com.cytavel.hitch.utils.loadImageWithScaleType
import com.cytavel.hitch.utils.setGradientBackground
import com.cytavel.hitchplatform.web.HitchWebStarter
import com.cytavel.vehicle.ui.widget.CommonItemClickListener
import com.cytavel.vehicle.ui.widget.HMUICommonAddressDataModel
import com.cytavel.vehicle.ui.widget.HMUICommonAddressListView
import com.cytavel.vehicle.ui.widget.HMUIDepartureAndDestinationView

class HitchDriverPublishViewSingle @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Receives every forwarded click. While it is null the safe calls make clicks do nothing,
     * except the audit jump on the publish button, which does not use it.
     */
    var callback: HitchDriverPublishViewNew.PublishCallback? = null

    /** 首页车主发单强化实验：是否使用新 UI 灰度 */
    private var enableNewUiGrey = false

    /** 首页车主发单表达优化配置（提供终点默认文案） */
    private var expressionOptimizeConfig: HitchExpressionOptimizeConfig? = null
    /**
     * Resolved on first access, which is initViews after init has inflated the layout, so it must
     * not be touched before that inflate.
     */
    private val contentContainer: LinearLayout by lazy { findViewById(R.id.contentContainer) }

    /**
     * Created in code rather than found by id; initViews wraps it in departureContainer.
     */
    private val departureAndDestinationView: HMUIDepartureAndDestinationView by lazy { HMUIDepartureAndDestinationView(context) }
    private var departureContainer: FrameLayout? = null
    /**
     * Non-null only while a guide overlay is attached. showEdgeGuideIfNeeded uses it as a
     * "showing" guard, and the fade-out end action uses it as an identity check.
     */
    private var edgeGifView: ImageView? = null
    /**
     * Non-null while an auto-hide is pending, so at most one is posted at a time.
     */
    private var edgeGuideAutoHideRunnable: Runnable? = null

    /** 终点是否处于未完成状态 */
    private var isEndAddressInFailState = false

    /** 搜索输入框 View（发单流程优化组02动态添加） */
    private var searchBarView: HitchDriverPublishSearchBarView? = null

    /** 一键发单/搜索按钮文案，为空时用默认文案 */
    private var publishAndSearchButtonText: String? = null

    /** 首页车主发单新 UI 强化方案：终点框渐变描边样式 */
    private var homepageOrderStrengthen = false

    /** 发单流程优化实验组：0=对照组，非0 隐藏开始时间，2 另以搜索框替代一键发单 */
    private var publishFlowOptimizeGroup = 0

    /**
     * Inflated with a null parent, so layoutParams stay null until initViews adds it. LinearLayout
     * then gives it default LinearLayout.LayoutParams, which applyPublishFlowOptimize relies on.
     */
    val recommendDestinationsView: View by lazy {
        LayoutInflater.from(context).inflate(R.layout.hitch_driver_publish_view_recommend_destinations, null)
    }

    private val startTimeView: View by lazy {
        LayoutInflater.from(context).inflate(R.layout.hitch_driver_publish_view_start_time, null)
    }

    private val publishView: View by lazy {
        LayoutInflater.from(context).inflate(R.layout.hitch_driver_publish_view_publish, null)
    }

    /**
     * Posted so both views have been laid out before their positions are read. The gif takes the
     * end box's size, and the difference of screen positions gives its offset inside the
     * container. Example: end at (40, 300) and container at (0, 260) give leftMargin 40 and
     * topMargin 40. Returns silently if clEndAddress is not found.
     */
    private fun alignEdgeToEndAddress(container: FrameLayout, gifView: ImageView) {
        container.post {
            val end = departureAndDestinationView.findViewById<View?>(R.id.clEndAddress) ?: return@post
            val containerLoc = IntArray(2)
            val endLoc = IntArray(2)
            container.getLocationOnScreen(containerLoc)
            end.getLocationOnScreen(endLoc)

            val lp = gifView.layoutParams as FrameLayout.LayoutParams
            lp.width = end.width
            lp.height = end.height
            // Both arrays always have two elements, so the fallback of 0 is never used.
            lp.leftMargin = endLoc.getOrElse(index = 0) { 0 } - containerLoc.getOrElse(index = 0) { 0 }
            lp.topMargin = endLoc.getOrElse(index = 1) { 0 } - containerLoc.getOrElse(index = 1) { 0 }
            gifView.layoutParams = lp
            gifView.requestLayout()
        }
    }

    /**
     * 发单流程优化：根据实验组隐藏对应模块，组02 添加搜索框
     */
    private fun applyPublishFlowOptimize() {
        // Any non-zero group hides the start time and tightens the recommendation margins. The
        // safe cast below skips this quietly if the view has no LinearLayout params yet.
        if (publishFlowOptimizeGroup != 0) {
            startTimeView.hide()
            (recommendDestinationsView.layoutParams as? LinearLayout.LayoutParams)?.apply {
                topMargin = dpToPx(4)
                bottomMargin = dpToPx(16)
                recommendDestinationsView.layoutParams = this
            }
        }
        // Group 2 also hides the publish button and the end-address row, so the search bar created
        // below replaces both.
        if (publishFlowOptimizeGroup == 2) {
            publishView.hide()
            departureAndDestinationView.findViewById<View?>(R.id.clEndAddress)?.hide()
            departureAndDestinationView.findViewById<View?>(R.id.clStartAddress)?.apply {
                setPadding(dpToPx(2), 0, 0, 0)
            }
            // setupSearchBarView returns early once a bar exists, so repeated config calls do not
            // add a second one.
            setupSearchBarView()
        }
    }

    /**
     * Cancels any pending auto-hide first, so a manual hide and the delayed one do not both run.
     * Does nothing when no guide is attached.
     */
    private fun hideEdgeGuide() {
        val gifView = edgeGifView ?: return
        edgeGuideAutoHideRunnable?.let { contentContainer.removeCallbacks(it) }
        edgeGuideAutoHideRunnable = null

        // Cancels a fade already in progress so a second call restarts it. A cancelled animation
        // does not run its end action.
        gifView.animate().cancel()
        gifView.animate()
            .alpha(0f)
            .setDuration(EDGE_GUIDE_FADE_OUT_DURATION_MS)
            .withEndAction {
                // Removal only happens if edgeGifView still refers to this overlay, so a stale end
                // action cannot detach or forget a different one.
                if (edgeGifView !== gifView) return@withEndAction
                (gifView.parent as? FrameLayout)?.removeView(gifView)
                edgeGifView = null
            }
    }

    private fun initViews() {
        // Clears the inflated children so the order below fully determines the content.
        contentContainer.removeAllViews()

        departureContainer = FrameLayout(context).apply {
            // Clipping is off so children of this wrapper, such as the guide overlay, can draw
            // beyond its bounds.
            clipChildren = false
            clipToPadding = false
            layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        departureContainer!!.addView(
            departureAndDestinationView,
            FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        )
        contentContainer.addView(departureContainer)
        contentContainer.addView(recommendDestinationsView)
        // 开始时间模块：仅对照组展示
        val snapshotType = ABSnapshotHolder.getSnapshotType()
        if (snapshotType == 0) {
            contentContainer.addView(startTimeView)
        }
        // 组02：不展示一键发单按钮
        if (snapshotType != 2) {
            contentContainer.addView(publishView)
        }

        departureAndDestinationView.setBgDrawable(R.drawable.hitch_shape_ffffff_radius_top_12)

        departureAndDestinationView.setDepartureImage(
            R.drawable.hitch_shape_oval_34bbb0,
            dpToPx(6),
            dpToPx(6),
            dpToPx(12)
        )
        departureAndDestinationView.setDestinationImage(
            R.raw.hitch_driver_home_end_address_lottie,
            LOTTIE_IMAGE_FOLDER,
            dpToPx(DEST_LOTTIE_SIZE_DP),
            dpToPx(DEST_LOTTIE_SIZE_DP),
            dpToPx(DEST_LOTTIE_MARGIN_START_DP)
        )

        departureAndDestinationView.setCallback(object : HMUIDepartureAndDestinationView.DepartureAndDestinationCallback {
            override fun clickDeparture() {
                callback?.clickStartAddress()
            }

            override fun clickDestination() {
                callback?.clickEndAddress()
            }
        })

        // 推荐终点列表点击
        recommendListView?.setCommonAddressClickListener(object : CommonItemClickListener {
            override fun onClickItem(dataModel: HMUICommonAddressDataModel?) {
                // Items whose originalData is not a HitchRouteAddr are ignored.
                val originalAddr = dataModel?.originalData as? HitchRouteAddr
                originalAddr?.let {
                    callback?.clickRecommendDestination(it)
                }
            }
        })

        // 开始时间点击
        startTimeRoot?.setOnClickListener {
            callback?.clickStartTime()
        }

        // 一键发单点击：审核未通过时打开配置的跳转页
        publishButton?.setOnClickListener {
            // When the audit is not passed, the callback is never called. The configured jumpUrl
            // opens if present; otherwise the tap does nothing.
            if (!HitchDriverAuditManager.isAuditPassed()) {
                HitchDriverAuditManager.getPreDetailClickConfig()?.jumpUrl?.let {
                    HitchWebStarter.start(context, it)
                }
            } else {
                callback?.clickPublishButton()
            }
        }
        // At this point publishAndSearchButtonText is still null, so the default string is shown.
        refreshPublishButtonText()
    }

    private fun markEdgeGifShown() {
        // Device-wide flag read by shouldShowEdgeGif. Once written, no later instance shows the
        // guide.
        HitchSPConfig.getDeviceSP(context).putBoolean("key_driver_home_publish_edge_gif_shown_device", true)
    }

    private fun refreshDestinationBoxStyle() {
        // Returns without touching the background when the flag is off, so a border set earlier is
        // not removed.
        if (!homepageOrderStrengthen) return
        // Stroke is 1.5dp rounded to pixels. At density 3 this gives (4.5 + 0.5).toInt() = 5px,
        // with an outer radius of 36px and an inner radius of 31px.
        val strokeWidth = (1.5f * resources.displayMetrics.density + 0.5f).toInt()
        val radius = (12f * resources.displayMetrics.density)
        val outerRadii = floatArrayOf(
            radius, radius, radius, radius,
            radius, radius, radius, radius
        )
        val gradientDrawable = PaintDrawable().apply {
            setShape(RoundRectShape(outerRadii, null, null))
            setShaderFactory(object : ShapeDrawable.ShaderFactory() {
                // Called with the drawable's current size, so the horizontal gradient always spans
                // its full width.
                override fun resize(width: Int, height: Int): Shader {
                    return LinearGradient(
                        0f, 0f,
                        width.toFloat(), 0f,
                        Color.parseColor("#00AEFF"),
                        Color.parseColor("#528CFF"),
                        Shader.TileMode.CLAMP
                    )
                }
            })
        }
        val innerRadius = radius - strokeWidth
        val innerRadii = floatArrayOf(
            innerRadius, innerRadius, innerRadius, innerRadius,
            innerRadius, innerRadius, innerRadius, innerRadius
        )
        val innerWhite = PaintDrawable().apply {
            setShape(RoundRectShape(innerRadii, null, null))
            paint.color = Color.WHITE
        }
        val layerDrawable = LayerDrawable(arrayOf(gradientDrawable, innerWhite)).apply {
            // Insets the white layer (index 1) by the stroke on all sides, leaving a gradient ring
            // of strokeWidth showing around it.
            setLayerInset(1, strokeWidth, strokeWidth, strokeWidth, strokeWidth)
        }
        departureAndDestinationView.setDestinationBgDrawable(layerDrawable)
    }

    private fun refreshEdgeGuideVisibilityForCurrentState() {
        // Shows the guide only when the new UI is enabled and the destination is not in state 2.
        // Otherwise any guide is hidden.
        if (enableNewUiGrey && isEndAddressInFailState) {
            showEdgeGuideIfNeeded()
        } else {
            hideEdgeGuide()
        }
    }

    private fun refreshPublishButtonText() {
        // A null or blank configured text falls back to the default string resource.
        publishButton?.let { button ->
            button.text = publishAndSearchButtonText?.takeIf { it.isNotBlank() }
                ?: context.getString(DEFAULT_PUBLISH_BUTTON_TEXT_RES)
        }
    }

    private fun scheduleEdgeGuideAutoHide() {
        if (edgeGuideAutoHideRunnable != null) return
        edgeGuideAutoHideRunnable = Runnable {
            hideEdgeGuide()
        }
        // Posted on contentContainer so hideEdgeGuide and onDetachedFromWindow can remove it from
        // the same view.
        contentContainer.postDelayed(edgeGuideAutoHideRunnable, EDGE_GUIDE_AUTO_HIDE_DELAY_MS)
    }

    /** 组02：创建搜索输入框，插入到推荐终点之前 */
    private fun setupSearchBarView() {
        // Only one bar is ever created per instance.
        if (searchBarView != null) return
        val view = HitchDriverPublishSearchBarView(context)
        val lp = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        ).apply {
            marginStart = dpToPx(16)
            marginEnd = dpToPx(16)
        }
        view.layoutParams = lp
        view.setOnSearchBarClick {
            callback?.clickEndAddress()
        }
        view.setOnSearchButtonClick {
            callback?.clickPublishButton()
        }
        searchBarView = view
        // The bar goes just before the recommendations. If that view is not a child, indexOfChild
        // returns -1 and addView appends at the end.
        val index = contentContainer.indexOfChild(recommendDestinationsView)
        contentContainer.addView(view, index)
    }

    private fun shouldShowEdgeGif(): Boolean {
        // Requires the new UI, the control group and a device that has not seen the guide yet.
        if (!enableNewUiGrey) return false
        if (publishFlowOptimizeGroup != 0) return false
        val prefs = HitchSPConfig.getDeviceSP(context)
        return !prefs.getBoolean("key_driver_home_publish_edge_gif_shown_device", false)
    }

    private fun showEdgeGuideIfNeeded() {
        if (!shouldShowEdgeGif()) return
        // Returns if a guide is already attached, and also while one is fading out, because
        // edgeGifView is cleared only after removal.
        if (edgeGifView != null) return
        val container = departureContainer ?: return

        val gifView = ImageView(context).apply {
            layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
            )
            isClickable = false
            isFocusable = false
            scaleType = ImageView.ScaleType.FIT_XY
            alpha = 1f
        }
        // Assigned before loading so any re-entrant call stops at the guard above.
        edgeGifView = gifView
        container.addView(gifView)

        loadImageWithScaleType(gifView, EDGE_GUIDE_GIF_URL)

        alignEdgeToEndAddress(container, gifView)

        // Marked as shown as soon as it is added, so detaching before the auto-hide still counts
        // as seen.
        markEdgeGifShown()

        scheduleEdgeGuideAutoHide()
    }

    /**
     * 绑定轮播数据并启动轮播（需先 setExpressionOptimizeConfig）
     */
    fun bindAndStartSearchBarRotation(texts: List<String>, intervalSeconds: Int) {
        searchBarView?.bindRotation(texts, intervalSeconds)
        searchBarView?.startRotation()
    }

    /**
     * 获取搜索输入框 View（仅组02存在）
     */
    fun getSearchBarView(): View? {
        return searchBarView
    }

    /**
     * 获取搜索按钮 View（仅组02存在）
     */
    fun getSearchButtonView(): View? = searchBarView?.getSearchButtonView()

    /**
     * 停止搜索输入框轮播（组02使用）
     */
    fun stopSearchBarRotation() {
        searchBarView?.stopRotation()
    }

    fun setSearchBarButtonText(text: String?) {
        searchBarView?.setButtonText(text)
    }

    fun setSearchBarDestination(destination: String?) {
        searchBarView?.setDestination(destination)
    }

    fun setSearchBarPlaceholder(text: String) {
        searchBarView?.setPlaceholderText(text)
    }

    fun setEndAddress(state: Int, text: String) {
        // 入参状态 2 对应组件状态 1，其余对应 0
        val componentState = if (state == 2) 1 else 0
        val destinationData = HMUIDepartureAndDestinationView.DepartureAndDestinationData()
        var displayText = text
        // Only the unset state carrying the exact placeholder text is swapped for a configured
        // destinationText. An empty configured value keeps the original text.
        if (componentState == 0 &&
            text == DEFAULT_DEST_PLACEHOLDER &&
            expressionOptimizeConfig != null
        ) {
            val configured = expressionOptimizeConfig?.destinationText
            if (!configured.isNullOrEmpty()) {
                displayText = configured
            }
        }

        val isEndSt = (componentState == 1)

        // Any incoming state other than 2 counts as unfinished and can trigger the guide.
        isEndAddressInFailState = !isEndSt

        destinationData.setDestinationState(
            HMUIDepartureAndDestinationView.DepartureAndDestinationData.State(
                componentState,
                displayText
            )
        )
        departureAndDestinationView.refresh(destinationData)
        if (publishFlowOptimizeGroup == 2) {
            // Compares the raw text, not displayText, so neither placeholder reaches the search
            // bar as a destination.
            val hasRealAddress = !isEndAddressInFailState && text != DEFAULT_DEST_PLACEHOLDER
            searchBarView?.setDestination(if (hasRealAddress) text else null)
        }

        refreshEdgeGuideVisibilityForCurrentState()
    }

    /**
     * 设置首页车主发单表达优化配置，用于终点默认文案；
     * enableNewUi 控制终点引导动效是否生效；buttonText 为一键发单/搜索按钮文案（为空用默认文案）；
     * orderStrengthen 为首页新 UI 强化方案时，终点框采用渐变描边样式；
     * publishFlowGroup 发单流程优化实验组：0=对照组，非0 隐藏开始时间，2 另以搜索框替代一键发单
     */
    fun setExpressionOptimizeConfig(
        config: HitchExpressionOptimizeConfig?,
        enableNewUi: Boolean,
        buttonText: String? = null,
        orderStrengthen: Boolean = false,
        publishFlowGroup: Int = 0
    ) {
        // Fields are stored before the refresh calls because each one reads them.
        // applyPublishFlowOptimize runs before the guide refresh because shouldShowEdgeGif checks
        // the group.
        this.expressionOptimizeConfig = config
        this.enableNewUiGrey = enableNewUi
        this.publishAndSearchButtonText = buttonText
        this.homepageOrderStrengthen = orderStrengthen
        this.publishFlowOptimizeGroup = publishFlowGroup
        refreshPublishButtonText()
        refreshDestinationBoxStyle()
        applyPublishFlowOptimize()
        refreshEdgeGuideVisibilityForCurrentState()
    }

    /**
     * 默认按钮渐变背景
     */
    fun setDefaultButtonGradientBg() {
        // No-op when the publish layout has no ivPublish.
        publishBg?.setBackgroundResource(R.drawable.hitch_shape_radius_12_gradient_linear_0098fe_00d9ff)
    }

    /**
     * 设置发布按钮背景图
     * @param url 背景图地址
     */
    fun setPublishButtonBg(url: String) {
        publishBg?.let {
            // The gradient drawable is passed as the fallback shown if loading the url does not
            // succeed.
            loadImage(it, url, R.drawable.hitch_shape_radius_12_gradient_linear_0098fe_00d9ff)
        }
    }

    /**
     * 设置一键发单按钮渐变背景
     */
    fun setPublishButtonGradientBg(leftColor: Int?, rightColor: Int?) {
        publishBg?.let {
            setGradientBackground(
                it,
                leftColor,
                rightColor,
            )
        }
    }

    fun setRecommendDestinations(destinations: List<HitchRouteAddr>) {
        val list = ArrayList<HMUICommonAddressDataModel>(destinations.size)
        destinations.forEach {
            val dataModel = HMUICommonAddressDataModel()
            // Example: a 12-character shortAddr becomes its first 10 characters plus "...". A
            // 10-character one is kept as is.
            val shortAddr = if (it.shortAddr.length > MAX_RECOMMEND_ADDR_LEN) {
                it.shortAddr.take(MAX_RECOMMEND_ADDR_LEN) + RECOMMEND_ADDR_ELLIPSIS
            } else {
                it.shortAddr
            }
            dataModel.text = shortAddr
            dataModel.originalData = it
            list.add(dataModel)
        }

        // Top padding collapses to 0 for an empty list and is 12dp otherwise.
        recommendListView?.setPadding(dpToPx(16), dpToPx(if (list.isNullOrEmpty()) 0 else PADDING_TOP_WITH_RECOMMEND_DP), dpToPx(16), 0)
        // Grey chip backgrounds apply only under the strengthened UI or group 2. They are not
        // reset when those flags are off.
        if (homepageOrderStrengthen || publishFlowOptimizeGroup == 2) {
            recommendListView?.setTextViewShapeDrawable(Color.parseColor("#F4F7FA"), dpToPx(6), 0, 0)
        }

        // 设置推荐列表
        recommendListView?.setList(list)

        // 根据宽度显示底部分割线（避免推荐列表全部充满）
        runnable?.let { recommendListView?.removeCallbacks(it) }
        runnable = Runnable {
            // Any exception inside the check is swallowed, leaving the divider as it was.
            runCatching {
                if (list.isEmpty()) {
                    recommendSplitView?.hide()
                } else {
                    // Expects the list view's first child to be the RecyclerView. If not, the
                    // divider is left unchanged.
                    val workRv = recommendListView?.getChildAt(0) as? RecyclerView
                    workRv?.let {
                        // The divider shows when the list is at least this view's width minus
                        // 32dp. At density 3 on a 1080px card the threshold is 984px, so a 1000px
                        // list shows it.
                        recommendSplitView?.setVisible(workRv.width >= width  - dpToPx(RECOMMEND_SPLIT_THRESHOLD_PADDING_DP))
                    }
                }
            }
        }
        recommendListView?.post(runnable)
    }

    fun setStartTime(text: String) {
        startTimeText?.text = text
    }

    fun setStartAddress(state: Int, text: String) {
        // 入参状态 2 对应组件状态 1，其余对应 0
        val componentState = if (state == 2) 1 else 0
        val data = HMUIDepartureAndDestinationView.DepartureAndDestinationData()
        data.setDepartureState(HMUIDepartureAndDestinationView.DepartureAndDestinationData.State(componentState, text))
        departureAndDestinationView.refresh(data)
    }

    /**
     * 路线 Tab 开启时设置起终点，起点文字不可见，只展示终点地址。
     */
    fun setStartAddress(startAddr: String, endAddr: String) {
        // The whole call is ignored unless the route tab is enabled.
        if (!HitchRouteTabUtil.isRouteTabEnabled()) return

        val startAddressData = HMUIDepartureAndDestinationView.DepartureAndDestinationData()
        // Both addresses are forced to state 1 regardless of content.
        startAddressData.setDepartureState(HMUIDepartureAndDestinationView.DepartureAndDestinationData.State(1, startAddr))
        departureAndDestinationView.refresh(startAddressData)
        val startTextView = departureAndDestinationView.findViewById<TextView?>(R.id.tvStartAddress)
        // INVISIBLE keeps the text's space so the row layout does not shift.
        startTextView?.setVisibilityState(View.INVISIBLE)

        val endAddressData = HMUIDepartureAndDestinationView.DepartureAndDestinationData()
        endAddressData.setDestinationState(HMUIDepartureAndDestinationView.DepartureAndDestinationData.State(1, endAddr))
        departureAndDestinationView.refresh(endAddressData)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // onDetachedFromWindow cancels the auto-hide, so a guide still attached on reattach gets a
        // fresh delay.
        if (edgeGifView != null) {
            scheduleEdgeGuideAutoHide()
        }
    }

    public override fun onDetachedFromWindow() {
        // Cancels both pending tasks so neither runs against a detached view.
        recommendListView?.removeCallbacks(runnable)
        runnable = null
        edgeGuideAutoHideRunnable?.let { contentContainer.removeCallbacks(it) }
        edgeGuideAutoHideRunnable = null
        super.onDetachedFromWindow()
    }

    /**
     * Pending divider check from setRecommendDestinations, kept so a newer list or a detach can
     * cancel it.
     */
    private var runnable: Runnable? = null

    init {
        // The layout must be inflated into this view before initViews, because contentContainer is
        // looked up by id.
        LayoutInflater.from(context).inflate(R.layout.hitch_driver_publish_view_single, this)
        initViews()
    }

    /**
     * These getters search by id on every access and yield null if the id is absent, so every
     * caller uses safe calls.
     */
    private val publishButton
        get() = publishView.findViewById<TextView?>(R.id.tvPublishButton)

    private val publishBg
        get() = publishView.findViewById<ImageView?>(R.id.ivPublish)

    private val recommendListView
        get() = recommendDestinationsView.findViewById<HMUICommonAddressListView?>(R.id.recommendDestinations)

    private val recommendSplitView
        get() = recommendDestinationsView.findViewById<ImageView?>(R.id.ivSplit)

    private val startTimeRoot
        get() = startTimeView.findViewById<View?>(R.id.clStartTime)

    private val startTimeText
        get() = startTimeView.findViewById<TextView?>(R.id.tvStartTime)

    private companion object {
        // Matched exactly against the text passed to setEndAddress, both for the config swap and
        // for the search bar.
        private const val DEFAULT_DEST_PLACEHOLDER = "请输入 市/区县/目的地"

        // Lottie 资源所用的图片文件夹名
        private const val LOTTIE_IMAGE_FOLDER = "images"

        // 一键发单按钮默认文案（当 buttonText 为空时使用）
        private val DEFAULT_PUBLISH_BUTTON_TEXT_RES = R.string.hitch_publish_order_confirm_driver

        // 出发点/终点图标尺寸与间距（单位：dp）
        private const val DEST_LOTTIE_SIZE_DP = 32
        private const val DEST_LOTTIE_MARGIN_START_DP = 0
        private const val DEPARTURE_DOT_SIZE_DP = 6
        private const val DEPARTURE_DOT_MARGIN_START_DP = 12

        // 车主发单表达优化 - 终点流光框 GIF 引导
        // GIF 资源地址
        private const val EDGE_GUIDE_GIF_URL = "https://resource.example/hitch_publish_destination_border_line.gif"
        // Fade-out length used by hideEdgeGuide.
        private const val EDGE_GUIDE_FADE_OUT_DURATION_MS = 500L

        // Time from scheduling until the guide starts fading.
        private const val EDGE_GUIDE_AUTO_HIDE_DELAY_MS = 3000L

        // 推荐终点：最多展示字数
        private const val MAX_RECOMMEND_ADDR_LEN = 10
        // 推荐终点：有列表时的顶部 padding（单位：dp）
        private const val PADDING_TOP_WITH_RECOMMEND_DP = 12
        // 推荐终点：列表左右 padding（单位：dp）
        private const val PADDING_HORIZONTAL_DP = 16
        // 推荐终点：分割线显示逻辑的宽度阈值 padding（单位：dp）
        private const val RECOMMEND_SPLIT_THRESHOLD_PADDING_DP = 32
        // 推荐终点：截断后拼接的省略号
        private const val RECOMMEND_ADDR_ELLIPSIS = "..."
    }
}
