/*
 * Holds the properties of one rich-text segment: text styling, a border, an image, a click link or
 * a custom view reference. It is a Jackson-annotated, Serializable data class whose body
 * properties start at their defaults and are set after construction. equals and hashCode are
 * written by hand and cover the constructor properties plus the four per-side border insets.
 */
package com.cytavel.vehicle.ui.richtextview

import org.codehaus.jackson.annotate.JsonIgnoreProperties
import java.io.Serializable

/**
 * Unknown JSON properties are skipped instead of failing deserialization. Java serialization also
 * writes textClickLink, so a non-null TextClickLink must itself be serializable.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class RichTextDetail(
    var text: String = "",// 富文本正文
    var textColor: String = "",// 正文文本色
    var textBgColor: String = "",// 正文文本背景色
    var textFontSize: Float = 0f,// 正文文字大小
    var textFontName: String = "",// 正文字体名称
    var textFontWeight: String = "",// 字体粗细
    var letterSpacing: Float = 0f,// 字间距设置
    var isHasDeleteline: Boolean = false,// 是否有删除线
    var isHasUnderline: Boolean = false,// 是否有下划线
    var borderWidth: Float = 1f,// 正文边框宽度
    var borderColor: String = "",// 正文边框颜色
    var borderCornerRadius: Float = 0f,// 正文边框圆角半径
    var borderInset: Float = 0f,// 正文边框内间距(四边同时有效)
    var borderOutset: Float = 0f,// 正文边框外间距
    var imageUrlString: String = "",// 图片地址
    var imageWidth: Float = 0f,// 图片宽
    var imageHeight: Float = 0f,// 图片高
    var imageAlign: Int = ImageAlignType.CENTER.type,// 图片对齐方式
    var textClickLink: TextClickLink? = null

) : Serializable {

    /**
     * Because the per-side insets are body properties, copy, toString and the componentN functions
     * leave them out, although equals and hashCode still use them.
     */
    var borderInsetLeft: Float = 0f// 正文边框左围
    var borderInsetTop: Float = 0f// 正文边框上围
    var borderInsetRight: Float = 0f// 正文边框右围
    var borderInsetBottom: Float = 0f// 正文边框下围

    var type: Int = 0// 1: 自定义View（ViewSpan）
    var customViewIdentifier: String = ""// 自定义View的路由key
    var customViewHeight: Float = 0f// 自定义View高度
    var verticalAlignment: Int = ViewSpan.ALIGN_CENTER// 自定义View对齐方式
    var moreText: String? = null// 正文后附加的说明文本
    var leadingSpace: Float = 0f// 头部占位宽度
    var tailSpace: Float = 0f// 尾部占位宽度
    var needBorder: Boolean = false// 无边框宽度时也画边框
    var iconFont: Boolean = false// text为iconfont编码
    var iconFontColor: String = ""
    var iconFontWidth: Float = 0f
    var iconFontHeight: Float = 0f
    var splitColor: String = ""// 分割线
    var splitWidth: Float = 0f
    var splitHeight: Float = 0f
    var splitCornerRadius: Float = 0f
    var underlineColor: String = ""// 下划线颜色，空为文字颜色
    var underlineThickness: Float = 0f
    var underlineOffset: Float = 0f

    /**
     * Kotlin names the getter of a Boolean property with an is prefix isHasDeleteline(); this adds
     * the get-prefixed form for callers that look it up by that name.
     */
    fun getIsHasDeleteline(): Boolean {
        return isHasDeleteline
    }

    /**
     * Same get-prefixed accessor for the underline flag.
     */
    fun getIsHasUnderline(): Boolean {
        return isHasUnderline
    }

    /**
     * Replaces the data-class equality. Everything from type through underlineOffset is left out,
     * so two details that differ only in, say, moreText or iconFontColor compare equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is RichTextDetail) return false

        if (text != other.text) return false
        if (textColor != other.textColor) return false
        if (textBgColor != other.textBgColor) return false
        if (textFontSize != other.textFontSize) return false
        if (textFontName != other.textFontName) return false
        if (textFontWeight != other.textFontWeight) return false
        if (letterSpacing != other.letterSpacing) return false
        if (isHasDeleteline != other.isHasDeleteline) return false
        if (isHasUnderline != other.isHasUnderline) return false
        if (borderWidth != other.borderWidth) return false
        if (borderColor != other.borderColor) return false
        if (borderCornerRadius != other.borderCornerRadius) return false
        if (borderInset != other.borderInset) return false
        if (borderInsetLeft != other.borderInsetLeft) return false
        if (borderInsetTop != other.borderInsetTop) return false
        if (borderInsetRight != other.borderInsetRight) return false
        if (borderInsetBottom != other.borderInsetBottom) return false
        if (borderOutset != other.borderOutset) return false
        if (imageUrlString != other.imageUrlString) return false
        if (imageWidth != other.imageWidth) return false
        if (imageHeight != other.imageHeight) return false
        if (imageAlign != other.imageAlign) return false
        if (textClickLink != other.textClickLink) return false

        return true
    }

    /**
     * Uses the same field set as equals. Booleans add 1231 or 1237, the values Java's
     * Boolean.hashCode uses.
     */
    override fun hashCode(): Int {
        var result = text.hashCode()
        result = 31 * result + textColor.hashCode()
        result = 31 * result + textBgColor.hashCode()
        // Each Float field adds only its truncated Int, so 12.3f and 12.9f both add 12; equal
        // floats still hash alike, which keeps hashCode consistent with equals.
        result = 31 * result + textFontSize.toInt()
        result = 31 * result + textFontName.hashCode()
        result = 31 * result + textFontWeight.hashCode()
        result = 31 * result + letterSpacing.toInt()
        result = 31 * result + (if (isHasDeleteline) 1231 else 1237)
        result = 31 * result + (if (isHasUnderline) 1231 else 1237)
        result = 31 * result + borderWidth.toInt()
        result = 31 * result + borderColor.hashCode()
        result = 31 * result + borderCornerRadius.toInt()
        result = 31 * result + borderInset.toInt()
        result = 31 * result + borderInsetLeft.toInt()
        result = 31 * result + borderInsetTop.toInt()
        result = 31 * result + borderInsetRight.toInt()
        result = 31 * result + borderInsetBottom.toInt()
        result = 31 * result + borderOutset.toInt()
        result = 31 * result + imageUrlString.hashCode()
        result = 31 * result + imageWidth.toInt()
        result = 31 * result + imageHeight.toInt()
        result = 31 * result + imageAlign
        result = 31 * result + (textClickLink?.hashCode() ?: 0)
        return result
    }
}
