package com.cytavel.ads.template.holder

import android.content.Context
import com.cytavel.ads.base.BaseAdView
import com.cytavel.ads.dataservice.model.HBAdCreativeBean
import com.cytavel.ads.dataservice.model.HBAdSourcesBean
import com.cytavel.ads.feedback.FeedbackInterface
import com.cytavel.ads.template.IOnTemplateDataChangedListener
import com.cytavel.ads.template.IOnTemplateInteractiveListener
import com.cytavel.ads.template.ITemplate
import com.cytavel.ads.template.base.BaseTemplate
import com.cytavel.ads.template.manager.HBAdTemplateManager
import com.cytavel.ads.template.type.TemplateType
import com.cytavel.ads.widget.IOnAdContainerHandler

/**
 * Builds the template of a creative from the templates registered in [manager], hands it the
 * listeners set here, binds the creative and tells the load listener; it keeps what it built for
 * onResume and release.
 */
class TemplateHolderCreator(private val manager: HBAdTemplateManager) {

    private var tracker: BaseAdView? = null
    private var adSourcesBean: HBAdSourcesBean? = null
    private var dataChangedListener: IOnTemplateDataChangedListener? = null
    private var loadListener: ITemplate.IOnTemplateLoadListener? = null
    private var interactiveListener: IOnTemplateInteractiveListener? = null
    private val templates = ArrayList<ITemplate>()

    /** The ad view that reports what the templates show. */
    fun setITracker(tracker: BaseAdView?) = apply { this.tracker = tracker }

    fun setAdSourceBean(adSourcesBean: HBAdSourcesBean?) = apply { this.adSourcesBean = adSourcesBean }

    fun setOnTemplateDataChangedListener(listener: IOnTemplateDataChangedListener?) = apply { dataChangedListener = listener }

    fun setOnTemplateLoadListener(listener: ITemplate.IOnTemplateLoadListener?) = apply { loadListener = listener }

    fun setOnTemplateInteractiveListener(listener: IOnTemplateInteractiveListener?) = apply { interactiveListener = listener }

    /**
     * The template for [creative] at [position]; null, reported as a load failure, when no template
     * is registered for its template id. [feedback] handles the template's feedback actions and
     * [card] the removal of the creative.
     */
    fun createTemplate(
        context: Context,
        position: Int,
        creative: HBAdCreativeBean,
        feedback: FeedbackInterface?,
        card: IOnAdContainerHandler?
    ): ITemplate? {
        val template = manager.getTemplate(context, creative.templateId)
        if (template == null) {
            loadListener?.onTemplateLoadFailed(3, "no template for ${creative.templateId}")
            return null
        }
        template.templateType = TemplateType(creative.templateId)
        (template as? BaseTemplate)?.let {
            it.creativeBean = creative
            it.position = position
        }
        template.bindImpid(adSourcesBean?.impid)
        template.setOnTemplateDataChangedListener(dataChangedListener)
        template.setOnTemplateInteractiveListener(interactiveListener ?: tracker)
        template.setOnOnAdContainerHandler(card)
        feedback?.let { template.setFeedbackClickListener(FeedbackClick(it, creative)) }
        templates.add(template)
        val async = template is BaseTemplate && template.loadsAsync
        if (async) (template as BaseTemplate).templateLoadListener = loadListener
        template.bindingData(creative.modeSegment)
        if (!async) loadListener?.onTemplateLoadSuccess(template)
        return template
    }

    fun onResume() {
        templates.forEach { (it as? BaseTemplate)?.onResume() }
    }

    fun release() {
        templates.forEach { it.release() }
        templates.clear()
    }

    /** Feedback on one creative: removing the last one removes the whole ad. */
    private class FeedbackClick(private val feedback: FeedbackInterface, private val creative: HBAdCreativeBean) :
        ITemplate.FeedbackClickListener {
        override fun feedbackBtnClick() = feedback.feedbackBtnClick()

        override fun feedbackItemClick(index: Int) {
            if (!feedback.removeItem(creative)) feedback.processAllDetele()
        }

        override fun onFeedbackPopDismiss() = feedback.feedbackPopDismiss()
    }
}
