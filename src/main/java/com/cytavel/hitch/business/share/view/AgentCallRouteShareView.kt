/*
 * Fills three title labels and shows this inflated layout, including its embedded route share
 * panel, inside a ShareDialog. Each show call sets the texts, then builds and shows a new dialog,
 * and dismiss closes the most recently shown one.
 */
package com.cytavel.hitch.business.share.view

import android.app.Dialog
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.cytavel.bundlelibrary.business.dialog.ShareDialog
import com.cytavel.hellobikeatlas.R

class AgentCallRouteShareView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private var dialog: Dialog? = null

    private val tvTopTitle by lazy { findViewById<TextView>(R.id.tvTopTitle) }

    private val tvMainTitle by lazy { findViewById<TextView>(R.id.tvMainTitle) }

    private val tvSubTitle by lazy { findViewById<TextView>(R.id.tvSubTitle) }

    internal val routeShareView by lazy { findViewById<RouteShareView>(R.id.routeShareView) }

    init {
        LayoutInflater.from(context).inflate(R.layout.hitch_view_agent_route_share, this)
    }

    private fun showAsDialog(): Dialog {
        val dialog = ShareDialog(context)
        (parent as? ViewGroup)?.removeView(this)
        dialog.setContentView(this)
        // The handler captures this call's dialog, so the panel's close button dismisses that
        // dialog only, and only while it is still showing.
        routeShareView.setOnCloseClickListener {
            if (dialog.isShowing) {
                dialog.dismiss()
            }
        }
        return dialog
    }

    fun dismiss() {
        dialog?.dismiss()
    }

    fun show(topTitle: String, title: String, subTitle: String) {
        tvTopTitle.text = topTitle
        tvMainTitle.text = title
        tvSubTitle.text = subTitle
        // Each call overwrites the stored reference, so an earlier dialog can no longer be reached
        // through dismiss.
        dialog = showAsDialog()
        dialog?.show()
    }
}
