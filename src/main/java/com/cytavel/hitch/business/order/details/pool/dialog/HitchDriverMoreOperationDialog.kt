/*
 * Shows a bottom sheet of driver operations for one passenger journey, built when the view is
 * created. Callers set the journey and the operations first, because onViewCreated reads both once
 * to inflate one row per operation into llOperation. Tapping a row runs that operation's callback
 * with the journey and then dismisses the sheet.
 */
package com.cytavel.hitch.business.order.details.pool.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.model.details.model.entity.DriverPaxJourney
import com.cytavel.hitch.business.order.details.pool.view.HitchDriverOperationView.Operation
import com.cytavel.hitchplatform.dialog.HitchBaseDialog

class HitchDriverMoreOperationDialog : HitchBaseDialog() {

    /**
     * Passed to every operation callback and read for the insurance label; it may stay null, and
     * then the callbacks receive null.
     */
    private var journey: DriverPaxJourney? = null
    private var operations: List<Operation> = emptyList()
    /**
     * Width 0 with weight 1 gives each row an equal share of llOperation along its orientation,
     * and this one instance is reused for all rows.
     */
    private val itemLayoutParams: LinearLayout.LayoutParams =
        LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT).apply {
            weight = 1F
        }

    fun setJourney(journey: DriverPaxJourney?) {
        this.journey = journey
    }

    override fun getContentViewId(): Int {
        return R.layout.hitch_dialog_driver_more_operation
    }

    override fun getTheme(): Int {
        return R.style.HitchBottomSheetDialogTheme
    }

    fun setOperations(operations: List<Operation>) {
        this.operations = operations
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        isCancelable = true
        isCanceledOnTouchOutside = true
        // Rows are built only while a context exists, and an empty operation list adds nothing to
        // llOperation.
        context?.let { safeCtx ->
            operations.forEach { operation ->
                this.view?.findViewById<LinearLayout>(R.id.llOperation)?.let { ll ->
                    val v =
                        LayoutInflater.from(safeCtx)
                            .inflate(R.layout.hitch_dialog_driver_more_operation_item, null)
                    v.findViewById<ImageView>(R.id.ivIcon)?.setImageResource(operation.bigIconResId)
                    // Action 3 shows the journey's insurance label when it has one
                    v.findViewById<TextView>(R.id.tvText)?.text =
                        if (operation.actionId == 3) {
                            val n = journey?.insuranceLabel
                            // An empty or null label becomes null here, so the elvis below shows
                            // operation.text instead; for example, action 3 with a blank label
                            // still shows the operation's own text.
                            if (n?.isNotEmpty() == true) {
                                n
                            } else {
                                null
                            }
                        } else {
                            null
                        } ?: operation.text
                    // Each row's listener captures its own operation, so a tap acts on that row's
                    // entry only.
                    v.setOnClickListener { onOperationClicked(operation, it) }
                    ll.addView(v, itemLayoutParams)
                }
            }
        }
    }

    /**
     * The callback gets the row view and the stored journey; a null callback only closes the
     * sheet.
     */
    private fun onOperationClicked(operation: Operation, view: View) {
        operation.clickCallback?.invoke(view, journey)
        dismiss()
    }

    override fun useBottomSheet(): Boolean {
        return true
    }
}
