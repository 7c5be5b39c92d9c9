/*
 * Draws a row of tappable star images that shows and edits an integer score. The constructor reads
 * the score, maximum and drawables from XML attributes and builds one ImageView per point, giving
 * each its point value as its view id. Click handlers and setScoreValue use those ids to find the
 * stars to repaint. setScoreValue switches the mode, stores the score and callback, and repaints.
 */
package com.cytavel.hitch.business.order.evaluate.view

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.LinearLayout
import com.cytavel.hellobikeatlas.R
import com.cytavel.publicbundle.utils.DeviceUtil

/**
 * 评分按钮 View
 */
class MarkStarView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    //默认分数
    var score: Int
    //最大分数
    var maxScore: Int
    var starCheckBg: Int
    var starUncheckBg: Int
    var starPadding: Int

    var onStarClick: ((Int) -> Unit)? = null

    var type = EvaluateType.EDIT

    init {
        // Reads attributes by raw styleable index; the defaults are score 0, five stars, 12dp
        // spacing, and -1 for missing drawables.
        val array = context.obtainStyledAttributes(attrs, R.styleable.MarkStarView, defStyleAttr, 0)
        score = array.getInt(3, 0)
        maxScore = array.getInt(2, 5)
        starCheckBg = array.getResourceId(0, -1)
        starUncheckBg = array.getResourceId(5, -1)
        starPadding = array.getDimensionPixelSize(4, DeviceUtil.dip2px(context, 12F))
        array.recycle()

        init(attrs, defStyleAttr)
    }

    private fun init(attrs: AttributeSet?, defStyleAttr: Int) {
        // Adds no stars when maxScore < 1. Example: with maxScore 5 and score 3, stars 1–3 are
        // checked and 4–5 unchecked.
        for (i in 1..maxScore) {

            val imageView = ImageView(context)
            imageView.id = i
            imageView.setBackgroundResource(if (imageView.id <= score) starCheckBg else starUncheckBg)

            val layoutParams = LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT
            )
            // Spacing goes only between stars, never before the first one.
            if (imageView.id != 1) {
                layoutParams.leftMargin = starPadding
            }
            addView(imageView, layoutParams)

            imageView.setOnClickListener {
                // READ ignores taps, and tapping the current star does nothing, so onStarClick
                // fires only when the score actually changes.
                if (type != EvaluateType.READ && imageView.id != score) {
                    score = imageView.id
                    // Repaints every star, because a lower score must uncheck the stars above it.
                    for (j in 1..maxScore) {
                        findViewById<ImageView>(j).setBackgroundResource(if (j <= score) starCheckBg else starUncheckBg)
                    }
                    onStarClick?.invoke(score)
                }
            }
        }
    }


    /**
     *  @param onStarClick 点击事件回调 设置后默认调用一次(如果type为EDIT且score>0)
     */
    fun setScoreValue(type: EvaluateType, score: Int, onStarClick: ((Int) -> Unit)? = null) {
        this.type = type
        this.score = score
        this.onStarClick = onStarClick
        // A score of 0 unchecks all stars; a score above maxScore checks all of them.
        for (j in 1..maxScore) {
            findViewById<ImageView>(j).setBackgroundResource(if (j <= score) starCheckBg else starUncheckBg)
        }
        // Calling the callback at once lets the caller build its score-dependent views for a
        // preset score; in READ mode it never fires.
        if (type == EvaluateType.EDIT && score > 0) {
            onStarClick?.invoke(score)
        }
    }

}
