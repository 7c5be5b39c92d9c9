package com.cytavel.ads.widget

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.cytavel.ads.base.BaseAdView
import com.cytavel.ads.base.view.GridLayoutView
import com.cytavel.ads.dataservice.model.HBAdCreativeBean
import com.cytavel.ads.dataservice.model.HBAdSourcesBean
import com.cytavel.ads.dataservice.model.HBErrorCode
import com.cytavel.ads.platforms.HBAdLoaderManager
import com.cytavel.ads.template.ITemplate
import com.cytavel.ads.template.manager.HBAdTemplateManager
import com.cytavel.ads.template.base.BaseTemplate
import com.cytavel.ads.template.type.TemplateType

/**
 * Builds an ad view's content: the container view of its slot, and a template for each creative,
 * made from the template class registered for the creative's template id.
 */
class HBContainerManager {

    private class CustomTemplate(val clazz: Class<*>, val clickListener: ITemplate.InsertClickListener?)

    private val customTemplates = HashMap<String, CustomTemplate>()

    /** The templates every ad view knows (image, gif, lottie); a view's custom template of the same id comes first. */
    private val templateManager = HBAdTemplateManager()

    /** The loaders of the third-party creatives of the ad shown, one per creative. */
    val thirdAdLoaderManager = HBAdLoaderManager()

    private var enableAdsSize = false

    /** Whether preloads size third-party ads by the slot's delivered aspect ratio. */
    fun hasEnableAdsSize() = enableAdsSize

    fun setEnableAdsSize(hasEnable: Boolean) {
        enableAdsSize = hasEnable
    }

    /** Makes the loaders of [adSourcesBean]'s creatives, reporting to [view]. */
    fun initThirdAdLoaderManager(view: BaseAdView, adSourcesBean: HBAdSourcesBean) {
        thirdAdLoaderManager.initLoader(view.context, adSourcesBean)
        thirdAdLoaderManager.bindTracker(view)
    }

    /** Registers [template] (an [ITemplate] with a Context constructor) for [templateId]. */
    fun setCustomTemplate(templateId: String, template: Class<*>, templateClickListener: ITemplate.InsertClickListener?) {
        customTemplates[templateId] = CustomTemplate(template, templateClickListener)
    }

    /** The container that holds the templates of a slot; each slot type lays its items in a grid. */
    fun initView(parent: ViewGroup, slotType: Int?): View = GridLayoutView(parent.context)

    /**
     * Keeps the creatives that a template is registered for: none at all is no data, creatives
     * without any template are a missing template; both go to [error] with the code.
     */
    fun verifyData(
        adSourcesBean: HBAdSourcesBean,
        success: (HBAdSourcesBean) -> Unit,
        error: (Int, String) -> Unit
    ) {
        val creatives = adSourcesBean.creative
        if (creatives.isNullOrEmpty()) {
            error(HBErrorCode.ErrorCodeNoData, "no ad for ${adSourcesBean.impid}")
            return
        }
        val shown = creatives.filter { customTemplates.containsKey(it.templateId) || templateManager.templateMap.containsKey(it.templateId) }
        if (shown.isEmpty()) {
            error(HBErrorCode.ErrorCodeNoTemplate, "no template for ${creatives.map { it.templateId }}")
            return
        }
        adSourcesBean.creative = shown
        success(adSourcesBean)
    }

    /** Shows the creatives of [adSourcesBean] in [view], one template each; null clears it. */
    fun refreshUI(view: View, adSourcesBean: HBAdSourcesBean?) {
        if (view !is GridLayoutView) return
        val templates = adSourcesBean?.creative?.mapIndexedNotNull { index, creative ->
            createTemplate(view.context, creative, adSourcesBean, view.parentContainer)?.also {
                (it as? BaseTemplate)?.position = index
            }
        }
        view.setTemplates(templates ?: emptyList())
    }

    private fun createTemplate(context: Context, creative: HBAdCreativeBean, source: HBAdSourcesBean, parent: BaseAdView?): ITemplate? {
        val custom = customTemplates[creative.templateId]
        val template = custom?.let { it.clazz.getConstructor(Context::class.java).newInstance(context) as ITemplate }
            ?: templateManager.getTemplate(context, creative.templateId) ?: return null
        template.templateType = TemplateType(creative.templateId)
        (template as? BaseTemplate)?.let {
            it.creativeBean = creative
            it.plNativeAdLoader = thirdAdLoaderManager.getAdLoader(creative)
            it.mITracker = parent
        }
        template.bindImpid(source.impid)
        template.setInsertCLickListener(custom?.clickListener)
        template.setOnOnTemplateClickListener(parent)
        template.setOnTemplateInteractiveListener(parent)
        template.setOnTemplateDataChangedListener(parent)
        template.bindingData(creative.modeSegment)
        return template
    }
}
