package com.cytavel.magiccube.widget

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.cytavel.magiccube.LoadStyleParams
import com.cytavel.magiccube.StyleManager
import com.cytavel.magiccube.model.StyleModel
import com.cytavel.magiccube.model.contractmodel.BaseViewModel
import com.cytavel.magiccube.model.contractmodel.ImageViewModel
import com.cytavel.magiccube.model.contractmodel.LayoutViewModel
import com.cytavel.magiccube.model.contractmodel.TextViewModel
import com.cytavel.magiccube.parser.DSLParser
import com.cytavel.magiccube.parser.engine.ColorParser
import com.cytavel.magiccube.v2.OnLoadStateListener
import com.cytavel.magiccube.v2.configs.MagicCube
import com.cytavel.magiccube.v2.configs.MagicInfo
import com.cytavel.magiccube.v2.template.Grammar
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

/**
 * The view that shows one DSL card: it loads the style at a url (memory, disk or network, through
 * [StyleManager]), and turns its element tree into views with the card's data bound.
 *
 * Containers become linear layouts ("row" lays out across, anything else down), texts and images
 * their plain views; "${path}" in a value reads the data ("order.items[0].name"), "m-if" drops an
 * element whose value is false or empty, "m-for" repeats it for each item of a list (read as
 * "item" and "index"), and a click url goes to the MagicInfo's click listener, then to the
 * caller's url block, then to the host's router.
 */
open class MagicBoxLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /** A load result for callers that only need to know whether the card shows. */
    interface OnLoadStateListener {
        fun onLoadSuccess()
        fun onLoadFail()
    }

    private val mainHandler = Handler(Looper.getMainLooper())
    private val nodeViews = HashMap<String, View>()

    // Each load takes a new number; a style that arrives for an older load is dropped.
    private var loadSeq = 0

    init {
        if (MagicCube.config.context == null) MagicCube.config.context = context
    }

    fun loadByUrl(
        dslUrl: String?,
        dslData: Map<String, Any?>?,
        magicInfo: MagicInfo? = null,
        loadStateListener: com.cytavel.magiccube.v2.OnLoadStateListener? = null,
        onClickUrl: ((String) -> Unit)? = null
    ) {
        val seq = ++loadSeq
        if (dslUrl.isNullOrBlank()) {
            loadStateListener?.onLoadFailed(DSLParser.ErrorCode.invalidUrl, "invalid_url")
            return
        }
        if (dslData == null) {
            loadStateListener?.onLoadFailed(DSLParser.ErrorCode.invalidData, "invalid_data")
            return
        }
        StyleManager.loadStyleWithUrlSync(object : StyleManager.IOnLoadViewModelListener {
            private val params = LoadStyleParams(dslUrl)

            override fun onLoadSuccess(styleId: String, style: StyleModel) {
                runOnMain {
                    if (seq != loadSeq) return@runOnMain
                    val layout = style.layoutModel
                    if (layout == null) {
                        loadStateListener?.onLoadFailed(DSLParser.ErrorCode.noLayoutModel, "no_layout_model")
                        return@runOnMain
                    }
                    val root = try {
                        render(layout, dslData, magicInfo, onClickUrl)
                    } catch (e: Exception) {
                        loadStateListener?.onLoadFailed(DSLParser.ErrorCode.renderError, e.message ?: "render_error")
                        return@runOnMain
                    }
                    removeAllViews()
                    if (root != null) addView(root)
                    loadStateListener?.onLoadSuccess()
                }
            }

            override fun onLoadFailure(styleId: String, errorCode: Int, message: String) {
                runOnMain { if (seq == loadSeq) loadStateListener?.onLoadFailed(errorCode, message) }
            }

            override fun getParams(): LoadStyleParams = params
        })
    }

    fun loadByUrl(
        dslUrl: String?,
        dslData: Map<String, Any?>?,
        magicInfo: MagicInfo?,
        loadStateListener: OnLoadStateListener?,
        onClickUrl: ((String) -> Unit)?
    ) {
        loadByUrl(dslUrl, dslData, magicInfo, object : com.cytavel.magiccube.v2.OnLoadStateListener {
            override fun onLoadSuccess() {
                loadStateListener?.onLoadSuccess()
            }

            override fun onLoadFailed(code: Int, msg: String?) {
                loadStateListener?.onLoadFail()
            }
        }, onClickUrl)
    }

    /** [result] gets SUCCESS and no message, or the error code and its message. */
    fun loadByUrl(
        dslUrl: String?,
        dslData: Map<String, Any?>?,
        magicInfo: MagicInfo?,
        result: (Int, String?) -> Unit,
        onClickUrl: ((String) -> Unit)?
    ) {
        loadByUrl(dslUrl, dslData, magicInfo, object : com.cytavel.magiccube.v2.OnLoadStateListener {
            override fun onLoadSuccess() {
                result(DSLParser.ErrorCode.SUCCESS, null)
            }

            override fun onLoadFailed(code: Int, msg: String?) {
                result(code, msg ?: "")
            }
        }, onClickUrl)
    }

    /** Loads and waits; returns DSLParser.ErrorCode.SUCCESS or the failure's code. */
    suspend fun loadByUrlSuspend(
        dslUrl: String?,
        dslData: Map<String, Any?>?,
        magicInfo: MagicInfo?,
        onClickUrl: ((String) -> Unit)?
    ): Int = suspendCancellableCoroutine { cont ->
        loadByUrl(dslUrl, dslData, magicInfo, object : com.cytavel.magiccube.v2.OnLoadStateListener {
            override fun onLoadSuccess() {
                if (cont.isActive) cont.resume(DSLParser.ErrorCode.SUCCESS)
            }

            override fun onLoadFailed(code: Int, msg: String?) {
                if (cont.isActive) cont.resume(code)
            }
        }, onClickUrl)
    }

    suspend fun loadWithStyleUrl(
        styleUrl: String?,
        data: Map<String, Any?>?,
        magicInfo: MagicInfo? = null,
        onClickUrl: ((String) -> Unit)? = null
    ): Int = loadByUrlSuspend(styleUrl, data, magicInfo, onClickUrl)

    /** The view of the element whose DSL "id" is [nodeId], once the card has rendered. */
    fun findViewByNodeId(nodeId: String?): View? = nodeViews[nodeId]

    /** Drops the card's views; a load still under way is ignored when it ends. */
    fun release() {
        loadSeq++
        nodeViews.clear()
        removeAllViews()
    }

    private fun runOnMain(block: () -> Unit) {
        if (Looper.myLooper() == Looper.getMainLooper()) block() else mainHandler.post(block)
    }

    private fun render(
        root: LayoutViewModel,
        data: Map<String, Any?>,
        magicInfo: MagicInfo?,
        onClickUrl: ((String) -> Unit)?
    ): View? {
        nodeViews.clear()
        return createViews(root, data, magicInfo, onClickUrl).firstOrNull()
    }

    private fun createViews(
        model: BaseViewModel,
        scope: Map<String, Any?>,
        magicInfo: MagicInfo?,
        onClickUrl: ((String) -> Unit)?
    ): List<View> {
        if (!model.hasFor()) {
            return listOfNotNull(createView(model, scope, magicInfo, onClickUrl))
        }
        val items = resolveValue(model.mFor, scope) as? List<*> ?: return emptyList()
        return items.mapIndexedNotNull { index, item ->
            val itemScope = HashMap(scope)
            itemScope["item"] = item
            itemScope["index"] = index
            createView(model, itemScope, magicInfo, onClickUrl)
        }
    }

    private fun createView(
        model: BaseViewModel,
        scope: Map<String, Any?>,
        magicInfo: MagicInfo?,
        onClickUrl: ((String) -> Unit)?
    ): View? {
        if (model.hasIf() && !isTrue(resolveValue(model.mIf, scope))) return null
        val view: View = when (model) {
            is LayoutViewModel -> LinearLayout(context).apply {
                orientation = if (model.orientation == "row") LinearLayout.HORIZONTAL else LinearLayout.VERTICAL
                model.childList.forEach { child ->
                    createViews(child, scope, magicInfo, onClickUrl).forEach { addView(it) }
                }
            }
            is TextViewModel -> TextView(context).apply {
                text = model.text.joinToString("") { resolveText(it.content, scope) }
                model.text.firstOrNull()?.let { first ->
                    parseColor(resolveText(first.color, scope))?.let { setTextColor(it) }
                    val size = DSLParser.parseNumber(resolveText(first.fontSize, scope))
                    if (size > 0) setTextSize(TypedValue.COMPLEX_UNIT_PX, size)
                }
                resolveText(model.maxRows, scope).toIntOrNull()?.let { maxLines = it }
            }
            is ImageViewModel -> ImageView(context).apply {
                val src = resolveText(model.src, scope)
                if (src.isNotBlank()) Glide.with(context).load(src).into(this)
            }
            else -> return null
        }
        val width = model.layout?.width ?: (model as? LayoutViewModel)?.width
        val height = model.layout?.height ?: (model as? LayoutViewModel)?.height
        view.layoutParams = ViewGroup.LayoutParams(size(resolveText(width, scope)), size(resolveText(height, scope)))
        model.style?.let { style ->
            parseColor(resolveText(style.background, scope))?.let { view.setBackgroundColor(it) }
            resolveText(style.opacity, scope).toFloatOrNull()?.let { view.alpha = it }
        }
        val url = resolveText(model.action?.click?.url, scope)
        if (url.isNotBlank()) {
            view.setOnClickListener { openUrl(url, magicInfo, onClickUrl) }
        }
        model.id?.let { nodeViews[it] = view }
        return view
    }

    private fun openUrl(url: String, magicInfo: MagicInfo?, onClickUrl: ((String) -> Unit)?) {
        if (magicInfo?.onCubeClickListener?.onCubeClick(url) == true) return
        when {
            onClickUrl != null -> onClickUrl(url)
            DSLParser.openUrlBlock != null -> DSLParser.openUrlBlock?.invoke(url)
            else -> MagicCube.instance.router?.navigator(url)
        }
    }

    private fun size(value: String): Int = when {
        value.endsWith("%") -> ViewGroup.LayoutParams.MATCH_PARENT
        value.isBlank() || value == "auto" -> ViewGroup.LayoutParams.WRAP_CONTENT
        else -> DSLParser.parseNumber(value).toInt()
    }

    private fun parseColor(value: String): Int? = ColorParser.parseColor(value).takeIf { it != 0 }

    private fun isTrue(value: Any?): Boolean = when (value) {
        null -> false
        is Boolean -> value
        is Number -> value.toDouble() != 0.0
        is String -> value.isNotEmpty() && value != "false"
        is Collection<*> -> value.isNotEmpty()
        else -> true
    }

    companion object {
        private val EXPRESSION = Regex("\\$\\{([^}]*)\\}")
        private val PATH_PART = Regex("([^.\\[\\]]+)|\\[(\\d+)]")

        /** The value at "${a.b[0]}"; a text that is no plain path is itself. */
        @JvmStatic
        fun resolveValue(text: String?, scope: Map<String, Any?>): Any? {
            if (text == null) return null
            if (!Grammar.isExpression(text)) return text
            val path = Grammar.getPath(text)
            if (path.isEmpty()) return null
            var current: Any? = scope
            for (part in PATH_PART.findAll(path)) {
                val key = part.groupValues[1]
                current = if (key.isNotEmpty()) {
                    (current as? Map<*, *>)?.get(key)
                } else {
                    (current as? List<*>)?.getOrNull(part.groupValues[2].toInt())
                }
                if (current == null) return null
            }
            return current
        }

        /** [text] with each "${path}" replaced by its value, a missing one by "". */
        @JvmStatic
        fun resolveText(text: String?, scope: Map<String, Any?>): String {
            if (text == null) return ""
            return EXPRESSION.replace(text) { resolveValue(it.value, scope)?.toString() ?: "" }
        }
    }
}
