package com.cytavel.vehicle.middle.evaluation.view

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.LinearLayout
import com.cytavel.hellobikeatlas.R
import com.cytavel.vehicle.middle.evaluation.config.OperatorType

/** Five stars: in EDIT a tap picks the score and tells the listener; in READ they only show it. */
class StarMarkView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private var type = OperatorType.READ
    private var score = 0
    private var onScore: ((Int) -> Unit)? = null
    private val stars = (1..MAX_SCORE).map { value ->
        ImageView(context).also { star ->
            star.setPadding(STAR_GAP, 0, STAR_GAP, 0)
            star.setOnClickListener {
                if (type == OperatorType.EDIT && value != score) {
                    show(value)
                    onScore?.invoke(value)
                }
            }
            addView(star)
        }
    }

    init {
        show(0)
    }

    fun setScoreValue(type: OperatorType, score: Int, onScore: ((Int) -> Unit)? = null) {
        this.type = type
        this.onScore = onScore
        show(score)
    }

    private fun show(score: Int) {
        this.score = score
        stars.forEachIndexed { index, star ->
            star.setImageResource(if (index < score) R.drawable.hitch_ic_star else R.drawable.hitch_ic_star_gray)
        }
    }

    companion object {
        private const val MAX_SCORE = 5
        private const val STAR_GAP = 12
    }
}
