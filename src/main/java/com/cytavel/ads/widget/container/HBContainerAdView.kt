/*
 * Hosts one ad container view and drives it from load request to display. Load calls go to the
 * view model; its sources LiveData is watched by a lazily built observer that drops any result
 * whose impid differs from this view's tag, preprocesses the rest through the preload manager and
 * then builds or swaps the single child container view, clips it, rounds its corners and hands it
 * the data once verified. Failures at any stage end in onExceptionListener, which clears the
 * children on code 1 and tells the event listener. While a feedback close view is shown, touches
 * on the container are passed to the child under the finger; release must be called to detach the
 * observer.
 */
package com.cytavel.ads.widget.container

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import com.cytavel.ads.adapters.IAdsItemClosedAdapter
import com.cytavel.ads.adapters.IAdsResponseAdapter
import com.cytavel.ads.annotation.BindViewModel
import com.cytavel.ads.base.AdClickListener
import com.cytavel.ads.base.AdInteractiveListener
import com.cytavel.ads.base.BaseAdView
import com.cytavel.ads.base.OnAdEventListener
import com.cytavel.ads.base.view.GridLayoutView
import com.cytavel.ads.base.view.banner.BannerViewPager
import com.cytavel.ads.base.view.slidead.AdsRecyclerView
import com.cytavel.ads.dataservice.Tactics
import com.cytavel.ads.dataservice.datacache.HBAdContentCache
import com.cytavel.ads.dataservice.model.HBAdCreativeBean
import com.cytavel.ads.dataservice.model.HBAdSourcesBean
import com.cytavel.ads.ext.dp2px
import com.cytavel.ads.ext.visible
import com.cytavel.ads.provider.HBItemRoudHelper
import com.cytavel.ads.provider.ItemRoudMethodInterface
import com.cytavel.ads.template.ITemplate
import com.cytavel.ads.widget.HBAdViewModel
import com.cytavel.hellobikeatlas.R

class HBContainerAdView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BaseAdView(
    context, attrs, defStyleAttr
), ItemRoudMethodInterface {

    private var containerView: View? = null
    /**
     * Created on first use, so hbContainerManager is read then rather than at construction; the
     * observer is the only caller shown.
     */
    internal val hbPreloadManager: HBPreloadManager by lazy {
        val hbPreloadManager = HBPreloadManager(hbContainerManager)
        hbPreloadManager
    }

    /**
     * The init block reads this field, so it has to be assigned by the time the init block runs,
     * or the lateinit access throws.
     */
    @BindViewModel
    internal lateinit var viewModel: HBContainerAdViewModel

    /**
     * Holds the corner and stroke settings; refreshView passes it to each new container view.
     */
    private var hbItemRoudHelper: HBItemRoudHelper = HBItemRoudHelper(
        context,
        attrs
    )

    /**
     * Returns the visible child whose on-screen bounds contain the given raw point.
     */
    private fun checkChildTouch(x: Float, y: Float): View? {
        val location = IntArray(2)
        try {
            val childCount: Int = childCount
            if (childCount > 0) {
                var i = 0
                while (true) {
                    val i2 = i + 1
                    val childAt: View = getChildAt(i)
                    if (childAt.visibility == View.VISIBLE) {
                        childAt.getLocationOnScreen(location)
                        if (x >= location[0] && y > location[1] && x <= (location[0] + childAt.width) && y <= (location[1] + childAt.height)) {
                            return childAt
                        }
                    }
                    if (i2 >= childCount) {
                        return null
                    }
                    i = i2
                }
            }
        } catch (e: Exception) {
        }
        return null
    }

    /**
     * The third-party loader manager is set up and the view built before verification, so the
     * child is in place when refreshData fills it; onAdLoaded fires only after verification
     * passes, and an exception from that callback is caught so it cannot break the refresh.
     */
    private fun refreshContainerView(hbAdSourcesBean: HBAdSourcesBean?, refreshCloseView: Boolean) {
        if (null == hbAdSourcesBean) {
            return
        }
        hbContainerManager.initThirdAdLoaderManager(this, hbAdSourcesBean)
        val ext = hbAdSourcesBean.ext
        refreshView(ext?.slotType, hbAdSourcesBean, refreshCloseView)
        hbContainerManager.verifyData(hbAdSourcesBean, { hbAdSourcesBean ->
            refreshData(hbAdSourcesBean)
            try {
                adHBContainerAdViewEventListener?.onAdLoaded()
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }) { code, errorMessage ->
            onExceptionListener(code, errorMessage)
        }
    }

    /**
     * The sources are stored before the UI refresh; nothing is drawn while containerView is still
     * null.
     */
    private fun refreshData(adSourcesBean: HBAdSourcesBean) {
        setAdSourcesBean(adSourcesBean)
        containerView?.let {
            hbContainerManager.refreshUI(
                it, adSourcesBean
            )
        }
    }

    /**
     * The child is added at full width (-1) with wrapped height (-2). An existing child is kept
     * unless it is no longer containerView or refreshCloseView is true; in those cases a new
     * container view is built and replaces every child, so the clip view is set up again for it.
     * Corners are applied on every call.
     */
    private fun refreshView(
        slotType: Int?, hbAdSourcesBean: HBAdSourcesBean?, refreshCloseView: Boolean
    ) {
        if (containerView == null) {
            containerView = hbContainerManager.initView(this, slotType)
        }
        if (childCount == 0) {
            visible()
            addView(containerView, FrameLayout.LayoutParams(-1, -2))
            hbContainerManager.setClipView(
                this, hbAdSourcesBean, containerView, clipConfig
            )
        } else if (getChildAt(0) != containerView || refreshCloseView) {
            containerView = hbContainerManager.initView(this, slotType)
            visible()
            removeAllViews()
            addView(containerView, FrameLayout.LayoutParams(-1, -2))
            hbContainerManager.setClipView(
                this, hbAdSourcesBean, containerView, clipConfig
            )
        }

        setItemRoundCorner(hbItemRoudHelper)
    }

    /**
     * 自定义模板
     */
    fun setCustomTemplate(
        templateId: String, template: Class<*>,
        templateClickListener: ITemplate.InsertClickListener? = null
    ): HBContainerAdView {
        // Returns this so calls can be chained.
        hbContainerManager.setCustomTemplate(templateId, template, templateClickListener)
        return this
    }


    class HBContainerAdViewModel : HBAdViewModel()


    private val observer: Observer<HBAdSourcesBean> by lazy {
        Observer<HBAdSourcesBean> {
            // The tag holds the ad unit id given to setAdUnitIdTag; a result for another impid is
            // dropped, so several views that share the view model only show their own ads.
            if (tag != it.impid) {
                return@Observer
            }
            // Preprocessing comes first; refreshContainerView is then called with the sources this
            // observer received, not with the callback's argument, and refreshCloseView false, so
            // an existing matching child is reused.
            hbPreloadManager.pretreatmentDataWithCallback(this@HBContainerAdView,
                it,
                { _ ->
                    refreshContainerView(it, false)
                },
                { code, errorMessage ->
                    onExceptionListener(
                        code, errorMessage
                    )
                })
        }
    }

    init {
        // The observer follows lifecycleOwner and is removed again in release.
        viewModel.adsSourcesBean.observe(lifecycleOwner, observer)
    }


    override fun onTouchEvent(event: MotionEvent?): Boolean {
        if (event == null) {
            return false
        }

        // When no feedback container is shown, or the icon sits inside the container, the event is
        // not consumed here.
        return if (!hbContainerManager.isShowContainerFeedback(
                getAdSourcesBean(), clipConfig
            ) || true == clipConfig?.isIconInternalContainer
        ) {
            false
        } else {
            val checkChildTouch = checkChildTouch(event.rawX, event.rawY)
            if (checkChildTouch != null) {
                // The event is moved to the centre of the hit child in that child's own
                // coordinates, so a child 300 by 100 receives (150, 50) whatever point was
                // touched; this returns the child's answer and skips the view's own handling.
                event.setLocation(
                    (checkChildTouch.width / 2).toFloat(),
                    (checkChildTouch.height / 2).toFloat()
                )
                return checkChildTouch.dispatchTouchEvent(event);
            }
            super.onTouchEvent(event)
        }
    }


    fun hasCache(adUnitId: String?): Boolean {
        return viewModel.hasCache(adUnitId)
    }

    fun hasEnableAdsSize(): Boolean {
        return hbContainerManager.hasEnableAdsSize()
    }

    fun setEnableAdsSize(hasEnable: Boolean) {
        hbContainerManager.setEnableAdsSize(hasEnable)
    }

    /**
     * Re-renders with a newly built container view only when the loaded ad belongs to this view's
     * tag and the manager says the feedback view should be shown with the new config.
     */
    fun refreshCloseView(clipConfig: ClipConfig?) {
        // The config is stored before the checks below, so it is kept even when no ad is loaded
        // yet or no refresh happens.
        this.clipConfig = clipConfig
        getAdSourcesBean()?.apply {
            if (this@HBContainerAdView.tag != impid) {
                return
            }
            if (!hbContainerManager.isShowContainerFeedback(getAdSourcesBean(), clipConfig)) {
                return
            }
            refreshContainerView(this, true)
        }
    }

    /**
     * Loads the ad unit through the view model, with this view as the fourth argument.
     */
    override fun loadAdFormTactics(tactics: Tactics, any: Any?) {
        viewModel.loadAd(adUnitId, any, tactics, this)
    }

    override fun loadAdFormTactics(tactics: Tactics, any: Any?, partnerData: HBAdSourcesBean?) {
        viewModel.loadAd(adUnitId, any, tactics, this, partnerData)
    }

    /** Loads the ad unit's ads from the ad service and keeps the answer in the ad content cache. */
    fun loadAdAndCache() {
        // Always reads from the network, whatever tactic the other load calls use.
        viewModel.loadAd(adUnitId, null, Tactics.ReadNet, this, cache = true)
    }

    /** Shows the ad unit's ad kept in the ad content cache, without a request; nothing when none is kept. */
    fun loadCacheAd() {
        // Returns early, with no request, when adUnitId is null or no content is kept for it;
        // otherwise the kept sources take the argument slot that the partnerData overload fills.
        val cached = adUnitId?.let { HBAdContentCache.contentForImpId(it) } ?: return
        viewModel.loadAd(adUnitId, null, Tactics.ReadNet, this, cached)
    }

    /**
     * Only reports to the listener; the view itself is left unchanged.
     */
    fun loadFail(errorCode: Int, message: String?) {
        adHBContainerAdViewEventListener?.onAdFailedToLoad(errorCode, message)
    }

    override fun onCallNative(params: Map<String, Any?>) {
        super.onCallNative(params)
        adHBContainerAdViewEventListener?.onCallNative(params)
    }

    override fun onExceptionListener(errorCode: Int, message: String, extra: HashMap<String, String>?) {
        // Error code 1 also clears the shown ad; other codes leave the current children in place.
        if (errorCode == 1) {
            removeAllViews()
        }
        // A throwing listener cannot stop the base class from receiving the error.
        try {
            adHBContainerAdViewEventListener?.onAdFailedToLoad(errorCode, message)
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        super.onExceptionListener(errorCode, message, extra)
    }

    override fun onInteractiveResult(adapter: IAdsResponseAdapter) {
        super.onInteractiveResult(adapter)
        adHBContainerAdViewEventListener?.onAdInteractiveResult(adapter)
    }


    override fun onTemplateCloseAdClick(adapter: IAdsItemClosedAdapter) {
        super.onTemplateCloseAdClick(adapter)
        // Listener exceptions are dropped without any logging.
        try {
            adHBContainerAdViewEventListener?.onAdsItemClosed(adapter)
        } catch (e: Throwable) {
        }
    }

    private var adHBContainerAdViewEventListener: OnHBContainerAdViewEventListener? = null

    /**
     * The same object is registered as the click listener too, so one subclass gets events, clicks
     * and interactive results.
     */
    fun setOnAdEventListener(containerAdListener: OnHBContainerAdViewEventListener?): HBContainerAdView {
        adHBContainerAdViewEventListener = containerAdListener
        setOnAdClickListener(containerAdListener)
        return this
    }


    /**
     * Every method is an empty default; subclasses override only the events they need.
     */
    open class OnHBContainerAdViewEventListener : OnAdEventListener(), AdClickListener,
        AdInteractiveListener {
        @Deprecated("", ReplaceWith("onAdClicked(view,position, creative)"))
        override fun onAdClicked(position: Int, creative: HBAdCreativeBean) {
        }

        override fun onAdClicked(view: View, position: Int, creative: HBAdCreativeBean) {
        }


        open fun onCallNative(params: Map<String, Any?>) {

        }

        open fun onAdsItemClosed(adapter: IAdsItemClosedAdapter) {

        }

        override fun onAdInnerClick(url: String) {
        }

        override fun onAdInteractiveResult(adapter: IAdsResponseAdapter) {
        }

        open fun onRenderSuccess() {}

        open fun onRenderFail() {}

        open fun onAdExposure() {}

        open fun onAdDismissed() {}

        open fun onAdClick() {}
    }


    /**
     * The corner setters below only change hbItemRoudHelper; containerView gets the helper in
     * refreshView or through setItemRoundCorner.
     */
    override fun setItemRadius(radiusDp: Float) {
        hbItemRoudHelper.setItemRadius(radiusDp)
    }

    override fun setItemRadius(
        radiusTopLeftDp: Float,
        radiusTopRightDp: Float,
        radiusBottomLeftDp: Float,
        radiusBottomRightDp: Float
    ) {
        hbItemRoudHelper.setItemRadius(
            radiusTopLeftDp, radiusTopRightDp, radiusBottomLeftDp,
            radiusBottomRightDp
        )
    }

    override fun setItemRadiusBottom(radiusDp: Float) {
        hbItemRoudHelper.setItemRadiusBottom(radiusDp)
    }

    override fun setItemRadiusBottomLeft(radiusDp: Float) {
        hbItemRoudHelper.setItemRadiusBottomLeft(radiusDp)
    }

    override fun setItemRadiusBottomRight(radiusDp: Float) {
        hbItemRoudHelper.setItemRadiusBottomRight(radiusDp)
    }

    override fun setItemRadiusLeft(radiusDp: Float) {
        hbItemRoudHelper.setItemRadiusLeft(radiusDp)
    }

    override fun setItemRadiusRight(radiusDp: Float) {
        hbItemRoudHelper.setItemRadiusRight(radiusDp)
    }

    override fun setItemRadiusTop(radiusDp: Float) {
        hbItemRoudHelper.setItemRadiusTop(radiusDp)
    }

    override fun setItemRadiusTopLeft(radiusDp: Float) {
        hbItemRoudHelper.setItemRadiusTopLeft(radiusDp)
    }

    override fun setItemRadiusTopRight(radiusDp: Float) {
        hbItemRoudHelper.setItemRadiusTopRight(radiusDp)
    }

    /**
     * Only grid, banner pager and recycler container views take the helper; any other kind of
     * container view, or none, is left as is.
     */
    fun setItemRoundCorner(itemHBItemRoudHelper: HBItemRoudHelper): HBContainerAdView {
        if (containerView is GridLayoutView) {
            (containerView as GridLayoutView).setItemRoundCorner(itemHBItemRoudHelper)
        }
        if (containerView is BannerViewPager) {
            (containerView as BannerViewPager).setItemRoundCorner(itemHBItemRoudHelper)
        }

        if (containerView is AdsRecyclerView) {
            (containerView as AdsRecyclerView).setItemRoundCorner(itemHBItemRoudHelper)
        }
        return this
    }

    override fun setItemStrokeWidthColor(width: Float, radius: Float, color: Int) {
        hbItemRoudHelper.setItemStrokeWidthColor(width, radius, color)
    }

    /**
     * Sets the tag that the observer and refreshCloseView compare with each result's impid.
     */
    override fun setAdUnitIdTag(adUnitId: String?) {
        tag = adUnitId
    }

    /**
     * After this, results posted by the view model no longer reach this view.
     */
    fun release() {
        onDestroy()
        viewModel.adsSourcesBean.removeObserver(observer)
    }

    enum class IndicatorType {
        TYPE_CIRCLE, TYPE_BAR
    }

    /**
     * Default indicator settings; every field can be changed after construction.
     */
    class IndicatorConfig(context: Context) {
        var unSelectedIndicatorColor =
            ContextCompat.getColor(context, R.color.hb_ad_color_10a_12161a)
        var selectedIndicatorColor: Int = Color.WHITE
        var type: IndicatorType = IndicatorType.TYPE_BAR
        var indicatorVisible: Boolean = true
        var bottomMargin = 8f
        var horizontalSpace = 10f
    }

    var indicatorConfig: IndicatorConfig? = null

    /**
     * Read by refreshView, onTouchEvent and refreshCloseView; null means no clip settings were
     * given.
     */
    var clipConfig: ClipConfig? = null

    /**
     * Default size of the close icon is 30 dp on each side, converted to pixels when the object is
     * created; when isIconInternalContainer is true, onTouchEvent does not forward touches.
     */
    class ClipConfig {
        var isIconInternalContainer = false
        var closeResource = R.mipmap.ad_icon_feedback_close
        var width = 30.dp2px
        var height = 30.dp2px
        var gravity = Gravity.START
        var sideCenter = false
        var mainShaftMargin = 0
        var sideShaftMargin = 0
    }

}
