/*
 * A bottom-sheet dialog fragment that shows a title, one rich-text row per item group of a
 * DriverPreCancelOrderInfo, and a single confirm button. newInstance puts the info into the
 * arguments, and onCreate reads it back into orderInfo. onViewCreated then builds the rows and
 * wires the button. confirmAction is set separately with setConfirmListener.
 */
package com.cytavel.hitch.business.order.details.newdriver.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import com.cytavel.ads.ext.dp2px
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.model.cancel.model.entity.DriverPreCancelOrderInfo
import com.cytavel.hitchplatform.dialog.HitchBaseDialog
import com.cytavel.vehicle.ext.click
import com.cytavel.vehicle.ui.richtext.RichText
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

class HitchDriverOfflineTradingDialog : HitchBaseDialog() {

    companion object {

        const val ARGS_KEY = "key_args"
        fun newInstance(driverPreCancelOrderInfo: DriverPreCancelOrderInfo) =
            HitchDriverOfflineTradingDialog().apply {
                Bundle().apply {
                    putSerializable(ARGS_KEY, driverPreCancelOrderInfo)
                }.let {
                    arguments = it
                }
            }
    }

    private var confirmAction: (() -> Unit)? = null
    private var orderInfo: DriverPreCancelOrderInfo? = null

    fun setConfirmListener(confirmAction: (() -> Unit)? = null) {
        this.confirmAction = confirmAction
    }

    /**
     * Inflates one row with no parent and puts the content into its tvContent. It returns null
     * when the fragment has no context, and the caller then skips that row.
     */
    private fun createItemView(content: CharSequence): View? {
        context?.let { LayoutInflater.from(it) }
            ?.inflate(R.layout.hitch_driver_dialog_offline_trading_item, null)
            ?.apply {
                findViewById<TextView>(R.id.tvContent)?.text = content
            }?.run { return this }
        return null
    }

    override fun getContentViewId(): Int = R.layout.hitch_driver_dialog_offline_trading

    override fun getTheme(): Int = R.style.HitchBottomSheetDialogTheme

    override fun useBottomSheet(): Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Becomes null when the arguments or the key are missing or hold another type; the title
        // and the rows then stay empty.
        orderInfo = arguments?.getSerializable(ARGS_KEY) as? DriverPreCancelOrderInfo
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setCanceledOnTouchOutside(true)
        // The button's click flow is collected in lifecycleScope, so collection stops when this
        // fragment is destroyed. Each click dismisses first and then runs confirmAction.
        view.findViewById<TextView>(R.id.tvButton)?.click()?.onEach {
            dismiss()
            confirmAction?.invoke()
        }?.launchIn(lifecycleScope)

        view.findViewById<TextView>(R.id.tvTitle).apply {
            text = orderInfo?.popTitle
        }
        // Each inner list becomes one row whose text is RichText.build of its segments, and the
        // rows are added to llContent in order. A null element becomes an empty white segment,
        // while a null inner list gives no row. For example, [[a, null], null, [c]] adds two rows.
        orderInfo?.popItems?.map { list ->
            list?.mapNotNull {
                RichText.Content(
                    it?.text ?: "",
                    it?.color ?: "#ffffff",
                    14.dp2px
                )
            }?.run {
                return@map createItemView(RichText.build(this))
            }
            return@map null
        }?.forEach { itemView ->
            itemView?.run {
                view.findViewById<LinearLayout>(R.id.llContent)?.addView(this)
            }
        }

    }
}
