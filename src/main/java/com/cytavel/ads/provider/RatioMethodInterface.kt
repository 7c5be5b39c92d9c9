package com.cytavel.ads.provider

/**
 * A view whose size follows a width-to-height ratio; see [HBRatioHelper] for the forms.
 */
interface RatioMethodInterface {
    fun setDimensionRatio(dimensionRatio: String?)
    fun setDimensionRatioSide(ratioSide: String?)
    fun setDimensionRatioValue(ratioValue: String?)
}
