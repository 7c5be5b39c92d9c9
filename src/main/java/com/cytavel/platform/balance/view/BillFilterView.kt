/*
 * Shows a tappable title for bill filtering, tracking the selected pay channel and pay type.
 * setData stores the filter source and option lists, and a tap passes them together with the
 * current selection to BillFilterHelper's dialog. The dialog's result replaces the selection,
 * refreshes the title and is then reported through selectBlock. Call setData before the first tap,
 * or the dialog receives nulls.
 */
package com.cytavel.platform.balance.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.cytavel.hellobikeatlas.R
import com.cytavel.platform.balance.helper.BillFilterHelper
import com.cytavel.platform.balance.model.response.BillQueryCondition
import com.cytavel.support.kotlin.extensions.getViewString

class BillFilterView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr) {
    private var filterBillDSL: String? = null
    private var payChannels: List<BillQueryCondition>? = null
    private var payTypes: List<BillQueryCondition>? = null
    private var channel: BillQueryCondition? = null
    private var payType: BillQueryCondition? = null
    /**
     * Called after every dialog result with the new channel and pay type, either of which may be
     * null. Null means nothing is notified.
     */
    var selectBlock: ((BillQueryCondition?, BillQueryCondition?) -> Unit)? = null

    init {
        View.inflate(context, R.layout.pb_view_bill_filter, this)
        // The selection is null at construction, so the title starts as the default filter text.
        updateTitle()
        setOnClickListener {
            BillFilterHelper.showFilterDialog(context, filterBillDSL, payChannels, payTypes, channel, payType) { ch, pt ->
                channel = ch
                payType = pt
                updateTitle()
                // Runs after the fields and title are updated, so a receiver reading this view
                // sees the new selection.
                selectBlock?.invoke(channel, payType)
            }
        }
    }

    /**
     * Picks the title from which selections are set. With channel "A" and pay type "B" it shows
     * "A/B". With only one set it shows that name. With neither it shows the default string. A
     * null name shows as empty.
     */
    private fun updateTitle() {
        if (channel == null && payType == null) {
            findViewById<TextView>(R.id.titleTv).text = getViewString(R.string.pb_bill_filter_default_txt)
        } else if (channel != null && payType != null) {
            findViewById<TextView>(R.id.titleTv).text = "${channel?.name
                    ?: ""}/${payType?.name ?: ""}"
        } else if (channel != null) {
            findViewById<TextView>(R.id.titleTv).text = channel?.name ?: ""
        } else if (payType != null) {
            findViewById<TextView>(R.id.titleTv).text = payType?.name ?: ""
        }
    }

    /**
     * Only stores the values. It neither clears the current selection nor refreshes the title.
     */
    fun setData(filterBillDSL: String?, payChannels: List<BillQueryCondition>?, payTypes: List<BillQueryCondition>?) {
        this.filterBillDSL = filterBillDSL
        this.payChannels = payChannels
        this.payTypes = payTypes
    }
}
