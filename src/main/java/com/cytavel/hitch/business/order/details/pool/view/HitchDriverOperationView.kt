/*
 * Builds a horizontal row of driver action buttons from a list of Operation entries, with any
 * overflow placed behind one extra button that opens a dialog. setOperations stores the journey,
 * style, overflow count and highway flag, clears the row and then calls setOperation. setOperation
 * picks the item layout and height from the style, binds the leading entries as buttons and, if
 * entries remain, adds the more button. Binding and clicks both read the stored paxJourney, so
 * that state must be set before the views are built.
 */
package com.cytavel.hitch.business.order.details.pool.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.model.details.model.entity.DriverPaxJourney
import com.cytavel.hitch.business.order.details.pool.dialog.HitchDriverMoreOperationDialog
import com.cytavel.hitch.ubt.HitchExposeUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitchplatform.utils.getColorValue
import com.cytavel.publicbundle.logger.Logger
import com.cytavel.hitch.utils.dp2px

class HitchDriverOperationView : LinearLayout {

    /**
     * How many operations are shown directly before the rest go behind the more button. With the
     * default of 1, a list of three shows one button plus a more button that holds two.
     */
    private var moreOverflow = 1

    /**
     * Read only in setOperation. Any value other than the two style constants keeps the collapse
     * layout.
     */
    private var style = STYLE_COLLAPSE

    private var operations: List<Operation> = emptyList()

    /**
     * Invoked with the current journey after each click on the more button, whether or not the
     * dialog could be shown.
     */
    var moreOperationCallback: ((DriverPaxJourney?) -> Unit)? = null

    private var paxJourney: DriverPaxJourney? = null

    /**
     * Affects only the highway item's icon: when true, a status of 0 also gets the disabled icon.
     */
    private var hasHighwayOperation: Boolean = false

    /**
     * A zero width with weight 1 makes every item take an equal share of the row; collapse items
     * are 50dp tall.
     */
    private val collapseOperationLayoutParams = LayoutParams(0, dp2px(50))
        .apply {
            weight = 1f
            gravity = Gravity.CENTER
        }

    /**
     * Same equal-share rule as the collapse params, but expand items are 72dp tall.
     */
    private val expandOperationLayoutParams = LayoutParams(0, dp2px(72))
        .apply {
            weight = 1f
            gravity = Gravity.CENTER
        }

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        orientation = HORIZONTAL
    }

    class Operation {

        var text = ""
        var smallIconResId = 0
        var iconUrl = ""
        var bigIconResId = 0
        var actionId = 0
        /**
         * Parsed with Color.parseColor at bind time. A parse failure is caught and logged, and the
         * layout's own text color is kept.
         */
        var color = ""

        /**
         * Receives the clicked view and the journey the row holds at click time.
         */
        var clickCallback: ((View, DriverPaxJourney?) -> Unit)? = null

        companion object {

            /**
             * addNormalOperation gives special binding only to SEE_INSURANCE and
             * HIGHWAY_FEE_COLLECTION; every other id uses the entry's own icon, text and color.
             */
            const val ID_DRIVER_OPERATION_CANCEL_ORDER = 0x01
            const val ID_DRIVER_OPERATION_SECURITY_CENTER = 0x02
            const val ID_DRIVER_OPERATION_SEE_INSURANCE = 0x03
            const val ID_DRIVER_OPERATION_FREE_ORDER = 0x04
            const val ID_DRIVER_OPERATION_REMIND_CONFIRM = 0x05
            const val ID_DRIVER_OPERATION_EDIT_PHONE = 0x06
            const val ID_DRIVER_OPERATION_ONLINE_SERVICE = 0x07
            const val ID_DRIVER_OPERATION_HIGHWAY_FEE_COLLECTION = 0x08
        }
    }

    companion object {

        const val STYLE_COLLAPSE = 0x01

        const val STYLE_EXPAND = 0x02
    }

    /**
     * Adds one item built from the same layout as the normal items, but with the fixed more icon
     * and label. Its click passes the overflow entries and the journey to the dialog.
     */
    private fun addMoreOperation(moreOps: List<Operation>, itemLayoutId: Int, layoutParams: LayoutParams) {
        val context = context ?: return
        View.inflate(context, itemLayoutId, null).also {
            it.findViewById<ImageView?>(R.id.ivIcon)?.apply {
                setImageResource(R.drawable.hitch_icon_driver_operation_more)
            }

            it.findViewById<TextView?>(R.id.tvName)?.apply {
                text = context.getString(R.string.hitch_more_operations)
            }

            it.setOnClickListener {
                (it.context as? FragmentActivity)?.run {
                    HitchDriverMoreOperationDialog().apply {
                        setJourney(paxJourney)
                        setOperations(moreOps)
                    }.show(supportFragmentManager)

                }

                moreOperationCallback?.invoke(paxJourney)
            }

            addView(it, layoutParams)
        }
    }

    /**
     * Inflates one item per entry and appends them in list order. Icon, text and color depend on
     * actionId and on the journey's highway and insurance data.
     */
    private fun addNormalOperation(ops: List<Operation>, itemLayoutId: Int, layoutParams: LayoutParams) {
        ops.forEachIndexed { _, op ->
            val context = context ?: return@forEachIndexed

            View.inflate(context, itemLayoutId, null).also { operationView ->
                operationView.findViewById<ImageView?>(R.id.ivIcon)?.apply {
                    if (op.actionId == Operation.ID_DRIVER_OPERATION_HIGHWAY_FEE_COLLECTION) {
                        val status = paxJourney?.highwayFeeInfo?.driverCollectHighwayFeeStatus
                        // Because && binds tighter than ||, the disabled icon shows for status 4,
                        // or for status 0 when hasHighwayOperation is true. For example, status 0
                        // with the flag false gives the normal icon.
                        setImageResource(if (status != null && (hasHighwayOperation && status == 0 || status == 4)) {
                            R.drawable.hitch_ic_highway_disable
                        } else {
                            R.drawable.hitch_ic_highway
                        })
                    } else {
                        setImageResource(op.smallIconResId)
                    }
                }
                operationView.findViewById<TextView?>(R.id.tvName)?.apply {
                    text = if (op.actionId == Operation.ID_DRIVER_OPERATION_SEE_INSURANCE) {
                        // The journey's insurance label replaces the entry text unless that label
                        // is null or empty.
                        paxJourney?.insuranceLabel?.takeIf { it.isNotEmpty() } ?: op.text
                    } else if (op.actionId == Operation.ID_DRIVER_OPERATION_HIGHWAY_FEE_COLLECTION) {
                        // An exposure event is tracked each time a highway item is bound, so every
                        // setOperations call that includes one logs it again.
                        HitchUbt.trackExpose(HitchExposeUbtLogValues.EXPOSE_HIGHWAY_FEE_ENTRY_PACKAGE)
                        // A null status sets null text. Statuses 2 and 3 get their own fixed
                        // labels, and any other value gets the default label.
                        when (paxJourney?.highwayFeeInfo?.driverCollectHighwayFeeStatus) {
                            null -> {
                                null
                            }
                            2 -> {
                                "收款中"
                            }
                            3 -> {
                                "收款成功"
                            }
                            else -> {
                                "收高速费"
                            }
                        }
                    } else {
                        op.text
                    }

                    try {
                        if (op.actionId == Operation.ID_DRIVER_OPERATION_HIGHWAY_FEE_COLLECTION) {
                            val status = paxJourney?.highwayFeeInfo?.driverCollectHighwayFeeStatus
                            // Any non-null status other than 4 gets the 333333 text color; a null
                            // status or 4 gets the 879099 color.
                            if (status != null && status != 4) {
                                setTextColor(getColorValue(R.color.hitch_color_333333))
                            } else {
                                setTextColor(getColorValue(R.color.hitch_color_879099))
                            }
                        } else {
                            setTextColor(Color.parseColor(op.color))
                        }
                    } catch (e: Exception) {
                        Logger.e("OperationView parse color error !!!")
                    }
                }

                // paxJourney is read when the click happens, so a later setOperations call changes
                // what the callback receives.
                operationView.setOnClickListener {
                    op.clickCallback?.invoke(it, paxJourney)
                }

                addView(operationView, layoutParams)
            }
        }
    }

    private fun setOperation(ops: List<Operation>) {
        // An empty list adds nothing. Because setOperations has already cleared the children, the
        // row is left empty.
        if (ops.isEmpty()) return

        // These defaults are what an unrecognized style ends up using.
        var layoutParams = collapseOperationLayoutParams
        var layoutId = R.layout.hitch_driver_operation_view_collapse_item

        when (style) {
            STYLE_COLLAPSE -> {
                layoutParams = collapseOperationLayoutParams
                layoutId = R.layout.hitch_driver_operation_view_collapse_item
            }
            STYLE_EXPAND -> {
                layoutParams = expandOperationLayoutParams
                layoutId = R.layout.hitch_driver_operation_view_expand_item
            }
        }

        // For example, with 5 entries and moreOverflow 2 the row shows two buttons plus a more
        // button holding three. With moreOverflow 0, only the more button is shown, holding every
        // entry.
        if (ops.size > moreOverflow) {
            addNormalOperation(ops.subList(0, moreOverflow), layoutId, layoutParams)
            addMoreOperation(ops.subList(moreOverflow, ops.size), layoutId, layoutParams)
        } else {
            addNormalOperation(ops, layoutId, layoutParams)
        }
    }

    /**
     * The only public way to fill the row. Each call fully rebuilds it from the given arguments.
     */
    fun setOperations(
        paxJourney: DriverPaxJourney?,
        style: Int,
        operations: List<Operation>,
        moreOverflow: Int = 1,
        hasHighwayOperation: Boolean = false
    ) {
        this.moreOverflow = moreOverflow
        this.operations = operations
        this.style = style
        this.paxJourney = paxJourney
        this.hasHighwayOperation = hasHighwayOperation

        // Clearing first makes repeated calls replace the items instead of adding to them.
        removeAllViews()

        // This runs after the fields are assigned because binding reads paxJourney, style,
        // moreOverflow and hasHighwayOperation.
        setOperation(operations)
    }
}
