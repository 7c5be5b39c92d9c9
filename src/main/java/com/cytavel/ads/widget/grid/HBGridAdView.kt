/*
 * Grid ad view that builds a GridLayoutView through hbContainerManager when constructed, then
 * waits for its view model to publish an ad source. Loading starts in loadAdFormTactics, which
 * passes the ad unit id, tactics and this view to the view model. When a published impid matches
 * the view's tag, the data is verified and rendered through refreshData, and the listener is told
 * it loaded. A verification failure goes to onExceptionListener instead. The listener from
 * setOnAdEventListener gets load and failure callbacks and is also registered for clicks.
 */
package com.cytavel.ads.widget.grid

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.cytavel.ads.annotation.BindViewModel
import com.cytavel.ads.base.AdClickListener
import com.cytavel.ads.base.BaseAdView
import com.cytavel.ads.base.OnAdEventListener
import com.cytavel.ads.base.view.GridLayoutView
import com.cytavel.ads.dataservice.Tactics
import com.cytavel.ads.dataservice.model.HBAdCreativeBean
import com.cytavel.ads.dataservice.model.HBAdSourcesBean
import com.cytavel.ads.provider.HBItemRoudHelper
import com.cytavel.ads.template.ITemplate
import com.cytavel.ads.widget.HBAdViewModel

@Deprecated("", ReplaceWith("HBContainerAdView"))
class HBGridAdView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    BaseAdView(context, attrs, defStyleAttr) {

    @BindViewModel
    internal lateinit var viewModel: HBGridAdViewModel

    internal var adGridEventListener: OnAdGridEventListener? = null

    private val hbItemRoudHelper = HBItemRoudHelper(context, attrs)

    private var gridLayout: GridLayoutView? = null

    /**
     * This block must stay below the field declarations, because Kotlin runs initializers in
     * order. If it ran first, the gridLayout = null initializer would wipe out the grid that
     * initView creates, and hbItemRoudHelper would not yet exist.
     */
    init {
        initView()
        initObserver()
    }

    /**
     * open viewModel observer.
     */
    private fun initObserver() {
        // Data for another ad unit is dropped, since tag holds the id set in setAdUnitIdTag and
        // only a matching impid is rendered.
        viewModel.adsSourcesBean.observe(lifecycleOwner) { it ->
            if (tag != it.impid) return@observe
            // verifyData takes a success lambda, which renders the grid and then notifies the
            // listener, and a failure lambda that routes the code and message to
            // onExceptionListener.
            hbContainerManager.verifyData(it, {
                refreshData(it)
                adGridEventListener?.onAdLoaded()
            }, { code, msg ->
                onExceptionListener(code, msg)
            })
        }
    }

    private fun initView() {
        // remove old view.
        gridLayout?.let {
            // The old grid is removed only while it is still a child of this container; otherwise
            // the reference is simply overwritten below.
            if (this == it.parent) {
                removeView(it)
                gridLayout = null
            }
        }

        gridLayout =
            hbContainerManager.initView(this, 8) as GridLayoutView
        gridLayout?.setParentContainer(this)
        gridLayout?.setItemRoundCorner(hbItemRoudHelper)
        // The grid spans the full width, and its height follows its content.
        addView(
            gridLayout,
            FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        )
    }

    /**
     * 渲染界面
     */
    internal fun refreshData(adSourcesBean: HBAdSourcesBean?) {
        // The bean is stored before redrawing, and passing null clears the rendered grid (see
        // onExceptionListener).
        this.adSourcesBean = adSourcesBean
        // 刷新界面
        gridLayout?.let {
            hbContainerManager.refreshUI(it, adSourcesBean)
        }
    }

    /**
     * Gives the grid view its own view model type, with no members beyond those of HBAdViewModel.
     */
    internal class HBGridAdViewModel : HBAdViewModel()

    /**
     * 对外的事件监听
     */
    open class OnAdGridEventListener : OnAdEventListener(), AdClickListener {
        /**
         * Both click overloads default to empty bodies, so subclasses override only the callbacks
         * they need.
         */
        @Deprecated("", ReplaceWith("onAdClicked(view,position, creative)"))
        override fun onAdClicked(position: Int, creative: HBAdCreativeBean) {
        }

        override fun onAdClicked(view: View, position: Int, creative: HBAdCreativeBean) {

        }
    }

    override fun loadAdFormTactics(tactics: Tactics, context: Any?) {
        // Results come back through the adsSourcesBean observer set up in initObserver, not from
        // this call.
        viewModel.loadAd(adUnitId, context, tactics, this)
    }

    override fun loadAdFormTactics(
        tactics: Tactics,
        context: Any?,
        adSourcesBean: HBAdSourcesBean?
    ) {
    }

    /**
     * 加载广告失败
     */
    fun loadFail(errorCode: Int, message: String?) {
        // Only notifies the listener and leaves any rendered grid untouched.
        adGridEventListener?.onAdFailedToLoad(errorCode, message)
    }

    //  广告加载异常
    override fun onExceptionListener(code: Int, msg: String, extra: HashMap<String, String>?) {
        // Code 1 clears the grid by rendering null, while other codes keep the current content.
        // The listener is notified before the base class handles the error.
        if (code == 1) {
            refreshData(null)
        }
        adGridEventListener?.onAdFailedToLoad(code, msg)
        super.onExceptionListener(code, msg, extra)
    }

    override fun setAdUnitIdTag(adUnitId: String?) {
        // This tag is what the observer compares with each incoming impid.
        tag = adUnitId
    }

    fun setCustomTemplate(
        templateId: String,
        template: Class<*>,
        templateClickListener: ITemplate.InsertClickListener? = null
    ): HBGridAdView {
        // Returns this view so calls can be chained.
        hbContainerManager.setCustomTemplate(templateId, template, templateClickListener)
        return this
    }

    fun setOnAdEventListener(gridAdListener: OnAdGridEventListener?): HBGridAdView {
        this.adGridEventListener = gridAdListener
        // The same object also receives clicks, because OnAdGridEventListener implements
        // AdClickListener.
        setOnAdClickListener(adGridEventListener)
        return this
    }

}
