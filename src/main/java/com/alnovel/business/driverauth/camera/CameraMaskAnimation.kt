/*
 * Overlays a sweeping grid bitmap and a large countdown digit on a camera preview. startAnimation
 * sets the animation flag and starts a CountDownTimer of alien seconds. While the flag is set,
 * each onDraw either draws the rotated grid at the shared matrix offset or, if no AnimatorSet is
 * running, builds and starts one that moves that matrix and fades the paint. Ticks update sec and
 * redraw, and onFinish clears the flag, runs the callback and cancels the animators. Nothing is
 * drawn until setCameraSize has given a positive width and height.
 */
package com.alnovel.business.driverauth.camera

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
import com.cytavel.ads.ext.getDp2px
import com.cytavel.ads.ext.getSp2px
import com.cytavel.publicbundle.utils.BitmapUtils
import com.cytavel.publicbundle.utils.DeviceUtil
import com.cytavel.vehicle.ui.utils.dpToPx
import com.cytavel.hitch.utils.TypefacesTools
import kotlin.math.min

/**
 * Camera scan-frame animation overlay.
 */
class CameraMaskAnimation @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val screenWidth = DeviceUtil.getScreenWidth(context as Activity)
    private val screenHeight = DeviceUtil.getScreenHeight(context as Activity)
    /**
     * Length of one sweep in ms. The fade-out starts at this value minus flashLightDuration, which
     * is 2300 ms into the sweep.
     */
    private val animationDuration = 2500
    private val flashLightDuration = 200L
    private val countdownTextOffset = 42
    /**
     * Evaluates to 26, but onDraw only uses countdownTextOffsetY - countdownTextOffset, which is
     * -16.
     */
    private val countdownTextOffsetY = countdownTextOffset - 16
    private val countdownTextOffsetX = 27

    private var totalWidth = 0
    private var totalHeight = 0
    private var cameraWidth = 0
    private var cameraHeight = 0
    private var animatorSet: AnimatorSet? = null
    private var animation = false
    private var callBack: (() -> Unit)? = null
    private var len = 0f
    private var yLoc = 0f
    private var angle = 90f
    private var matrix = Matrix()
    private var sec = 5
    /**
     * Countdown length in seconds. It is read each time a timer is built.
     */
    private var alien = 5
    private val textPaint = TextPaint(Paint.ANTI_ALIAS_FLAG)
    private var bitPaint: Paint
    private var bigPic: Bitmap

    /**
     * Multiplies a pixel length by the screen width over the pixel width of 375 dp. On a screen
     * exactly 375 dp wide the length is unchanged, and on a wider screen it grows in proportion.
     */
    private fun scale(frame: Int): Double {
        return screenWidth.toDouble() / dpToPx(375) * frame
    }

    init {
        textPaint.textSize = getSp2px(120).toFloat()
        textPaint.typeface = TypefacesTools.getDefaultTypeface(context)
        textPaint.color = resources.getColor(R.color.white)
        bigPic = BitmapFactory.decodeResource(resources, com.cytavel.hellobikeatlas.R.drawable.hitch_video_scan_grid_bg)
        bitPaint = Paint()
        bitPaint.isAntiAlias = true
        bitPaint.isFilterBitmap = true
        bitPaint.alpha = 255
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        // Draws nothing until both camera dimensions are positive. After that, every pass
        // overwrites totalHeight with the measured height, replacing the value from
        // setTotalHeight.
        if (cameraHeight * cameraWidth <= 0) return
        totalHeight = measuredHeight
        if (canvas == null) return

        val scanMatrix = matrix
        if (animation) {
            // The set stays non-null after it ends. Once a 2500 ms sweep finishes while the
            // countdown is still on, this is false, so the else branch starts a new sweep; this
            // repeats until onFinish.
            val running = animatorSet != null && animatorSet!!.isRunning
            if (running) {
                canvas.apply {
                    save()
                    // Moves the origin to 60 dp right of the centred camera area's right edge, at
                    // that area's top. The canvas then turns by angle before the grid is drawn at
                    // the matrix offset.
                    translate((cameraWidth + (totalWidth - cameraWidth) / 2 + getDp2px(60)).toFloat(), ((totalHeight - cameraHeight) / 2).toFloat())
                    rotate(angle)
                    drawBitmap(bigPic, scanMatrix, bitPaint)
                    restore()
                }
            } else {
                // The sweep distance is set to the camera width on the first run and keeps that
                // value for later sweeps.
                if (0f == len) len = cameraWidth.toFloat()
                val animator = ValueAnimator.ofFloat(0f, len)
                animator.duration = animationDuration.toLong()
                animator.interpolator = DecelerateInterpolator(0.8f)
                // The listener writes into the shared matrix field, which the running branch above
                // draws with, and invalidates to schedule the next frame.
                animator.addUpdateListener {
                    val value = it.animatedValue as Float
                    scanMatrix.reset()
                    scanMatrix.setTranslate(0f, value)
                    invalidate()
                }
                // Alpha rises from 0 to 100 over the first 200 ms and holds there until the
                // delayed fade-out ends it along with the sweep.
                val animator1 = ValueAnimator.ofInt(0, 100)
                animator1.duration = flashLightDuration
                animator1.addUpdateListener {
                    bitPaint.alpha = it.animatedValue as Int
                }
                val animator2 = ValueAnimator.ofInt(100, 0)
                animator2.duration = flashLightDuration
                animator2.startDelay = animationDuration - flashLightDuration
                animator2.addUpdateListener {
                    bitPaint.alpha = it.animatedValue as Int
                }
                animatorSet = AnimatorSet()
                animatorSet?.play(animator)?.with(animator1)?.with(animator2)
                animatorSet?.start()
            }
        }
        if (animation) {
            canvas.apply {
                save()
                rotate(angle)
                // Draws in the rotated frame. x is half the total height minus the scaled 27 dp
                // offset; y is the negative of half the camera width plus the scaled -16 dp
                // offset.
                drawText(sec.toString(), (((totalHeight / 2) - scale(dpToPx(countdownTextOffsetX))).toFloat()), (-(scale(dpToPx(countdownTextOffsetY - countdownTextOffset)) + (cameraWidth / 2))).toFloat(), textPaint)
                restore()
            }
        }
    }

    private var runningTimer: CountDownTimer? = null

    /**
     * Duration is read from alien each time a run starts; setRecordTime also sets the value
     * reset() writes to sec.
     */
    private val countDownTimer get() = object : CountDownTimer(alien * 1000L, 1000) {
        override fun onFinish() {
            animation = false
            callBack?.invoke()
            postInvalidate()
            animatorSet?.apply {
                removeAllListeners()
                cancel()
            }
            cancel()
        }

        override fun onTick(millisUntilFinished: Long) {
            // Adds one so the digit counts the current partial second: 4999 ms left shows 5, and
            // 999 ms shows 1.
            sec = (millisUntilFinished / 1000).toInt() + 1
            postInvalidate()
        }
    }

    fun setCameraSize(cameraWidth: Int, cameraHeight: Int) {
        this.cameraWidth = min(cameraWidth, screenWidth)
        this.cameraHeight = min(cameraHeight, screenHeight)
        // Passes the unclamped cameraHeight, not the clamped field, together with the current
        // bitmap height. Each further call rescales the bitmap produced by the previous call.
        bigPic = BitmapUtils.zoomImage(bigPic, cameraHeight.toDouble(), bigPic.height.toDouble())
    }

    fun setRecordTime(value: Int) {
        alien = value
    }

    fun setTopMargin(value: Float) {
        yLoc = value
    }

    fun setTotalWidth(totalWidth: Int) {
        this.totalWidth = min(totalWidth, screenWidth)
    }

    fun setTotalHeight(totalHeight: Int) {
        this.totalHeight = min(totalHeight, screenHeight)
    }

    fun setDirection(direction: Float) {
        this.angle = direction
    }

    /**
     * Does nothing while a countdown is active. Otherwise it stores the callback, cancels any
     * earlier timer and starts a new one built from the getter, so its length comes from alien at
     * this moment.
     */
    fun startAnimation(callBack: () -> Unit) {
        if (animation) return
        this.callBack = callBack
        animation = true
        postInvalidate()
        runningTimer?.cancel()
        runningTimer = countDownTimer.also { it.start() }
    }

    /**
     * Clears the flag and sets the digit back to alien. It does not stop a running timer or its
     * animators.
     */
    fun reset() {
        animation = false
        sec = alien
    }
}
