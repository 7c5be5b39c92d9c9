package com.cytavel.messagekit.manager

import android.app.Activity
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import java.lang.ref.WeakReference

/**
 * Holds the colleagues by business id and places their views at the top of the page the message
 * arrived on.
 */
class HLMessageConcreteMediator private constructor() {

    companion object {
        private val INSTANCE by lazy { HLMessageConcreteMediator() }

        @JvmStatic
        fun getInstance(): HLMessageConcreteMediator = INSTANCE
    }

    private val colleagues = LinkedHashMap<String, HLMessageColleague>()
    private var activityRef: WeakReference<Activity>? = null

    fun register(business: String, colleague: HLMessageColleague) {
        colleagues[business] = colleague
    }

    fun unregister(business: String) {
        dismiss(business)
        colleagues.remove(business)
    }

    fun isRegistered(business: String?): Boolean = business != null && colleagues.containsKey(business)

    /**
     * Hands a message to the colleague of its business; it decides itself whether to show.
     */
    fun dispatch(activity: Activity, business: String?, data: String?) {
        val colleague = business?.let { colleagues[it] } ?: return
        activityRef = WeakReference(activity)
        colleague.init(activity).initData(data)
    }

    fun show(business: String) {
        val activity = activityRef?.get() ?: return
        if (activity.isFinishing) return
        val view = colleagues[business]?.getView() ?: return
        val content = activity.findViewById<ViewGroup>(android.R.id.content) ?: return
        (view.parent as? ViewGroup)?.removeView(view)
        content.addView(
            view,
            FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.TOP
            )
        )
        view.visibility = View.VISIBLE
    }

    fun dismiss(business: String) {
        val view = colleagues[business]?.getView() ?: return
        (view.parent as? ViewGroup)?.removeView(view)
    }
}
