package com.cytavel.hitch.business.widget

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.util.AttributeSet
import android.util.TypedValue
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.DrawableRes
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayout

/**
 * A user's rating card: a title with the score beside it and, below, the appraisal tags others
 * gave, each on its own background, wrapping onto new lines. refresh replaces everything shown.
 */
class HitchScoreCardView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /** One appraisal tag: its text and the drawable behind it. */
    data class Appraise(val content: String, @DrawableRes val bgId: Int)

    data class State(val title: String, val evaluateScore: String, val evaluateList: List<Appraise>)

    private val titleView = TextView(context).apply {
        setTextColor(Color.parseColor("#333333"))
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
        typeface = Typeface.DEFAULT_BOLD
    }

    private val scoreView = TextView(context).apply {
        setTextColor(Color.parseColor("#FE7100"))
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
        typeface = Typeface.DEFAULT_BOLD
    }

    private val appraiseLayout = FlexboxLayout(context).apply { flexWrap = FlexWrap.WRAP }

    init {
        orientation = VERTICAL
        addView(LinearLayout(context).apply {
            addView(titleView)
            addView(scoreView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply { marginStart = dp(8) })
        })
        addView(appraiseLayout, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT).apply { topMargin = dp(8) })
    }

    fun refresh(state: State) {
        titleView.text = state.title
        scoreView.text = state.evaluateScore
        appraiseLayout.removeAllViews()
        state.evaluateList.forEach { appraise ->
            appraiseLayout.addView(TextView(context).apply {
                text = appraise.content
                setTextColor(Color.parseColor("#333333"))
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
                setBackgroundResource(appraise.bgId)
                setPadding(dp(8), dp(4), dp(8), dp(4))
            }, FlexboxLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                setMargins(0, 0, dp(8), dp(8))
            })
        }
        appraiseLayout.visibility = if (state.evaluateList.isEmpty()) GONE else VISIBLE
    }

    private fun dp(value: Int): Int = (value * resources.displayMetrics.density + 0.5f).toInt()
}
