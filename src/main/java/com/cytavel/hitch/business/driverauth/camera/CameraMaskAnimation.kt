/*
 * Draws the recording overlay for a camera capture screen: while a run is active it sweeps a
 * rotated grid bitmap across the camera area and shows a seconds countdown. startAnimation sets
 * the animating flag, invalidates the view and starts a fresh CountDownTimer. Each draw calls
 * drawScan, which builds and starts an AnimatorSet when none is running, and then drawCountdown.
 * The translate animator writes the shared matrix and invalidates, and the fades set the shared
 * paint's alpha. The timer's ticks update countdown, and its finish clears the flag, runs the
 * callback and cancels the set.
 */
package com.cytavel.hitch.business.driverauth.camera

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

import com.alipay.mobile.antui.R
import com.cytavel.hitch.utils.TypefacesTools
import com.cytavel.hitch.utils.dpToPxInt
import com.cytavel.publicbundle.utils.BitmapUtils
import com.cytavel.publicbundle.utils.DeviceUtil
import com.cytavel.vehicle.dp2px
import com.cytavel.vehicle.sp2px

/**
 * 拍摄动效
 */
class CameraMaskAnimation @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null,
                                                    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private var totalWidth = 0 //控件总宽度，即屏幕宽度
    /**
     * Overwritten with measuredHeight on every draw, so the value from setTotalHeight only lasts
     * until the first onDraw.
     */
    private var totalHeight = 0 // 控件总高度，即屏幕高度
    private var cameraWidth = 0 // 相机宽度，不能超过屏幕宽度
    private var cameraHeight = 0 // 相机高度，不能超过屏幕高度
    private var animatorSet: AnimatorSet? = null
    /**
     * Gates both drawScan and drawCountdown; set by startAnimation and cleared on timer finish,
     * reset and detach.
     */
    private var animating = false

    /**
     * The cast means this view must be built with an Activity context, or construction throws
     * ClassCastException.
     */
    private val screenWidth = DeviceUtil.getScreenWidth(context as Activity)
    private val screenHeight = DeviceUtil.getScreenHeight(context)
    private val scanDuration = 2500
    private val fadeDuration = 200
    private var callback: (() -> Unit)? = null
    /**
     * Filled with cameraWidth on the first sweep if still zero, then kept even if the camera size
     * changes.
     */
    private var scanDistance = 0f

    private var topMargin: Float = 0f
    private var recordTime = 5
    private var countdown = 5
    /**
     * Degrees the canvas is rotated before drawing both the grid and the countdown.
     */
    private var direction = 90f
    private val textPaint = TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
        textSize = 120f.sp2px
        typeface = TypefacesTools.getDefaultTypeface(context)
        color = resources.getColor(R.color.white)
    }
    /**
     * These dp offsets are converted to pixels and then scaled by scaleToScreen; textTopOffset
     * minus textHeightOffset is -16 dp.
     */
    private val textTopOffset = 26
    private val textLeftOffset = 27
    private val textHeightOffset = 42
    private var countDownTimer: CountDownTimer

    private val matrix = Matrix()
    private var bitmap: Bitmap = BitmapFactory.decodeResource(resources,
            com.cytavel.hellobikeatlas.R.drawable.hitch_video_scan_grid_bg)
    private val paint = Paint().apply {
        isAntiAlias = true
        isFilterBitmap = true
        alpha = 255
    }

    init {
        // startAnimation later replaces this timer with one built from the current recordTime.
        countDownTimer = createTimer()
    }

    // The timer's length is taken from recordTime when the timer is created.
    private fun createTimer(): CountDownTimer {
        return object : CountDownTimer(recordTime * 1000L, 1000L) {
            override fun onFinish() {
                // Clearing the flag before postInvalidate makes the next draw skip both the grid
                // and the countdown.
                animating = false
                callback?.invoke()
                postInvalidate()
                animatorSet?.run {
                    removeAllListeners()
                    cancel()
                }
                cancel()
            }

            override fun onTick(millisUntilFinished: Long) {
                // Integer division drops the fraction, so +1 rounds up: 4990 ms left shows 5, 800
                // ms left shows 1.
                countdown = (millisUntilFinished / 1000L).toInt() + 1
                postInvalidate()
            }
        }
    }

    private fun drawScan(canvas: Canvas?) {
        if (!animating) return
        //已经开始动画，且处于软件绘制，则直接从播放动画时绘图事先缓存好的图片
        if (animatorSet != null && animatorSet!!.isRunning) {
            canvas?.save()
            // Moves the origin 60 dp right of the camera area's right edge, at its top; with a 90°
            // rotation the bitmap's y axis points left, so the matrix offset sweeps the grid
            // leftward. Example: totalWidth 1080 and cameraWidth 900 give x = 990 plus 60 dp in
            // pixels.
            canvas?.translate((cameraWidth.plus((totalWidth - cameraWidth) / 2).plus(60.dp2px)).toFloat(), ((totalHeight - cameraHeight) / 2).toFloat())
            canvas?.rotate(direction)
            canvas?.drawBitmap(bitmap, matrix, paint)
            canvas?.restore()
            return
        }
        // Reached on the first draw or after the previous 2500 ms sweep ended; the timer's
        // per-second invalidates trigger this rebuild, so the sweep repeats until the countdown
        // finishes.
        if (scanDistance == 0f) scanDistance = cameraWidth.toFloat()
        val translateAnimator = ValueAnimator.ofFloat(0f, scanDistance)
                .setDuration(scanDuration.toLong())
        translateAnimator.interpolator = DecelerateInterpolator(0.8f)
        translateAnimator.addUpdateListener {
            applyTranslation(it)
        }

        // Alpha runs 0 to 100 of 255 and stays at 100 between the two fades.
        val fadeInAnimator = ValueAnimator.ofInt(0, 100)
                .setDuration(fadeDuration.toLong())
        fadeInAnimator.addUpdateListener {
            fadeIn(it)
        }
        val fadeOutAnimator = ValueAnimator.ofInt(100, 0)
                .setDuration(fadeDuration.toLong())
        // Starts at 2300 ms so the fade-out ends together with the 2500 ms sweep.
        fadeOutAnimator.startDelay = scanDuration.toLong() - fadeDuration
        fadeOutAnimator.addUpdateListener {
            fadeOut(it)
        }

        animatorSet = AnimatorSet()
        animatorSet?.play(translateAnimator)?.with(fadeInAnimator)?.with(fadeOutAnimator)
        animatorSet?.start()
    }

    private fun fadeIn(it: ValueAnimator) {
        val alpha = it.animatedValue as Int
        paint.alpha = alpha
    }

    private fun fadeOut(it: ValueAnimator) {
        val alpha = it.animatedValue as Int
        paint.alpha = alpha
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        if (!hasValidSize()) {
            return
        }

        totalHeight = measuredHeight

        if (canvas == null) return
        drawScan(canvas)
        drawCountdown(canvas)

    }

    /**
     * 缩放到文字设计稿使用的唯一屏幕宽度，375
     */
    private fun scaleToScreen(size: Int): Double {
        // Example: a 1080 px screen at density 3 makes 375 dp 1125 px, a ratio of 0.96, so an
        // input of 81 returns 77.76.
        return screenWidth.toDouble() / dpToPxInt(375) * size
    }

    private fun drawCountdown(canvas: Canvas?) {
        if (!animating) return
        canvas?.save()
        canvas?.rotate(direction)

        // Coordinates are in the rotated frame; at 90° the first value becomes the baseline's
        // screen y and the negated second one its screen x, about half the camera width from the
        // left.
        canvas?.drawText(countdown.toString(),
                (totalHeight / 2 - scaleToScreen(dpToPxInt(textLeftOffset))).toFloat(),
                -(cameraWidth / 2 + scaleToScreen(dpToPxInt(textTopOffset - textHeightOffset))).toFloat(),
                textPaint)
        canvas?.restore()
    }

    private fun applyTranslation(it: ValueAnimator) {
        val translate = it.animatedValue as Float
        matrix.reset()
        matrix.setTranslate(0f, translate)
        // Invalidating on each frame keeps the running-set branch of drawScan repainting the grid
        // at the new offset.
        invalidate()
    }

    private fun hasValidSize(): Boolean {
        // True only when both sizes are nonzero and of the same sign; until then onDraw draws
        // nothing.
        return cameraHeight * cameraWidth > 0
    }

    fun reset() {
        animating = false
        // Leaves the timer and animator set untouched; it hides the overlay and restores the shown
        // number.
        countdown = recordTime
    }

    fun setCameraSize(cameraWidth: Int, cameraHeight: Int) {
        this.cameraWidth = if (cameraWidth > screenWidth) screenWidth else cameraWidth
        this.cameraHeight = if (cameraHeight > screenHeight) screenHeight else cameraHeight
        // Passes the argument cameraHeight as given; each call resizes the bitmap left by the
        // previous call, not the decoded resource.
        bitmap = BitmapUtils.zoomImage(bitmap, cameraHeight, bitmap.height)
    }

    fun setDirection(direction: Float) {
        this.direction = direction
    }

    fun setRecordTime(value: Int) {
        // Takes effect at the next startAnimation, which builds the timer from it.
        this.recordTime = value
    }

    fun setTopMargin(value: Float) {
        this.topMargin = value
    }

    fun setTotalHeight(totalHeight: Int) {
        this.totalHeight = if (totalHeight > screenHeight) screenHeight else totalHeight
    }

    fun setTotalWidth(totalWidth: Int) {
        this.totalWidth = if (totalWidth > screenWidth) screenWidth else totalWidth
    }

    fun startAnimation(callBack: () -> Unit) {
        // Calls during an active run are ignored, so the first callback is kept.
        if (animating) return
        callback = callBack
        animating = true
        postInvalidate()
        // Any previous timer is cancelled before the new one starts.
        countDownTimer.cancel()
        countDownTimer = createTimer()
        countDownTimer.start()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Stops the timer so onFinish and the callback do not run after detach.
        countDownTimer.cancel()
        animatorSet?.cancel()
        animating = false
    }

}
