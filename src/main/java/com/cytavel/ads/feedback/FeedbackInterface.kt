package com.cytavel.ads.feedback

import com.cytavel.ads.dataservice.model.HBAdCreativeBean
import com.cytavel.ads.dataservice.model.HBAdSourcesBean

/**
 * What a template's "not interested" feedback does with the ad it was given for.
 */
interface FeedbackInterface {
    /** Removes one creative; true when the container still shows others. */
    fun removeItem(adInfo: HBAdCreativeBean?): Boolean

    /** Every creative was removed: the whole ad goes. */
    fun processAllDetele()

    fun feedbackPopDismiss()

    fun feedbackBtnClick()

    fun getAdSourcesBeanData(): HBAdSourcesBean
}
