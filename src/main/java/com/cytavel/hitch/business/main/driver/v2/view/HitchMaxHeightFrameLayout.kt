/*
 * Caps a FrameLayout's measured height while letting it wrap its content below that cap. The cap
 * comes from the first HitchMaxHeightFrameLayout styleable attribute or from setMaxHeight, and
 * zero means no cap.
 */
package com.cytavel.hitch.business.main.driver.v2.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.cytavel.hellobikeatlas.R
import com.cytavel.publicbundle.logger.Logger

/**
 * 一个限制最大高度的FrameLayout。在最大高度内保持自适应高度。
 */
open class HitchMaxHeightFrameLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(
    context, attrs, defStyleAttr
) {
    private var mMaxHeight: Int = 0

    init {
        context.obtainStyledAttributes(attrs, R.styleable.HitchMaxHeightFrameLayout).apply {
            mMaxHeight = getDimensionPixelSize(
                0,
                0
            )
            recycle()
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var innerHeightMeasureSpec: Int = heightMeasureSpec
        if (mMaxHeight != 0) {
            Logger.d(
                TAG,
                "onMeasure：$mMaxHeight"
            )
            // The parent's spec is replaced by AT_MOST. With a 1000 px cap and a 1500 px parent
            // spec, children measure at up to 1000 px and the layout may end up shorter.
            innerHeightMeasureSpec = MeasureSpec.makeMeasureSpec(mMaxHeight, MeasureSpec.AT_MOST)
        }
        super.onMeasure(widthMeasureSpec, innerHeightMeasureSpec)
    }

    /**
     * Only stores the value, and it takes effect at the next measure pass.
     */
    fun setMaxHeight(maxHeight: Int) {
        Logger.d(
            TAG,
            "setMaxHeight：$maxHeight"
        )
        mMaxHeight = maxHeight
    }

    companion object {
        private const val TAG = "HitchMaxHeightFrameLayout"
    }
}
