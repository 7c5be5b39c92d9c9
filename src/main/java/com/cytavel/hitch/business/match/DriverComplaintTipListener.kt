/*
 * After a global layout, looks up the help icon in the first order row of the list. If the icon
 * exists, the adapter allows the complaint tip and the stored flag is still true, it shows a tip
 * popup anchored to the icon 400 ms later. Showing the popup sets the flag to false, so later
 * layouts skip it, and the popup is dismissed after 5 seconds.
 */
package com.cytavel.hitch.business.match

import android.view.View
import android.view.ViewTreeObserver
import android.widget.PopupWindow
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.config.HitchSPConfig
import com.cytavel.hitch.business.widget.HitchPopupWindow

/**
 * 司机投诉提醒监听，弹出文案提醒。
 *
 * 思路：布局完成后，根据帮助按钮的位置，展示文案提醒。
 *
 * @see HitchMatchDriverActivity.initRecycler
 */
internal class DriverComplaintTipListener(
        private val activity: HitchMatchDriverActivity
    ) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        // Any nonzero header count maps to position 1, so the lookup targets the first order row
        // after the header.
        val headerViewCount = if (activity.orderAdapter.getHeaderLayoutCount() == 0) 0 else 1
        //是否有头布局
        val moreHelpView = activity.orderAdapter.getViewByPosition(activity.findViewById<RecyclerView>(R.id.orderRecycler), headerViewCount, R.id.ivMoreHelp)
        moreHelpView?.let {
            if (activity.orderAdapter.canShowComplaintTip() && HitchSPConfig.instance.getSpHandle(activity).getBoolean("sp_show_driver_complaint", true)) {
                activity.getDelayHandler().postDelayed({
                    showDriverComplaintTip(activity, it)
                }, 400)
            }
            // The listener removes itself only once the icon is found, so it keeps checking on
            // later layouts until then.
            activity.findViewById<RecyclerView>(R.id.orderRecycler).viewTreeObserver.removeOnGlobalLayoutListener(this)
        }
    }

    companion object {
        private fun showDriverComplaintTip(
            activity: HitchMatchDriverActivity,
            popAnchorView: View
        ) {
            val popWindow = HitchPopupWindow.showTipWindow(activity, popAnchorView)
            // 提醒只展示一次
            HitchSPConfig.instance.getSpHandle(activity).putBoolean("sp_show_driver_complaint", false)
            activity.getTimerHandler().postDelayed({ dismissTipWindow(popWindow) }, 5000)
        }

        private fun dismissTipWindow(tipWindow: PopupWindow) {
            tipWindow.dismiss()
        }
    }
}
