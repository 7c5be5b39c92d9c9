/*
 * A TextureView that measures itself to the largest box of a set width-to-height ratio that fits
 * in the space its parent offers. setAspectRatio stores the ratio and requests a new layout, and
 * onMeasure then applies it. While either ratio value is zero, the view takes the full given size.
 */
package com.cytavel.facebundle.custom.widget

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.TextureView

class AutoFitTextureView @JvmOverloads constructor(context: Context, attrs: AttributeSet ?= null, defStyle: Int = 0) :
        TextureView(context, attrs, defStyle) {

    private var ratioWidth = 0
    private var ratioHeight = 0

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val width = MeasureSpec.getSize(widthMeasureSpec)
        val height = MeasureSpec.getSize(heightMeasureSpec)
        if (ratioWidth == 0 || ratioHeight == 0) {
            setMeasuredDimension(width, height)
        } else {
            // For example, a spec of 1080x1920 with a 3:4 ratio gives 1440 > 1080, so the width
            // limits and the result is 1080x1440. Integer division truncates.
            if (width < height * ratioWidth / ratioHeight) {
                setMeasuredDimension(width, width * ratioHeight / ratioWidth)
            } else {
                setMeasuredDimension(height * ratioWidth / ratioHeight, height)
            }
        }
    }

    fun setAspectRatio(width: Int, height: Int) {
        if (width < 0 || height < 0) {
            throw IllegalArgumentException("Size cannot be negative.")
        }
        // These log the previous ratio, because they run before the new values are assigned.
        Log.i("xxxx,", "setAspectRatio ratioWidth is " + ratioWidth)
        Log.i("xxxx,", "setAspectRatio ratioHeight is " + ratioHeight)
        ratioWidth = width
        ratioHeight = height
        requestLayout()
    }
}
