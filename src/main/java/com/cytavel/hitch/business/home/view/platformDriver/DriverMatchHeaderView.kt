/*
 * Puts three tappable labels in a header: order type, sort and address. Each label opens a dialog,
 * and the dialog's choice comes back through this view's callback methods. Those methods update
 * the label and the saved state, then pass the choice to a HeaderViewSortCallBack. Call
 * initSortHeaderView first to attach the listeners. notifyTabType and notifyAddressList then
 * supply the current tab type and address list that the dialogs open with.
 */
package com.cytavel.hitch.business.home.view.platformDriver

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.home.view.HitchAddressSortDialog
import com.cytavel.hitch.business.home.view.HitchOrdersTypeDialog
import com.cytavel.hitch.business.home.view.HitchSmartSoreDialog
import com.cytavel.hitch.business.main.common.model.entity.HitchDiscoveryItem
import com.cytavel.hitch.utils.getContextColor
import com.cytavel.hitchplatform.utils.getStringRes
import com.cytavel.hitchplatform.utils.makeGone
import com.cytavel.hitchplatform.utils.makeVisible
import kotlinx.android.synthetic.main.hitch_match_driver_header.view.*

class DriverMatchHeaderView : LinearLayout, HitchAddressSortDialog.SelectAddressSortCallBack,
    HitchOrdersTypeDialog.Callback, HitchSmartSoreDialog.SmartSortCallback {

    // Passed to the order-type dialog each time it opens. It is public so the host can set it
    // before a tap.
    var multiOrderType = 1

    // Passed to the address dialog as the current choice. It is set back to 0 when a new non-empty
    // list arrives after init.
    private var lastAddressPosition: Int = 0

    // The current tab type, set only by notifyTabType. It is the key for orderTypeMap and is also
    // passed to the sort dialog.
    private var type: String = "2"

    // Passed to the sort dialog. The dialog changes it only while a callback is set, and
    // shouldReset can set it back to 1.
    private var lastSelectSortType: Int = 1

    private var headerViewSortCallBack: HeaderViewSortCallBack? = null

    // Holds the last chosen order type for each tab type. Keys "1", "2" and "3" start at 0, and
    // any other tab type falls back to 0 when the dialog opens.
    private val orderTypeMap = HashMap<String, Int>()

    private var mAddressList: ArrayList<HitchDiscoveryItem>? = null

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        LayoutInflater.from(context).inflate(R.layout.hitch_match_driver_header, this)
        orderTypeMap["1"] = 0
        orderTypeMap["2"] = 0
        orderTypeMap["3"] = 0
    }

    // Until this runs, taps do nothing. With the default null callback, address picks still change
    // the label, but order-type picks are dropped and sort picks change only the label.
    fun initSortHeaderView(
        sSortCallBack: HeaderViewSortCallBack? = null,
        lastortType: Int = 1,
        addressList: ArrayList<HitchDiscoveryItem> = arrayListOf()
    ) {
        headerViewSortCallBack = sSortCallBack
        lastSelectSortType = lastortType
        // Turns the label blue and points its arrow up while the dialog is open. The dialog opens
        // on this tab's saved order type.
        tvDriverMatchAllOrders.setOnClickListener {
            tvDriverMatchAllOrders.setTextColor(getContextColor(context, R.color.hitch_color_0b82f1))
            tvDriverMatchAllOrders.setCompoundDrawablesWithIntrinsicBounds(
                null,
                null,
                ContextCompat.getDrawable(it.context, R.drawable.hitch_arrow_up_gray),
                null
            )
            val dialog = HitchOrdersTypeDialog.newInstance(orderTypeMap[type] ?: 0)
            dialog.orderCallBack = this
            dialog.setMultiOrderType(multiOrderType)
            // The arrow always flips back down. The grey colour returns only if the label still
            // shows the all-orders text, so any other label stays blue.
            dialog.setOnDismissListener {
                if (TextUtils.equals(
                        tvDriverMatchAllOrders.text,
                        context.getString(R.string.hitch_match_drivers_all_order)
                    )
                ) {
                    tvDriverMatchAllOrders.setTextColor(getContextColor(context, R.color.hitch_color_333333))
                }
                tvDriverMatchAllOrders.setCompoundDrawablesWithIntrinsicBounds(
                    null,
                    null,
                    ContextCompat.getDrawable(context, R.drawable.hitch_arrow_down_gray),
                    null
                )
            }
            // The context must be an AppCompatActivity, or this cast throws on tap. The other two
            // dialogs rely on the same cast.
            dialog.show((context as AppCompatActivity).supportFragmentManager)
        }
        tvDriverMatchAllSort.setOnClickListener {
            tvDriverMatchAllSort.setTextColor(getContextColor(context, R.color.hitch_color_0b82f1))
            val dialog = HitchSmartSoreDialog.newInstance(lastSelectSortType, type)
            dialog.sortCallback = this
            dialog.setOnDismissListener {
                if (TextUtils.equals(
                        tvDriverMatchAllSort.text,
                        context.getString(R.string.hitch_match_sort_default)
                    )
                ) {
                    tvDriverMatchAllSort.setTextColor(getContextColor(context, R.color.hitch_color_333333))
                }
            }
            dialog.show((context as AppCompatActivity).supportFragmentManager)
        }
        // isInit is true here, so the saved address position is not reset.
        notifyAddressList(addressList, true)
        tvDriverMatchAllAddress.setOnClickListener {
            tvDriverMatchAllAddress.setTextColor(getContextColor(context, R.color.hitch_color_0b82f1))
            tvDriverMatchAllAddress.setCompoundDrawablesWithIntrinsicBounds(
                null,
                null,
                ContextCompat.getDrawable(context, R.drawable.hitch_arrow_up_gray),
                null
            )
            // Does nothing if no list is stored or the list is empty. Inside apply, this refers to
            // the list, so the callback needs the labelled this.
            mAddressList?.apply {
                if (this.size > 0) {
                    val dialog =
                        HitchAddressSortDialog.newInstance(this, lastAddressPosition)
                    dialog.sortCallback = this@DriverMatchHeaderView
                    dialog.setOnDismissListener {
                        if (TextUtils.equals(
                                tvDriverMatchAllAddress.text,
                                getStringRes(R.string.hitch_match_discover_all)
                            )
                        ) {
                            tvDriverMatchAllAddress.setTextColor(getContextColor(context, R.color.hitch_color_333333))
                        }
                        tvDriverMatchAllAddress.setCompoundDrawablesWithIntrinsicBounds(
                            null,
                            null,
                            ContextCompat.getDrawable(context, R.drawable.hitch_arrow_down_gray),
                            null
                        )
                    }
                    dialog.show((context as AppCompatActivity).supportFragmentManager)
                }
            }
        }
    }

    // A non-empty list makes the label take the header's own visibility and replaces the stored
    // list; calls after init also reset the position to 0. An empty list hides the label but keeps
    // the old list.
    fun notifyAddressList(addressList: ArrayList<HitchDiscoveryItem>, isInit: Boolean = false) {
        if (addressList.size > 0) {
            tvDriverMatchAllAddress.visibility = visibility
            mAddressList = addressList
            if (!isInit) {
                lastAddressPosition = 0
            }
        } else {
            tvDriverMatchAllAddress.visibility = View.GONE
        }
    }

    fun notifyTabType(tabType: String) {
        type = tabType
    }

    // The label turns grey only for the all-addresses entry and blue for any other. The position
    // is saved before the choice is passed on.
    override fun selectAddress(item: HitchDiscoveryItem, position: Int) {
        tvDriverMatchAllAddress.text = item.text
        val equals =
            TextUtils.equals(item.text, getStringRes(R.string.hitch_match_discover_all))
        tvDriverMatchAllAddress.setTextColor(
            getContextColor(
                context,
                if (equals) R.color.hitch_color_333333 else R.color.hitch_color_0b82f1
            )
        )
        lastAddressPosition = position
        headerViewSortCallBack?.onSelectAddress(item)
    }

    // With no callback set, the choice is dropped. Otherwise it is saved under the current tab
    // type, so each tab's dialog reopens on its own last choice.
    override fun selectOrderType(orderType: Int, orderText: String) {
        if (headerViewSortCallBack != null) {
            orderTypeMap[type] = orderType
            headerViewSortCallBack?.onSelectOrderType(orderType, orderText)
        }
    }

    // The Int parameter type hides the tab-type field, so the sort type is what gets saved. The
    // label changes even without a callback.
    override fun selectSortType(type: Int, sortText: String) {
        tvDriverMatchAllSort.text = sortText
        if (headerViewSortCallBack != null) {
            lastSelectSortType = type
            headerViewSortCallBack?.onSelectSortType(type, sortText)
        }
    }

    // For example, if sort type 4 is saved and the tab becomes "1", the sort type drops to 1 and
    // the label shows the default text. The callback is not called and the colour is left as it
    // is.
    fun shouldReset(tabType: String) {
        if (tabType == "1" && lastSelectSortType == 4) {
            lastSelectSortType = 1
            tvDriverMatchAllSort.text = getStringRes(R.string.hitch_match_sort_default)
        }
    }

    // Tab "2" shows the address label even if notifyAddressList hid it for an empty list. Any
    // other tab hides the whole row.
    fun shouldResetHeadView(tabType: String) {
        if (TextUtils.equals(tabType, "2")) {
            makeVisible(rlAllAddress)
            makeVisible(tvDriverMatchAllAddress)
        } else {
            makeGone(rlAllAddress)
        }
    }

    // Each method is called only after this view has already updated its own state for that
    // choice.
    interface HeaderViewSortCallBack {
        fun onSelectSortType(type: Int, sortText: String)

        fun onSelectAddress(item: HitchDiscoveryItem)

        fun onSelectOrderType(orderType: Int, typeText: String)
    }
}
