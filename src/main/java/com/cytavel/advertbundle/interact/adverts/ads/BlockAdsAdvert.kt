/*
 * Loads a blocking insert ad through HBInsertAdView and tells an IOnAdvertListener one of three
 * things: a ready dialog adapter, a failed result or a timeout result. load builds the view,
 * attaches a callback object, starts the ad load and, for a positive timeout, posts onTimeout on a
 * main-thread handler. The load callbacks and the timer share the timedOut and clicked flags, so
 * whichever event comes first decides what the listener sees, and each load callback cancels the
 * timer. Once a success has been handed over, a later failure for the same load is ignored.
 */
package com.cytavel.advertbundle.interact.adverts.ads

import android.app.Dialog
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.View
import com.cytavel.ads.adapters.IAdsResponseAdapter
import com.cytavel.ads.dataservice.model.HBAdCreativeBean
import com.cytavel.ads.widget.insert.AdInsertEventListener
import com.cytavel.ads.widget.insert.HBInsertAdView
import com.cytavel.advertbundle.AdvActivityCenter
import com.cytavel.advertbundle.interact.AdvertParams
import com.cytavel.advertbundle.interact.adverts.IBlockAdvert
import com.cytavel.advertbundle.interact.interfces.IDialogDismissResultAdapter
import com.cytavel.advertbundle.interact.interfces.IOnAdvertListener
import com.cytavel.advertbundle.model.MsgContentModel
import com.cytavel.advertbundle.utils.ContextUtils
import com.cytavel.advertbundle.utils.printLog
import java.lang.ref.WeakReference

class BlockAdsAdvert(context: Context, private val advertParams: AdvertParams, private val listener: IOnAdvertListener) : IBlockAdvert {

    private val handler: Handler = Handler(Looper.getMainLooper())
    /**
     * The context is held weakly, and each callback rechecks it with ContextUtils.isContextValid
     * before calling the listener. load returns without calling the listener at all when the
     * context is invalid.
     */
    private val contextRef = WeakReference(context)
    private val advertContext
        get() = contextRef.get()

    private var dialogAdapter: AdsDialogAdapter? = null
    /**
     * True once onTimeout has fired or a negative timeout was requested; the load callbacks read
     * it to decide whether their result is still wanted.
     */
    private var timedOut = false
    private fun clearDialog() {
        dialogAdapter = null
        stopTimer()
    }

    /**
     * Clears timedOut and removes every pending callback on this instance's own handler, whose
     * only posted work is onTimeout.
     */
    private fun stopTimer() {
        timedOut = false
        handler.removeCallbacksAndMessages(null)
    }

    // Set once the loaded dialog has been handed to the listener
    private var clicked = false

    override fun load(model: MsgContentModel) {
        load(model, 0)
    }

    override fun load(model: MsgContentModel, timeoutMills: Long) {
        val context = advertContext
        if (!ContextUtils.isContextValid(context)) {
            return
        }
        // Drops any adapter and pending timer left by an earlier load, so an old timeout cannot
        // fire against this one.
        clearDialog()
        clicked = false
        val adView = HBInsertAdView(context!!)
        adView.adUnitId = model.code
        adView.setOnAdInsertEventListener(object : AdInsertEventListener() {
            // Separate from the outer clicked: this flag records user clicks on the ad and is what
            // onCancel reports through isConfirmed.
            private var clicked = false
            private var responseAdapter: IAdsResponseAdapter? = null
            override fun onAdClicked(position: Int, creative: HBAdCreativeBean) {
                super.onAdClicked(position, creative)
                clicked = true
            }

            override fun onAdClicked(view: View, position: Int, creative: HBAdCreativeBean) {
                super.onAdClicked(view, position, creative)
                clicked = true
            }

            override fun onAdFailedToLoad(errorCode: Int, message: String?) {
                super.onAdFailedToLoad(errorCode, message)
                printLog("BlockAdsAdvert 加载失败: [$errorCode, $message] timeout: $timedOut")
                // Read before cancelTimeout, because cancelTimeout resets timedOut to false.
                val timeout = isTimedOut()
                cancelTimeout()
                // Skipped once a success has been delivered. After a timeout the model is still
                // marked consumed, but the listener, which already had the timeout result, hears
                // nothing more.
                if (!isClicked()) {
                    AdvActivityCenter.markConsumed(model, "")
                    dismissDialog()
                    if (!timeout && ContextUtils.isContextValid(advertContext)) {
                        getListener().onAdvertResult(AdvActivityCenter.failedResult(), "")
                    }
                }
            }

            override fun onAdInnerClick(url: String) {
                super.onAdInnerClick(url)
                clicked = true
            }

            override fun onAdInteractiveResult(adapter: IAdsResponseAdapter) {
                super.onAdInteractiveResult(adapter)
                // Kept for isAutoDismiss in onCancel; it is forwarded only when a dialog adapter
                // already exists.
                responseAdapter = adapter
                if (!ContextUtils.isContextValid(advertContext)) {
                    return
                }
                dialogAdapter?.onAdInteractiveResult(adapter)
            }

            override fun onAdSuccessToLoad(dialog: Dialog) {
                super.onAdSuccessToLoad(dialog)
                printLog("BlockAdsAdvert 加载成功。timeout: $timedOut")
                val timeout = isTimedOut()
                cancelTimeout()
                AdvActivityCenter.markConsumed(model, "")
                // Example with timeoutMills 3000: if the ad loads at 2000 ms, the timer is
                // cancelled and the listener gets onAdvertReady. If it loads at 4000 ms, onTimeout
                // has already reported a timeout, so the dialog is not handed over and only the
                // state is cleared.
                if (!timeout && ContextUtils.isContextValid(advertContext)) {
                    setClicked(true)
                    this@BlockAdsAdvert.dialogAdapter = AdsDialogAdapter(dialog, model)
                    getListener().onAdvertReady(dialogAdapter!!)
                } else {
                    dismissDialog()
                }
            }

            override fun onCancel() {
                super.onCancel()
                // Only reaches an adapter created by a delivered success; isAutoDismiss is false
                // when no interactive result has arrived.
                dialogAdapter?.notifyDismiss(object : IDialogDismissResultAdapter {
                    override fun getResultType(): String {
                        return model.userEvent
                    }

                    override fun isConfirmed(): Boolean {
                        return clicked
                    }

                    override fun isAutoDismiss(): Boolean {
                        return responseAdapter?.isSuccess ?: false
                    }
                })
            }
        })

        // A non-empty extra is passed to the ad view under the customerParams key; otherwise the
        // plain load is used.
        if (model.extra.isNullOrEmpty()) {
            adView.loadAd()
        } else {
            adView.loadAd(HashMap<String, Any>().also {
                it["customerParams"] = model.extra!!
            })
        }
        // Zero means no timeout. A negative value reports a timeout at once, after the load has
        // started, and sets timedOut so that the later load result is discarded.
        if (timeoutMills > 0) {
            handler.postDelayed(::onTimeout, timeoutMills)
        } else if (timeoutMills < 0) {
            timedOut = true
            listener.onAdvertResult(AdvActivityCenter.timeoutResult(), "")
        }
    }

    private fun onTimeout() {
        timedOut = true
        if (ContextUtils.isContextValid(advertContext)) {
            listener.onAdvertResult(AdvActivityCenter.timeoutResult(), "")
        }
    }

    private fun cancelTimeout() {
        stopTimer()
    }

    private fun isTimedOut() = timedOut

    private fun isClicked() = clicked

    private fun setClicked(clicked: Boolean) {
        this.clicked = clicked
    }

    private fun dismissDialog() {
        clearDialog()
    }

    private fun getListener() = listener

}
