/*
 * Draws an overlay for a timed recording: a grid image that slides across the camera area while
 * fading in and out, and a large countdown number, both turned by direction. The host first sets
 * sizes with setCameraSize and setTotalWidth/Height and the length with setRecordTime, then calls
 * startAnimation. That sets isAnimation and starts a one-second CountDownTimer. Each tick updates
 * currentTime and invalidates, and onDraw draws both parts only while isAnimation is true and the
 * camera sizes multiply to a positive value. When the timer ends, the callback runs and the grid
 * animator is cancelled.
 */
package com.cytavel.middle.securitycenter.horizontal.widget

import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.os.CountDownTimer
import android.text.TextPaint
import android.util.AttributeSet
import android.view.View
import android.view.animation.DecelerateInterpolator

import com.cytavel.ads.ext.dp2px
import com.cytavel.ads.ext.sp2px
import com.cytavel.hellobikeatlas.R
import com.cytavel.publicbundle.utils.BitmapUtils
import com.cytavel.publicbundle.utils.DeviceUtil
import com.cytavel.security.widget.dp

class CameraMaskAnimation @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null,
                                                    defStyleAttr: Int = 0)
    : View(context, attrs, defStyleAttr) {
    private var cameraWidth = 0
    private var cameraHeight = 0
    private var isAnimation = false
    private var direction = 90f
    private var maxRecodeTime = 5 //默认最大录制时间
    private var scannerEndTop = 0.0f; //扫描结束的Top
    /**
     * The context must be an Activity, or this cast throws when the view is built.
     */
    private val screenWidth = DeviceUtil.getScreenWidth(context as Activity)
    private val screenHeight = DeviceUtil.getScreenHeight(context)
    private val GRID_TRANSLATE_ANIM_DURATION = 2500 //扫描线动画移动时间
    private val GRID_FADE_ANIM_DURATION = 200 //扫描线动画淡入淡出时间
    private val leftMargin = 26 //录像过程中时间距左侧边距
    private val textWidth = 27 //录像过程中时间宽度
    private val textHeight = 42 //录像过程中时间高度
    private var currentTime = maxRecodeTime
    private val textPaint = TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
        textSize = 120.sp2px.toFloat()
        color = resources.getColor(R.color.color_white_bg)
    }
    private val gridScannerAnimMatrix = Matrix() //运动扫曲线动画路径
    private var iconBitmap: Bitmap = BitmapFactory.decodeResource(resources, R.drawable.security_video_scan_grid_bg)
    private val bitmapPaint = Paint().apply {
        isAntiAlias = true
        isFilterBitmap = true
        alpha = 255
    }
    private var totalWidth = 0
    private var totalHeight = 0
    /**
     * Holds the timer that was started, so a new start or detach can cancel it.
     */
    private var runningTimer: CountDownTimer? = null

    // Built at each start, so the timer runs for the maxRecodeTime that setRecordTime set.
    private val countDownTimer get() = object : CountDownTimer((maxRecodeTime * 1000).toLong(), 1000) {
        // Clears isAnimation so the next draw shows nothing, notifies the caller, then strips the
        // set's listeners before cancelling it.
        override fun onFinish() {
            isAnimation = false
            callBack?.invoke()
            postInvalidate()
            gridScannerAnimatorSet?.removeAllListeners()
            gridScannerAnimatorSet?.cancel()
            cancel()
        }

        override fun onTick(millisUntilFinished: Long) {
            // Adding one shows whole seconds rounded up: with 4,998 ms left, 4998/1000 is 4, plus
            // 1 gives 5, so a 5-second run first shows 5.
            currentTime = (millisUntilFinished / 1000).toInt() + 1
            postInvalidate()
        }
    }

    private var gridScannerAnimatorSet: AnimatorSet? = null

    private var topMargin = 0f //视频拍摄区域距顶部的高度

    private var callBack: (() -> Unit)? = null

    fun setTopMargin(value: Float) {
        this.topMargin = value
    }

    /**
     * Clamps to 3..10 seconds, and null gives 5; for example, 2 gives 3, 7 stays 7 and 12 gives
     * 10. It takes effect at the next startAnimation, and currentTime only picks it up on reset.
     */
    fun setRecordTime(value: Int?) {
        maxRecodeTime = when {
            value == null -> 5
            value >= 10 -> 10
            value > 3 -> value
            else -> 3
        }
    }

    fun setTotalWidth(totalWidth: Int) {
        this.totalWidth = totalWidth.coerceAtMost(screenWidth)
    }

    fun setTotalHeight(totalHeight: Int) {
        this.totalHeight = totalHeight.coerceAtMost(screenHeight)
    }

    /**
     * Both sizes are capped at the screen. iconBitmap is replaced by zoomImage's result, called
     * with the cameraHeight argument and the bitmap's current height.
     */
    fun setCameraSize(cameraWidth: Int, cameraHeight: Int) {
        this.cameraWidth = cameraWidth.coerceAtMost(screenWidth)
        this.cameraHeight = cameraHeight.coerceAtMost(screenHeight)
        iconBitmap = BitmapUtils.zoomImage(
            iconBitmap, cameraHeight.toDouble(), iconBitmap.height.toDouble()
        )
    }

    fun setDirection(direction: Float) {
        this.direction = direction
    }

    /**
     * Ignored while a run is active. Otherwise the requested draw builds the grid animation, and
     * any earlier timer is cancelled before a fresh one starts.
     */
    fun startAnimation(callBack: () -> Unit) {
        if (isAnimation) return
        this.callBack = callBack
        isAnimation = true
        postInvalidate()
        runningTimer?.cancel()
        runningTimer = countDownTimer.also { it.start() }
    }

    /**
     * Leaves the timer and grid animator running; it only clears the flag and restores the digit
     * to the current maximum.
     */
    fun reset() {
        isAnimation = false
        currentTime = maxRecodeTime
    }

    private fun drawCountdownText(canvas: Canvas) {
        if (!isAnimation) return
        canvas.save()
        canvas.rotate(direction)
        // The text is placed in the rotated frame. With direction 90, canvas x runs down the view
        // and canvas y runs leftward, so x moves along the height and the negative y offset moves
        // the text right of the origin.
        canvas.drawText(currentTime.toString(), (totalHeight / 2 - getSacle(textWidth.dp)).toFloat(),
                -(getSacle((leftMargin - textHeight).dp) + cameraWidth / 2).toFloat(), textPaint)
        canvas.restore()
    }

    private fun drawScanView(canvas: Canvas) {
        if (!isAnimation) return
        // While the set runs, each draw only paints the bitmap at the offset set by the update
        // listener. Once the set ends, the next draw builds a new set, so the sweep repeats until
        // the timer finishes.
        if (gridScannerAnimatorSet?.isRunning == true) {
            canvas.save()
            // The origin sits right of the camera area: for example, with totalWidth 1080 and
            // cameraWidth 800, x is 800 + 140 + 60dp, and y centres the camera height vertically.
            canvas.translate((cameraWidth + (totalWidth - cameraWidth) / 2 + 60.dp2px).toFloat(),
                    ((totalHeight - cameraHeight) / 2).toFloat())
            canvas.rotate(direction)
            canvas.drawBitmap(iconBitmap, gridScannerAnimMatrix, bitmapPaint)
            canvas.restore()
            return
        }
        // Set only once, so the grid slides cameraWidth along the rotated y axis.
        if (0.0f == scannerEndTop) {
            scannerEndTop = cameraWidth.toFloat()
        }
        // 相机上滑动画
        val cameraUpAnim = ValueAnimator.ofFloat(0f, scannerEndTop).apply {
            duration = GRID_TRANSLATE_ANIM_DURATION.toLong()
            interpolator = DecelerateInterpolator(0.8f)
            addUpdateListener {
                val value = it.animatedValue as Float
                gridScannerAnimMatrix.reset()
                gridScannerAnimMatrix.setTranslate(0f, value)
                invalidate()
            }
        }
        // 渐显动画
        val cameraAlphaInAnim = ValueAnimator.ofInt(0, 100).apply {
            duration = GRID_FADE_ANIM_DURATION.toLong()
            addUpdateListener {
                val alpha = it.animatedValue as Int
                bitmapPaint.alpha = alpha
            }
        }
        // 渐隐动画
        val cameraAlphaOutAnim = ValueAnimator.ofInt(100, 0).apply {
            duration = GRID_FADE_ANIM_DURATION.toLong()
            // Starts 2,300 ms in, so the fade-out ends together with the 2,500 ms slide.
            startDelay = (GRID_TRANSLATE_ANIM_DURATION - GRID_FADE_ANIM_DURATION).toLong()
            addUpdateListener {
                bitmapPaint.alpha = it.animatedValue as Int
            }
        }
        gridScannerAnimatorSet = AnimatorSet()
        // All three animators start together.
        gridScannerAnimatorSet?.play(cameraUpAnim)?.with(cameraAlphaInAnim)?.with(cameraAlphaOutAnim)
        gridScannerAnimatorSet?.start()
    }

    // 按375dp的设计宽度换算到当前屏幕宽度
    private fun getSacle(value: Int): Double {
        // Scales a design value by the screen width over 375dp; a screen twice that wide doubles
        // the value.
        return (screenWidth / 375.dp.toDouble()) * value
    }

    /**
     * Nothing is drawn until setCameraSize gives sizes whose product is positive.
     */
    private fun shouldDraw(): Boolean {
        return cameraHeight * cameraWidth > 0
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        if (!shouldDraw()) return
        // Overwritten on every draw, so the value from setTotalHeight lasts only until the first
        // draw.
        totalHeight = measuredHeight
        if (canvas != null) {
            drawScanView(canvas)
            drawCountdownText(canvas)
        }
    }

    /**
     * Cancelling the CountDownTimer stops onFinish, so the callback does not run after detach.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        runningTimer?.cancel()
        gridScannerAnimatorSet?.cancel()
        isAnimation = false
    }
}
