/*
 * Pairs each rich-text property's long name with a compact key, so serialized data can use either
 * form for the same property. Keys starting with "$" cover the entity-level properties, "#" the
 * per-detail properties, and "&" the last three entries. getKeyByValue translates a compact key
 * back to its long name.
 */
package com.cytavel.vehicle.ui.richtextview

/**
 * Both strings are used directly as when-branch labels in the deserializer, so every key should
 * stay unique across all entries. A duplicate would silently route the value to whichever branch
 * is listed first.
 */
enum class RichTextMapping(val oldKey: String, val newKey: String) {
    //RichTextEntity
    RICH_TEXT_DETAIL_LIST("richTextDetailList", "$0"),
    LINE_SPACING("lineSpacing", "$1"),
    TEXT_ALIGN("textAlign", "$2"),
    MAX_LINES("maxLines", "$3"),
    ELLIPSIZE("ellipsize", "$4"),
    DEFAULT_TEXT_COLOR("defaultTextColor", "$5"),
    DEFAULT_TEXT_BG_COLOR("defaultTextBgColor", "$6"),
    DEFAULT_TEXT_FONT_SIZE("defaultTextFontSize", "$7"),
    DEFAULT_TEXT_FONT_NAME("defaultTextFontName", "$8"),
    DEFAULT_TEXT_FONT_WEIGHT("defaultTextFontWeight", "$9"),
    DEFAULT_TETTER_SPACING("defaultTetterSpacing", "$10"),
    ALL_CLICK_FLAG("allClickFlag", "$11"),
    AUTO_TEXT_SIZE_MIN("autoTextSizeMin", "$12"),
    AUTO_TEXT_SIZE_MAX("autoTextSizeMax", "$13"),
    OUT_BORDER_WIDTH("outBorderWidth", "$14"),
    OUT_BORDER_COLOR("outBorderColor", "$15"),
    OUT_BORDER_CORNER_RADIUS("outBorderCornerRadius", "$16"),
    OUT_BORDER_INSET_LEFT("outBorderInsetLeft", "$17"),
    OUT_BORDER_INSET_TOP("outBorderInsetTop", "$18"),
    OUT_BORDER_INSET_RIGHT("outBorderInsetRight", "$19"),
    OUT_BORDER_INSET_BOTTOM("outBorderInsetBottom", "$20"),
    /**
     * The "#" numbering restarts at 0. The prefix alone keeps "#1" apart from "$1".
     */
    TEXT("text", "#0"),
    ICON_FONT("iconFont", "#1"),
    ICON_FONT_COLOR("iconFontColor", "#2"),
    ICON_FONT_WIDTH("iconFontWidth", "#3"),
    ICON_FONT_HEIGHT("iconFontHeight", "#4"),
    TEXT_COLOR("textColor", "#5"),
    TEXT_BG_COLOR("textBgColor", "#6"),
    TEXT_FONT_SIZE("textFontSize", "#7"),
    TEXT_FONT_NAME("textFontName", "#8"),
    TEXT_FONT_WEIGHT("textFontWeight", "#9"),
    LETTER_SPACING("letterSpacing", "#10"),
    LEADING_SPACE("leadingSpace", "#11"),
    TAIL_SPACE("tailSpace", "#12"),
    IS_HAS_UNDERLINE("isHasUnderline", "#13"),
    IS_HAS_DELETELINE("isHasDeleteline", "#14"),
    BORDER_WIDTH("borderWidth", "#15"),
    BORDER_COLOR("borderColor", "#16"),
    BORDER_CORNER_RADIUS("borderCornerRadius", "#17"),
    BORDER_INSET_LEFT("borderInsetLeft", "#18"),
    BORDER_INSET_TOP("borderInsetTop", "#19"),
    BORDER_INSET_RIGHT("borderInsetRight", "#20"),
    BORDER_INSET_BOTTOM("borderInsetBottom", "#21"),
    SPLIT_COLOR("splitColor", "#22"),
    SPLIT_WIDTH("splitWidth", "#23"),
    SPLIT_HEIGHT("splitHeight", "#24"),
    SPLIT_CORNER_RADIUS("splitCornerRadius", "#25"),
    IMAGE_URL_STRING("imageUrlString", "#26"),
    PLACEHOLDER_IMAGE("placeholderImage", "#27"),
    IMAGE_WIDTH("imageWidth", "#28"),
    IMAGE_HEIGHT("imageHeight", "#29"),
    IMAGE_ALIGN("imageAlign", "#30"),
    TEXT_CLICK_LINK("textClickLink", "#31"),
    UNDERLINE_COLOR("underlineColor", "#32"),
    UNDERLINE_THICKNESS("underlineThickness", "#33"),
    UNDERLINE_OFFSET("underlineOffset", "#34"),
    /**
     * The "&" series is a third independent numbering that also starts at 0.
     */
    IS_NEED_CALLBACK("isNeedCallback", "&0"),
    TEXT_LINK_URL("textLinkUrl", "&1"),
    CONTENT_DICT("contentDict", "&2");

    companion object {
        /**
         * This does a linear scan over a fresh values() array on each call and compares only
         * newKey. For example, "#7" returns "textFontSize", while a long name such as
         * "lineSpacing" or an unknown key such as "$99" returns null.
         */
        fun getKeyByValue(value: String): String? {
            return values().firstOrNull { it.newKey == value }?.oldKey
        }
    }
}
