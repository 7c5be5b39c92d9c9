package com.cytavel.magiccube.parser

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.res.Resources
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.cytavel.magiccube.model.contractmodel.BaseViewModel
import com.cytavel.magiccube.model.contractmodel.LayoutViewModel

/**
 * Reads a card's DSL JSON into its view-model tree and holds what the card engine shares: the
 * load error codes, DSL number units, and the host's url opener.
 *
 * An element is a JSON object with a "type" (layout, text, image, ...), the type's own keys,
 * and optional "layout", "style", "active-style", "action" objects and "children".
 */
object DSLParser {

    /** The codes that card loads report through OnLoadStateListener.onLoadFailed. */
    object ErrorCode {
        const val success = 0
        const val SUCCESS = success
        const val invalidUrl = 1001
        const val invalidData = 1002
        const val invalidStyle = 1003
        const val versionNotSupport = 1004
        const val styleLoadError = 1005
        const val viewModelParseError = 1006
        const val noLayoutModel = 1007
        const val vNodeError = 1008
        const val renderError = 1009
        const val downloadFail = 1010
        const val downloadCancel = 1011
        const val httpInteractiveFailed = 1012
        const val jsLoadFailed = 1013
        const val clickJsFuncFailed = 1014
        const val contextNull = 1015
        const val argumentError = 1016
        const val notImplemented = 1017
        const val TIMEOUT = 1018
        const val PARAMS_EMPTY = 1019
        const val otherFailure = 1098
        const val miscFailure = 1099
    }

    /** The design width that "rpx" sizes are given against. */
    private const val RPX_DESIGN_WIDTH = 750f

    /** Opens a card's click url when neither the card nor its MagicInfo handles it; set by the host. */
    @JvmStatic
    var openUrlBlock: ((String) -> Unit)? = null

    /** The style being parsed, for error reports. */
    @JvmStatic
    var currentStyleId: String = ""
        private set

    @JvmStatic
    fun setCurrentStyleId(styleId: String?) {
        currentStyleId = styleId ?: ""
    }

    /** "${a.b}" gives "a.b"; a text that is no placeholder is its own key. */
    @JvmStatic
    fun extractKey(placeHolder: String): String {
        val text = placeHolder.trim()
        if (text.startsWith("\${") && text.endsWith("}")) {
            return text.substring(2, text.length - 1).trim()
        }
        return text
    }

    /**
     * A DSL size in pixels: "24rpx" is 24/750 of the screen width, "12dp" 12 density-independent
     * pixels, "8px" or "8" plain pixels. Blank or unreadable text gives 0.
     */
    @JvmStatic
    fun parseNumber(value: String?): Float {
        val text = value?.trim()?.lowercase() ?: return 0f
        if (text.isEmpty()) return 0f
        val metrics = Resources.getSystem().displayMetrics
        return when {
            text.endsWith("rpx") -> (text.dropLast(3).toFloatOrNull() ?: 0f) * metrics.widthPixels / RPX_DESIGN_WIDTH
            text.endsWith("dp") -> (text.dropLast(2).toFloatOrNull() ?: 0f) * metrics.density
            text.endsWith("px") -> text.dropLast(2).toFloatOrNull() ?: 0f
            else -> text.toFloatOrNull() ?: 0f
        }
    }

    /** True when the context's activity is gone or going, so a late image or view must not be set. */
    @JvmStatic
    fun isActivityFinishing(context: Context?): Boolean {
        var current = context
        while (current is ContextWrapper && current !is Activity) {
            current = current.baseContext
        }
        val activity = current as? Activity ?: return context == null
        return activity.isFinishing || activity.isDestroyed
    }

    /** The root container of a style; null when the JSON holds no element. */
    @JvmStatic
    fun parse(json: JSONObject?): LayoutViewModel? {
        if (json == null || json.isEmpty()) return null
        val root = parseElement(json) ?: return null
        return root as? LayoutViewModel ?: LayoutViewModel().apply { childList.add(root) }
    }

    private fun parseElement(json: JSONObject): BaseViewModel? {
        val model: BaseViewModel = when (json.getString("type")) {
            "text" -> TextParser.parseText(json)
            "span" -> SpanParser.parseSpan(json)
            "image" -> ImageParser.parseImage(json)
            "lottie" -> LottieParser.parseLottie(json)
            "line" -> LineParser.parseLine(json)
            "progress" -> ProgressParser.parseProgress(json)
            "qrcode" -> QRCodeParser.parseQRCode(json)
            "datepicker" -> DatePickerParser.parseDatePicker(json)
            "input" -> EditTextParser.parseEditText(json)
            "safebottom" -> SafeBottomParser.parseSafeBottom(json)
            "layout", "list", null -> LayoutParser.parseLayout(json)
            else -> CustomerParser.parseCustomer(json)
        }
        model.type = json.getString("type") ?: "layout"
        (json["layout"] as? JSONObject)?.let { model.layout = SpecialLayoutParser.parseSpecialLayout(it) }
        (json["style"] as? JSONObject)?.let { model.style = StyleParser.parseStyle(it) }
        (json["active-style"] as? JSONObject)?.let { model.activeStyle = ActiveStyleParser.parseActiveStyle(it) }
        (json["action"] as? JSONObject)?.takeIf { it.isNotEmpty() }?.let { model.action = ActionParser.parseAction(it) }
        for (key in arrayOf("id", "version", "orientation", "m-for", "m-if", "shadow-color", "shadow-offset-x", "shadow-offset-y", "shadow-blur-radius")) {
            val value = json.getString(key) ?: continue
            when (key) {
                "id" -> model.id = value
                "version" -> model.version = value
                "orientation" -> model.orientation = value
                "m-for" -> model.mFor = value
                "m-if" -> model.mIf = value
                "shadow-color" -> model.shadowColor = value
                "shadow-offset-x" -> model.shadowOffsetX = value
                "shadow-offset-y" -> model.shadowOffsetY = value
                "shadow-blur-radius" -> model.shadowBlurRadius = value
            }
        }
        if (json.containsKey("scroll-top")) model.scrollTop = json.getBoolean("scroll-top")
        if (model is LayoutViewModel) {
            (json["children"] as? JSONArray)?.forEach { child ->
                (child as? JSONObject)?.let { parseElement(it) }?.let { model.childList.add(it) }
            }
        }
        return model
    }
}
