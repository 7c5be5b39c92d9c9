/*
 * Draws a row of star images that shows a score and, in edit mode, lets the user pick one by
 * tapping. The init block reads the styled attributes and then builds the stars once, giving each
 * ImageView an id equal to its position from 1 to maxScore. Later repaints in the click handler
 * and in setScoreValue find the stars by those ids. Filled stars use starMaxCheckBg when the score
 * is at least PARAM_STAR_MAX_COLOR and starCheckBg below it, while the remaining stars use
 * starUncheckBg.
 */
package com.cytavel.express.business.order.evaluate

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.LinearLayout
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.order.evaluate.view.EvaluateType
import com.cytavel.publicbundle.utils.DeviceUtil

class MarkStarView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {
    //当前分数
    var score = 0

    var type = EvaluateType.EDIT

    var maxScore = 0
    var starMaxCheckBg = 0
    var starCheckBg = 0
    var starUncheckBg = 0
    var starPadding = 0
    /**
     * Called with the new score after a tap changes it, and by setScoreValue for an edit-mode
     * score above zero.
     */
    var onStarClick: ((Int) -> Unit)? = null

    private fun renderStars(starSrc: Int) {
        for (i in 1..maxScore) {
            val star = ImageView(context).apply {
                id = i
                // Example with maxScore 5 and score 3: ids 1 to 3 get starSrc and ids 4 and 5 get
                // the unchecked background.
                if (this.id <= score) {
                    this.setBackgroundResource(starSrc)
                } else {
                    this.setBackgroundResource(starUncheckBg)
                }
            }
            val lp = LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT
            )
            // Only stars after the first get the left margin, so starPadding is the gap between
            // stars and not a leading indent.
            if (star.id != 1) {
                lp.leftMargin = starPadding
            }
            addView(star, lp)
            star.setOnClickListener {
                //如果已经点击过就不需要在点击了
                if (this@MarkStarView.type == EvaluateType.READ
                    || star.id == score
                ) {
                    return@setOnClickListener
                }
                //赋值分数
                score = star.id
                // Crossing the threshold recolors every filled star. Tapping star 4 paints ids 1
                // to 4 with starMaxCheckBg, while tapping star 3 paints ids 1 to 3 with
                // starCheckBg and ids 4 and 5 unchecked.
                if (score >= PARAM_STAR_MAX_COLOR) {
                    for (starIndex in 1..maxScore) {
                        val imageView = findViewById<ImageView>(starIndex)
                        if (starIndex <= score) {
                            imageView.setBackgroundResource(starMaxCheckBg)
                        } else {
                            imageView.setBackgroundResource(starUncheckBg)
                        }
                    }
                } else {
                    for (starIndex in 1..maxScore) {
                        val imageView = findViewById<ImageView>(starIndex)
                        if (starIndex <= score) {
                            imageView.setBackgroundResource(starCheckBg)
                        } else {
                            imageView.setBackgroundResource(starUncheckBg)
                        }
                    }
                }
                onStarClick?.invoke(score)
            }
        }
    }

    private fun initAttributes(attributeSet: AttributeSet?, defStyleAttr: Int) {
        val array = context.obtainStyledAttributes(attributeSet, R.styleable.MarkStarView, defStyleAttr, 0)
        // Attributes are read by styleable index. A missing background resource yields -1, and a
        // missing star count yields 5 stars.
        score = array.getInt(3, 0)
        maxScore = array.getInt(2, 5)
        starMaxCheckBg = array.getResourceId(
            1,
            -1
        )
        starCheckBg = array.getResourceId(
            0,
            -1
        )
        starUncheckBg = array.getResourceId(
            5,
            -1
        )
        starPadding = array.getDimensionPixelSize(
            4,
            DeviceUtil.dp2px(context, 12f)
        )
        array.recycle()
        // The starting score from the attributes decides which filled background renderStars uses.
        val starSrc = if (score >= PARAM_STAR_MAX_COLOR) starMaxCheckBg else starCheckBg
        renderStars(starSrc)
    }

    /**
     * @param type 编辑 or 查看
     * @param score
     */
    fun setScoreValue(
        type: EvaluateType,
        score: Int,
        onStarClick: ((Int) -> Unit)? = null
    ) {
        this.type = type
        //赋值分数
        this.score = score
        this.onStarClick = onStarClick
        // Repaints the stars that renderStars already built without adding any views, so it relies
        // on views with ids 1 to maxScore existing.
        if (score >= PARAM_STAR_MAX_COLOR) {
            for (starIndex in 1..maxScore) {
                val imageView = findViewById<ImageView>(starIndex)
                if (starIndex <= score) {
                    imageView.setBackgroundResource(starMaxCheckBg)
                } else {
                    imageView.setBackgroundResource(starUncheckBg)
                }
            }
        } else {
            for (starIndex in 1..maxScore) {
                val imageView = findViewById<ImageView>(starIndex)
                if (starIndex <= score) {
                    imageView.setBackgroundResource(starCheckBg)
                } else {
                    imageView.setBackgroundResource(starUncheckBg)
                }
            }
        }
        // Only an edit-mode score above zero is reported, so a prefilled editable rating reaches
        // onStarClick as if it had been tapped.
        if (type == EvaluateType.EDIT && score > 0) {
            onStarClick?.invoke(score)
        }
    }

    companion object {
        const val PARAM_STAR_MAX_COLOR = 4
    }

    /**
     * Declared after the property initializers, so the values set by initAttributes are not reset
     * to their defaults afterwards.
     */
    init {
        initAttributes(attrs, defStyleAttr)
    }
}
