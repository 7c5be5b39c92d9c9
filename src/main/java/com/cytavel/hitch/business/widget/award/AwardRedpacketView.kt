/*
 * A FrameLayout that inflates the red packet layout and redraws it for one of four award states
 * through setAwardStatus. In the waiting-to-take state the packet shakes in bursts: one rotation
 * animator swings it between -8 and 8 degrees, and when a burst ends its listener posts the next
 * burst on mHandler 3000 ms later. stopShakeAnim cancels the animator, clears the handler's queue
 * and drops the animator. Detaching from the window records whether shaking was running and stops
 * it, and attaching starts it again. In the taken state, if asked, the amount text rises 60 px
 * while it fades, then is hidden.
 */
package com.cytavel.hitch.business.widget.award

import android.animation.Animator
import android.animation.ObjectAnimator
import android.content.Context
import android.os.Handler
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.ScaleAnimation
import android.view.animation.TranslateAnimation
import android.widget.FrameLayout
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.utils.TypefacesTools
import com.cytavel.hitchplatform.utils.getStringRes
import com.cytavel.hitchplatform.utils.makeGone
import com.cytavel.hitchplatform.utils.makeInvisible
import com.cytavel.hitchplatform.utils.makeVisible
import kotlinx.android.synthetic.main.hitch_award_redpacket_view.view.*

/**
 * @Description: 奖励红包-页面效果
 */
class AwardRedpacketView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {

    private var animatorSet: AnimationSet? = null
    private var animatorSetText: AnimationSet? = null
    private var shakeAnimator: ObjectAnimator? = null
    // Set on detach only when an animator exists, and cleared on the next attach, so shaking
    // resumes once and only if it was running.
    private var resumeShakeOnAttach = false

    private val scaleAnim by lazy {
        return@lazy ScaleAnimation(1.0f, ANIM_ENLARGE_VALUE, 1.0f, ANIM_ENLARGE_VALUE, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f).apply {
            duration = ANIM_SCALE_DURATION
        }
    }
    private val alphaAnim by lazy {

        return@lazy AlphaAnimation(1.0f, ANIM_ALPHA_VALUE)
    }
    private val translateAnimation by lazy {
        return@lazy TranslateAnimation(0.0f, 0.0f, 0.0f, ANIM_TRANSLATION).apply {
            duration = ANIM_TRANSLATION_DURATION
        }
    }

    // Created on the constructing thread's looper, and used only to queue the gap between shake
    // bursts; stopShakeAnim removes every message on it.
    val mHandler: Handler = Handler()

    init {
        LayoutInflater.from(context).inflate(R.layout.hitch_award_redpacket_view, this)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (resumeShakeOnAttach) {
            resumeShakeOnAttach = false
            shakeAnim(redpacketRl)
        }
    }

    override fun onDetachedFromWindow() {
        // Must be read before stopShakeAnim, because that call sets shakeAnimator to null.
        resumeShakeOnAttach = shakeAnimator != null
        stopShakeAnim(redpacketRl)
        super.onDetachedFromWindow()
    }

    /**
     * 开始动画，红包金额文本上升并消失
     */
    private fun amountTextAnim() {
        // The set is built once and reused; its 800 ms duration applies to both the fade and the
        // rise.
        if (animatorSetText == null) {

            //移动和渐变的动画集合
            animatorSetText = AnimationSet(true).apply {
                addAnimation(alphaAnim)
                addAnimation(translateAnimation)
                duration = ANIM_TRANSLATION_DURATION
            }
        }
        redpacketTv.makeVisible()

        // A new listener replaces the previous one on each call, so only one ever hides the text.
        animatorSetText?.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationRepeat(animation: Animation?) {

            }

            override fun onAnimationEnd(animation: Animation?) {
                redpacketTv.makeInvisible()
            }

            override fun onAnimationStart(animation: Animation?) {
            }
        })
        redpacketTv.startAnimation(animatorSetText)

    }

    // The animator is built only on the first call after a stop, and every call restarts it. One
    // burst is the first swing plus 12 reversed repeats, so 13 × 200 ms = 2600 ms, followed by a
    // 3000 ms pause.
    internal fun shakeAnim(view: View) {
        if (shakeAnimator == null) {
            shakeAnimator = ObjectAnimator.ofFloat(view, "rotation", -ANIM_SHAKE_ANGLE, ANIM_SHAKE_ANGLE).apply {
                addListener(object : Animator.AnimatorListener {
                    override fun onAnimationRepeat(animation: Animator?) {
                    }

                    // This also runs after a cancel, which is why stopShakeAnim clears the handler
                    // after cancelling.
                    override fun onAnimationEnd(animation: Animator?) {
                        view.rotation = 0.0f
                        mHandler.postDelayed({
                            shakeAnim(redpacketRl)

                        }, ANIM_SHAKE_GAP)
                    }

                    override fun onAnimationCancel(animation: Animator?) {
                        view.rotation = 0.0f

                    }

                    override fun onAnimationStart(animation: Animator?) {
                    }
                })
            }
        }
        shakeAnimator?.run {
            repeatCount = ANIM_SHAPE_COUNT
            duration = ANIM_SHAKE_DURATION
            repeatMode = ObjectAnimator.REVERSE
            start()
        }

    }

    private fun stopShakeAnim(view: View) {
        // 取消正在进行的抖动，其结束回调投递的下一轮由下面的 removeCallbacksAndMessages 清除
        shakeAnimator?.cancel()
        mHandler.removeCallbacksAndMessages(null)
        // Nulling it makes the next shakeAnim build a fresh animator, and tells
        // onDetachedFromWindow that no shaking needs to resume.
        shakeAnimator = null
        view.rotation = 0.0f
    }

    // Shaking is stopped first so that repeated calls never stack bursts; only the waiting-to-take
    // state starts it again. A status outside the four constants updates the texts, leaves
    // visibility and image unchanged, and leaves the packet still.
    fun setAwardStatus(status: Int, awardAmount: String, awardOrderCount: Int, isAnim: Boolean = false) {

        redpacketRl.run {
            this@AwardRedpacketView.stopShakeAnim(this)
        }

        amountTv.text = getStringRes(R.string.hitch_get_rmb) + awardAmount
        orderCountTv.text = "${awardOrderCount}${getStringRes(R.string.hitch_unit_order)}"
        redpacketTv.text = awardAmount
        redpacketTv.typeface = TypefacesTools.getDefaultTypeface(context)
        redpacketUnitTv.typeface = TypefacesTools.getDefaultTypeface(context)
        try {
            // Sizes are in sp. "120" gives 7/5, "50" gives 13/9, and "12.5" or "" throws, which
            // keeps the sizes from the previous call.
            if (awardAmount.toInt() > 99) {
                redpacketTv.textSize = 7.0f
                redpacketUnitTv.textSize = 5.0f
            } else {
                redpacketTv.textSize = 13.0f
                redpacketUnitTv.textSize = 9.0f
            }

        } catch (e: NumberFormatException) {
        }

        when (status) {
            AWARD_STATUS_NOT_OPEN -> {  //未解锁
                amountTv.makeInvisible()
                orderCountTv.makeVisible()
                redpacketLnly.makeVisible()
                takeIv.makeGone()
                redpacketIv.setImageResource(R.drawable.hitch_award_state1_bg)
            }
            AWARD_STATUS_CANNOT_TAKE -> { //不可领取
                amountTv.makeInvisible()
                orderCountTv.makeVisible()
                redpacketLnly.makeVisible()
                takeIv.makeGone()
                redpacketIv.setImageResource(R.drawable.hitch_award_state2_bg)
                redpacketRl.run {
                    this@AwardRedpacketView.stopShakeAnim(this)
                }
            }
            AWARD_STATUS_WAIT_TAKE -> {//待领取，红包抖动
                amountTv.makeInvisible()
                orderCountTv.makeGone()
                takeIv.makeVisible()
                redpacketLnly.makeVisible()
                redpacketIv.setImageResource(R.drawable.hitch_award_state1_bg)

                redpacketRl.run {
                    this@AwardRedpacketView.shakeAnim(this)
                }
            }
            AWARD_STATUS_HAS_TAKE -> { //已领取
                redpacketRl.run {
                    this@AwardRedpacketView.stopShakeAnim(this)
                }
                amountTv.makeVisible()
                orderCountTv.makeVisible()
                redpacketLnly.makeGone()
                takeIv.makeGone()
                redpacketIv.setImageResource(R.drawable.hitch_award_state3_bg)
                // The rising text runs only when the packet is taken and the caller asks for
                // animation, so a plain refresh shows the state without motion.
                if (isAnim) {
                    amountTextAnim()
                }

            }
        }

    }


    companion object {

        //奖励的状态值
        const val AWARD_STATUS_NOT_OPEN = -1
        /**
         * These values must match the branches of setAwardStatus; -1 is the locked state.
         */
        const val AWARD_STATUS_CANNOT_TAKE = 0
        const val AWARD_STATUS_WAIT_TAKE = 1
        const val AWARD_STATUS_HAS_TAKE = 2

        //ANIM DSC
        /** ANIM_SCALE_DURATION 红包放大动画时长 */
        const val ANIM_SCALE_DURATION: Long = 800
        /** ANIM_ENLARGE_VALUE 红包放大倍数 */
        const val ANIM_ENLARGE_VALUE = 1.7f
        /** ANIM_ALPHA_VALUE 红包金额渐变结束透明度 */
        const val ANIM_ALPHA_VALUE = 0.0f

        /** 红包金额移动动画时长 */
        const val ANIM_TRANSLATION_DURATION: Long = 800
        /** 红包金额移动距离（向上） */
        const val ANIM_TRANSLATION = -60.0f

        /** 红包抖动角度 */
        const val ANIM_SHAKE_ANGLE = 8.0f
        /** 红包抖动时长 */
        const val ANIM_SHAKE_DURATION: Long = 200
        /** 红包抖动次数 */
        const val ANIM_SHAPE_COUNT = 12
        /**红包连续动画时间间隔 */
        const val ANIM_SHAKE_GAP = (3000).toLong()
    }
}
