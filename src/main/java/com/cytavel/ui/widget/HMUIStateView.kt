package com.cytavel.ui.widget

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.cytavel.hellobikeatlas.R
import com.cytavel.ui.app.dialog.v2.widget.HMUIFillButtonV2

/**
 * The empty or error state of a page: an image, a title, a description and a fill button; a part
 * whose text is empty is hidden.
 */
class HMUIStateView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    interface OnFillBtnClickListener {
        fun onClick()
    }

    private val imageView = ImageView(context)
    private val titleView = TextView(context)
    private val descView = TextView(context)
    private val fillButton = HMUIFillButtonV2(context)
    private var onFillBtnClickListener: OnFillBtnClickListener? = null

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER_HORIZONTAL
        val gap = resources.getDimensionPixelSize(R.dimen.hmui_size_12dp)
        addView(imageView, LayoutParams(resources.getDimensionPixelSize(R.dimen.hmui_size_48dp) * 2, resources.getDimensionPixelSize(R.dimen.hmui_size_48dp) * 2))
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.hmui_size_16sp))
        titleView.setTextColor(ContextCompat.getColor(context, R.color.hmui_color_gray_1))
        titleView.gravity = Gravity.CENTER
        addView(titleView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply { topMargin = gap })
        descView.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.hmui_size_14sp))
        descView.setTextColor(ContextCompat.getColor(context, R.color.hmui_color_gray_2))
        descView.gravity = Gravity.CENTER
        addView(descView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply { topMargin = gap / 2 })
        fillButton.setOnClickListener { onFillBtnClickListener?.onClick() }
        addView(fillButton, LayoutParams(LayoutParams.WRAP_CONTENT, resources.getDimensionPixelSize(R.dimen.hmui_size_40dp)).apply { topMargin = gap })
        setTitleText("")
        setDescText("")
        setFillBtnText("")
    }

    private fun TextView.showText(text: CharSequence?) {
        this.text = text
        visibility = if (text.isNullOrEmpty()) View.GONE else View.VISIBLE
    }

    fun setTitleText(text: CharSequence?) = titleView.showText(text)

    fun setDescText(text: CharSequence?) = descView.showText(text)

    fun setFillBtnText(text: CharSequence?) = fillButton.showText(text)

    fun setImageResource(resId: Int) {
        imageView.setImageResource(resId)
    }

    fun setImageDrawable(drawable: Drawable?) {
        imageView.setImageDrawable(drawable)
    }

    fun setOnFillBtnClickListener(listener: OnFillBtnClickListener?) {
        onFillBtnClickListener = listener
    }
}
