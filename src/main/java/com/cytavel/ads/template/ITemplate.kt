/*
 * Defines what every ad template provides: its view and type, data binding, release, and setters
 * for listeners, corner rounding and container handling. Nested interfaces declare callbacks for
 * template loading, feedback and insert clicks, plus two capability types a template can also
 * implement.
 */
package com.cytavel.ads.template

import android.view.View

import com.cytavel.ads.dataservice.model.HBAdSourcesBean
import com.cytavel.ads.dataservice.model.TemplateBean
import com.cytavel.ads.provider.HBItemRoudHelper
import com.cytavel.ads.template.type.TemplateType
import com.cytavel.ads.widget.IOnAdContainerHandler
import com.cytavel.ads.widget.IOnTemplateClickListener

import java.util.HashMap

interface ITemplate {
    val view: View
    var templateType: TemplateType
    fun bindingData(templateBean: TemplateBean?)

    fun processRecommendTag(isInsert: Boolean,showTxt: String?)
    fun processFeedbackView(adEntryGuide: Int, adSources: List<HBAdSourcesBean.AdFeedbackBean>)
    fun bindImpid(impId: String?)

    fun release()

    fun setOnOnTemplateClickListener(onOnTemplateClickListener: IOnTemplateClickListener?)

    fun setOnTemplateDataChangedListener(onTemplateDataChangedListener: IOnTemplateDataChangedListener?)

    fun setItemRoundCorner(itemRoudHelper: HBItemRoudHelper?)

    fun setOnOnAdContainerHandler(onAdContainerHandler: IOnAdContainerHandler?)

    fun setFeedbackClickListener(feedbackClickListener: FeedbackClickListener?)

    fun setInsertCLickListener(insertClickListener: InsertClickListener?)

    fun setOnTemplateInteractiveListener(onTemplateInteractiveListener: IOnTemplateInteractiveListener?)

    interface IOnTemplateLoadListener {
        fun onTemplateLoadSuccess(template: ITemplate)
        // extra defaults to null, so callers can report a failure with only a code and message.
        fun onTemplateLoadFailed(code: Int, message: String?,extra: HashMap<String,String>? = null)
    }

    interface IPLAdBannerPreload{
        /**
         * Defaults to false; implementers such as the feed template return true once their ad view
         * is attached.
         */
        fun hasLoaded() = false
    }

    /**
     * Has no members; implementing it only marks a template so that an is check can single it out.
     */
    interface IPLAdTemplate

    interface FeedbackClickListener {
        fun feedbackBtnClick()
        fun feedbackItemClick(index: Int)
        fun onFeedbackPopDismiss()
    }

    interface InsertClickListener {
        /**
         * data defaults to null when a click carries no payload.
         */
        fun onClick(view: View?, data: Any? = null)
    }
}
