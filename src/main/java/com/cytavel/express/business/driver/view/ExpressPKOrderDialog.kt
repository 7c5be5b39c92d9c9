/*
 * Runs a blocking dialog while the driver competes with other drivers for an express order, and
 * reports the outcome through a callback. onViewCreated reads the order info and id that
 * newInstance stored, shows the driver count, and starts three things: a chain of four Lottie
 * steps, a visible countdown, and a repeating result poll. The countdown and the poll share
 * result, countDownFinish, errorInfo and pkRealDriverCount, and whichever of them finishes second
 * hands the result to callback and dismisses. If the countdown ends with no result, the dialog
 * waits 5 seconds, then reports the last error or shows a toast and closes. onDestroy cancels the
 * timers and any pending handler posts.
 */
package com.cytavel.express.business.driver.view

import android.animation.Animator
import android.content.DialogInterface
import android.graphics.Typeface
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.cytavel.ads.ext.gone
import com.cytavel.ads.ext.visible
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.express.business.driver.model.ExpressGetPkResultRequest
import com.cytavel.express.business.driver.model.ExpressGetPkResultRsp
import com.cytavel.express.repo.deliver.DeliverRepo
import com.cytavel.express.ubt.Expose
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.model.details.model.entity.DriverReceiveOrderInfoV2
import com.cytavel.hitch.utils.getContextColor
import com.cytavel.hitchplatform.dialog.HitchBaseDialog
import com.cytavel.hitchplatform.utils.HitchTimer
import com.cytavel.hiubt.HiUBT
import com.cytavel.vehicle.ui.richtextview.FontWeightType
import com.cytavel.vehicle.ui.richtextview.RichTextDetail
import com.cytavel.vehicle.ui.richtextview.RichTextEntity
import com.cytavel.vehicle.ui.richtextview.RichTextView
import kotlinx.coroutines.launch

class ExpressPKOrderDialog : HitchBaseDialog() {

    companion object {

        /**
         * Bundle keys written by newInstance and read back in onViewCreated.
         */
        private const val EXPRESS_PICK_ORDER_INFO = "express_pick_order_info"
        private const val EXPRESS_PICK_ORDER_ID = "express_pick_order_id"

        /**
         * Create the dialog through this method so that onViewCreated finds its arguments; without
         * them it falls back to an empty DriverReceiveOrderInfoV2 and an order id of "".
         */
        fun newInstance(
            receiveInfo: DriverReceiveOrderInfoV2, orderId: String
        ): ExpressPKOrderDialog {
            val dialog = ExpressPKOrderDialog()
            val bundle = Bundle()
            bundle.putSerializable(EXPRESS_PICK_ORDER_INFO, receiveInfo)
            bundle.putString(EXPRESS_PICK_ORDER_ID, orderId)
            dialog.arguments = bundle
            return dialog
        }
    }

    private var countDownTimer: CountDownTimer? = null
    /**
     * Real competing-driver count. It is seeded from the order info and updated by each poll that
     * has no final result, and it is passed to receiverResult together with the result.
     */
    var pkRealDriverCount = 0
    /**
     * Drives the result poll, which is built with a 1000L interval; started at the end of
     * onViewCreated, stopped once a final result arrives, and released in onDestroy.
     */
    val pollOrderTimer = HitchTimer(1000L)
    /**
     * Code and message of the most recent failed poll. A later successful poll does not clear it;
     * it is read only when the countdown has ended without a result.
     */
    var errorInfo: Pair<Int, String>? = null
    /**
     * Set only when a poll returns pkResult 0 or 1, so a non-null value means the final result is
     * in.
     */
    var result: ExpressGetPkResultRsp? = null
    /**
     * Set by the caller; if it is null, outcomes are dropped but the dialog still dismisses
     * itself.
     */
    var callback: ExpressPKOrderCallback? = null
    /**
     * The random driver count from the order info, added to every polled real count so the
     * headline total keeps it; e.g. random 3 and polled real 2 shows "5人".
     */
    var initPeopleNum = 0
    /**
     * Becomes true when the progress countdown ends, telling the poll that it must deliver the
     * result itself.
     */
    var countDownFinish = false
    /**
     * Once true, polls no longer rewrite the headline, so the waiting text stays on screen.
     */
    var hasShowDelayText = false
    /**
     * Main-looper handler for the 500 ms and 5 s delayed posts; onDestroy removes all of them.
     */
    private val mHandler: Handler by lazy {
        Handler(Looper.getMainLooper())
    }

    /**
     * receiverResult gets the final response and the latest real driver count; receiverFail gets
     * the last failed poll's code and message, or -1 and a default message when errorInfo lacks
     * them.
     */
    interface ExpressPKOrderCallback {

        fun receiverResult(data: ExpressGetPkResultRsp, resPkRealDriverCount: Int)

        fun receiverFail(code: Int, msg: String?)
    }

    /**
     * Chains four Lottie steps: only the first is started here, and each step's end starts the
     * next. When a step starts, its title turns blue and bold and its subtitle appears; when it
     * ends, the title turns dark and the subtitle hides, while the title stays bold. The first
     * lookup uses !!, so the layout must contain firstPickOrderAnim.
     */
    private fun handlerAnimal() {
        view?.findViewById<LottieAnimationView>(R.id.firstPickOrderAnim)!!.playAnimation()
        view?.findViewById<LottieAnimationView>(R.id.firstPickOrderAnim)?.addAnimatorListener(object
            : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator?) {
            }

            override fun onAnimationEnd(animation: Animator?) {
                // The end of step one starts step two; steps two and three pass control on the
                // same way.
                view?.findViewById<LottieAnimationView>(R.id.twoPickOrderAnim)?.playAnimation()
                context?.run {
                    view?.findViewById<TextView>(R.id.firstMainTitle)?.setTextColor(
                        getContextColor(this, R.color.hitch_color_242629)
                    )

                    view?.findViewById<TextView>(R.id.firstSubTitle)?.gone()
                }
            }

            override fun onAnimationCancel(animation: Animator?) {
            }

            override fun onAnimationStart(animation: Animator?) {
                context?.run {
                    view?.findViewById<TextView>(R.id.firstMainTitle)?.setTextColor(
                        getContextColor(this, R.color.hitch_color_0098FE)
                    )

                    view?.findViewById<TextView>(R.id.firstSubTitle)?.visible()
                    view?.findViewById<TextView>(R.id.firstMainTitle)?.typeface =
                        Typeface.defaultFromStyle(Typeface.BOLD)
                }
            }
        })
        view?.findViewById<LottieAnimationView>(R.id.twoPickOrderAnim)?.addAnimatorListener(object
            : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator?) {
            }

            override fun onAnimationEnd(animation: Animator?) {
                view?.findViewById<LottieAnimationView>(R.id.threePickOrderAnim)?.playAnimation()
                context?.run {
                    view?.findViewById<TextView>(R.id.twoMainTitle)?.setTextColor(
                        getContextColor(this, R.color.hitch_color_242629)
                    )
                    view?.findViewById<TextView>(R.id.twoSubTitle)?.gone()
                }
            }

            override fun onAnimationCancel(animation: Animator?) {
            }

            override fun onAnimationStart(animation: Animator?) {
                context?.run {
                    view?.findViewById<TextView>(R.id.twoMainTitle)?.setTextColor(
                        getContextColor(this, R.color.hitch_color_0098FE)
                    )
                    view?.findViewById<TextView>(R.id.twoSubTitle)?.visible()
                    view?.findViewById<TextView>(R.id.twoMainTitle)?.typeface =
                        Typeface.defaultFromStyle(Typeface.BOLD)
                }
            }
        })
        view?.findViewById<LottieAnimationView>(R.id.threePickOrderAnim)?.addAnimatorListener(object
            : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator?) {
            }

            override fun onAnimationEnd(animation: Animator?) {
                view?.findViewById<LottieAnimationView>(R.id.fourPickOrderAnim)?.playAnimation()
                context?.run {
                    view?.findViewById<TextView>(R.id.threeMainTitle)?.setTextColor(
                        getContextColor(this, R.color.hitch_color_242629)
                    )
                    view?.findViewById<TextView>(R.id.threeSubTitle)?.gone()
                }
            }

            override fun onAnimationCancel(animation: Animator?) {
            }

            override fun onAnimationStart(animation: Animator?) {
                context?.run {
                    view?.findViewById<TextView>(R.id.threeMainTitle)?.setTextColor(
                        getContextColor(this, R.color.hitch_color_0098FE)
                    )
                    view?.findViewById<TextView>(R.id.threeSubTitle)?.visible()
                    view?.findViewById<TextView>(R.id.threeMainTitle)?.typeface =
                        Typeface.defaultFromStyle(Typeface.BOLD)
                }
            }
        })
        view?.findViewById<LottieAnimationView>(R.id.fourPickOrderAnim)?.addAnimatorListener(object
            : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator?) {
            }

            override fun onAnimationEnd(animation: Animator?) {
                // The last step has no successor, so the chain stops here.
                context?.run {
                    view?.findViewById<TextView>(R.id.fourMainTitle)?.setTextColor(
                        getContextColor(this, R.color.hitch_color_242629)
                    )
                    view?.findViewById<TextView>(R.id.fourSubTitle)?.gone()
                }
            }

            override fun onAnimationCancel(animation: Animator?) {}

            override fun onAnimationStart(animation: Animator?) {
                context?.run {
                    view?.findViewById<TextView>(R.id.fourMainTitle)?.setTextColor(
                        getContextColor(this, R.color.hitch_color_0098FE)
                    )
                    view?.findViewById<TextView>(R.id.fourSubTitle)?.visible()
                    view?.findViewById<TextView>(R.id.fourMainTitle)?.typeface =
                        Typeface.defaultFromStyle(Typeface.BOLD)
                }
            }
        })
    }

    private fun handlerLastTime(lastTime: Int) {
        countDownTimer = object : CountDownTimer((lastTime * 1_000).toLong(), 1_000L) {
            override fun onFinish() {
                countDownFinish = true
                if (result != null) {
                    callback?.receiverResult(result!!, pkRealDriverCount)
                    dismiss()
                } else {
                    mHandler.postDelayed({
                        dismiss()
                    }, 5_000)
                }
            }

            override fun onTick(millisUntilFinished: Long) {
                val time = millisUntilFinished / 1_000
                view?.findViewById<TextView>(R.id.tvPercentText)?.text = "${time}s"
            }
        }
        countDownTimer?.start()
    }

    /**
     * Shows the starting seconds, then runs CountdownAnimator over the progress bar and text; the
     * trailing lambda marks countDownFinish and decides how the dialog closes.
     */
    private fun handlerProcessBar(lastTime: Int) {
        requireView().findViewById<TextView>(R.id.tvPercentText)?.text = "${lastTime}s"
        val process = requireView().findViewById<ProgressBar>(R.id.pickOrderProcess)
        val txtView = requireView().findViewById<TextView>(R.id.tvPercentText)
        val timer = CountdownAnimator(
            lastTime, process, txtView
        ) {
            // Once the fragment is no longer added, the lambda does nothing, so no callback or
            // dismiss reaches a detached dialog.
            if (!isAdded) return@CountdownAnimator
            countDownFinish = true
            // The poll has already produced a final result, so it is delivered now with the
            // current real count.
            if (result != null) {
                callback?.receiverResult(result!!, pkRealDriverCount)
                dismiss()
            } else {
                // No result yet: give the poll 5000 ms more. A final result arriving in that
                // window is delivered by the poll, because countDownFinish is now true. Otherwise
                // the stored error goes to receiverFail, or a toast shows when no poll has failed,
                // and the dialog closes.
                mHandler.postDelayed({
                    if (errorInfo != null) {
                        callback?.receiverFail(
                            errorInfo?.first ?: -1,
                            errorInfo?.second ?: "网络开小差，请稍后重试"
                        )
                    } else {
                        toast("网络开小差，请稍后重试")
                    }
                    dismiss()
                }, 5_000)
            }
            // Runs in both branches: 500 ms after the countdown ends, the headline switches to the
            // waiting text and hasShowDelayText blocks further count updates. The view is looked
            // up with ?., so a removed view just skips the update.
            mHandler.postDelayed({
                hasShowDelayText = true
                view?.findViewById<RichTextView>(R.id.mainTitle)?.setRichText(
                    RichTextEntity(
                        richTextDetailList = mutableListOf(
                            RichTextDetail(
                                "等待PK结果中...",
                                "#242629",
                                textFontSize = 18F,
                                textFontWeight = FontWeightType.MEDIUM.type
                            )
                        )
                    )
                )
            }, 500)
        }
        timer.start()
    }

    /**
     * Counts of 1 or less, including 0, show the plain grabbing text; larger counts show the
     * number in blue followed by the PK text, e.g. 1 real plus 2 random gives "3人".
     */
    fun setPeopleCount(num: Int) {
        if (num <= 1) {
            //没人来抢
            view?.findViewById<RichTextView>(R.id.mainTitle)?.setRichText(
                RichTextEntity(
                    richTextDetailList = mutableListOf(
                        RichTextDetail(
                            "正在抢单中...",
                            "#242629",
                            textFontSize = 18F,
                            textFontWeight = FontWeightType.MEDIUM.type
                        )
                    )
                )
            )
        } else {
            view?.findViewById<RichTextView>(R.id.mainTitle)?.setRichText(
                RichTextEntity(
                    richTextDetailList = mutableListOf(
                        RichTextDetail(
                            "${num}人",
                            "#0499FE",
                            textFontSize = 18F,
                            textFontWeight = FontWeightType.MEDIUM.type
                        ),
                        RichTextDetail(
                            "同时抢单，正在PK中...",
                            "#242629",
                            textFontSize = 18F,
                            textFontWeight = FontWeightType.MEDIUM.type
                        )
                    )
                )
            )
        }
    }

    /**
     * Returns true for the back key's ACTION_UP, consuming it so back does not close the dialog;
     * other keys and the back ACTION_DOWN are not consumed.
     */
    private fun initListener() {
        dialog?.setOnKeyListener(object : DialogInterface.OnKeyListener {
            override fun onKey(dialog: DialogInterface?, keyCode: Int, event: KeyEvent?): Boolean {
                return (keyCode == KeyEvent.KEYCODE_BACK && event?.action == KeyEvent.ACTION_UP)
            }
        });
    }

    override fun getTheme(): Int {
        return R.style.hitch_dialog_theme
    }

    override fun getContentViewId(): Int {
        return R.layout.express_pk_order_dialog
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    /**
     * Cancels countDownTimer, drops every pending mHandler post, including the 500 ms headline
     * change and the 5 s failure report, and releases the poll timer, so none of them runs after
     * destroy.
     */
    override fun onDestroy() {
        super.onDestroy()
        countDownTimer?.cancel()
        mHandler.removeCallbacksAndMessages(null)
        pollOrderTimer.release()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Missing or wrongly typed arguments fall back to an empty info object and an empty id
        // rather than throwing.
        val orderInfo = (arguments?.getSerializable(EXPRESS_PICK_ORDER_INFO) as? DriverReceiveOrderInfoV2) ?: DriverReceiveOrderInfoV2()
        val orderId = arguments?.getString(EXPRESS_PICK_ORDER_ID, "") ?: ""
        setCanceledOnTouchOutside(false)
        // The initial headline counts both real and random drivers, the same sum the poll later
        // rebuilds from initPeopleNum.
        setPeopleCount(orderInfo.pkRealDriverCount + orderInfo.randomDriverCount)
        this.initPeopleNum = orderInfo.randomDriverCount
        this.pkRealDriverCount = orderInfo.pkRealDriverCount
        handlerAnimal()
        // pkTime is the countdown length, shown with an "s" suffix by handlerProcessBar.
        handlerProcessBar(orderInfo.pkTime)
        initListener()
        // Each tick launches a request on the base dialog's coroutine scope; if coroutine is null,
        // the tick does nothing.
        pollOrderTimer.onTick {
            coroutine?.launch {
                val request = ExpressGetPkResultRequest().apply {
                    orderGuid = orderId
                    // A missing user id is sent as "".
                    userNewId = DBAccessor.getInstance().getUserAccessor().getUserNewId() ?: ""
                }
                val response = DeliverRepo.getPkResult(request)
                if (response.isSuccess && response.data != null) {
                    // Only pkResult 0 or 1 counts as final; any other value means the competition
                    // is still running and polling continues.
                    if (response.data?.pkResult == 0 || response.data?.pkResult == 1) {
                        result = response.data
                        // If the countdown has already ended, the result is delivered here;
                        // otherwise the countdown's end delivers it.
                        if (countDownFinish) {
                            callback?.receiverResult(result!!, pkRealDriverCount)
                            dismiss()
                        }
                        // Polling stops after the first final result, so result is never replaced.
                        pollOrderTimer.stop()
                    } else {
                        // Not final: keep the latest real count, and refresh the headline only
                        // until the waiting text has replaced it.
                        pkRealDriverCount = response.data!!.pkRealDriverCount
                        if (!hasShowDelayText) {
                            setPeopleCount(response.data!!.pkRealDriverCount + initPeopleNum)
                        }
                    }
                } else {
                    // A failed or empty response keeps polling and overwrites any earlier error; a
                    // missing message is stored as "".
                    this@ExpressPKOrderDialog.errorInfo = Pair(response.code, response.msg ?: "")
                }
            }
        }
        // Polling starts only after the tick handler is registered and the countdown is running.
        pollOrderTimer.start()
        //数据上报
        Expose.driv_sender_detail_pk_waiting_pop
            .putBusinessInfo("pk_waiting_countdown", orderInfo.pkTime)
            .putBusinessInfo(
                "pk_waiting_drivs",
                orderInfo.pkRealDriverCount + orderInfo.randomDriverCount
            )
            .putBusinessInfo(
                "driv_user_new_id", DBAccessor.getInstance().getUserAccessor().getUserNewId() ?: ""
            )
            .putBusinessInfo(
                "sender_journey_guid", orderId
            )
            ?.let { HiUBT.getInstance().track(it) }
    }
}
