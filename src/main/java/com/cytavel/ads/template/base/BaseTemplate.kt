package com.cytavel.ads.template.base

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.cytavel.ads.adapters.IAdsItemClosedAdapter
import com.cytavel.ads.base.ITracker
import com.cytavel.ads.dataservice.model.HBAdCreativeBean
import com.cytavel.ads.dataservice.model.HBAdSourcesBean
import com.cytavel.ads.platforms.IPLAdLoader
import com.cytavel.ads.provider.HBItemRoudHelper
import com.cytavel.ads.template.IOnTemplateDataChangedListener
import com.cytavel.ads.template.IOnTemplateInteractiveListener
import com.cytavel.ads.template.ITemplate
import com.cytavel.ads.template.type.TemplateType
import com.cytavel.ads.widget.IOnAdContainerHandler
import com.cytavel.ads.widget.IOnTemplateClickListener

/**
 * The view every ad template is: it keeps the creative it shows, its position among the unit's
 * creatives and the listeners its container hands it, and reports clicks and removals to them.
 */
abstract class BaseTemplate @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), ITemplate {

    override val view: View
        get() = this

    override var templateType: TemplateType = TemplateType(TemplateType.TEMP_EMPTY)

    /** The creative shown, set by whoever builds the template before bindingData. */
    var creativeBean: HBAdCreativeBean? = null

    /** The creative's index in its ad unit, passed with each click. */
    var position: Int = 0

    protected var impId: String? = null
    protected var templateClickListener: IOnTemplateClickListener? = null
    protected var dataChangedListener: IOnTemplateDataChangedListener? = null
    protected var adContainerHandler: IOnAdContainerHandler? = null
    protected var feedbackListener: ITemplate.FeedbackClickListener? = null
    protected var insertListener: ITemplate.InsertClickListener? = null
    protected var interactiveListener: IOnTemplateInteractiveListener? = null
    protected var itemRoudHelper: HBItemRoudHelper? = null

    /** Told when the template has drawn its creative; set only on templates that load on their own. */
    var templateLoadListener: ITemplate.IOnTemplateLoadListener? = null

    /** The loader of the creative's third-party ad, for templates that show one. */
    var plNativeAdLoader: IPLAdLoader? = null

    /** Where a third-party template reports its ad's shows, clicks and failures. */
    var mITracker: ITracker? = null

    /** Whether bindingData finishes later and reports through [templateLoadListener] itself. */
    open val loadsAsync: Boolean = false

    /** The page showing the template is shown again. */
    open fun onResume() {
    }

    override fun processRecommendTag(isInsert: Boolean, showTxt: String?) {
    }

    override fun processFeedbackView(adEntryGuide: Int, adSources: List<HBAdSourcesBean.AdFeedbackBean>) {
    }

    override fun bindImpid(impId: String?) {
        this.impId = impId
    }

    override fun release() {
        removeAllViews()
    }

    override fun setOnOnTemplateClickListener(onOnTemplateClickListener: IOnTemplateClickListener?) {
        templateClickListener = onOnTemplateClickListener
    }

    override fun setOnTemplateDataChangedListener(onTemplateDataChangedListener: IOnTemplateDataChangedListener?) {
        dataChangedListener = onTemplateDataChangedListener
    }

    override fun setItemRoundCorner(itemRoudHelper: HBItemRoudHelper?) {
        this.itemRoudHelper = itemRoudHelper
    }

    override fun setOnOnAdContainerHandler(onAdContainerHandler: IOnAdContainerHandler?) {
        adContainerHandler = onAdContainerHandler
    }

    override fun setFeedbackClickListener(feedbackClickListener: ITemplate.FeedbackClickListener?) {
        feedbackListener = feedbackClickListener
    }

    override fun setInsertCLickListener(insertClickListener: ITemplate.InsertClickListener?) {
        insertListener = insertClickListener
    }

    override fun setOnTemplateInteractiveListener(onTemplateInteractiveListener: IOnTemplateInteractiveListener?) {
        interactiveListener = onTemplateInteractiveListener
    }

    /** A click on the creative: the insert listener gets the creative, the click listener its link. */
    protected fun performAdClick(clicked: View) {
        insertListener?.onClick(clicked, creativeBean)
        templateClickListener?.onAdClicked(clicked, position, creativeBean?.link)
    }

    /** Drops the creative from its container. */
    fun removeItem(creative: HBAdCreativeBean?) {
        adContainerHandler?.removeAdCardItem(creative)
    }

    fun onTemplateCloseAdClick(adapter: IAdsItemClosedAdapter) {
        interactiveListener?.onTemplateCloseAdClick(adapter)
    }
}
