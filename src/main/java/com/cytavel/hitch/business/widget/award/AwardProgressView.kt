/*
 * Draws a thin horizontal progress track with a round start cap, then fills it in proportion to
 * currentStage over totalStage. setProgress stores the three values and calls invalidate, so
 * onDraw repaints from them. With the default stage of zero, only the background track shows. On
 * odd stages, a marker image and the current task count with its unit string are drawn just below
 * the end of the filled bar.
 */
package com.cytavel.hitch.business.widget.award

import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.utils.dpToPxInt
import com.cytavel.hitchplatform.utils.getColorValue
import com.cytavel.hitchplatform.utils.getStringRes
import com.cytavel.publicbundle.utils.DeviceUtil

class AwardProgressView @JvmOverloads constructor(
            context: Context,
            attrs: AttributeSet? = null,
            defStyleAttr: Int = 0
) :
        View(context, attrs, defStyleAttr) {

    /**
     * The colors are resolved once, when the view is built. mPaint is shared by the track and the
     * fill, and its color is swapped before each is drawn.
     */
    val PROGRESS_BAR_COLOR = getColorValue(R.color.hitch_color_f2684b)
    val PROGRESS_BG_COLOR = getColorValue(R.color.hitch_color_ffdabd)
    val TEXT_COLOR = getColorValue(R.color.hitch_color_6f3400)
    val TEXT_SIZE = 10f
    var mPaint = Paint()
    var currentStage = 0
    var totalStage = 0
    var currentTask = 0

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        //背景画笔
        mPaint.color = PROGRESS_BG_COLOR
        //背景圆点
        canvas.drawCircle(
                2.5.dpToPxInt().toFloat(), 2.5.dpToPxInt().toFloat(), 2.5.dpToPxInt().toFloat(), mPaint
        )

        // The track is 2dp high, from 1.5dp to 3.5dp. It starts at the dot's center, so the dot
        // rounds its left end.
        canvas.drawRect(
                2.5.dpToPxInt().toFloat(),
                1.5.dpToPxInt().toFloat(),
                width.toFloat(),
                3.5.dpToPxInt().toFloat(),
                mPaint
        )

        if (currentStage > 0) {
            mPaint.color = PROGRESS_BAR_COLOR
            //绘制圆点
            canvas.drawCircle(
                    2.5.dpToPxInt().toFloat(), 2.5.dpToPxInt().toFloat(), 2.5.dpToPxInt().toFloat(), mPaint
            )

            // The fill end scales with the view width. For example, stage 3 of 6 on a 300px view
            // ends at 150px.
            val barRight = currentStage.toFloat() / totalStage.toFloat() * width
            //绘制进度条
            canvas.drawRect(
                    2.5.dpToPxInt().toFloat(),
                    1.5.dpToPxInt().toFloat(),
                    barRight,
                    3.5.dpToPxInt().toFloat(),
                    mPaint
            )

            // The marker and label appear only on odd stages such as 1 or 3. On stages 2 or 4 only
            // the bar is drawn.
            if (currentStage % 2 != 0) {
                canvas.drawBitmap(
                        BitmapFactory.decodeResource(resources, R.drawable.hitch_award_current_task),
                        barRight - 13.dpToPxInt(),
                        4.dpToPxInt().toFloat(),
                        Paint()
                )

                val textPaint = Paint()

                textPaint.color = TEXT_COLOR
                textPaint.textSize = DeviceUtil.spToPx(context, TEXT_SIZE).toFloat()
                textPaint.style = Paint.Style.FILL
                textPaint.isAntiAlias = true
                // The text starts 12dp rather than 9dp left of the bar end once the count reaches
                // 10, because the string is wider.
                canvas.drawText(
                        "$currentTask" + getStringRes(R.string.hitch_unit_order),
                        barRight - (if (currentTask >= 10) 12 else 9).dpToPxInt(),
                        18.dpToPxInt().toFloat(),
                        textPaint
                )
            }
        }

    }

    /**
     * Assigning the public fields directly does not repaint the view. This method does, through
     * invalidate.
     */
    fun setProgress(currentStage: Int, totalStage: Int, currentTask: Int) {
        this.currentStage = currentStage
        this.totalStage = totalStage
        this.currentTask = currentTask
        invalidate()
    }
}
