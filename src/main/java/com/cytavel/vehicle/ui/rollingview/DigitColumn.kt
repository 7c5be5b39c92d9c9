/*
 * Animates and draws one character column of a rolling number: a digit, or a dot plus the first
 * decimal digit. startAnimation starts a scroll animator driving progress from 0 to 1 and a fade
 * animator driving alpha toward targetAlpha. The owner calls draw on every onInvalidate, and draw
 * reads both values to place and fade the stacked intermediate digits. The owner is also told when
 * the column appears or disappears, so it can animate width. onAnimationEnd fires once both
 * animations have finished.
 */
package com.cytavel.vehicle.ui.rollingview

import android.animation.Animator
import android.animation.ValueAnimator
import android.graphics.Canvas
import android.graphics.Paint
import android.view.animation.DecelerateInterpolator

class DigitColumn(
    val oldText: String,
    val newText: String,      // 新文本
    val position: Int,
    val isDecimal: Boolean,   // 是否为小数点
    val isFirstDecimal: Boolean,    // 是否为小数点后的第一位数字
    val delay: Long,          // 动画延迟
    val duration: Long,       // 动画时长
    val isLeadingZero: Boolean,  // 是否为新增的前导零
    val oldAlpha: Float,     // 旧列的 alpha 值
    val targetAlpha: Float,  // 新列的 alpha 值
    private val scrollDirection: ScrollDirection,  // 滚动方向
    private val onInvalidate: () -> Unit,
    private val onTriggerWidthAnimation: (delay: Long, duration: Long) -> Unit, // 宽度动画触发回调
    private val getTextPaint: () -> Paint,  // 获取画笔
    private val getDigitWidth: () -> Float,
    private val onAnimationEnd: () -> Unit = {}  // 结束回调
) {
    // Scroll fraction read by draw; 1 means the final text is drawn directly.
    var progress = 0f
    var alpha: Float = oldAlpha // 初始化为旧列的 alpha 值
    private var scrollAnimator: ValueAnimator? = null
    private var fadeAnimator: ValueAnimator? = null
    // Both flags must be true before onAnimationEnd fires, so the shorter fade does not end the
    // column early.
    private var isScrollAnimationEnded = false
    private var isFadeAnimationEnded = false

    // Returns the number of one-digit steps and whether the roll moves up through increasing
    // digits. UP from 8 to 3: diff -5 becomes 5 steps up (8,9,0,1,2,3). DOWN from 3 to 8: 10-5 = 5
    // steps down (3,2,1,0,9,8). DOWN_ON_INCREASE from 2 to 5 rolls 7 steps down.
    private fun calculateScrollDistance(oldNum: Int, newNum: Int): Pair<Int, Boolean> {
        val diff = newNum - oldNum
        return when (scrollDirection) {
            ScrollDirection.UP -> {
                val distance = if (diff < 0) diff + 10 else diff
                distance to true
            }

            ScrollDirection.DOWN -> {
                val distance = if (diff > 0) 10 - diff else -diff
                distance to false
            }

            ScrollDirection.UP_ON_INCREASE -> {
                when {
                    diff > 0 -> diff to true
                    diff < 0 -> -diff to false
                    else -> 0 to true
                }
            }

            ScrollDirection.DOWN_ON_INCREASE -> {
                when {
                    diff > 0 -> 10 - diff to false
                    diff < 0 -> diff + 10 to true
                    else -> 0 to true
                }
            }
        }
    }

    fun startAnimation() {
        isScrollAnimationEnded = false
        isFadeAnimationEnded = false

        // Nothing changes, so the final state is set and the end callback is called synchronously.
        if (oldText == newText && oldAlpha == targetAlpha) {
            progress = 1f
            alpha = targetAlpha
            onAnimationEnd()
            return
        }

        // The 0.01/0.99 thresholds treat near-zero alpha as hidden and near-one alpha as fully
        // shown.
        val isAppearing = oldAlpha < 0.01f && targetAlpha > 0.99f
        val isDisappearing = oldAlpha > 0.99f && targetAlpha < 0.01f

        // 触发宽度动画，时长为动画时长的一半
        if (isAppearing || isDisappearing) {
            val widthAnimationDuration = duration / 2
            onTriggerWidthAnimation(delay, widthAnimationDuration)
        }

        // 滚动动画
        if (oldText != newText) {
            // Listeners are removed before cancel because Android's cancel also delivers
            // onAnimationEnd, which would otherwise mark the new run finished.
            scrollAnimator?.removeAllListeners()
            scrollAnimator?.cancel()
            scrollAnimator = ValueAnimator.ofFloat(0f, 1f).apply {
                this.duration = this@DigitColumn.duration
                startDelay = delay
                interpolator = DecelerateInterpolator()
                addUpdateListener {
                    progress = it.animatedValue as Float
                    onInvalidate()
                }
                addListener(object : Animator.AnimatorListener {
                    override fun onAnimationStart(animation: Animator) {}
                    override fun onAnimationEnd(animation: Animator) {
                        isScrollAnimationEnded = true
                        checkAllAnimationsEnded()
                    }

                    override fun onAnimationCancel(animation: Animator) {}
                    override fun onAnimationRepeat(animation: Animator) {}
                })
                start()
            }
        } else {
            // The text is unchanged, so only the fade runs and draw shows newText without
            // scrolling.
            progress = 1f
            isScrollAnimationEnded = true
        }

        // 透明度动画
        if (oldAlpha != targetAlpha) {
            fadeAnimator?.removeAllListeners()
            fadeAnimator?.cancel()
            // The fade uses the same delay but half the duration, so alpha settles at the scroll's
            // midpoint.
            val fadeAnimationDuration = duration / 2
            fadeAnimator = ValueAnimator.ofFloat(oldAlpha, targetAlpha).apply {
                this.duration = fadeAnimationDuration
                startDelay = delay
                interpolator = DecelerateInterpolator()
                addUpdateListener {
                    alpha = it.animatedValue as Float
                    onInvalidate()
                }
                addListener(object : Animator.AnimatorListener {
                    override fun onAnimationStart(animation: Animator) {}
                    override fun onAnimationEnd(animation: Animator) {
                        isFadeAnimationEnded = true
                        checkAllAnimationsEnded()
                    }

                    override fun onAnimationCancel(animation: Animator) {}
                    override fun onAnimationRepeat(animation: Animator) {}
                })
                start()
            }
        } else {
            alpha = targetAlpha
            isFadeAnimationEnded = true
        }

        checkAllAnimationsEnded()
    }

    // Each animator's end listener calls this, so the later of the two triggers the callback.
    private fun checkAllAnimationsEnded() {
        if (isScrollAnimationEnded && isFadeAnimationEnded) {
            onAnimationEnd()
        }
    }

    /**
     * 绘制单个数字列
     * @param canvas 画布
     * @param paint 画笔
     * @param x 绘制的起点x
     * @param y 绘制的基准y
     * @param width 数字起点到终点的绘制宽度
     * @param height 本身数字绘制高度
     */
    fun draw(canvas: Canvas, paint: Paint, x: Float, y: Float, width: Float, height: Float) {
        // A fully transparent column is skipped entirely.
        if (alpha <= 0f) return // 当alpha为0表示禁止绘制

        // 设置透明度
        val originalAlpha = paint.alpha
        // Converts the 0–1 alpha to the 0–255 channel, e.g. 0.5 gives 127; the original is
        // restored afterwards because the paint is shared.
        paint.alpha = (alpha * 255).toInt()

        if (isFirstDecimal) {
            drawFirstDecimalColumn(canvas, paint, x, y, height)
        } else {
            drawNormalColumn(canvas, paint, x, y, height)
        }

        // 恢复透明度
        paint.alpha = originalAlpha
    }

    // 专门处理小数点后第一位数字（包含小数点）
    private fun drawFirstDecimalColumn(canvas: Canvas, paint: Paint, x: Float, y: Float, digitHeight: Float) {
        // The dot width comes from getTextPaint, not from the paint passed in.
        val dotWidth = getTextPaint().measureText(".")
        val digitWidth = getDigitWidth()//计算数字宽度

        // 小数点需要居中显示，向左偏移：(小数点宽度 + 数字宽度) / 2
        val centeredX = x - (dotWidth + digitWidth) / 2
        // The dot and digit are laid side by side and centred on x. With x 100, dot 10 and digit
        // 20, centeredX is 85, the dot's centre is 90 and the digit's centre is 105.
        val numberX = centeredX + dotWidth + digitWidth / 2

        // 绘制居中的小数点（也要居中）
        canvas.drawText(".", centeredX + dotWidth / 2, y, paint)

        // 绘制数字滚动
        if (progress < 1f && oldText != newText) {
            // substring(1) drops the leading dot; non-numeric text counts as 0.
            val oldDigit = oldText.substring(1).toIntOrNull() ?: 0
            val newDigit = newText.substring(1).toIntOrNull() ?: 0
            val (scrollTimes, isScrollUp) = calculateScrollDistance(oldDigit, newDigit)
            val direction = if (isScrollUp) -1 else 1
            // Total shift so far, e.g. progress 0.5, 5 steps, height 40, rolling up gives -100.
            val offset = progress * scrollTimes * digitHeight * direction

            // 旧列不可见时从1开始，跳过旧数字
            val start = if (oldAlpha < 0.01f) 1 else 0
            // 处理多轮滚动
            for (i in start..scrollTimes) {
                val intermediateDigit = if (isScrollUp) {
                    (oldDigit + i) % 10
                } else {
                    (oldDigit - i + 10) % 10
                }

                // Each successive digit is stacked one digitHeight further along. When progress
                // reaches 1, row i == scrollTimes lands exactly on y.
                val currentOffset = if (isScrollUp) {
                    offset + i * digitHeight
                } else {
                    offset - i * digitHeight
                }
                val drawY = y + currentOffset

                // Only rows within one digitHeight of the baseline are drawn, so at most the two
                // rows straddling y appear.
                if (drawY > y - digitHeight && drawY < y + digitHeight) {
                    val text = intermediateDigit.toString()
                    canvas.drawText(text, numberX, drawY, paint)
                }
            }
        } else {
            // 直接绘制新的小数点后第一位数字
            val text = newText.substring(1)
            canvas.drawText(text, numberX, y, paint)
        }
    }

    // 普通列的绘制
    private fun drawNormalColumn(canvas: Canvas, paint: Paint, x: Float, y: Float, digitHeight: Float) {
        // Same stacking scheme as the decimal column, but the whole text is parsed and drawn at x.
        if (progress < 1f && oldText != newText) {
            val oldDigit = oldText.toIntOrNull() ?: 0
            val newDigit = newText.toIntOrNull() ?: 0
            //计算滚动方向以及滚动圈数
            val (scrollTimes, isScrollUp) = calculateScrollDistance(oldDigit, newDigit)
            val direction = if (isScrollUp) -1 else 1
            val offset = progress * scrollTimes * digitHeight * direction

            // 旧列不可见时从1开始，跳过旧数字
            val start = if (oldAlpha < 0.01f) 1 else 0
            // 处理多轮滚动
            for (i in start..scrollTimes) {
                // 计算中间轮次的数字
                val intermediateDigit = if (isScrollUp) {
                    (oldDigit + i) % 10
                } else {
                    (oldDigit - i + 10) % 10
                }

                val currentOffset = if (isScrollUp) {
                    offset + i * digitHeight
                } else {
                    offset - i * digitHeight
                }

                val drawY = y + currentOffset

                if (drawY > y - digitHeight && drawY < y + digitHeight) {
                    canvas.drawText(intermediateDigit.toString(), x, drawY, paint)
                }
            }
        } else {
            // 直接绘制最终状态
            canvas.drawText(newText, x, y, paint)
        }
    }

    // Listeners stay attached, so cancelling a running animator still reaches its end listener,
    // which can fire the completion callback.
    fun cancelAnimation() {
        scrollAnimator?.cancel()
        fadeAnimator?.cancel()
    }
}
