/*
 * Renders a horizontal row of passenger order actions, either as weighted cells separated by thin
 * dividers or, in the vertical style, as equal cells separated by zero-size spacers. Callers pass
 * a list of Operation items to setOperation, which clears the row and shows the first overflow
 * items inline, moving the rest behind a trailing "more" entry that opens OperationMoreDialog.
 * Clicks run each item's callback and send a tracking event built from the shared ubtParams map.
 * updateBadge changes an item's badge count later and relies on items and separators alternating
 * among the children.
 */
package com.cytavel.hitch.business.order.details.passenger.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.FragmentActivity

import com.bumptech.glide.Glide
import com.cytavel.hitchplatform.utils.getColorValue
import com.cytavel.hitchplatform.utils.runNoQuickClick
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.order.details.passenger.dialog.OperationMoreDialog
import com.cytavel.hitch.business.order.details.passenger.ubt.DetailPassengerUbt
import com.cytavel.hiubt.HiUBT
import com.cytavel.publicbundle.logger.Logger
import com.cytavel.vehicleplatform.utils.decimalDpToPx
import com.cytavel.vehicleplatform.utils.dpToPx

class OperationView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * One action entry. The row reads its icon, text, colour, callback and badge count, and
     * updateBadge finds it by actionId.
     */
    class Operation {
        //图标
        var iconUrl: String = ""
        //标题
        var text: String = ""
        //标题色值
        var color: String = ""
        /**
         * Compared with the ID_OPERATION_* constants and sent as "customize_type" when the item's
         * click is tracked.
         */
        var actionId: Int = 0
        //图标本地资源id
        var smallIconResId: Int = 0
        var bigIconResId: Int = 0
        var clickCallback: ((View) -> Unit)? = null
        /**
         * Only the vertical style renders it when the row is built, but updateBadge changes it in
         * either style.
         */
        var badgeCount: Long = 0L

        companion object {
            const val ID_OPERATION_CALL = 1
            const val ID_OPERATION_IM = 2
            const val ID_OPERATION_CANCEL_ORDER = 3
            const val ID_OPERATION_EDIT_PHONE = 4
            const val ID_OPERATION_ONLINE_SERVICE = 5
            const val ID_OPERATION_PERSON_DRIVER_NOT_MATCH = 6
            const val ID_OPERATION_SHARE_JOURNEY = 7
            const val ID_OPERATION_CALL_100 = 8
            const val ID_OPERATION_ADD_FEE = 9
            const val ID_OPERATION_ONE_KEY_BACK_JOURNEY = 10
            const val ID_OPERATION_SEE_INSURANCE = 11
            const val ID_OPERATION_ADD_TO_BLACK_LIST = 12
            const val ID_OPERATION_DECLINE_DRIVER = 13
            const val ID_OPERATION_COMPLAINT_AND_FEEDBACK = 14
            const val ID_OPERATION_UPDATE_JOURNEY = 15
            const val ID_OPERATION_NEGOTIATE_TIME = 16
            const val ID_OPERATION_REWARD_DRIVER = 17
            const val ID_OPERATION_PAY_FOR_OVERTIME_WAITING = 18
        }
    }

    /**
     * The full list from the last setOperation call; updateBadge looks up indexes in it, so they
     * match child positions only for items shown inline.
     */
    private var operations: List<Operation> = emptyList()
    /**
     * The vertical-style "more" entry has a fixed 32x28dp size instead of taking a share of the
     * weight.
     */
    private val moreOperationLayoutParamsV2 = LinearLayout.LayoutParams(32.dpToPx(), 28.dpToPx()).apply {
        gravity = Gravity.CENTER
    }
    private val normalOperationLayoutParamsV2 = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT).apply {
        weight = 1f
        gravity = Gravity.CENTER
    }
    /**
     * With weight 0.5 against 1 for each normal cell, the classic "more" entry gets half a cell's
     * width.
     */
    private val moreOperationLayoutParams =
        LinearLayout.LayoutParams(0, 48.dpToPx()).apply {
            weight = 0.5f
            gravity = Gravity.CENTER
        }
    private val normalOperationLayoutParams =
        LinearLayout.LayoutParams(0, 48.dpToPx()).apply {
            weight = 1f
            gravity = Gravity.CENTER
        }
    /**
     * A 0.5dp by 12dp vertical line, centred in the 48dp row.
     */
    private val dividerLayoutParams =
        LinearLayout.LayoutParams(0.5.decimalDpToPx(), 12.dpToPx()).apply {
            gravity = Gravity.CENTER_VERTICAL
        }
    /**
     * Overwritten on every setOperation call, whose own default is 3.
     */
    private var moreOverflow: Int = 4
    /**
     * The same map is filled by ubtClick and read by the "more" click and the dialog, so a key put
     * by one click stays for later ones.
     */
    private var ubtParams: HashMap<String, String> = hashMapOf()

    init {
        orientation = HORIZONTAL
    }

    fun setOperation(
        operations: List<Operation>,
        overflow: Int = 3,
        useVerticalStyle: Boolean = false
    ) {
        moreOverflow = overflow
        this.operations = operations
        // Needed because both layout paths only append views; without it, a second call would add
        // a second set of cells.
        removeAllViews()
        if (useVerticalStyle) {
            setOperationV2(operations)
        } else {
            setOperation(operations)
        }
    }

    fun setUbtParams(params: HashMap<String, String>) {
        ubtParams = params
    }

    /**
     * Example: with the items interleaved with separators, the item at index 2 is child 4. The
     * count is stored on the Operation first, so it is kept even when no matching child or badge
     * view is found.
     */
    fun updateBadge(actionId: Int, count: Long) {
        val idx = operations.indexOfFirst { it.actionId == actionId }
        if (idx < 0) return

        operations.getOrNull(idx)?.badgeCount = count

        val view = getChildAt(idx * 2) ?: return // 两个view一个分割线
        view.findViewById<TextView?>(R.id.tvBadge)?.let { tv -> renderBadge(tv, count) }
    }

    /**
     * Example: 7 shows "7", 150 shows the hitch_99_plus string, and 0 or any negative count hides
     * the badge.
     */
    private fun renderBadge(badgeView: TextView, count: Long) {
        if (count > 0) {
            badgeView.text = if (count < 100) count.toString() else badgeView.context.getString(R.string.hitch_99_plus)
            badgeView.visibility = View.VISIBLE
        } else {
            badgeView.visibility = View.GONE
        }
    }

    /**
     * Example with overflow 3 and 5 items: three cells with two dividers, one more divider, then a
     * "more" entry holding items 3 and 4. An empty list or an overflow of 0 adds nothing.
     */
    private fun setOperation(operations: List<Operation>) {
        if (operations.isNotEmpty() && moreOverflow != 0) {
            if (operations.size > moreOverflow) {//超过 moreOverflow 个要显示 更多
                val moreOperating = operations.subList(moreOverflow, operations.size)
                addNormalOperation(operations.subList(0, moreOverflow))
                addDivider()
                addMoreOperation(moreOperating)
            } else {
                addNormalOperation(operations)
            }
        }
    }

    /**
     * Unlike the classic style, no separator is placed before the "more" entry.
     */
    private fun setOperationV2(operations: List<Operation>) {
        if (operations.isNotEmpty() && moreOverflow != 0) {
            val needMore = operations.size > moreOverflow
            addNormalOperationV2(
                if (needMore) operations.subList(0, moreOverflow) else operations
            )
            if (needMore) {
                addMoreOperationV2(
                    operations.subList(moreOverflow, operations.size)
                )
            }
        }
    }

    private fun addDivider() {
        addView(View(context).apply {
            this.setBackgroundColor(getColorValue(R.color.hitch_color_e3e3e7))
        }, dividerLayoutParams)
    }

    private fun addMoreOperation(moreOperations: List<Operation>) {
        val more =
            inflate(context, R.layout.hitch_operation_more_view, null).apply {
                setOnClickListener {
                    // Drops the key left by an earlier item click so the "more" event carries no
                    // item id.
                    ubtParams.remove("customize_type")
                    DetailPassengerUbt.Click.CLICK_PAX_DETAILPAGE_SELFHELP_POSITION_MORE.putAllBusinessInfo(ubtParams)
                        ?.let { event -> HiUBT.getInstance().track(event) }
                    OperationMoreDialog(
                        moreOperations,
                        ubtParams
                    ).show((context as FragmentActivity).supportFragmentManager)
                }
            }
        addView(more, moreOperationLayoutParams)
    }

    private fun addMoreOperationV2(moreOperations: List<Operation>) {
        val more =
            inflate(context, R.layout.hitch_operation_more_view_v2, null).apply {
                setOnClickListener {
                    ubtParams.remove("customize_type")
                    DetailPassengerUbt.Click.CLICK_PAX_DETAILPAGE_SELFHELP_POSITION_MORE.putAllBusinessInfo(ubtParams)
                        ?.let { event -> HiUBT.getInstance().track(event) }
                    OperationMoreDialog(
                        moreOperations,
                        ubtParams
                    ).show((context as FragmentActivity).supportFragmentManager)
                }
            }
        addView(more, moreOperationLayoutParamsV2)
    }

    /**
     * `this` inside apply is the inflated cell, so addView and addDivider go to the row itself.
     * Dividers are placed only between items, not after the last one.
     */
    private fun addNormalOperation(operations: List<Operation>) {
        operations.withIndex().forEach {
            inflate(context, R.layout.hitch_operation_view, null).apply {
                findViewById<ImageView>(R.id.ivIcon)?.let { ivIconView ->
                    Glide.with(context).load(it.value.iconUrl)
                        .placeholder(it.value.smallIconResId)
                        .into(ivIconView)
                }
                findViewById<TextView>(R.id.tvName)?.let { viewName ->
                    viewName.text = it.value.text
                    // If the colour string cannot be parsed, the exception is logged and the
                    // layout's own text colour stays.
                    try {
                        viewName.setTextColor(Color.parseColor(it.value.color))
                    } catch (e: Exception) {
                        Logger.debug("OperationView parse color error !!!")
                    }
                }
                // The callback runs before the tracking event, and both run inside
                // runNoQuickClick.
                setOnClickListener { v ->
                    runNoQuickClick {
                        //点击事件和上报
                        it.value.clickCallback?.invoke(v)
                        ubtClick(it)
                    }
                }
                addView(this, normalOperationLayoutParams)
                if (it.index + 1 < operations.size) {
                    addDivider()
                }
            }
        }
    }

    private fun addNormalOperationV2(operations: List<Operation>) {
        operations.withIndex().forEach {
            inflate(context, R.layout.hitch_operation_view_v2, null).apply {
                findViewById<ImageView>(R.id.ivIcon)?.let { ivIconView ->
                    Glide.with(context).load(it.value.iconUrl)
                        .placeholder(it.value.smallIconResId)
                        .into(ivIconView)
                }
                findViewById<TextView>(R.id.tvName)?.let { viewName ->
                    viewName.text = it.value.text
                    try {
                        viewName.setTextColor(Color.parseColor(it.value.color))
                    } catch (e: Exception) {
                        Logger.debug("OperationView parse color error !!!")
                    }
                }
                // The badge is drawn from the stored count, so counts set earlier through
                // updateBadge appear after a rebuild.
                findViewById<TextView?>(R.id.tvBadge)?.let { tv -> renderBadge(tv, it.value.badgeCount) }
                setOnClickListener { v ->
                    runNoQuickClick {
                        //点击事件和上报
                        it.value.clickCallback?.invoke(v)
                        ubtClick(it)
                    }
                }
                addView(this, normalOperationLayoutParamsV2)
                // The zero-size weightless view keeps one child between items, the spacing that
                // updateBadge's index times two expects.
                if (it.index + 1 < operations.size) {
                    //中间插入一个占位空格，均分两边
                    addView(
                        View(context),
                        LinearLayout.LayoutParams(
                            0,
                            0
                        )
                    )
                }
            }
        }
    }

    /**
     * The index is the item's position within the inline list, so only the first four cells map to
     * an event and the rest send nothing. The item's actionId is written into the shared ubtParams
     * before the event is built.
     */
    private fun ubtClick(operation: IndexedValue<Operation>) {
        when (operation.index) {
            0 -> DetailPassengerUbt.Click.CLICK_PAX_DETAILPAGE_SELFHELP_POSITION1
            1 -> DetailPassengerUbt.Click.CLICK_PAX_DETAILPAGE_SELFHELP_POSITION2
            2 -> DetailPassengerUbt.Click.CLICK_PAX_DETAILPAGE_SELFHELP_POSITION3
            3 -> DetailPassengerUbt.Click.CLICK_PAX_DETAILPAGE_SELFHELP_POSITION4
            else -> null
        }?.let {
            it.putAllBusinessInfo(ubtParams.apply {
                operation.value.actionId.let { id -> put("customize_type", id.toString()) }
            })?.let { event -> HiUBT.getInstance().track(event) }
        }
    }

}
