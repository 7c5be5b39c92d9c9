package com.cytavel.vehicleplatform.view.dialog

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.cytavel.hellobikeatlas.R

/**
 * A centred alert: a main title, an optional subtitle and one button (instance1) or a negative and
 * a positive button (instance3), with an optional close mark. A button without a listener closes
 * the dialog. Values set before the dialog shows are applied when its view is created.
 */
class VehicleAlertDialog : VehicleBaseDialog() {

    private var twoButtons = false
    private var mainTitle: CharSequence? = null
    private var subtitle: CharSequence? = null
    private var positiveText: CharSequence? = null
    private var negativeText: CharSequence? = null
    private var positiveBackground = 0
    private var showClose = false
    private var positiveListener: ((View) -> Unit)? = null
    private var negativeListener: ((View) -> Unit)? = null

    override fun getContentViewId(): Int = R.layout.vehicle_dialog_alert

    override fun getTheme(): Int = R.style.hitch_dialog_theme

    fun setMainTitle(title: CharSequence?) = apply { mainTitle = title }

    fun setSubtitle(subtitle: CharSequence?) = apply { this.subtitle = subtitle }

    fun setPositiveButtonText(text: CharSequence?) = apply { positiveText = text }

    fun setNegativeButtonText(text: CharSequence?) = apply { negativeText = text }

    fun setPositiveButtonBackground(resId: Int) = apply { positiveBackground = resId }

    fun setShowClose(show: Boolean) = apply { showClose = show }

    fun setPositiveButtonListener(listener: (View) -> Unit) = apply { positiveListener = listener }

    fun setNegativeButtonListener(listener: (View) -> Unit) = apply { negativeListener = listener }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TextView>(R.id.tvMainTitle).text = mainTitle
        view.findViewById<TextView>(R.id.tvSubtitle).apply {
            text = subtitle
            visibility = if (subtitle.isNullOrEmpty()) View.GONE else View.VISIBLE
        }
        view.findViewById<View>(R.id.ivClose).apply {
            visibility = if (showClose) View.VISIBLE else View.GONE
            setOnClickListener { dismiss() }
        }
        view.findViewById<TextView>(R.id.tvPositive).apply {
            text = positiveText
            if (positiveBackground != 0) setBackgroundResource(positiveBackground)
            setOnClickListener { v -> positiveListener?.invoke(v) ?: dismiss() }
        }
        view.findViewById<TextView>(R.id.tvNegative).apply {
            text = negativeText
            visibility = if (twoButtons) View.VISIBLE else View.GONE
            setOnClickListener { v -> negativeListener?.invoke(v) ?: dismiss() }
        }
    }

    companion object {
        /** One positive button. */
        fun instance1(): VehicleAlertDialog = VehicleAlertDialog()

        /** A negative and a positive button. */
        fun instance3(): VehicleAlertDialog = VehicleAlertDialog().apply { twoButtons = true }
    }
}
