/*
 * Click listener for reminding the passenger. It filters double taps, allows one remind per
 * second, and opens the remind popup with a call action or shows a too-frequent toast.
 */
package com.cytavel.hitch.business.order.details.newdriver.view

import android.content.Context
import android.view.View
import com.cytavel.atlas.utils.DoubleTapCheck
import com.cytavel.hellobikeatlas.R
import com.cytavel.ui.widget.HMUIToast

class RemindPassengerClickListener(private val view: HitchDriverOrderFinishView2, private val context: Context) : View.OnClickListener {

    private val doubleTap = DoubleTapCheck()

    override fun onClick(v: View?) {
        if (!doubleTap.isNotDoubleTap())
            return
        //1秒内只允许点击一次
        val now = System.currentTimeMillis()
        // last is updated on rejected taps too, so taps 600 ms apart keep being rejected.
        if (now - last > 1000) {
            val tempJourney = view.paxJourney
			if (tempJourney != null) {
				// A null needPushMsgType is sent as an empty string.
				view.callBack?.clickRemindPassengerPopup(tempJourney.needPushMsgType ?: "", RemindCallAction(view))
			}
        } else {
            HMUIToast.toast(context, context.getString(R.string.hitch_operate_too_frequent))
        }
        last = now
    }

    /**
     * Starts at 0, so the first tap passes.
     */
    var last = 0L
}
