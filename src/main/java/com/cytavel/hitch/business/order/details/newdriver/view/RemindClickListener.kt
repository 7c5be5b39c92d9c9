/*
 * Handles clicks on the remind-passenger button. Taps that DoubleTapCheck rejects are dropped.
 * Otherwise a click is allowed only if more than one second has passed since the last one; a click
 * inside that gap shows a too-frequent toast instead of calling the callback.
 */
package com.cytavel.hitch.business.order.details.newdriver.view

import android.content.Context
import android.view.View
import com.cytavel.atlas.utils.DoubleTapCheck
import com.cytavel.hellobikeatlas.R
import com.cytavel.ui.widget.HMUIToast

class RemindClickListener(private val view: HitchDriverOrderPreFinishView, private val context: Context) : View.OnClickListener {
    private val doubleTap = DoubleTapCheck()
    /**
     * Time of the previous click that passed DoubleTapCheck, in ms; the initial 0 lets the first
     * click through.
     */
    var last = 0L
    override fun onClick(v: View?) {
        if (!doubleTap.isNotDoubleTap) {
            return
        }
        val time = System.currentTimeMillis()
        if (time - last > 1000) {
            view.run {
                callBack?.clickRemindPassengerPopup(paxJourney?.needPushMsgType
                        ?: "", CallAction(this))
            }
        } else {
            HMUIToast.toast(context, context.getString(R.string.hitch_operate_too_frequent))
        }
        // Also updated on rejected clicks, so steady tapping keeps extending the wait: after an
        // accepted click at t, clicks at t+800 and t+1600 are both rejected.
        last = time
    }

}
