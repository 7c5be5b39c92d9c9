/*
 * Shows a carousel of remotely described cube views inside a ViewFlipper, loading each item's DSL
 * concurrently in coroutines and adding the successful views in their original order. A load
 * clears or keeps the current views, builds a shared MagicInfo that bridges cube callbacks to
 * banner listeners, then applies interval, direction, background, aspect-ratio height and optional
 * auto-start. mSuccessList is kept parallel to the flipper's children, so position-based lookups,
 * change callbacks and removals all rely on index i of the list matching child i. Visibility
 * changes made here are reported to an optional listener.
 */
package com.cytavel.vehicle.ui.magicbanner

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewTreeObserver
import android.view.animation.Animation
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ViewFlipper
import androidx.annotation.ColorInt
import androidx.annotation.GravityInt

import com.bumptech.glideMock.Glide
import com.bumptech.glideMock.RequestBuilder
import com.bumptech.glideMock.request.RequestOptions
import com.bumptech.glideMock.request.target.CustomViewTarget
import com.bumptech.glideMock.request.transition.Transition
import com.cytavel.bundlelibrary.coroutine.CoroutineSupport
import com.cytavel.hellobikeatlas.R
import com.cytavel.magiccube.parser.DSLParser
import com.cytavel.magiccube.v2.OnLoadStateListener
import com.cytavel.magiccube.v2.click.ICountDownResultAdapter
import com.cytavel.magiccube.v2.click.IOnCubeCallNativeListener
import com.cytavel.magiccube.v2.click.IOnCubeClickListener
import com.cytavel.magiccube.v2.click.IOnCubeCountDownListener
import com.cytavel.magiccube.v2.click.IOnCubeHttpListener
import com.cytavel.magiccube.v2.click.IOnCubeReportListener
import com.cytavel.magiccube.v2.click.net.IResponseAdapter
import com.cytavel.magiccube.v2.click.report.IReportAdapter
import com.cytavel.magiccube.v2.configs.MagicInfo
import com.cytavel.magiccube.widget.MagicBoxLayout
import com.cytavel.publicbundle.logger.Logger
import com.cytavel.vehicle.ui.magicbanner.helper.RoundCorner
import com.cytavel.vehicle.ui.magicbanner.helper.resumeWithAlive
import com.cytavel.vehicle.ui.magicbanner.magiclistener.OnBannerCubeCallNativeListener
import com.cytavel.vehicle.ui.magicbanner.magiclistener.OnBannerCubeClickListener
import com.cytavel.vehicle.ui.magicbanner.magiclistener.OnBannerCubeCountDownListener
import com.cytavel.vehicle.ui.magicbanner.magiclistener.OnBannerCubeHttpListener
import com.cytavel.vehicle.ui.magicbanner.magiclistener.OnBannerCubeReportListener
import com.cytavel.vehicle.ui.magicbanner.model.MagicBannerInfo
import com.cytavel.vehicle.ui.magicbanner.model.MagicConfigInfo
import com.cytavel.vehicle.ui.magicbanner.model.MagicViewInfo
import com.cytavel.hitchplatform.widget.guideview.DimenUtil

import kotlinx.coroutines.Job
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Banner view holding one ViewFlipper; all content, animation, background and sizing work goes
 * through that flipper, and every public query returns positions from its displayedChild.
 */
@ExperimentalCoroutinesApi
class MagicBannerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    /**
     * Coroutine of the load in progress; cancelled before each new load and on detach so an older
     * load cannot add views after a newer one starts.
     */
    private var job: Job? = null
    /**
     * Keys read from callNative data: datas["magicOperation"] is a map whose "type" picks start,
     * stop, removeCurrent or removeAt, and whose "index" gives the position for removeAt.
     */
    companion object{
        const val MAGIC_OPERATION_KEY = "magicOperation"
        const val MAGIC_OPERATION_KEY_TYPE = "type"
        const val MAGIC_OPERATION_KEY_INDEX = "index"

        const val MAGIC_OPERATION_TYPE_START = "start"
        const val MAGIC_OPERATION_TYPE_STOP = "stop"
        const val MAGIC_OPERATION_TYPE_REMOVE_CURRENT = "removeCurrent"
        const val MAGIC_OPERATION_TYPE_REMOVE_AT = "removeAt"
    }

    /**
     * Rebuilt by initMagicConfigInfo before each load and passed to every item's loadByUrl, so all
     * items of one load share the same scene and callbacks.
     */
    private var mMagicInfo: MagicInfo? = null

    /**
     * Banner-level listeners; the cube callbacks built in initMagicConfigInfo forward to them and
     * add the currently displayed position.
     */
    private var mOnCubeCallNativeListener: OnBannerCubeCallNativeListener? = null
    private var mOnCubeClickListener: OnBannerCubeClickListener? = null
    private var mOnCubeCountDownListener: OnBannerCubeCountDownListener? = null
    private var mOnCubeHttpListener: OnBannerCubeHttpListener? = null
    private var mOnCubeReportListener: OnBannerCubeReportListener? = null
    private var mOnChangeListener: OnBannerChangeListener? = null
    /**
     * Banner info of the latest load; setBgColor and setBgImg read colour, image and corner radii
     * from here rather than from their own arguments' source.
     */
    internal var mInfo:MagicBannerInfo? = null
    /**
     * Told each time this class changes its own visibility, whether to VISIBLE or GONE.
     */
    internal var mOnVisibilityStateListener:OnBannerVisibilityStateListener? = null

    /**
     * Assigned in init right after inflation, so every other member can use it without a check.
     */
    internal lateinit var  flipper:ViewFlipper
    private val mCoroutine: CoroutineSupport by lazy { CoroutineSupport() }
    /**
     * Items whose views are currently in the flipper, in the same order as the children;
     * getCurrentViewData, the change callback and both remove methods depend on that alignment.
     */
    internal val mSuccessList = arrayListOf<MagicViewInfo>()
    /**
     * Items whose last load did not return SUCCESS; handed to the partial-success callback.
     */
    internal val mFailedList = arrayListOf<MagicViewInfo>()

    /**
     * Inflation must come before findViewById, otherwise the flipper lookup has nothing to find.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.view_magic_banner, this)

        flipper = findViewById(R.id.flipper)
    }

    /**
     * Runs after a child is removed: with one child left there is nothing to cycle, so flipping
     * stops; with none left the banner hides and reports GONE.
     */
    private fun afterRemoveLogic() {
        Logger.info("MagicBannerView", "flipper?.childCount:" + flipper.childCount)
        if(flipper.childCount == 1){
            stop()
        }else if(flipper.childCount == 0){
            visibility = View.GONE
            mOnVisibilityStateListener?.onVisibilityStateChange(visibility)
        }

    }

    /**
     * Shared final step of loadBannerSmooth, run after the new views are in place. Interval is
     * given in seconds: 5 becomes 5000 ms, null becomes 3000 ms. Background values come from
     * mInfo, so the caller must have assigned mInfo = info first.
     */
    internal fun applyLoadedBannerConfig(
        info: MagicBannerInfo,
        loadStateListener: OnBannerLoadStateListener?
    ) {
        setInterval(1000 * (info.interval ?: 3))
        //设置切换的方向
        setDirection(info.direction ?: 0)
        // setDirection loads fresh Animation objects, so the change listener must be attached
        // again or it would stay on the replaced animation and never fire.
        initBannerChangeListener()
        //配置新的背景色
        setBgColor(mInfo?.bgColor)
        //配置背景图
        setBgImg(mInfo?.bgImg)
        //恢复显示
        visibility = View.VISIBLE
        mOnVisibilityStateListener?.onVisibilityStateChange(visibility)
        //设置宽高
        setWidthHeight(info.width, info.height)

        // Counts added children against requested items: 4 requested and 3 loaded gives a partial
        // result with both lists; a null item list never equals the count and also goes to the
        // partial branch.
        val items = info.magicBanners
        if(flipper.childCount == items?.size){
            //全部加载成功
            loadStateListener?.onLoadSuccess()
        }else{
            //部分加载成功
            loadStateListener?.onLoadPartialSuccessOrFailed(mSuccessList, mFailedList)
        }
        //如果是自动的，则开启轮播
        if (info.autoStart == true) {
            start()
        }
    }

    //获取布局位置
    @SuppressLint("RtlHardcoded")
    @GravityInt
    internal fun getAlign(align: Int): Int {
        // 1 centres the content, 2 puts it at the top centred horizontally, and any other value,
        // including the default 0, puts it at the bottom centred horizontally.
        return when (align) {
            1 -> Gravity.CENTER
            2 -> Gravity.TOP or Gravity.CENTER_HORIZONTAL
            else -> Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
        }
    }

    //获取 ShapeDrawable
    private fun getShapeDrawable(@ColorInt fillColor: Int, radius: Int): Drawable {
        // Same radius in pixels on all four corners, filled with the given colour.
        val shapeDrawable = GradientDrawable()
        shapeDrawable.cornerRadius = radius.toFloat()
        shapeDrawable.setColor(fillColor)
        return shapeDrawable
    }

    //获取四个角分别设置圆角的 ShapeDrawable，圆角顺序为左上、右上、右下、左下
    private fun getShapeDrawable(
        @ColorInt fillColor: Int,
        leftTopRadius: Int,
        rightTopRadius: Int,
        leftBottomRadius: Int,
        rightBottomRadius: Int
    ): Drawable {
        val shapeDrawable = GradientDrawable()
        shapeDrawable.setColor(fillColor)
        // cornerRadii takes eight values as x/y pairs in the order top-left, top-right,
        // bottom-right, bottom-left, so rightBottomRadius goes third even though it is the last
        // parameter.
        shapeDrawable.cornerRadii = floatArrayOf(
            leftTopRadius.toFloat(), leftTopRadius.toFloat(),
            rightTopRadius.toFloat(), rightTopRadius.toFloat(),
            rightBottomRadius.toFloat(), rightBottomRadius.toFloat(),
            leftBottomRadius.toFloat(), leftBottomRadius.toFloat()
        )
        return shapeDrawable
    }

    //设置一个切换的监听
    private fun initBannerChangeListener() {
        // Hooks the in-animation only; if no in-animation is set, the safe call skips registration
        // and no change events are sent. By animation start displayedChild already points at the
        // incoming child.
        flipper.inAnimation?.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationEnd(animation: Animation?) {
            }

            override fun onAnimationRepeat(animation: Animation?) {
            }

            override fun onAnimationStart(animation: Animation?) {
                val currentPosition = flipper.displayedChild
                // Guards against a displayed index beyond the success list, in which case no
                // change event is sent.
                if (mSuccessList.size > currentPosition) {
                    mOnChangeListener?.onBannerChange(currentPosition, mSuccessList[currentPosition])
                }
            }
        })
    }

    //初始化 MagicInfo 配置信息
    private fun initMagicConfigInfo(magicConfigInfo: MagicConfigInfo? = null) {
        // Builder fields from the optional config are applied only when non-null; the callbacks
        // are always set, so every item loaded with this MagicInfo reports through this view.
        val info = MagicInfo.Builder().apply {
            magicConfigInfo?.scene?.let { setScene(it) }
            magicConfigInfo?.subScene?.let { setSubScene(it) }
            magicConfigInfo?.metaData?.let { setMetaData(it) }
            magicConfigInfo?.reload?.let { setReload(it) }
            //CallNative回调处理
            setOnCubeCallNativeListener(object : IOnCubeCallNativeListener {
                override fun onCallNative(datas: Map<String, Any>) {
                    Logger.info("MagicBannerView", "onCallNative-params:$datas")

                    // The operation map is read only when the value is a HashMap; otherwise no
                    // operation runs, but the raw data is still forwarded below.
                    val operationMap = datas[MagicBannerView.MAGIC_OPERATION_KEY] as? HashMap<String, Any?>
                    operationMap?.let {
                        when (operationMap[MagicBannerView.MAGIC_OPERATION_KEY_TYPE]) {
                            MagicBannerView.MAGIC_OPERATION_TYPE_START -> {
                                start()
                            }
                            MagicBannerView.MAGIC_OPERATION_TYPE_STOP -> {
                                stop()
                            }
                            MagicBannerView.MAGIC_OPERATION_TYPE_REMOVE_CURRENT -> {
                                removeCurrentView()
                            }
                            MagicBannerView.MAGIC_OPERATION_TYPE_REMOVE_AT -> {
                                (operationMap[MagicBannerView.MAGIC_OPERATION_KEY_INDEX] as? Int)?.let { removeAt(it) }
                            }
                        }
                    }
                    // Forwarded after the operation, so the position passed reflects the flipper's
                    // state after any start, stop or removal.
                    mOnCubeCallNativeListener?.onCallNative(datas, getCurrentViewPosition())
                }

            })

            //点击事件处理
            setOnCubeClickListener(object : IOnCubeClickListener {
                override fun onCubeClick(actionName: String): Boolean {
                    // With no click listener set the click is reported as not handled.
                    return mOnCubeClickListener?.onCubeClick(actionName, getCurrentViewPosition())
                        ?: false
                }
            })

            //倒计时回调通知
            setOnCubeCountDownListener(object : IOnCubeCountDownListener {
                override fun onCountDownResult(responseAdapter: ICountDownResultAdapter) {
                    mOnCubeCountDownListener?.onFinish(responseAdapter, getCurrentViewPosition())
                }

            })

            //Http请求回调处理
            setOnCubeHttpListener(object : IOnCubeHttpListener {
                override fun onDataUpdated(datas: HashMap<String, Any?>) {
                    mOnCubeHttpListener?.onDataUpdated(datas, getCurrentViewPosition())
                }

                override fun onResponse(responseAdapter: IResponseAdapter) {
                    mOnCubeHttpListener?.onResponse(responseAdapter, getCurrentViewPosition())
                }

            })

            //埋点回调
            setOnCubeReportListener(object : IOnCubeReportListener {
                override fun onCubeReport(reportAdapter: IReportAdapter): Boolean {
                    // With no report listener set the report is treated as not handled.
                    return mOnCubeReportListener?.onCubeReport(
                        reportAdapter,
                        getCurrentViewPosition()
                    ) ?: false
                }
            })
        }
        mMagicInfo = info.build()

    }

    /**
     * Suspends until the box layout reports back, then returns DSLParser.ErrorCode.SUCCESS or the
     * failure's error code; the suspension is cancellable, so cancelling the load job ends the
     * wait.
     */
    private suspend fun loadByUrl(
        boxLayout: MagicBoxLayout,
        info: MagicViewInfo
    ): Int {
        return suspendCancellableCoroutine { cont ->
            boxLayout.loadByUrl(info.dslUrl, info.dslInfo, mMagicInfo,
                object : OnLoadStateListener {

                    override fun onLoadFailed(errCode: Int, errMsg: String?) {
                        resumeWithAlive(cont, errCode) {}
                        Logger.info("MagicBannerView", "加载失败:code:$errCode,msg:$errMsg")

                    }

                    override fun onLoadSuccess() {
                        resumeWithAlive(
                            cont,
                            DSLParser.ErrorCode.SUCCESS
                        ) {}
                        Logger.info("MagicBannerView", "加载成功")
                    }
                },
                null)
        }
    }

    /**
     * Used when a smooth load yields nothing: stops flipping, drops all views and both lists,
     * reports failure and hides the banner.
     */
    internal fun onSmoothLoadAllFailed(loadStateListener: OnBannerLoadStateListener?) {
        //停止切换
        if (isFlipping()) stop()
        flipper.removeAllViews()
        mSuccessList.clear()
        mFailedList.clear()
        //回调加载失败
        loadStateListener?.onLoadFailed()
        //加载失败则隐藏 View
        visibility = View.GONE
        mOnVisibilityStateListener?.onVisibilityStateChange(visibility)
    }

    /**
     * Indices below zero or at or past the child count are ignored; the matching success entry is
     * removed with the child to keep the two aligned.
     */
    fun removeAt(index: Int) {
        Logger.info("MagicBannerView", "removeAt-index:$index")
        if(index<0){
            return
        }
        if(index>= flipper.childCount){
            return
        }

        flipper.removeViewAt(index)
        if (index < mSuccessList.size) mSuccessList.removeAt(index)
        afterRemoveLogic()
    }

    fun removeCurrentView() {
        // Removes the child being shown and the success entry at the same index, then rechecks the
        // remaining count.
        val index: Int = flipper.displayedChild
        Logger.info("MagicBannerView", "removeCurrentView-index:$index")
        flipper.removeViewAt(index)
        if (index < mSuccessList.size) mSuccessList.removeAt(index)
        afterRemoveLogic()
    }

    /**
     * Only children that are LinearLayout receive the new gravity; other children are left as they
     * are.
     */
    fun setAlign(align: Int) {
        val count: Int = flipper.childCount
        if(count<=0){
            return
        }
        for (i in 0 until count) {
            val childView = flipper.getChildAt(i)
            (childView as? LinearLayout)?.gravity = getAlign(align)
        }
    }

    /**
     * A positive radius in mInfo, converted from dp to px, wins over the per-corner values;
     * otherwise each corner uses its own value, and zero gives a square corner. An unparsable
     * colour makes parseColor throw, which is caught and leaves the background unchanged.
     */
    fun setBgColor(bgColor: String?) {
        if (bgColor.isNullOrEmpty()) return
        try {
            val radius = mInfo?.radius ?: 0
            val r = DimenUtil.dp2px(context, radius)
            if (r > 0) {
                flipper.background = getShapeDrawable(Color.parseColor(bgColor), r)
            } else {
                val color = Color.parseColor(bgColor)
                val leftTopRadius = DimenUtil.dp2px(context, (mInfo?.leftTopRadius ?: 0))
                val rightTopRadius = DimenUtil.dp2px(context, (mInfo?.rightTopRadius ?: 0))
                val leftBottomRadius = DimenUtil.dp2px(context, (mInfo?.leftBottomRadius ?: 0))
                val rightBottomRadius = DimenUtil.dp2px(context, (mInfo?.rightBottomRadius ?: 0))
                flipper.background = getShapeDrawable(
                    color,
                    leftTopRadius,
                    rightTopRadius,
                    leftBottomRadius,
                    rightBottomRadius
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Loads the image into the flipper's background, rounding corners with the same rule as
     * setBgColor: a uniform radius first, else per-corner radii, else no transform.
     */
    fun setBgImg(bgImg: String?) {
        if (bgImg.isNullOrEmpty()) return
        val context = context
        val radius = mInfo?.radius ?: 0
        val r = DimenUtil.dp2px(context, radius)
        val corner: RoundCorner?
        if (r > 0) {
            corner = RoundCorner(r)
        } else {
            val leftTopRadius = DimenUtil.dp2px(context, (mInfo?.leftTopRadius ?: 0))
            val rightTopRadius = DimenUtil.dp2px(context, (mInfo?.rightTopRadius ?: 0))
            val leftBottomRadius = DimenUtil.dp2px(context, (mInfo?.leftBottomRadius ?: 0))
            val rightBottomRadius = DimenUtil.dp2px(context, (mInfo?.rightBottomRadius ?: 0))
            // Per-corner rounding is used only when at least one corner is positive.
            if (leftTopRadius > 0 || rightTopRadius > 0 || leftBottomRadius > 0 || rightBottomRadius > 0) {
                corner =
                    RoundCorner(leftTopRadius, rightTopRadius, leftBottomRadius, rightBottomRadius)
            } else {
                corner = null
            }
        }
        val rlRootView = flipper
        val requestBuilder: RequestBuilder<Drawable> = Glide.with(context)
            .load(bgImg)
        corner?.let {
            requestBuilder.apply(RequestOptions.bitmapTransform(it))
        }
        requestBuilder
            .into(object : CustomViewTarget<FrameLayout, Drawable>(rlRootView) {
                override fun onLoadFailed(errorDrawable: Drawable?) {

                }

                override fun onResourceCleared(placeholder: Drawable?) {

                }

                override fun onResourceReady(
                    resource: Drawable,
                    transition: Transition<in Drawable>?
                ) {
                    rlRootView.background = resource
                }

            })
    }

    /**
     * 0 bottom-to-top, 1 right-to-left, 2 top-to-bottom, 3 left-to-right; any other value keeps
     * the animations already set.
     */
    fun setDirection(direction: Int){
        when(direction){
            0 -> {//从下到上
                flipper.setInAnimation(context, R.anim.flipper_in_bottom)
                flipper.setOutAnimation(context, R.anim.flipper_out_top)
            }
            1 -> {//从右到左
                flipper.setInAnimation(context, R.anim.flipper_in_right)
                flipper.setOutAnimation(context, R.anim.flipper_out_left)
            }
            2 -> {//从上到下
                flipper.setInAnimation(context, R.anim.flipper_in_top)
                flipper.setOutAnimation(context, R.anim.flipper_out_bottom)
            }
            3 -> {//从左到右
                flipper.setInAnimation(context, R.anim.flipper_in_left)
                flipper.setOutAnimation(context, R.anim.flipper_out_right)
            }
        }
    }

    /**
     * Value is in milliseconds between flips.
     */
    fun setInterval(interval:Int){
        flipper.flipInterval = interval
    }

    fun setOnBannerChangeListener(onBannerChangeListener: OnBannerChangeListener) {
        mOnChangeListener = onBannerChangeListener
    }

    fun setOnBannerCubeCallNativeListener(onBannerCubeCallNativeListener: OnBannerCubeCallNativeListener) {
        mOnCubeCallNativeListener = onBannerCubeCallNativeListener
    }

    fun setOnBannerCubeClickListener(onBannerCubeClickListener: OnBannerCubeClickListener) {
        mOnCubeClickListener = onBannerCubeClickListener
    }

    fun setOnBannerCubeCountDownListener(onBannerCubeCountDownListener: OnBannerCubeCountDownListener) {
        mOnCubeCountDownListener = onBannerCubeCountDownListener
    }

    fun setOnBannerCubeHttpListener(onBannerCubeHttpListener: OnBannerCubeHttpListener) {
        mOnCubeHttpListener = onBannerCubeHttpListener
    }

    fun setOnBannerCubeReportListener(onBannerCubeReportListener: OnBannerCubeReportListener) {
        mOnCubeReportListener = onBannerCubeReportListener
    }

    fun setOnBannerVisibilityStateListener(onVisibilityStateListener: OnBannerVisibilityStateListener){
        mOnVisibilityStateListener = onVisibilityStateListener
    }

    //设置宽高
    fun setWidthHeight(width: Int?, height: Int?) {
        // Needs both sizes positive. The listener runs once on the next layout, then removes
        // itself, and sets height from the laid-out width: width 1080 px with 343 x 100 gives 1080
        // * 100 / 343 = 314 (integer division).
        if((width?:0) <=0 || (height?:0) <= 0) return
        flipper.viewTreeObserver.addOnGlobalLayoutListener(object :
            ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                val rlRootViewWidth = flipper.width
                var rlRootViewHeight = flipper.height
                Logger.info("MagicBannerView", "rlRootView?.width:$rlRootViewWidth")
                Logger.info("MagicBannerView", "rlRootView?.height:$rlRootViewHeight")
                if ((width ?: 0) > 0 && (height ?: 0) > 0) {
                    rlRootViewHeight = rlRootViewWidth * (height ?: 0) / (width ?: 0)
                    Logger.info("MagicBannerView", "rlRootViewHeight:$rlRootViewHeight")
                }
                val lp = flipper.layoutParams
                lp?.height = rlRootViewHeight
                flipper.layoutParams = lp
                flipper.viewTreeObserver.removeOnGlobalLayoutListener(this)
            }

        })
    }

    //开始轮播
    fun start() {
        Logger.info("MagicBannerView", "startFlipping")
        // Flipping starts only with two or more children; one child or none leaves it idle.
        if (flipper.childCount > 1) {
            flipper.startFlipping()
        }
    }

    //结束轮播
    fun stop() {
        Logger.info("MagicBannerView", "stopFlipping")
        flipper.stopFlipping()
    }

    //获取当前正在显示的View的 Data
    fun getCurrentViewData(): MagicViewInfo? {
        // Returns null when the displayed index has no success entry, e.g. while the flipper is
        // empty.
        val currentPosition = flipper.displayedChild
        return  if (mSuccessList.size > currentPosition) {
            val magicViewInfo = mSuccessList[currentPosition]
            Logger.info(
                "MagicBannerView",
                "获取当前正在显示的View的 Data:$magicViewInfo"
            )
            magicViewInfo
        }else{
            null
        }
    }

    //获取当前正在显示的View的 Position
    fun getCurrentViewPosition(): Int {
        val currentPosition = flipper.displayedChild
        Logger.info(
            "MagicBannerView",
            "获取当前正在显示的View的 Position:$currentPosition"
        )
        return currentPosition
    }

    fun isFlipping(): Boolean {
        return flipper.isFlipping
    }

    /**
     * An empty or null item list returns at once and leaves the current banner untouched;
     * otherwise the old views and lists are cleared before loading starts, so the banner is empty
     * while items load.
     */
    fun loadBanner(
        info: MagicBannerInfo,
        magicConfigInfo: MagicConfigInfo? = null,
        loadStateListener: OnBannerLoadStateListener? = null
    ) {
        val items = info.magicBanners
        if (items.isNullOrEmpty()) return

        job?.cancel()
        //停止轮播
        if (isFlipping()) stop()
        flipper.removeAllViews()
        mSuccessList.clear()
        mFailedList.clear()
        mInfo = info
        //监听，不开启的话，没法监听到切换事件
        initBannerChangeListener()
        //设置位置
        for (viewInfo in items.withIndex()) {
            // Each item's index is set to its position in the input, which later orders both the
            // views and the success list.
            viewInfo.value.index = viewInfo.index
        }

        initMagicConfigInfo(magicConfigInfo)

        job = mCoroutine.launch {
            Logger.info("MagicBannerView", "start:${System.currentTimeMillis()}")
            // One async per item, so all items load at the same time; successes enter mSuccessList
            // in completion order and are reordered after all finish.
            val map = items.map { viewInfo ->
                async {
                    Logger.info("MagicBannerView", "async-start:${System.currentTimeMillis()}")
                    val magicBoxLayout = MagicBoxLayout(context)
                    val errorCode = loadByUrl(magicBoxLayout, viewInfo)
                    if (errorCode == DSLParser.ErrorCode.SUCCESS) {
                        magicBoxLayout.gravity =
                            getAlign(info.align ?: 0)
                        mSuccessList.add(viewInfo)
                        magicBoxLayout.tag = viewInfo.index
                        magicBoxLayout
                    } else {
                        mFailedList.add(viewInfo)
                        null
                    }
                }
            }

            // Waits for every item, drops failures and orders views by the index tag: items 0, 1,
            // 2 with 1 failing give children [0, 2], and the success list sorted by index matches,
            // so child 1 maps to item 2.
            val finalList = map.awaitAll()
                .filterNotNull()
                .sortedBy { it.tag as? Int }

            for (item in finalList) {
                flipper.addView(item)
            }
            mSuccessList.sortBy { it.index }
            Logger.info("MagicBannerView", "end:${System.currentTimeMillis()}")

            // No item loaded: report failure and hide instead of configuring an empty banner.
            if (flipper.childCount <= 0) {
                loadStateListener?.onLoadFailed()
                //加载失败则隐藏 View
                visibility = View.GONE
                mOnVisibilityStateListener?.onVisibilityStateChange(visibility)
                return@launch
            }

            // Interval in seconds turned into milliseconds, 3 seconds by default.
            setInterval(1000 * (info.interval ?: 3))
            //设置切换的方向
            setDirection(info.direction ?: 0)
            // Reattached because setDirection just replaced the in-animation.
            initBannerChangeListener()
            //配置新的背景色
            setBgColor(mInfo?.bgColor)
            //配置背景图
            setBgImg(mInfo?.bgImg)
            //恢复显示
            visibility = View.VISIBLE
            mOnVisibilityStateListener?.onVisibilityStateChange(visibility)
            //设置宽高
            setWidthHeight(info.width, info.height)
            // Full success only when every requested item became a child; otherwise both lists go
            // to the partial callback.
            if(flipper.childCount == info.magicBanners?.size){
                //全部加载成功
                loadStateListener?.onLoadSuccess()
            }else{
                //部分加载成功
                loadStateListener?.onLoadPartialSuccessOrFailed(mSuccessList, mFailedList)
            }

            //如果自动开启轮播
            if (info.autoStart == true) {
                start()
            }
        }

    }

    /**
     * Unlike loadBanner, the current views stay on screen while the new items load and are
     * replaced only if at least one loads; if none do, or the list is empty, the banner is cleared
     * and hidden.
     */
    fun loadBannerSmooth(
        info: MagicBannerInfo,
        magicConfigInfo: MagicConfigInfo? = null,
        loadStateListener: OnBannerLoadStateListener? = null
    ) {
        val items = info.magicBanners
        if (items.isNullOrEmpty()) {
            job?.cancel()
            onSmoothLoadAllFailed(loadStateListener)
            return
        }

        job?.cancel()
        //停止轮播
        if (isFlipping()) stop()
        //清除动画
        flipper.clearAnimation()
        for (index in 0 until flipper.childCount) {
            flipper.getChildAt(index)?.clearAnimation()
        }

        mInfo = info
        //设置位置
        for (viewInfo in items.withIndex()) {
            viewInfo.value.index = viewInfo.index
        }

        initMagicConfigInfo(magicConfigInfo)

        // Failures are collected locally so mFailedList still describes the shown views until the
        // swap.
        val newFailedList = arrayListOf<MagicViewInfo>()
        job = mCoroutine.launch {
            val map = items.map { viewInfo ->
                async {
                    val magicBoxLayout = MagicBoxLayout(context)
                    val errorCode = loadByUrl(magicBoxLayout, viewInfo)
                    if (errorCode == DSLParser.ErrorCode.SUCCESS) {
                        magicBoxLayout.gravity =
                            getAlign(info.align ?: 0)
                        magicBoxLayout.tag = viewInfo.index
                        magicBoxLayout
                    } else {
                        newFailedList.add(viewInfo)
                        null
                    }
                }
            }
            val finalList = map.awaitAll()
                .filterNotNull()
                .sortedBy { it.tag as? Int }

            // Every item failed, so the old content is dropped as well.
            if (finalList.isEmpty()) {
                onSmoothLoadAllFailed(loadStateListener)
                return@launch
            }

            // Flipping may have been restarted while loading, e.g. by a callNative start, so it is
            // stopped again before the swap.
            if (isFlipping()) stop()
            flipper.removeAllViews()

            for (item in finalList) {
                flipper.addView(item)
            }

            //按已添加的 View 的顺序重建成功列表
            mSuccessList.clear()
            val successList = arrayListOf<MagicViewInfo>()
            for (item in finalList) {
                ((item.tag as? Int)?.let { items.getOrNull(it) })?.let {
                    successList.add(it)
                }
            }

            mSuccessList.addAll(successList)
            mFailedList.clear()
            mFailedList.addAll(newFailedList)

            // Mirrors the tail of loadBanner: interval, direction, background, visibility, size,
            // result callback and optional auto-start.
            applyLoadedBannerConfig(info,loadStateListener)

        }
    }

    /**
     * Cancels any load in progress and destroys the coroutine scope before the view is detached,
     * so no load continues writing into this view.
     */
    override fun onDetachedFromWindow() {
        job?.cancel()
        mCoroutine.destroy()
        super.onDetachedFromWindow()
    }

}
