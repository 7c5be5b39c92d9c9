/*
 * Holds the styling and content of a rich text block as a serializable, JSON-mapped value:
 * block-wide defaults, a list of per-segment details, optional auto-size bounds and an outer
 * border. Every field has a default, so an instance can be built empty and then filled by a
 * deserializer or by setters. Equality and hashing cover the constructor fields plus the two
 * auto-size bounds but leave out the border fields.
 */
package com.cytavel.vehicle.ui.richtextview

import java.io.Serializable
import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * Unknown JSON keys are skipped instead of causing a failure, and keys missing from the input keep
 * the defaults below.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class RichTextEntity(
    var textAlign: Int = TextAlignType.LEFT.type,
    var lineSpacing: Float = 1f,
    var maxLines: Int = Int.MAX_VALUE,
    var ellipsize: Int = EllipsizeMode.END.type,
    var allClickFlag: Boolean = false,
    var defaultTextColor: String = "#242629",
    var defaultTextBgColor: String = "",
    var defaultTextFontSize: Float = 14f,
    var defaultTextFontName: String = "",
    var defaultTextFontWeight: String = "",
    var richTextDetailList: List<RichTextDetail> = listOf()
) : Serializable {

    // Not part of the constructor or copy(), but still taken into account by equals() and hashCode()
    var autoTextSizeMax: Int = 0
    var autoTextSizeMin: Int = 0

    // 整体边框，outBorderWidth > 0 时生效
    var outBorderWidth: Float = 0f
    /**
     * The border fields from here down are not read by equals() or hashCode(), so two entities
     * that differ only in border settings compare equal.
     */
    var outBorderColor: String = ""
    var outBorderBgColor: String = ""
    var outBorderCornerRadius: Float = 0f
    var outBorderInsetLeft: Float = 0f
    var outBorderInsetTop: Float = 0f
    var outBorderInsetRight: Float = 0f
    var outBorderInsetBottom: Float = 0f

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is RichTextEntity) return false
        if (textAlign != other.textAlign) return false
        if (lineSpacing != other.lineSpacing) return false
        if (maxLines != other.maxLines) return false
        if (autoTextSizeMin != other.autoTextSizeMin) return false
        if (autoTextSizeMax != other.autoTextSizeMax) return false
        if (ellipsize != other.ellipsize) return false
        if (allClickFlag != other.allClickFlag) return false
        if (defaultTextColor != other.defaultTextColor) return false
        if (defaultTextBgColor != other.defaultTextBgColor) return false
        if (defaultTextFontSize != other.defaultTextFontSize) return false
        if (defaultTextFontName != other.defaultTextFontName) return false
        if (defaultTextFontWeight != other.defaultTextFontWeight) return false
        if (richTextDetailList != other.richTextDetailList) return false
        return true
    }

    override fun hashCode(): Int {
        var result = textAlign
        // Floats are truncated before mixing, so a lineSpacing of 1.2 and one of 1.8 both
        // contribute 1; equal values still hash equally.
        result = result * 31 + lineSpacing.toInt()
        result = result * 31 + maxLines
        result = result * 31 + autoTextSizeMin
        result = result * 31 + autoTextSizeMax
        result = result * 31 + ellipsize
        result = result * 31 + lineSpacing.toInt()
        // These are the same constants as Boolean.hashCode(): 1231 for true and 1237 for false.
        result = result * 31 + (if (allClickFlag) 1231 else 1237)
        result = result * 31 + defaultTextColor.hashCode()
        result = result * 31 + defaultTextBgColor.hashCode()
        result = result * 31 + defaultTextFontSize.toInt()
        result = result * 31 + defaultTextFontName.hashCode()
        result = result * 31 + defaultTextFontWeight.hashCode()
        result = result * 31 + richTextDetailList.hashCode()
        return result
    }
}
