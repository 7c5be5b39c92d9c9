package com.cytavel.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.cytavel.hellobikeatlas.R

/**
 * A page's title bar: a back arrow on the left and a text action on the right, each with its
 * listener (the right text shows once it has a listener).
 */
class HMUITopBarNew @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    private val leftView = ImageView(context).apply {
        setImageResource(androidx.appcompat.R.drawable.abc_ic_ab_back_material)
        setPadding(resources.getDimensionPixelSize(R.dimen.hmui_size_12dp), 0, resources.getDimensionPixelSize(R.dimen.hmui_size_12dp), 0)
    }
    private val rightView = TextView(context).apply {
        gravity = Gravity.CENTER
        setTextColor(ContextCompat.getColor(context, R.color.hmui_color_gray_1))
        setPadding(resources.getDimensionPixelSize(R.dimen.hmui_size_12dp), 0, resources.getDimensionPixelSize(R.dimen.hmui_size_12dp), 0)
        visibility = View.GONE
    }

    init {
        addView(leftView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT).apply { addRule(ALIGN_PARENT_LEFT) })
        addView(rightView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT).apply { addRule(ALIGN_PARENT_RIGHT) })
        minimumHeight = resources.getDimensionPixelSize(R.dimen.hmui_size_48dp)
    }

    fun setOnLeftClickListener(listener: View.OnClickListener?) {
        leftView.setOnClickListener(listener)
    }

    fun setOnRightTextClickListener(listener: View.OnClickListener?) {
        rightView.setOnClickListener(listener)
        rightView.visibility = if (listener == null) View.GONE else View.VISIBLE
    }
}
