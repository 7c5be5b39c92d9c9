package com.cytavel.vehicleplatform.view.dialog

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.cytavel.hellobikeatlas.R

/**
 * An alert with an icon over a primary and a secondary title and one button; the button closes
 * the dialog unless a listener is set. Values set before the dialog shows are applied when its
 * view is created.
 */
class VehicleIconAlertDialog : VehicleBaseDialog() {

    private var titlePrimary: CharSequence? = null
    private var titleSecondary: CharSequence? = null
    private var iconRes = 0
    private var positiveText: CharSequence? = null
    private var positiveListener: ((View) -> Unit)? = null

    override fun getContentViewId(): Int = R.layout.vehicle_dialog_icon_alert

    override fun getTheme(): Int = R.style.hitch_dialog_theme

    fun setTitlePrimary(title: CharSequence?) = apply { titlePrimary = title }

    fun setTitleSecondary(title: CharSequence?) = apply { titleSecondary = title }

    fun setIconImg(resId: Int) = apply { iconRes = resId }

    fun setPositiveButtonText(text: CharSequence?) = apply { positiveText = text }

    fun setPositiveButtonListener(listener: (View) -> Unit) = apply { positiveListener = listener }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (iconRes != 0) view.findViewById<ImageView>(R.id.ivIcon).setImageResource(iconRes)
        view.findViewById<TextView>(R.id.tvTitlePrimary).text = titlePrimary
        view.findViewById<TextView>(R.id.tvTitleSecondary).apply {
            text = titleSecondary
            visibility = if (titleSecondary.isNullOrEmpty()) View.GONE else View.VISIBLE
        }
        view.findViewById<TextView>(R.id.tvPositive).apply {
            text = positiveText
            setOnClickListener { v -> positiveListener?.invoke(v) ?: dismiss() }
        }
    }

    companion object {
        fun instance(): VehicleIconAlertDialog = VehicleIconAlertDialog()
    }
}
