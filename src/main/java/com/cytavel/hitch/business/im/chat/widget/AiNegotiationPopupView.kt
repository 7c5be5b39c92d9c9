package com.cytavel.hitch.business.im.chat.widget

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.cytavel.hitch.business.im.chat.sse.HitchImAIDataType

/**
 * The chat page's AI popup above the input bar: a "thinking" line while the AI reply stream
 * prepares, then the replies, suggestions or default recommendations it delivered, one line each.
 * Tapping a line hands its text to [OnPopupActionListener.onSendMessage].
 */
class AiNegotiationPopupView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    enum class PopupMode(val dataType: HitchImAIDataType?) {
        NONE(null),
        REPLY(HitchImAIDataType.REPLY),
        SUGGESTION(HitchImAIDataType.SUGGESTION),
        DEFAULT_RECOMMENDATIONS(HitchImAIDataType.DEFAULT_RECOMMENDATION)
    }

    interface OnPopupActionListener {
        fun onClose()
        fun onContentDisplayCompleted()
        fun onModeChanged(mode: PopupMode)
        fun onPlayTransitionAnimationStart()
        fun onSendMessage(content: String, type: Int, order: Int)
        fun onStreamingCompleted()
        fun onThinkingAnimationCompleted()
    }

    var currentPopupMode = PopupMode.NONE
        private set

    /** The number of lines the popup shows now. */
    val adapterItemCount: Int
        get() = items.size

    private var listener: OnPopupActionListener? = null
    private val items = ArrayList<String>()
    private var thinking = false
    private val thinkingView = TextView(context).apply {
        text = "\u2026"
        visibility = View.GONE
    }
    private val itemContainer = LinearLayout(context).apply { orientation = VERTICAL }

    init {
        orientation = VERTICAL
        setBackgroundColor(Color.WHITE)
        val padding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12f, resources.displayMetrics).toInt()
        setPadding(padding, padding, padding, padding)
        val close = TextView(context).apply {
            text = "\u00d7"
            gravity = Gravity.END
            setOnClickListener { listener?.onClose() }
        }
        addView(close, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        addView(thinkingView)
        addView(itemContainer, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    }

    fun setOnPopupActionListener(listener: OnPopupActionListener?) {
        this.listener = listener
    }

    fun isThinking(): Boolean = thinking

    /** Shows the thinking line until content arrives. */
    fun startThinkingProcess() {
        thinking = true
        thinkingView.visibility = View.VISIBLE
        listener?.onPlayTransitionAnimationStart()
    }

    fun hideThinkingViewImmediately() {
        thinking = false
        thinkingView.visibility = View.GONE
    }

    /** Ends the thinking line so that the content that follows shows at once. */
    fun completeSecondAnimation() {
        if (thinking) {
            hideThinkingViewImmediately()
            listener?.onThinkingAnimationCompleted()
        }
    }

    /** A reply still streaming in: the lines so far replace the shown ones. */
    fun updateCurrentReplyText(list: List<String>) {
        show(PopupMode.REPLY, list, false)
    }

    fun completedReplyTextList(list: List<String>, isCompleted: Boolean, changeMode: Boolean) {
        if (changeMode || currentPopupMode == PopupMode.REPLY) show(PopupMode.REPLY, list, isCompleted)
    }

    /** Suggestions are added after the ones already shown. */
    fun appendSuggestionTextList(list: List<String>, isCompleted: Boolean = false, changeMode: Boolean = false) {
        if (changeMode || currentPopupMode != PopupMode.SUGGESTION) {
            show(PopupMode.SUGGESTION, list, isCompleted)
        } else {
            show(PopupMode.SUGGESTION, items + list, isCompleted)
        }
    }

    fun updateCurrentDefaultRecommendation(list: List<String>, isFirstFinished: Boolean) {
        show(PopupMode.DEFAULT_RECOMMENDATIONS, list, isFirstFinished)
    }

    fun completedDefaultRecommendationList(list: List<String>, isCompleted: Boolean) {
        show(PopupMode.DEFAULT_RECOMMENDATIONS, list, isCompleted)
    }

    /** Recommendations kept from before are shown without waiting for the stream. */
    fun showDefaultRecommendationsDirectly(list: List<String>, isCacheDataFromLocal: Boolean) {
        hideThinkingViewImmediately()
        show(PopupMode.DEFAULT_RECOMMENDATIONS, list, true)
    }

    private fun show(mode: PopupMode, list: List<String>, isCompleted: Boolean) {
        hideThinkingViewImmediately()
        if (mode != currentPopupMode) {
            currentPopupMode = mode
            listener?.onModeChanged(mode)
        }
        val lines = ArrayList(list)
        items.clear()
        items.addAll(lines)
        itemContainer.removeAllViews()
        lines.forEachIndexed { index, content ->
            itemContainer.addView(TextView(context).apply {
                text = content
                setOnClickListener {
                    listener?.onSendMessage(content, mode.dataType?.value ?: 0, index + 1)
                }
            })
        }
        listener?.onContentDisplayCompleted()
        if (isCompleted) listener?.onStreamingCompleted()
    }
}
