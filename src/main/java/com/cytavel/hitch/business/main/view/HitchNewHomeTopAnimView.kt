/*
 * Draws a collapsing header transition by copying two real views into bitmaps and redrawing them
 * on its own canvas at a progress value. Callers hand in the top home tab and bottom filter tab
 * views, may switch to platform sizes with initByEntrance, then call startAnim to capture the
 * bitmaps and mark the view ready. animationByPercent then feeds progress, and onDraw derives the
 * background, crop, fade, offsets and arrow rotation from that one animPercent. stopAnim hides the
 * view and blocks drawing until the next startAnim, and taps are routed to two callbacks by
 * horizontal position.
 */
package com.cytavel.hitch.business.main.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.main.driver.adapter.HitchDriverAcrossViewMediator
import com.cytavel.hitch.utils.dpToPx
import com.cytavel.hitch.utils.dpToPxInt
import com.cytavel.hitchplatform.utils.isVisible

class HitchNewHomeTopAnimView : View {


    /**
     * Total drawn height: home tab plus center area plus bottom tab, so 84 + 18 + 46.5 = 148.5dp
     * by default.
     */
    var VIEW_HEIGHT: Float = 0f
    private var leftArrowClickListener: (() -> Unit)? = null
    private var rightAreaClickListener: (() -> Unit)? = null
    private var topHomeTabView: View? = null
    private var bottomPaxFilterTabView: View? = null
    private var topHomeTabViewBitmap: Bitmap? = null
    private var bottomPaxFilterTabViewBitmap: Bitmap? = null
    private var HOME_TAB_HEIGHT = dpToPx(84)
    var BOTTOM_TAB_HEIGHT: Float = dpToPx(46.5)
    private var CENTER_AREA_HEIGHT: Float = 0f
    private var whiteArrayDrawable: Drawable? = null
    private var grayArrayDrawable: Drawable? = null
    private var bottomBkgColor = Color.WHITE

    /**
     * Up and down counters track consecutive progress changes per direction so animationByPercent
     * can ignore the first step of a reversal.
     */
    private var animationPercentUpCount = 0

    private var animationPercentDownCount = 0

    /**
     * Progress used by onDraw, where 0 is the expanded layout and 1 is collapsed.
     */
    private var animPercent = 0f

    /**
     * Set only by startAnim after both snapshots succeed; onDraw draws nothing while false.
     */
    private var isReady = false

    private var viewBkPaint = Paint()
    private var viewTopTabPaint = Paint()
    private var viewBottomPaint = Paint()

    var paxBannerMediator: HitchDriverAcrossViewMediator? = null

    //底部筛选tab，距离顶部 14dp
    companion object {
        private val BOTTOM_TAB_MARIGIN_TOP = dpToPx(14)

        /**
         * Horizontal offset the bottom tab bitmap reaches at full progress.
         */
        private val BOTTOM_TAB_FINAL_LEFT = dpToPx(23)

        /**
         * The arrow top moves from 58dp to 67dp as progress goes 0 to 1; the 58dp value also
         * splits taps in onTouchEvent.
         */
        private val ARRAY_MARGIN_TOP_START = dpToPxInt(58)
        private val ARRAY_MARGIN_TOP_END = dpToPxInt(67)
        private val ARRAY_MARGIN_LEFT = dpToPxInt(16)
    }



    private var viewBkgColor = 0

    private var isPlatformEntry = false

    /**
     * Height of the top tab snapshot and of its crop in onDraw: 84 + 8 = 92dp by default, 60dp for
     * platform entry.
     */
    private var homeTabHeightFinal = 0


    constructor(context: Context) : this(context, null, 0)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) :
            super(context, attrs, defStyleAttr) {
        CENTER_AREA_HEIGHT = dpToPx(18)
        VIEW_HEIGHT = HOME_TAB_HEIGHT + CENTER_AREA_HEIGHT + BOTTOM_TAB_HEIGHT

        viewBkPaint = Paint()

        viewTopTabPaint = Paint()
        viewBottomPaint = Paint()

        homeTabHeightFinal = HOME_TAB_HEIGHT.toInt() + dpToPxInt(8)

        // Drawable and color loading is deferred with post, so until it runs the arrow drawables
        // stay null and onDraw skips the arrow.
        post {
            whiteArrayDrawable = context.getDrawable(R.drawable.hitch_icon_array_left_new)
            grayArrayDrawable = context.getDrawable(R.drawable.hitch_icon_array_left_black_new)
            viewBkgColor = context.resources.getColor(R.color.hitch_color_f4f4f6)






            viewBkPaint.color = viewBkgColor
            viewBottomPaint.color = bottomBkgColor
            viewBkPaint.strokeWidth = 0f
            viewBottomPaint.strokeWidth = 0f
        }


    }


    /**
     * The gradient is drawn only when paxBannerMediator is set; it fades from bottomBkgColor to
     * the color the mediator computes for this height and progress.
     */
    private fun drawBottomRectArea(top: Float, rectHeight: Float, canvas: Canvas?) {
        paxBannerMediator?.apply {
            val gradientColor = computeGradientColor(rectHeight, animPercent)
            val gradientColors = intArrayOf(bottomBkgColor, gradientColor)
            val drawable = GradientDrawable().apply {
                shape = GradientDrawable.RECTANGLE
                colors = gradientColors
                gradientType = GradientDrawable.LINEAR_GRADIENT
                setBounds(0, top.toInt(), width.toInt(), (top + rectHeight).toInt())

            }
            canvas?.let { drawable.draw(it) }
        }

    }

    private fun drawView2Bitmap(v: View, bitmap: Bitmap) {
        val canvas = Canvas(bitmap)
        v.draw(canvas)
    }

    /**
     * Only the platform branch changes sizes, giving 60 + 5 + 36.5 = 101.5dp. homeTabHeightFinal
     * sizes the snapshot made in startAnim, so calling this first keeps the bitmap and the crop
     * rects in step.
     */
    fun initByEntrance(isPlatform: Boolean) {
        isPlatformEntry = isPlatform
        if (isPlatform) {
            HOME_TAB_HEIGHT = dpToPx(60)
            CENTER_AREA_HEIGHT = dpToPx(5)
            BOTTOM_TAB_HEIGHT = dpToPx(36.5)
            VIEW_HEIGHT = HOME_TAB_HEIGHT + CENTER_AREA_HEIGHT + BOTTOM_TAB_HEIGHT
            homeTabHeightFinal = HOME_TAB_HEIGHT.toInt()
        }
    }

    fun setTopHomeTabView(view: View?) {
        topHomeTabView = view
    }

    fun setBottomPaxFilterTabView(view: View?) {
        bottomPaxFilterTabView = view
    }

    fun setLeftArrowClickListener(callBack: () -> Unit) {
        leftArrowClickListener = callBack
    }

    fun setRightAreaClickListener(callBack: () -> Unit) {
        rightAreaClickListener = callBack
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        if (!isReady || topHomeTabViewBitmap == null || bottomPaxFilterTabViewBitmap == null) {
            return
        }
        canvas?.apply {
            // Collapsed top of the background block: 84 - 46.5 = 37.5dp normally, replaced by 0
            // for platform entry.
            val halfTopTabHeightCal = HOME_TAB_HEIGHT - BOTTOM_TAB_HEIGHT
            val halfTopTabHeightFinal = if (isPlatformEntry) 0f else halfTopTabHeightCal


            val bkImgFinalTop = VIEW_HEIGHT - BOTTOM_TAB_HEIGHT
            // Linear move from home plus center height toward that target, e.g. normal sizes at
            // 0.5 give 102 - (102 - 37.5) * 0.5 = 69.75dp.
            val bkImgCalTop = bkImgFinalTop - (bkImgFinalTop - halfTopTabHeightFinal) * animPercent
            // Channels rise from 244, 244, 246 at 0 to 255, 255, 255 at 1, overriding the color
            // set in the posted block on every frame.
            val mainColorR = 244 + 11 * animPercent
            viewBkPaint.color = ((0xFFL shl 24) or
                    (mainColorR.toLong() shl 16) or
                    (((244 + 11 * animPercent).toLong()) shl 8) or
                    (((246 + 9 * animPercent).toLong()) shl 0)).toInt()

            drawRect(0f, 0f, width.toFloat(), bkImgCalTop + BOTTOM_TAB_HEIGHT, viewBkPaint)
            viewTopTabPaint.alpha = ((1 - animPercent) * 255).toInt()

            // Canvas.drawBitmap takes the source rect before the destination, so the rect named
            // dstRect is read from the snapshot: its bottom h pixels are painted into the top h
            // pixels of the view. At 0.5 with 92dp that is a 46dp strip, fading to alpha 127.
            val halfTopTabHeightCalInt: Int = ((1 - animPercent) * homeTabHeightFinal).toInt()
            val srcRect = Rect(0, 0, width, halfTopTabHeightCalInt)
            val dstRect = Rect(
                0,
                homeTabHeightFinal - halfTopTabHeightCalInt,
                width,
                homeTabHeightFinal
            )
            drawBitmap(topHomeTabViewBitmap!!, dstRect, srcRect, viewTopTabPaint)
            if (isPlatformEntry) {
                // The gradient runs 20dp past the bottom tab for platform entry and 10dp
                // otherwise.
                drawBottomRectArea(bkImgCalTop, BOTTOM_TAB_HEIGHT + dpToPxInt(20), this)
            } else {
                drawBottomRectArea(bkImgCalTop, BOTTOM_TAB_HEIGHT + dpToPxInt(10), this)
            }
            // The filter tab slides right by up to 23dp and rides 14dp below the moving background
            // top.
            drawBitmap(
                bottomPaxFilterTabViewBitmap!!,
                BOTTOM_TAB_FINAL_LEFT * animPercent,
                BOTTOM_TAB_MARIGIN_TOP + bkImgCalTop,
                viewBkPaint
            )


            if (!isPlatformEntry) {
                whiteArrayDrawable?.let {
                    val saveCount = save()
                    val bkLeft = (ARRAY_MARGIN_LEFT).toInt()
                    val bkTop = (ARRAY_MARGIN_TOP_START +
                            (ARRAY_MARGIN_TOP_END - ARRAY_MARGIN_TOP_START) * animPercent).toInt()
                    // Switches to the gray arrow once the visible top strip no longer reaches the
                    // arrow: with 92dp, (1 - p) * 92 <= 58 + 9p holds from about p = 0.34.
                    val arraryDrawable = if (halfTopTabHeightCalInt <= bkTop) {
                        grayArrayDrawable!!
                    } else {
                        it
                    }
                    // Rotates up to -90 degrees around the arrow's top-left corner; save and
                    // restoreToCount keep the rotation out of later drawing.
                    rotate(
                        -90 * animPercent,
                        bkLeft.toFloat(),
                        bkTop.toFloat()
                    )

                    arraryDrawable.setBounds(
                        bkLeft,
                        bkTop,
                        bkLeft + arraryDrawable.intrinsicWidth,
                        bkTop + arraryDrawable.intrinsicHeight
                    )
                    arraryDrawable.draw(this)
                    restoreToCount(saveCount)
                }
            }
        }
    }



    /**
     * Returns early when the isVisible check fails or progress is unchanged.
     */
    fun animationByPercent(percent: Float) {
        if (!this.isVisible) {
            return
        }
        if (animPercent == percent) {
            return
        }
        val deltaPercent = percent - animPercent


        // The first step after a run in the opposite direction is dropped and animPercent is left
        // alone. For example up, up, down, down: the first down is ignored, the second resets the
        // up counter and applies.
        if (deltaPercent > 0) {

            animationPercentUpCount++
            if (animationPercentDownCount > 0) {
                if (animationPercentUpCount == 1) {
                    //需要降低灵敏度
                    return
                }
                animationPercentDownCount = 0
            }
            //动画曲线过度
            animPercent = percent
            invalidate()
        } else {
            animationPercentDownCount++
            if (animationPercentUpCount > 0) {
                if (animationPercentDownCount == 1) {
                    //需要降低灵敏度
                    return
                }
                animationPercentUpCount = 0
            }
            //动画曲线过度
            animPercent = percent
            invalidate()

        }
    }


    override fun onTouchEvent(event: MotionEvent?): Boolean {
        event?.apply {
            // Consuming ACTION_DOWN lets this view receive the matching ACTION_UP.
            if (action == MotionEvent.ACTION_DOWN) {
                return true
            }
            if (action == MotionEvent.ACTION_UP) {
                // Any release at x up to the 58dp mark calls the left arrow callback and any other
                // release calls the right area callback, however far the finger moved.
                val listener = if (x <= ARRAY_MARGIN_TOP_START) {
                    leftArrowClickListener

                } else {
                    rightAreaClickListener
                }
                listener?.invoke()
                return true
            }
        }
        return super.onTouchEvent(event)
    }

    fun stopAnim() {
        visibility = View.INVISIBLE
        isReady = false

    }

    /**
     * Returns without becoming ready if a given view has no width yet; a zero-width top view also
     * stops the bottom view from being captured.
     */
    fun startAnim() {
        if (topHomeTabView != null) {
            if (topHomeTabView!!.width <= 0) return
            // The old snapshot is recycled before a new one replaces it, so a frame never draws a
            // recycled bitmap.
            topHomeTabViewBitmap?.also {
                it.recycle()
            }
            topHomeTabViewBitmap =
                Bitmap.createBitmap(topHomeTabView!!.width, homeTabHeightFinal, Bitmap.Config.ARGB_8888)
            drawView2Bitmap(topHomeTabView!!, topHomeTabViewBitmap!!)
        }
        if (bottomPaxFilterTabView != null) {
            if (bottomPaxFilterTabView!!.width <= 0 || bottomPaxFilterTabView!!.height <= 0) return
            if (bottomPaxFilterTabViewBitmap != null) {
                bottomPaxFilterTabViewBitmap!!.recycle()
                bottomPaxFilterTabViewBitmap = null
            }
            bottomPaxFilterTabViewBitmap =
                    Bitmap.createBitmap(
                            bottomPaxFilterTabView!!.width,
                            bottomPaxFilterTabView!!.height,
                            Bitmap.Config.ARGB_8888
                    )
            drawView2Bitmap(bottomPaxFilterTabView!!, bottomPaxFilterTabViewBitmap!!)
        }
        // Both bitmaps must exist for onDraw to draw, so a null view passed earlier leaves the
        // view visible but blank.
        visibility = View.VISIBLE
        isReady = true
        invalidate()

    }
}
