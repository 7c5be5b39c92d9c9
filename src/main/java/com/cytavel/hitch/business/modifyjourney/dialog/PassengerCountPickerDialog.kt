package com.cytavel.hitch.business.modifyjourney.dialog

import android.os.Bundle
import android.view.View
import android.widget.NumberPicker
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitchplatform.dialog.HitchBaseDialog
import com.cytavel.vehicle.ui.richtextview.RichTextView

/**
 * Picks a new passenger count (1 to the config's maximum); confirming needs a count other than the
 * current one.
 */
class PassengerCountPickerDialog : HitchBaseDialog() {

    companion object {
        fun show(
            fragmentManager: FragmentManager,
            config: PassengerCountPickerConfig,
            onConfirm: (Int) -> Unit,
            onClose: () -> Unit
        ): PassengerCountPickerDialog = PassengerCountPickerDialog().also {
            it.config = config
            it.onConfirm = onConfirm
            it.onClose = onClose
            it.show(fragmentManager)
        }
    }

    private var config: PassengerCountPickerConfig? = null
    private var onConfirm: ((Int) -> Unit)? = null
    private var onClose: (() -> Unit)? = null

    override fun useBottomSheet(): Boolean = true

    override fun getContentViewId(): Int = R.layout.hitch_passenger_count_picker_dialog

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val config = config ?: return dismissAllowingStateLoss()
        view.findViewById<RichTextView>(R.id.tvTitle).setRichText(config.title)
        view.findViewById<RichTextView>(R.id.tvDesc).setRichText(config.desc)
        view.findViewById<TextView>(R.id.tvButtonSubTitle).apply {
            text = config.buttonSubTitle
            visibility = if (config.buttonSubTitle.isEmpty()) View.GONE else View.VISIBLE
        }
        val max = maxOf(config.maxCount, config.currentCount, config.defaultCount)
        val picker = view.findViewById<NumberPicker>(R.id.npCount).apply {
            minValue = 1
            maxValue = max
            displayedValues = Array(max) { "${it + 1}人" }
            wrapSelectorWheel = false
            value = config.currentCount.coerceIn(1, max)
        }
        val button = view.findViewById<TextView>(R.id.tvButton).apply {
            text = config.nextBtText
            isEnabled = picker.value != config.currentCount
        }
        picker.setOnValueChangedListener { _, _, value -> button.isEnabled = value != config.currentCount }
        button.setOnClickListener {
            onConfirm?.invoke(picker.value)
            dismissAllowingStateLoss()
        }
        view.findViewById<View>(R.id.ivClose).setOnClickListener {
            onClose?.invoke()
            dismissAllowingStateLoss()
        }
    }
}
