/*
 * Shows a bottom-sheet dialog that lays out up to nine operations in a three-by-three grid and
 * reports its exposure and each click to HiUBT. onResume tracks the exposure event. onViewCreated
 * picks the grid cells from the list size and passes each operation to bindOperation, which sets
 * the icon, label and color. It also wires the click to run the operation's callback, send a click
 * event for that position and dismiss. The ubtParams map is shared: sendUbtClick writes into it,
 * so any later event from this dialog also carries the last clicked action id.
 */
package com.cytavel.hitch.business.order.details.passenger.dialog

import android.app.Activity
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.order.details.passenger.ubt.DetailPassengerUbt
import com.cytavel.hitch.business.order.details.passenger.view.OperationView
import com.cytavel.hitchplatform.dialog.HitchBaseDialog
import com.cytavel.hitchplatform.utils.makeVisible
import com.cytavel.hiubt.HiUBT
import com.cytavel.publicbundle.logger.Logger
import com.cytavel.vehicle.ui.iconfont.IconFontTextView
import java.util.HashMap

class OperationMoreDialog(private val operations: List<OperationView.Operation>,
                          private val ubtParams: HashMap<String, String> = hashMapOf()) : HitchBaseDialog() {

    override fun getContentViewId(): Int {
        return R.layout.hitch_dialog_operation_more
    }

    override fun useBottomSheet(): Boolean {
        return true
    }

    override fun getTheme(): Int {
        return R.style.HitchBottomSheetDialogTheme
    }

    override fun onResume() {
        super.onResume()
        // putAllBusinessInfo can return null, and then nothing is tracked; this runs on every
        // resume, so the exposure is sent again each time the dialog returns to the foreground.
        DetailPassengerUbt.Expose.EXPOSE_PAX_SELFMORE_POPUP.putAllBusinessInfo(ubtParams)?.run {
            HiUBT.getInstance().track(this)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Back press and outside touches are both blocked, so within this class only the close
        // icon or an operation click dismiss the dialog.
        isCancelable = false
        setCanceledOnTouchOutside(false)
        this.view?.findViewById<IconFontTextView>(R.id.ivClose)!!
            .setOnClickListener {
                dismiss()
            }
        // Cells are listed row by row, so index i lands in row i/3+1, column i%3+1; for example
        // index 4 is operation_2_2.
        val listOperationView = arrayListOf(this.view!!.findViewById<View>(R.id.operation_1_1),
            this.view!!.findViewById<View>(R.id.operation_1_2),
            this.view!!.findViewById<View>(R.id.operation_1_3),
            this.view!!.findViewById<View>(R.id.operation_2_1),
            this.view!!.findViewById<View>(R.id.operation_2_2),
            this.view!!.findViewById<View>(R.id.operation_2_3),
            this.view!!.findViewById<View>(R.id.operation_3_1),
            this.view!!.findViewById<View>(R.id.operation_3_2),
            this.view!!.findViewById<View>(R.id.operation_3_3))
        // One operation sits in the middle of the first row, two at its ends; more fill the grid in order
        when (operations.size) {
            // An empty list makes no row visible.
            0 -> {
                return
            }
            1 -> {
                this.view!!.findViewById<View>(R.id.clOperationRow1).makeVisible()
                val view = this.view!!.findViewById<View>(R.id.operation_1_2)
                // The centre cell is still bound with index 0, so its click is tracked as position
                // 1; in the two-item case the two end cells are tracked as positions 1 and 2.
                bindOperation(view, operations[0], 0)
            }
            2 -> {
                this.view!!.findViewById<View>(R.id.clOperationRow1).makeVisible()
                val view1 = this.view!!.findViewById<View>(R.id.operation_1_1)
                bindOperation(view1, operations[0], 0)
                val view2 = this.view!!.findViewById<View>(R.id.operation_1_3)
                bindOperation(view2, operations[1], 1)
            }
            else -> {
                // A list longer than the nine cells returns before any row is made visible.
                if (operations.size > 9) {
                    return
                }
                this.view!!.findViewById<View>(R.id.clOperationRow1).makeVisible()
                // Rows are revealed by count, e.g. five operations show rows 1 and 2, and cell 2_3
                // is not made visible because bindOperation never reaches it.
                if (operations.size > 3) {
                    this.view!!.findViewById<View>(R.id.clOperationRow2).makeVisible()
                }
                if (operations.size > 6) {
                    this.view!!.findViewById<View>(R.id.clOperationRow3).makeVisible()
                }

                for (i in 0 .. operations.size - 1) {
                    val operation = operations[i]
                    val operationView = listOperationView[i]
                    bindOperation(operationView, operation, i)
                }
            }
        }
    }

    private fun bindOperation(operationView: View, operation: OperationView.Operation, index: Int) {
        operationView.makeVisible()
        operationView.findViewById<ImageView>(R.id.ivIcon)?.run {
            val activity: Activity?
            val activityContext = this@OperationMoreDialog.context

            // Glide is only started with an Activity context that is not destroyed; otherwise
            // neither the URL nor the placeholder is applied, and the icon keeps whatever the
            // layout gives it.
            activity = if (activityContext is Activity) {
                activityContext
            } else {
                null
            }

            activity?.takeIf {
                !it.isDestroyed
            }?.let {
                Glide.with(it)
                    .load(operation.iconUrl)
                    .placeholder(operation.bigIconResId)
                    .into(this)
            }
        }

        operationView.findViewById<TextView>(R.id.tvName)?.run {
            text = operation.text
            // A color string that parseColor cannot read throws, and the error is logged; the
            // label keeps its existing text color.
            try {
                setTextColor(Color.parseColor(operation.color))
            } catch (ex: Exception) {
                Logger.e("OperationMoreDialog parse color error !!!")
            }
        }

        // The callback gets the clicked cell view and runs before tracking and dismissal.
        operationView.setOnClickListener {
            operation.clickCallback?.invoke(it)
            sendUbtClick(index, operation.actionId)
            dismiss()
        }
    }

    private fun sendUbtClick(index: Int, actionId: Int) {
        // Indices 0 to 8 map to positions 1 to 9; any other index gives null and no click is
        // tracked.
        val clickEvent = when (index) {
            0 -> DetailPassengerUbt.Click.CLICK_PAX_SELFMORE_BUTTON_POSITION1
            1 -> DetailPassengerUbt.Click.CLICK_PAX_SELFMORE_BUTTON_POSITION2
            2 -> DetailPassengerUbt.Click.CLICK_PAX_SELFMORE_BUTTON_POSITION3
            3 -> DetailPassengerUbt.Click.CLICK_PAX_SELFMORE_BUTTON_POSITION4
            4 -> DetailPassengerUbt.Click.CLICK_PAX_SELFMORE_BUTTON_POSITION5
            5 -> DetailPassengerUbt.Click.CLICK_PAX_SELFMORE_BUTTON_POSITION6
            6 -> DetailPassengerUbt.Click.CLICK_PAX_SELFMORE_BUTTON_POSITION7
            7 -> DetailPassengerUbt.Click.CLICK_PAX_SELFMORE_BUTTON_POSITION8
            8 -> DetailPassengerUbt.Click.CLICK_PAX_SELFMORE_BUTTON_POSITION9
            else -> null
        }

        clickEvent?.run {
            // The action id is written into the shared map, so it stays there for later events
            // from this dialog. The event is only tracked when putAllBusinessInfo returns
            // non-null.
            ubtParams["customize_type"] = actionId.toString()
            putAllBusinessInfo(ubtParams)
        }?.run {
            HiUBT.getInstance().track(this)
        }
    }
}
