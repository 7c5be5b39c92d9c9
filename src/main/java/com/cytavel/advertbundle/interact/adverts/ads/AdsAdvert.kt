/*
 * Loads an insert ad for a message and reports the outcome to an IOnAdvertListener. load builds an
 * HBInsertAdView for the model's code, attaches an event listener, and starts loading, passing the
 * model's extra data when present. On success the ad's Dialog is wrapped in an AdsDialogAdapter
 * and handed to the listener; later interaction results and cancellation are forwarded through
 * that adapter. Both success and failure mark the event handled in AdvActivityCenter. Because the
 * context is held weakly, callbacks stop early once it is no longer valid.
 */
package com.cytavel.advertbundle.interact.adverts.ads

import android.app.Dialog
import android.content.Context
import android.view.View
import com.cytavel.ads.adapters.IAdsResponseAdapter
import com.cytavel.ads.dataservice.model.HBAdCreativeBean
import com.cytavel.ads.widget.insert.AdInsertEventListener
import com.cytavel.ads.widget.insert.HBInsertAdView
import com.cytavel.advertbundle.AdvActivityCenter
import com.cytavel.advertbundle.interact.AdvertParams
import com.cytavel.advertbundle.interact.adverts.IAdvert
import com.cytavel.advertbundle.interact.interfces.IDialogDismissResultAdapter
import com.cytavel.advertbundle.interact.interfces.IOnAdvertListener
import com.cytavel.advertbundle.model.MsgContentModel
import com.cytavel.advertbundle.utils.ContextUtils
import java.lang.ref.WeakReference

class AdsAdvert(
    context: Context,
    private val params: AdvertParams,
    private val listener: IOnAdvertListener
) : AdInsertEventListener(), IAdvert {

    /**
     * A weak reference stops pending ad callbacks from keeping the caller's context alive, which
     * is why each callback re-checks validity.
     */
    private val contextRef = WeakReference<Context?>(context)
    private var dialogAdapter: AdsDialogAdapter? = null
    /**
     * Reset on every load and set on success, so a failure reported after the ad was shown neither
     * marks the event nor calls onAdvertFailed.
     */
    private var adShown = false

    override fun load(model: MsgContentModel) {
        val context = getContext()
        if (!ContextUtils.isContextValid(context)) {
            return
        }
        adShown = false
        val adView = HBInsertAdView(context!!)
        adView.setAdUnitId(model.code)
        adView.setOnAdInsertEventListener(object : AdInsertEventListener() {
            // resp keeps the latest interaction response and clicked records any kind of click;
            // both feed the dismiss result built in onCancel.
            private var resp: IAdsResponseAdapter? = null
            private var clicked = false

            override fun onAdClicked(position: Int, adCreativeBean: HBAdCreativeBean) {
                super.onAdClicked(position, adCreativeBean)
                //处理交互标志
                clicked = true
            }

            override fun onAdClicked(view: View, position: Int, adCreativeBean: HBAdCreativeBean) {
                super.onAdClicked(view, position, adCreativeBean)
                //处理交互标志
                clicked = true
            }

            override fun onAdFailedToLoad(error: Int, extMsg: String?) {
                super.onAdFailedToLoad(error, extMsg)
                if (!adShown) {
                    //处理轮询结束标志
                    AdvActivityCenter.markEventHandled(model, "")
                    //失败回调
                    if (!ContextUtils.isContextValid(getContext()))
                        return
                    listener.onAdvertFailed(error, extMsg ?: "")
                }
            }

            override fun onAdInnerClick(url: String) {
                super.onAdInnerClick(url)
                clicked = true
            }

            override fun onAdInteractiveResult(response: IAdsResponseAdapter) {
                super.onAdInteractiveResult(response)
                resp = response
                if (!ContextUtils.isContextValid(getContext()))
                    return
                // dialogAdapter is null until a successful load, so an earlier result is only
                // remembered in resp.
                dialogAdapter?.onAdInteractiveResult(response)
            }

            override fun onAdSuccessToLoad(dialog: Dialog) {
                super.onAdSuccessToLoad(dialog)
                //处理轮询结束标志
                AdvActivityCenter.markEventHandled(model, "")
                // The event is marked handled before this check, so it counts as handled even when
                // the context is gone.
                if (!ContextUtils.isContextValid(getContext()))
                    return
                adShown = true
                try {
                    dialogAdapter = AdsDialogAdapter(dialog, model)
                    listener.onAdvertLoaded(dialogAdapter!!)
                } catch (e: Throwable) {
                    e.printStackTrace()
                }
            }

            override fun onCancel() {
                super.onCancel()
                // isConfirmed is true if any click was seen. isAutoDismiss is true only when the
                // latest interaction response succeeded, and false when none arrived.
                dialogAdapter?.notifyDismiss(object : IDialogDismissResultAdapter {
                    override fun getResultType(): String {
                        return model.userEvent
                    }

                    override fun isConfirmed(): Boolean {
                        return clicked
                    }

                    override fun isAutoDismiss(): Boolean {
                        return resp?.isSuccess ?: false
                    }
                })
            }

        })
        val ex = model.extra
        // With null or empty extra the ad loads with no arguments; otherwise the extra is passed
        // under the "customerParams" key.
        if (ex == null || ex.isEmpty()) {
            adView.loadAd()
        } else {
            val params = hashMapOf<String, Any?>()
            params["customerParams"] = ex
            adView.loadAd(params)
        }
    }

    private fun getContext(): Context? {
        return contextRef.get()
    }

}
