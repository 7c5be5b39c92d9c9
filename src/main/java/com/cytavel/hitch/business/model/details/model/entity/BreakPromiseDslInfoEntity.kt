/*
 * Holds a DSL URL with typed image, text and color lists, and turns them into a one-view
 * MagicBannerInfo. isValid reports whether both parts are present; toMagicInfo does not check it.
 */
package com.cytavel.hitch.business.model.details.model.entity

import com.cytavel.biztoolkit.basis.obj.string.isNotNullOrEmpty
import com.cytavel.vehicle.ui.magicbanner.model.DslData
import com.cytavel.vehicle.ui.magicbanner.model.MagicBannerInfo
import com.cytavel.vehicle.ui.magicbanner.model.MagicViewInfo
import java.io.Serializable
import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class BreakPromiseDslInfoEntity(val breakPromisePriceDslInfo: BreakPromisePriceDslInfo? = null) : Serializable {

    fun toMagicInfo(): MagicBannerInfo {
        // A missing inner object gives a null URL and null data here, not an exception.
        val magicViewInfo = MagicViewInfo(null, breakPromisePriceDslInfo?.dslUrl, breakPromisePriceDslInfo?.breakPromisePriceDslData?.toDslData())
        return MagicBannerInfo(listOf(magicViewInfo))
    }

    /**
     * Lazy, so the check runs once, on first access; the properties are vals and cannot change
     * later.
     */
    val isValid: Boolean by lazy {
        // An empty dslUrl with data present still gives false.
        breakPromisePriceDslInfo?.dslUrl.isNotNullOrEmpty() && breakPromisePriceDslInfo?.breakPromisePriceDslData != null
    }

    data class BreakPromisePriceDslInfo(val dslUrl: String = "", val breakPromisePriceDslData: BreakPromisePriceDslData? = null) : Serializable
    data class BreakPromisePriceDslData(val type: Int = 0, val imgs: List<String> = listOf(), val texts: List<String> = listOf(), val colors: List<String> = listOf()) : Serializable {
        /**
         * Stores each field in DslData under the keys imgs, texts, type and colors.
         */
        fun toDslData(): DslData {
            return DslData().apply {
                put("imgs", imgs)
                put("texts", texts)
                put("type", type)
                put("colors", colors)
            }
        }
    }
}
