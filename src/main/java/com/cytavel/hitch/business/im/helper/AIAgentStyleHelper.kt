/*
 * Holds one shared on/off flag for the chat screen's alternate style and applies it to three
 * views. Call setAIAgentStyle before applyStyle, because applyStyle reads the flag at the moment
 * it runs. When the flag is on, the bottom panel and the tv panel are hidden. When it is off, both
 * panels are shown and the title container loses its bottom margin.
 */
package com.cytavel.hitch.business.im.helper

import android.view.View
import android.view.ViewGroup

import com.cytavel.hellobikeatlas.R

object AIAgentStyleHelper {

    /**
     * Process-wide state shared by every caller of this object, and it starts off.
     */
    var aiAgentStyle = false

    /** The helper itself, for callers that reach it through an instance. */
    val instance: AIAgentStyleHelper
        get() = this

    fun isAIAgentStyle() = aiAgentStyle

    fun setAIAgentStyle(enable: Boolean) {
        aiAgentStyle = enable
    }

    fun setBottomPanVisible(bottomPan : View?, enable : Boolean) {
        if (enable) {
            bottomPan?.visibility = View.GONE
        } else {
            bottomPan?.visibility = View.VISIBLE
        }
    }
    /**
     * Acts only when enable is false: it looks up chat_title_content inside view and sets its
     * bottom margin to 0 if its params support margins, otherwise it does nothing.
     */
    fun resetTitleBottomMargin(view: View?, enable : Boolean) {
        if (!enable) {
            view?.let {
                val container : ViewGroup? = it.findViewById(R.id.chat_title_content)
                container?.let {
                    val layoutParams = it.layoutParams
                    if (layoutParams is ViewGroup.MarginLayoutParams) {
                        layoutParams.bottomMargin = 0
                        // Assigning the params back is what makes the view lay itself out again
                        // with the new margin.
                        it.layoutParams = layoutParams
                    }
                }
            }

        }
    }

    fun setTvPanVisible (tvPan :View?, enable : Boolean) {
        if (enable) {
            tvPan?.visibility = View.GONE
        } else {
            tvPan?.visibility = View.VISIBLE
        }
    }

    fun applyStyle (view :View?,  bottomPan : View?, tvPan:View?) {
        resetTitleBottomMargin(view, aiAgentStyle)
        setBottomPanVisible(bottomPan, aiAgentStyle  )
        setTvPanVisible(tvPan, aiAgentStyle)

    }
}
